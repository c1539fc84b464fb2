/*
 * performRequest answers from the cache or sends through OkHttp with retries.
 * DefaultRequestProcessor then calls parseDataToResponse and cacheResponse, and postResponse or
 * postError delivers the outcome and finishes the request. The public fields are shared state that
 * subclasses and the processor read and write directly. mResponse, set by the subclass's parse or
 * by postError, is the one value the delivery reads.
 */
package com.yy.mobile.http;

import android.os.Handler;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.OkHttpClient;
import okhttp3.RequestBody;

/**
 * A request with its listeners: sends a GET (or, when getRequestBody gives a body, a POST) through
 * OkHttp, keeps fresh answers in the cache when it has one, and delivers the parsed answer or the
 * error on the processor's handler.
 */
public abstract class BaseRequest<T> implements Request<T> {
    public Cache mCache;
    public String mUrl;
    public ResponseListener mSuccessListener;
    public ResponseErrorListener mErrorListener;
    public ProgressListener mProgressListener;
    public Response<T> mResponse;
    public CacheController mCacheController;
    /**
     * Holds per-attempt state (current timeout and retry count), so requests that share one
     * instance also share that count.
     */
    public RetryPolicy mRetryPolicy = new DefaultRetryPolicy();
    public Map<String, String> mHeaders = new HashMap<>();
    public Priority mPriority = Priority.NORMAL;
    /**
     * Set by the processor on add; breaks ties between equal priorities in compareTo.
     */
    public Integer mSequence = 0;
    public RequestProcessor mRequestProcessor;
    /**
     * Atomic, so a cancel from any thread is seen by the dispatcher and delivery threads.
     */
    public final AtomicBoolean mCanceled = new AtomicBoolean(false);
    /**
     * True when performRequest answered from the cache; cacheResponse then skips writing the same
     * entry back.
     */
    public boolean mFromCache = false;

    public BaseRequest(Cache cache, String url, ResponseListener l, ResponseErrorListener el) {
        this.mCache = cache;
        this.mUrl = url;
        this.mSuccessListener = l;
        this.mErrorListener = el;
    }

    public abstract void parseDataToResponse(ResponseData data);

    /**
     * Body of a POST; null sends a GET.
     */
    public RequestBody getRequestBody() {
        return null;
    }

    @Override
    public ResponseData performRequest(OkHttpClient client) throws RequestError {
        // A fresh entry skips the network and is returned as a 200 with the stored headers. An
        // expired entry is ignored here, not removed.
        if (mCache != null) {
            Cache.Entry entry = mCache.get(mUrl);
            if (entry != null && !entry.isExpired()) {
                mFromCache = true;
                return new ResponseData(200, entry.data, entry.responseHeaders);
            }
        }
        // Each IOException counts as one retry. retry() lengthens the timeout and throws once the
        // policy's limit is passed, which ends the loop. A RequestError thrown by send for a
        // non-2xx answer propagates at once and is not retried.
        while (true) {
            try {
                return send(client);
            } catch (IOException e) {
                mRetryPolicy.retry(new RequestError(e));
            }
        }
    }

