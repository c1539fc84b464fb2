/*
 * Keeps decoded drawables in an LruCache that counts bitmap bytes, and evicts the least recently
 * used ones once their total passes an eighth of the heap limit.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * Memory cache of decoded images by key, sized to an eighth of the app's memory and weighed by
 * bitmap bytes.
 */
public class ImageCache {
    private final LruCache<String, BitmapDrawable> mMemoryCache;

    public ImageCache(Context context) {
        // For example, a 256 MB heap limit gives 32 MB; the min keeps the size within an int.
        int maxSize = (int) Math.min(Integer.MAX_VALUE, Runtime.getRuntime().maxMemory() / 8);
        mMemoryCache = new LruCache<String, BitmapDrawable>(maxSize) {
            @Override
            protected int sizeOf(String key, BitmapDrawable value) {
                Bitmap bitmap = value.getBitmap();
                // Each entry weighs at least 1, so even a drawable without a bitmap takes room.
                return bitmap == null ? 1 : Math.max(1, bitmap.getByteCount());
            }
        };
    }

    public BitmapDrawable getBitmapFromMemCache(String key) {
        // LruCache rejects null keys, hence the null checks here and below.
        return key == null ? null : mMemoryCache.get(key);
    }

    public void addBitmapToCache(String key, BitmapDrawable drawable) {
        if (key != null && drawable != null) {
            mMemoryCache.put(key, drawable);
        }
    }

    public void removeBitmapFromCache(String key) {
        if (key != null) {
            mMemoryCache.remove(key);
        }
    }

    /**
     * Drops the least recently used half.
     */
    public void cleanHalfMemCache() {
        // size() is the total weight in bytes, so this halves the bytes held.
        mMemoryCache.trimToSize(mMemoryCache.size() / 2);
    }

    public void cleanMemCache() {
        mMemoryCache.evictAll();
    }
}
