package com.yy.mobile.http;

/**
 * Sees every request before it is sent (e.g. to add headers); returning false stops the request.
 */
public interface RequestIntercepter {

    boolean onIntercept(Request request);
}