    private ResponseData send(OkHttpClient client) throws IOException, RequestError {
        okhttp3.Request.Builder builder = new okhttp3.Request.Builder().url(mUrl);
        for (Map.Entry<String, String> header : mHeaders.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        RequestBody body = getRequestBody();
        if (body != null) {
            builder.post(body);
        }
        int timeout = mRetryPolicy.getCurrentTimeout();
        // newBuilder shares the client's pool but takes the policy's current timeout, so a retry
        // after backoff uses the longer value.
        OkHttpClient timed = client.newBuilder()
                .connectTimeout(timeout, TimeUnit.MILLISECONDS)
                .readTimeout(timeout, TimeUnit.MILLISECONDS)
                .build();
        // try-with-resources closes the response and its body on every path.
        try (okhttp3.Response response = timed.newCall(builder.build()).execute()) {
            Map<String, String> headers = new HashMap<>();
            // A header sent more than once keeps only one of its values in this map.
            for (String name : response.headers().names()) {
                headers.put(name, response.header(name));
            }
            // A missing body becomes an empty array, so parsers never get null data.
            byte[] data = response.body() == null ? new byte[0] : response.body().bytes();
            ResponseData responseData = new ResponseData(response.code(), data, headers);
            // Codes outside 200–299 become a RequestError that carries the full ResponseData, so
            // the error listener can read the status and body.
            if (!response.isSuccessful()) {
                throw new RequestError(responseData);
            }
            return responseData;
        }
    }

    /**
     * Keeps the parsed answer's cache entry, when both it and a cache exist.
     */
    public void cacheResponse() {
        // The entry comes from the subclass's parse (mResponse.cacheEntry); with no cache entry
        // nothing is stored.
        if (!mFromCache && mCache != null && mResponse != null && mResponse.cacheEntry != null) {
            mCache.put(mUrl, mResponse.cacheEntry);
        }
    }

    @Override
    public void postResponse() {
        deliver(new Runnable() {
            @Override
            public void run() {
                // A cancel made after sending but before delivery still suppresses both listeners,
                // while finish still removes the request from the processor.
                if (isCanceled()) {
                    finish("canceled-at-delivery");
                    return;
                }
                if (mResponse != null && mResponse.isSuccess()) {
                    if (mSuccessListener != null) {
                        mSuccessListener.onResponse(mResponse.result);
                    }
                } else if (mErrorListener != null) {
                    // With no response at all, the error listener gets a "no response" error
                    // instead of null.
                    mErrorListener.onErrorResponse(mResponse == null ? new RequestError("no response") : mResponse.error);
                }
                finish("done");
            }
        });
    }

    @Override
    public void postError(RequestError error) {
        // Replaces any parsed response, so the delivery takes the error branch.
        mResponse = Response.error(error);
        postResponse();
    }

    private void deliver(Runnable runnable) {
        // With no processor or no handler, delivery runs at once on the calling thread, usually
        // the dispatcher.
        Handler handler = mRequestProcessor == null ? null : mRequestProcessor.getHandler();
        if (handler == null) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }

    @Override
    public void finish(String reason) {
        // Only removes the request from the processor's current set.
        if (mRequestProcessor != null) {
            mRequestProcessor.finish(this);
        }
    }

    @Override
    public int compareTo(Request<T> other) {
        Priority left = getPriority();
        Priority right = other.getPriority();
        // Ordinals run LOW 0, NORMAL 1, HIGH 2. For this HIGH and other LOW, 0 − 2 = −2, so this
        // sorts first. At equal priority the lower sequence sorts first, so order is first in,
        // first out.
        return left == right ? getSequence() - other.getSequence() : right.ordinal() - left.ordinal();
    }

    @Override
    public String getUrl() {
        return mUrl;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaders;
    }

    @Override
    public Priority getPriority() {
        return mPriority;
    }

    @Override
    public void setPriority(Priority priority) {
        mPriority = priority;
    }

    @Override
    public int getSequence() {
        return mSequence;
    }

    @Override
    public void setSequence(int sequence) {
        mSequence = sequence;
    }

    @Override
    public void setRequestProcessor(RequestProcessor processor) {
        mRequestProcessor = processor;
    }

    @Override
    public void setCacheController(CacheController cacheController) {
        mCacheController = cacheController;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        return mRetryPolicy;
    }

    @Override
    public void setRetryPolicy(RetryPolicy retryPolicy) {
        mRetryPolicy = retryPolicy;
    }

    @Override
    public void cancel() {
        // Only sets the flag; a send already under way is not stopped, and the flag is checked
        // before sending and at delivery.
        mCanceled.set(true);
    }

    @Override
    public boolean isCanceled() {
        return mCanceled.get();
    }

    @Override
    public String toString() {
        return getClass().getName() + "{mUrl='" + mUrl + "'}";
    }
}
