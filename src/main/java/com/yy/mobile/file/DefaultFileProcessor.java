/*
 * Runs file requests on a fixed number of dispatcher threads that share one priority queue. add
 * registers a request as current, stamps it with an increasing sequence and enqueues it. Requests
 * call back into finish when their delivery completes, which drops them from the current set.
 * Cancellation only sets flags on current requests, and results are posted through the handler,
 * which defaults to one on the main looper. Dispatchers exist only after start is called.
 */
package com.yy.mobile.file;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import androidx.collection.ArrayMap;

import com.yy.mobile.http.ByteArrayPool;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.log.MLog;

import java.util.HashSet;
import java.util.Map;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultFileProcessor implements FileProcessor {
    public static final int DEFAULT_NETWORK_THREAD_POOL_SIZE = 1;
    /**
     * Not final: its value when a processor is constructed sets that processor's byte pool size.
     */
    public static int DEFAULT_POOL_SIZE = 4096;
    public final Map<String, Queue<FileRequest>> mWaitingRequests;
    /**
     * Every access below synchronizes on this set, because add, finish and cancelAll can run on
     * different threads.
     */
    public final Set<FileRequest> mCurrentRequests;
    public final PriorityBlockingQueue<FileRequest> mRequestQueue;
    public AtomicInteger mSequenceGenerator;
    public FileDispatcher[] mFileDispatchers;
    public Handler mHandler;
    public final ByteArrayPool mPool;
    public final String mName;

    public final Context mContext;

    public DefaultFileProcessor(int threadPoolSize, String poolName, Context context) {
        // By default, deliveries go to the main thread.
        this(threadPoolSize, new SafeDispatchHandler(Looper.getMainLooper()), poolName, context);
    }

    public DefaultFileProcessor(int threadPoolSize, Handler handler, String poolName, Context context) {
        this.mWaitingRequests = new ArrayMap<>(3);
        this.mCurrentRequests = new HashSet<>(3);
        this.mRequestQueue = new PriorityBlockingQueue<>(5);
        this.mSequenceGenerator = new AtomicInteger();
        // One slot per dispatcher thread; the slots stay null until start.
        this.mFileDispatchers = new FileDispatcher[threadPoolSize];
        this.mHandler = handler;
        this.mPool = new ByteArrayPool(DEFAULT_POOL_SIZE);
        this.mName = poolName;
        this.mContext = context;
    }

    public FileRequest add(FileRequest request) {
        if(request == null) {
            return request;
        }

        // Set first so that during delivery the request can reach finish and the handler.
        request.setRequestProcessor(this);
        synchronized (this.mCurrentRequests) {
            this.mCurrentRequests.add(request);
        }

        // The sequence must be set before queueing because the queue ordering reads it; the first
        // request gets 1.
        request.setSequence(this.getSequenceNumber());
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("FileRequest", "Add to queue");
        }

        this.mRequestQueue.add(request);
        return request;
    }

    @Override
    public void cancelAll(final FileRequestFilter filter) {
        if(filter == null) {
            return;
        }

        synchronized (this.mCurrentRequests) {
            // Only marks requests; they stay queued and are removed when their delivery sees the
            // flag and calls finish.
            for (FileRequest request : this.mCurrentRequests) {
                if (filter.apply(request)) {
                    request.cancel();
                }
            }

        }
    }

    @Override
    public void cancelAll(final Object tag) {
        if(tag == null) {
            return;
        }

        this.cancelAll(new FileRequestFilter() {

            @Override
            public boolean apply(FileRequest<?> request) {
                // Compares tags by identity, so an equal but distinct tag object does not match.
                return request.getTag() == tag;
            }
        });
    }

    public void finish(FileRequest request) {
        if (!MLog.isLogLevelAboveVerbose()) {
            MLog.verbose("FileRequest", "finish");
        }

        if(request == null) {
            return;
        }

        synchronized (this.mCurrentRequests) {
            this.mCurrentRequests.remove(request);
        }
    }

    @Override
    public ByteArrayPool getByteArrayPool() {
        return mPool;
    }

    @Override
    public Context getContext() {
        return mContext;
    }

    public Handler getHandler() {
        return this.mHandler;
    }

    public int getSequenceNumber() {
        return this.mSequenceGenerator.incrementAndGet();
    }

    public void setHandler(Handler handler) {
        this.mHandler = handler;
    }

    public void start() {
        // Quits the dispatchers from any earlier start before replacing them.
        this.stop();

        for (int i = 0; i < this.mFileDispatchers.length; ++i) {
            // Every dispatcher gets the same shared queue, the pool name and this processor.
            FileDispatcher dispatcher = new FileDispatcher(this.mRequestQueue, mName, this);
            this.mFileDispatchers[i] = dispatcher;
            dispatcher.start();
        }

    }

    @Override
    public void stop() {
        for (int i = 0; i < this.mFileDispatchers.length; ++i) {
            if (this.mFileDispatchers[i] != null) {
                this.mFileDispatchers[i].quit();
            }
        }

    }
}
