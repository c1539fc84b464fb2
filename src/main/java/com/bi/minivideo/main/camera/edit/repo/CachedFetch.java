/*
 * Adds a DataCenter-backed cache to FetchPipeline under one key per instance. Remote results that
 * are CacheEntity instances are stored after a successful fetch, and on failure the stored copy is
 * restored and returned instead.
 */
package com.bi.minivideo.main.camera.edit.repo;

import com.bi.baseapi.http.HttpResult;
import com.bi.basesdk.data.CacheEntity;
import com.bi.basesdk.data.DataCenter;
import com.yy.mobile.util.log.MLog;

public abstract class CachedFetch<R extends HttpResult> extends FetchPipeline<R> {
    public String cacheKey;
    public Class<R> resultType;
    public CachedFetch(String cacheKey, Class<R> resultType) {
        this.cacheKey = cacheKey;
        this.resultType = resultType;
    }
    @Override
    public R loadFromCache() {
        // Only result types extending CacheEntity can be cached; for any other type this returns
        // null, so the pipeline rethrows the original error.
        if (CacheEntity.class.isAssignableFrom(resultType)) {
            CacheEntity cacheEntity = DataCenter.getInstance().get(cacheKey, resultType.asSubclass(CacheEntity.class), true);
            if (cacheEntity != null) {
                MLog.info("FetchCachedData", "Restore To Cache %s", cacheKey);
                cacheEntity.afterRestore();
                return (R)cacheEntity;
            }
        }
        MLog.info("FetchCachedData", "Failed to Restore Cache %s", cacheKey);
        return null;
    }
    @Override
    public void saveToCache(R result) {
        if (result instanceof CacheEntity) {
            MLog.info("FetchCachedData", "Save To Cache %s", cacheKey);
            CacheEntity cacheEntity = (CacheEntity)result;
            // put receives only the entity, so the key is stamped on it before beforeSave and the
            // store.
            cacheEntity.setCacheKey(cacheKey);
            cacheEntity.beforeSave();
            DataCenter.getInstance().put(cacheEntity, true);
        }
    }
}
