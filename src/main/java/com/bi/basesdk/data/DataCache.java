/*
 * Keeps an in-memory map from cache key to entity in front of an ObjectBox box, writes through to
 * the box when asked, and posts a DataChangedEvent via Sly after each put. Reads check the map
 * first. get can fall back to scanning the box and remembers what it finds, while getAll can
 * rebuild the whole map from the box.
 */
package com.bi.basesdk.data;

import com.yy.mobile.util.log.MLog;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import tv.athena.core.sly.Sly;

class DataCache<T extends Cacheable> {

    public io.objectbox.Box<T> box;
    /**
     * Keyed by getCacheKey, so a later entity with the same key replaces the earlier one.
     */
    public Map<String, T> cache = new ConcurrentHashMap<>();

    public DataCache(io.objectbox.Box<T> box) {
        if (box == null) {
            throw new IllegalArgumentException("box cannot be null.");
        }
        this.box = box;
    }

    public void put(T t, boolean persist) {
        // The map is updated before the box write, so a failing write leaves the entity cached but
        // unsaved, and no event is posted.
        cache.put(t.getCacheKey(), t);
        if (persist) {
            saveToBox(t);
        }
        postChange(t, DataChangedEvent.State.PUT);
    }

    public void putAll(Collection<T> ts, Class<T> clazz, boolean persist) {
        for (T t : ts) {
            cache.put(t.getCacheKey(), t);
        }
        if (persist) {
            saveAllToBox(ts);
        }
        // One event covers the whole collection and is typed by clazz, not by each element's own
        // class.
        postChanges(clazz, ts, DataChangedEvent.State.PUT);
    }

    public final void saveToBox(T t) {
        box.put(t);
    }

    public final void saveAllToBox(Collection<T> ts) {
        box.put(ts);
    }

    public T get(String key, boolean withDb) {
        T ret = cache.get(key);
        if (withDb) {
            if (ret == null) {
                ret = findByKey(key);
                if (ret != null) {
                    cache.put(key, ret);
                }
            }
        }
        return ret;
    }

    public Map<String, T> getAll(boolean withDb) {
        if (withDb) {
            // This replaces the map rather than merging, so entries put with persist false and
            // absent from the box are dropped.
            cache = toMap(loadAll());
        }
        return cache;
    }

    public final void postChange(T t, DataChangedEvent.State state) {
        Sly.Companion.postMessage(new DataChangedEvent(t.getClass(), java.util.Collections.singleton(t), state));
    }

    public final void postChanges(Class<T> clazz, Collection<T> ts, DataChangedEvent.State state) {
        Sly.Companion.postMessage(new DataChangedEvent(clazz, ts, state));
    }

    public final List<T> loadAll() {
        return box.getAll();
    }

    public final T findByKey(String key) {
        List<T> all = box.getAll();
        // Scans from the end, so if several stored entities share a key, the one last in the box's
        // order wins. Every call loads the full box.
        for (int i = all.size() - 1; i >= 0; i--) {
            T t = all.get(i);
            if (android.text.TextUtils.equals(key, t.getCacheKey())) {
                return t;
            }
        }

        return null;
    }

    public final Map<String, T> toMap(List<T> list) {
        if (list == null) {
            MLog.error("CacheInstance", "toMap failed : list null!");
            return null;
        }

        Map<String, T> map = new ConcurrentHashMap<>();
        for (T t : list) {
            map.put(t.getCacheKey(), t);
        }

        return map;
    }
}
