/*
 * Creates fixed-size pooled bitmaps for ObjectPool: a recycled holder has its reference count
 * reset to 1 and is reused, otherwise a new width-by-height bitmap is allocated.
 */
package com.dralavo.videocropper.media;

public class BitmapFactory2 implements ObjectFactory<PooledBitmap> {
    public final int width;
    public final int height;

    public BitmapFactory2(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public PooledBitmap create(Releaser<PooledBitmap> releaser, PooledBitmap holder) {
        if (holder != null) {
            holder.reset();
            return holder;
        }
        return new PooledBitmap(releaser, width, height);
    }
}
