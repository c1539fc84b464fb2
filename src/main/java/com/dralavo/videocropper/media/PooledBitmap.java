/*
 * Wraps an ARGB_8888 bitmap under reference counting. When the last reference is released, destroy
 * returns it to its pool, or recycles the bitmap when no releaser was given.
 */
package com.dralavo.videocropper.media;

import android.graphics.Bitmap;

public class PooledBitmap extends PooledRef<PooledBitmap> {
    public final Bitmap bitmap;

    public PooledBitmap(Releaser<PooledBitmap> releaser, int width, int height) {
        super(releaser);
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    @Override
    public void destroy() {
        if (releaser != null) {
            releaser.release(this);
        } else {
            bitmap.recycle();
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
