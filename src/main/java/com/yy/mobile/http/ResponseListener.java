/*
 * Receives the parsed result of type T when a request succeeds.
 */
package com.yy.mobile.http;

public interface ResponseListener<T> {

    void onResponse(T response);
}
