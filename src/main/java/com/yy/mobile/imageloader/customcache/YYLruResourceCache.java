package com.yy.mobile.imageloader.customcache;

import com.bumptech.glide.load.engine.cache.LruResourceCache;

/**
 * Glide's memory cache of the app, of the size ImageLoader.init sets.
 */
public class YYLruResourceCache extends LruResourceCache {

    public YYLruResourceCache(long size) {
        super(size);
    }
}
