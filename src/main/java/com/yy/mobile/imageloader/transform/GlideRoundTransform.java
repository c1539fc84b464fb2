/*
 * A Glide transformation that rounds the bitmap's corners by 4 dp, keyed by a fixed ID so that all
 * instances share cached results.
 */
package com.yy.mobile.imageloader.transform;

import android.content.res.Resources;
import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.security.MessageDigest;

/**
 * Rounds the image's corners (4 dp).
 */
public class GlideRoundTransform extends YYBitmapTransformation {
    private static final String ID = "com.yy.mobile.imageloader.transform.GlideRoundTransform";
    private static final int RADIUS_DP = 4;

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // Uses the system density, so density 3 gives a 12 px radius; the requested output size is
        // not used.
        int radius = (int) (RADIUS_DP * Resources.getSystem().getDisplayMetrics().density);
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // All instances compare equal; the radius is a constant, so it needs no place in hashCode
        // or the cache key.
        return o instanceof GlideRoundTransform;
    }

    @Override
    public int hashCode() {
        return ID.hashCode();
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID.getBytes(CHARSET));
    }
}
