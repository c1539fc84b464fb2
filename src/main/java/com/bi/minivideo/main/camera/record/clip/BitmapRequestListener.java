/*
 * Merges Glide's success and failure callbacks for bitmaps into one: onBitmapReady gets the loaded
 * bitmap, or null when loading fails. Its boolean goes back to Glide unchanged in both cases, so
 * one method decides whether Glide still passes the result to its target.
 */
package com.bi.minivideo.main.camera.record.clip;

import android.graphics.Bitmap;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public abstract class BitmapRequestListener implements RequestListener<Bitmap> {

    @Override
    public boolean onResourceReady(Bitmap resource,
                                   Object model,
                                   Target<Bitmap> target,
                                   DataSource dataSource,
                                   boolean isFirstResource) {
        return onBitmapReady(resource);
    }

    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        // A failed load reaches subclasses only as a null bitmap; the exception is not passed on.
        return onBitmapReady(null);
    }

    public abstract boolean onBitmapReady(Bitmap bitmap);
}
