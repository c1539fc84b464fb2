/*
 * Base for the shape drawables: the constructor builds one filled, anti-aliased Paint, and
 * subclasses draw with it. setAlpha, setColorFilter and setPaintColor all change that same paint.
 */
package app.drawable;

import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Base drawable that fills its shapes with one shared anti-aliased paint.
 */
public abstract class PaintBaseDrawable extends Drawable {

    public Paint paint;

    public PaintBaseDrawable() {
        paint = new Paint();
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        paint.setColor(0xFFAAAAAA);
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        paint.setColorFilter(cf);
    }

    @Override
    public int getOpacity() {
        // Reported as translucent whatever the paint's color or alpha.
        return PixelFormat.TRANSLUCENT;
    }
}
