package com.yy.mobile.http;

import java.util.Map;

/**
 * One http request in a RequestProcessor's queue: ordered by priority, then by the order it came in.
 */
public interface Request<T> extends Comparable<Request<T>> {

    enum Priority {
        LOW,
        NORMAL,
        HIGH
    }

    String getUrl();

    Map<String, String> getHeaders();

    Priority getPriority();

    void setPriority(Priority priority);

    int getSequence();

    void setSequence(int sequence);

    void setRequestProcessor(RequestProcessor processor);

    void setCacheController(CacheController cacheController);

    RetryPolicy getRetryPolicy();

    void setRetryPolicy(RetryPolicy retryPolicy);

    void cancel();

    boolean isCanceled();

    /**
     * Gets the raw answer: from the cache while fresh, else from the network through client.
     */
    ResponseData performRequest(okhttp3.OkHttpClient client) throws RequestError;

    void parseDataToResponse(ResponseData data);

    void postResponse();

    void postError(RequestError error);

    void finish(String reason);
}
