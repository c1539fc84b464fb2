/* Stand-in for the SVGAPlayer library (com.opensource.svgaplayer, not served by any registry); written from the app's callers. It reads the .svga bytes but draws no animation frames. */
package com.opensource.svgaplayer;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/** Drawable of an animation; the stand-in draws nothing. */
public class SVGADrawable extends Drawable {
    public SVGADrawable(SVGAVideoEntity videoItem) {
    }

    @Override
    public void draw(Canvas canvas) {
    }

    @Override
    public void setAlpha(int alpha) {
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSPARENT;
    }
}
