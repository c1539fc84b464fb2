package com.yy.mobile.http;

import org.apache.http.HttpEntity;

import java.io.UnsupportedEncodingException;

import okhttp3.RequestBody;

/**
 * A request that sends its parameters as a POST body and gets a String answer.
 */
public abstract class AbstractUploadRequest<T> extends BaseRequest<T> {
    public RequestParam mRequestParam;

    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener l, ResponseErrorListener el) {
        this(url, requestParam, l, el, null);
    }

    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener l, ResponseErrorListener el, ProgressListener pl) {
        this(url, requestParam, l, el, pl, new DefaultRetryPolicy());
    }

    public AbstractUploadRequest(String url, RequestParam requestParam, ResponseListener l, ResponseErrorListener el, ProgressListener pl, RetryPolicy retryPolicy) {
        super(null, url, l, el);
        this.mRequestParam = requestParam;
        this.mProgressListener = pl;
        this.mRetryPolicy = retryPolicy;
    }

    @Override
    public abstract RequestBody getRequestBody();

    /**
     * The body as an Apache entity, for senders that take one; null where the subclass has none.
     */
    public HttpEntity getPostEntity() {
        return null;
    }

    @Override
    public void parseDataToResponse(ResponseData data) {
        String s;
        try {
            s = new String(data.data, HttpHeaderParser.parseCharset(data.headers));
        } catch (UnsupportedEncodingException e) {
            s = new String(data.data);
        }
        mResponse = (Response<T>) Response.success(s, null);
    }
}
