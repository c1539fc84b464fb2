package com.ai.fly.base.repository;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;

import cache.CacheFactory;
import cache.CacheKey;

/**
 * Caches REST responses as JSON files in the app's cache folder, one file per key.
 */
public class JsonCacheFactory implements CacheFactory {

    private final Gson gson = new Gson();

    private final File cacheDir;

    public JsonCacheFactory(Context context) {
        cacheDir = new File(context.getCacheDir(), "json_cache");
    }

    @Override
    public <T> CacheKey<T> create(final Class<T> clazz, final String key) {
        final File file = new File(cacheDir, CacheFiles.fileName(key));
        return new CacheKey<T>() {
            @Override
            public T load() throws Exception {
                return gson.fromJson(new String(CacheFiles.read(file), "UTF-8"), clazz);
            }

            @Override
            public void save(T value) throws Exception {
                CacheFiles.write(file, gson.toJson(value).getBytes("UTF-8"));
            }
        };
    }
}
