package com.yy.mobile.http;

import java.util.Map;

/**
 * Store of request answers by url, kept for as long as their entry says they are fresh.
 */
public interface Cache {

    void initialize();

    Entry get(String key);

    void put(String key, Entry entry);

    /**
     * Removes every entry.
     */
    void clear();

    /**
     * Removes the oldest entries while the store is over its size limit.
     */
    void shrink();

    class Entry {
        public byte[] data;
        public String etag;
        public long ttl;
        public Map<String, String> responseHeaders;

        public boolean isExpired() {
            return ttl < System.currentTimeMillis();
        }
    }
}
