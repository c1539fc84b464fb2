package com.yy.mobile.http;

/**
 * Turns the raw result of a request into the value its caller wants.
 */
public interface ResponseParser<T, R> {

    R parse(T data) throws Exception;
}
