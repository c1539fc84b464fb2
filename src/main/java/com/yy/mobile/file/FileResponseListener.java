/*
 * Receives the parsed result of type T for a file request that succeeded.
 */
package com.yy.mobile.file;

public interface FileResponseListener<T> {

    void onResponse(T response);
}
