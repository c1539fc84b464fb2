package com.yy.mobile.imageloader.customcache;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

/**
 * Glide's bitmap pool of the app, of the size ImageLoader.init sets.
 */
public class YYLruBitmapPool extends LruBitmapPool {

    public YYLruBitmapPool(long maxSize) {
        super(maxSize);
    }
}
