package com.yy.mobile.http;

import okhttp3.OkHttpClient;

/**
 * Queued job that trims the http cache back under its size limit; nothing is sent.
 */
public class CacheShrinkRequest extends BaseRequest<Object> {

    public CacheShrinkRequest(Cache cache, ResponseListener<Object> l, ResponseErrorListener el) {
        super(cache, "", l, el);
    }

    @Override
    public ResponseData performRequest(OkHttpClient client) {
        mCache.shrink();
        return null;
    }

    @Override
    public void parseDataToResponse(ResponseData data) {
        mResponse = Response.success(null, null);
    }
}
