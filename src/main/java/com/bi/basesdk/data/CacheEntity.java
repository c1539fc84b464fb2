/*
 * Adds to Cacheable a key setter and two no-argument callbacks.
 */
package com.bi.basesdk.data;

public interface CacheEntity extends Cacheable {

    void setCacheKey(String bizCode);

    void beforeSave();

    void afterRestore();
}
