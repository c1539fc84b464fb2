/*
 * Holds a map from file path to soft references of decoded bitmaps. BitmapLoadThread fills the map
 * through the static accessor while holding the BitmapCache class lock.
 */
package com.zalsaza.toolbox.image;

import android.graphics.Bitmap;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class BitmapCache {
    public HashMap<String, SoftReference<Bitmap>> cache = new HashMap<>();

    public static HashMap getCache(BitmapCache bitmapCache) {
        return bitmapCache.cache;
    }

    public interface BitmapCallback{
        public void onBitmapLoaded(Bitmap bitmap, String path);
    }

}
