package com.yy.mobile.http;

/**
 * Set on a request's parameters to keep its answer in the disk cache for a time of the caller's
 * choosing instead of the time the server's headers give.
 */
public interface CacheController {

    /**
     * How long (ms) the cached answer stays fresh.
     */
    long getExpireTime();
}
