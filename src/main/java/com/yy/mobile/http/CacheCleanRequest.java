/*
 * Goes through the same processor queue as network requests, so the clear runs on a dispatcher
 * thread in priority order and then reports success to its listener.
 */
package com.yy.mobile.http;

import okhttp3.OkHttpClient;

/**
 * Queued job that empties the http cache; nothing is sent.
 */
public class CacheCleanRequest extends BaseRequest<Object> {

    public CacheCleanRequest(Cache cache, ResponseListener<Object> l, ResponseErrorListener el) {
        super(cache, "", l, el);
    }

    @Override
    public ResponseData performRequest(OkHttpClient client) {
        mCache.clear();
        // No data is produced; parseDataToResponse ignores it and records a null success.
        return null;
    }

    @Override
    public void parseDataToResponse(ResponseData data) {
        mResponse = Response.success(null, null);
    }
}
