package com.ai.fly.base.repository;

import android.content.Context;

import com.duowan.taf.jce.JceInputStream;
import com.duowan.taf.jce.JceOutputStream;
import com.duowan.taf.jce.JceStruct;

import java.io.File;

import cache.CacheFactory;
import cache.CacheKey;

/**
 * Caches WUP responses (JCE structs) as their encoded bytes in the app's cache folder, one file
 * per key.
 */
public class ByteCacheFactory implements CacheFactory {

    private final File cacheDir;

    public ByteCacheFactory(Context context) {
        cacheDir = new File(context.getCacheDir(), "wup_cache");
    }

    @Override
    public <T> CacheKey<T> create(final Class<T> clazz, final String key) {
        final File file = new File(cacheDir, CacheFiles.fileName(key));
        return new CacheKey<T>() {
            @Override
            public T load() throws Exception {
                T value = clazz.newInstance();
                ((JceStruct) value).readFrom(new JceInputStream(CacheFiles.read(file)));
                return value;
            }

            @Override
            public void save(T value) throws Exception {
                JceOutputStream outputStream = new JceOutputStream();
                ((JceStruct) value).writeTo(outputStream);
                CacheFiles.write(file, outputStream.toByteArray());
            }
        };
    }
}
