/*
 * Wraps one drawable as a sticker. Replacing it moves the view callback to the new drawable and
 * recycles the bitmaps of the old one.
 */
package com.bi.minivideo.widget.sticker;

import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * A sticker that shows a drawable (a picture or a frame animation).
 */
public class StickerDrawable extends Sticker {
    private Drawable drawable;

    public StickerDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    @Override
    public Drawable getDrawable() {
        return drawable;
    }

    @Override
    public void setDrawable(Drawable drawable) {
        Drawable old = this.drawable;
        this.drawable = drawable;
        if (old != null && old != drawable) {
            // Keeps the view, set as callback in StickerView.addSticker, redrawing when the new
            // drawable animates.
            drawable.setCallback(old.getCallback());
            // The old drawable's bitmaps are recycled, so it must not be drawn or used anywhere
            // again.
            release(old);
        }
    }

    /** Frees the bitmaps of a picture or of every frame of an animation. */
    public static void release(Drawable drawable) {
        if (drawable instanceof AnimationDrawable) {
            AnimationDrawable animation = (AnimationDrawable) drawable;
            // The animation is stopped first, then each frame is released; the recursion also
            // covers nested animations.
            animation.stop();
            for (int i = 0; i < animation.getNumberOfFrames(); i++) {
                release(animation.getFrame(i));
            }
        } else if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            // A null or already recycled bitmap is skipped, so releasing twice does no harm.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }
}
