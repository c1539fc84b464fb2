/*
 * Process-wide singleton that holds one DataCache per entity class, keyed by canonical class name,
 * and creates each lazily from the box the ObjectBox service returns. get, getAll, put and putAll
 * route by class to that cache. They log and swallow RuntimeExceptions, and the readers return
 * null in that case. When the service reports a store change, the caches are cleared so later
 * calls build new ones from the service's boxes.
 */
package com.bi.basesdk.data;

import com.bi.baseapi.service.objectbox.IObjectBoxService;
import com.bi.basesdk.service.ServiceManager;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import io.objectbox.BoxStore;

import java.util.Collection;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataCenter {

    /**
     * volatile lets the double-checked locking in getInstance publish a fully constructed instance
     * to other threads.
     */
    public static volatile DataCenter instance;
    public IObjectBoxService objectBoxService;
    public Map<String, DataCache> caches = new ConcurrentHashMap<>();
    // <className, DataCache>
    public Map<String, DataCache> cachesByName = new ConcurrentHashMap<>();

    public DataCenter() {
        objectBoxService = ServiceManager.getInstance().getService(IObjectBoxService.class);
        objectBoxService.getDbName();
        objectBoxService.addListener((box, name) -> onStoreChanged(box, name));
    }

    public static DataCenter getInstance() {
        if (instance == null) {
            synchronized (DataCenter.class) {
                if (instance == null) {
                    instance = new DataCenter();
                }
            }
        }
        return instance;
    }

    private void onStoreChanged(BoxStore box, String dbName) {
        caches.clear();
        cachesByName.clear();
    }

    public <T extends Cacheable> Map<String, T> getAll(Class<T> clazz, boolean updateFromDb) {
        try {
            return getCache(clazz).getAll(updateFromDb);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
            return null;
        }
    }

    public <T extends Cacheable> T get(String key, Class<T> clazz, boolean updateFromDb) {
        try {
            return getCache(clazz).get(key, updateFromDb);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
            return null;
        }
    }

    public final <T extends Cacheable> DataCache<T> getCache(Class<T> clazz) throws RuntimeException {
        DataCache<T> cache = cachesByName.get(clazz.getCanonicalName());
        if (cache == null) {
            // A null box makes the DataCache constructor throw IllegalArgumentException, which the
            // public wrappers catch and log.
            cache = new DataCache(objectBoxService.getBox(clazz));
            cachesByName.put(clazz.getCanonicalName(), cache);
        }

        return cache;
    }

    public <T extends Cacheable> void put(T t, boolean persist) {
        try {
            getCache((Class<T>) t.getClass()).put(t, persist);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
        }
    }

    public <T extends Cacheable> void putAll(Collection<T> coll, boolean persist) {
        // Returns early so that next() is never called on an empty collection.
        if (FP.empty(coll)) {
            return;
        }

        try {
            // The first element's runtime class picks the cache and the event type for the whole
            // collection, so elements of other classes land in that same cache.
            T first = coll.iterator().next();
            getCache((Class<T>) first.getClass()).putAll(coll, (Class<T>)first.getClass(), persist);
        } catch (RuntimeException e) {
            MLog.error("DataCenter", e);
        }
    }
}
