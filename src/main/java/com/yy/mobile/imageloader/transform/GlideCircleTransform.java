/*
 * A Glide transformation that circle-crops each bitmap to the requested output size, taking
 * bitmaps from Glide's bitmap pool.
 */
package com.yy.mobile.imageloader.transform;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Crops the image to the circle inside it.
 */
public class GlideCircleTransform extends YYBitmapTransformation {
    private static final String ID = "com.yy.mobile.imageloader.transform.GlideCircleTransform";

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        return TransformationUtils.circleCrop(pool, toTransform, outWidth, outHeight);
    }

    @Override
    public boolean equals(Object o) {
        // Every instance is equal, and hashCode and the disk cache key derive from ID alone, so
        // Glide treats all uses as one cache key.
        return o instanceof GlideCircleTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // Feeds ID into the key digest using Glide's Key charset.
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
