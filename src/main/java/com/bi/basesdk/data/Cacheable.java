/*
 * Contract for objects that supply the string key caches index them by.
 */
package com.bi.basesdk.data;

public interface Cacheable {

    String getCacheKey();
}
