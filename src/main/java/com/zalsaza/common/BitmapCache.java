/*
 * Keeps decoded bitmaps keyed by file path behind soft references, so the garbage collector may
 * reclaim them under memory pressure; getCache() exposes the raw map to loader threads.
 */
package com.zalsaza.common;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {

    public interface BitmapLoadCallback {
        void onBitmapLoaded(Bitmap bmp, String path);
    }

    public HashMap<String, SoftReference<Bitmap>> cache = new HashMap<String, SoftReference<Bitmap>>();

    public static HashMap getCache(BitmapCache bitmapCache) {
        return bitmapCache.cache;
    }
}
