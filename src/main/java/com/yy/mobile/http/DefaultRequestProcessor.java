/*
 * Runs a set of dispatcher threads that take requests from one shared priority queue. They pass
 * each request through the intercepters, perform and parse it, then post the result. add stamps
 * each request with this processor and a rising sequence and records it in mCurrentRequests until
 * the request calls finish. Queued requests run only after start; stop interrupts the threads,
 * while queued requests stay in the queue.
 */
package com.yy.mobile.http;

import android.os.Handler;
import android.os.Looper;

import com.yy.mobile.util.SafeDispatchHandler;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Sends queued requests on threadPoolSize threads (named by the prefix), through the basic OkHttp
 * client, and delivers answers on the main thread.
 */
public class DefaultRequestProcessor implements RequestProcessor {
    /**
     * 5 is only the initial capacity and the queue grows. Order comes from Request.compareTo:
     * priority first, then sequence.
     */
    private final PriorityBlockingQueue<Request> mQueue = new PriorityBlockingQueue<>(5);
    /**
     * Guarded by its own monitor, since add, finish and dump can run on caller, dispatcher and
     * handler threads.
     */
    private final Set<Request> mCurrentRequests = new HashSet<>();
    private final List<RequestIntercepter> mIntercepters = new ArrayList<>();
    private final AtomicInteger mSequenceGenerator = new AtomicInteger();
    private final Thread[] mDispatchers;
    private final String mName;
    private Handler mHandler = new SafeDispatchHandler(Looper.getMainLooper());
    private boolean mDebug;

    public DefaultRequestProcessor(int threadPoolSize, String name) {
        this.mDispatchers = new Thread[threadPoolSize];
        this.mName = name;
    }

    @Override
    public void add(Request request) {
        // The processor and sequence are set before mQueue.add, because the heap orders by
        // sequence when the request is inserted and a dispatcher may take the request at once.
        request.setRequestProcessor(this);
        synchronized (mCurrentRequests) {
            mCurrentRequests.add(request);
        }
        request.setSequence(mSequenceGenerator.incrementAndGet());
        mQueue.add(request);
    }

    @Override
    public void addRequestIntercepter(RequestIntercepter intercepter) {
        mIntercepters.add(intercepter);
    }

    @Override
    public void finish(Request request) {
        synchronized (mCurrentRequests) {
            mCurrentRequests.remove(request);
        }
    }

    @Override
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void setDebug(boolean debug) {
        mDebug = debug;
    }

    @Override
    public void start() {
        // Stopping first means a second start replaces the threads instead of leaving extra ones
        // running.
        stop();
        for (int i = 0; i < mDispatchers.length; i++) {
            mDispatchers[i] = new Thread(this::dispatch, mName + i);
            mDispatchers[i].start();
        }
    }

    @Override
    public void stop() {
        for (int i = 0; i < mDispatchers.length; i++) {
            if (mDispatchers[i] != null) {
                // The interrupt ends a thread blocked in take at once; the slot is cleared so
                // start can refill it.
                mDispatchers[i].interrupt();
                mDispatchers[i] = null;
            }
        }
    }

    @Override
    public String dump() {
        synchronized (mCurrentRequests) {
            return mName + " current=" + mCurrentRequests + " queued=" + mQueue.size();
        }
    }

    private void dispatch() {
        while (!Thread.currentThread().isInterrupted()) {
            Request request;
            try {
                request = mQueue.take();
            } catch (InterruptedException e) {
                return;
            }
            process(request);
        }
    }

    private void process(Request request) {
        // A request canceled before it ran is finished without calling any listener.
        if (request.isCanceled()) {
            request.finish("canceled");
            return;
        }
        for (RequestIntercepter intercepter : mIntercepters) {
            // The first intercepter that returns false stops the request before it is sent, and it
            // is delivered as an error.
            if (!intercepter.onIntercept(request)) {
                request.postError(new RequestError("intercepted"));
                return;
            }
        }
        try {
            ResponseData data = request.performRequest(OkhttpClientMgr.getIns().getOkHttpClient(OkhttpClientMgr.TYPE_BASIC));
            request.parseDataToResponse(data);
            // cacheResponse belongs to BaseRequest, not to Request, so other Request types are not
            // cached here.
            if (request instanceof BaseRequest) {
                ((BaseRequest) request).cacheResponse();
            }
            if (mDebug) {
                HttpLog.d("Response of " + request);
            }
            request.postResponse();
        } catch (RequestError e) {
            // A RequestError (a non-2xx answer or used-up retries) reaches the listener as is. Any
            // other exception, for example from a subclass's parse, is logged and wrapped.
            request.postError(e);
        } catch (Exception e) {
            HttpLog.e(e, "Request failed " + request);
            request.postError(new RequestError(e));
        }
    }
}
