/*
 * Wraps a response code, a message and a typed payload, and exposes the code and message through
 * ResultWrapper. A code of 0 counts as success.
 */
package com.bi.baseapi.http;

import androidx.annotation.Keep;

import result.ResultWrapper;

import io.objectbox.annotation.Transient;

@Keep
public class HttpResult<T> implements ResultWrapper {
    @Transient
    public T data;
    public int code;
    public String message;

    @Override
    public int getCode() {
        return code;
    }

    @Override
    public String getMsg() {
        return message;
    }

    public boolean isReqSuccess() {
        return code == 0;
    }

    @Override
    public String toString() {
        return "code = " + code + ", message = " + message;
    }

    public HttpResult() {
    }

    public HttpResult(int code, String msg, T data) {
        this.code = code;
        this.message = msg;
        this.data = data;
    }

}
