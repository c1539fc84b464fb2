package com.yy.mobile.http;

/**
 * Timeout of a request and how often it is tried again after a failure.
 */
public interface RetryPolicy {

    int getCurrentTimeout();

    /**
     * Counts one more try; throws the error when no try is left.
     */
    void retry(RequestError error) throws RequestError;
}
