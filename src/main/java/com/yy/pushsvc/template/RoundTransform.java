/*
 * Picasso transformation that redraws a bitmap with rounded corners. The radius is given in dp and
 * converted to pixels once, using the system display density. It is then used to draw the source
 * through a BitmapShader into a new ARGB_8888 bitmap of the same size.
 */
package com.yy.pushsvc.template;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

class RoundTransform implements Transformation {
    private float radius = 0.0F;
    private int width;
    private int height;

    public RoundTransform(int roundRadiusDp) {
        if (roundRadiusDp < 0) {
            roundRadiusDp = 0;
        }

        // Example: 8 dp at density 3.0 gives a 24 px radius. Negative input is clamped to 0, which
        // draws square corners.
        this.radius = (float)roundRadiusDp * Resources.getSystem().getDisplayMetrics().density;
    }

    private Bitmap roundCrop(Bitmap source) {
        if (source == null) {
            return null;
        } else {
            if (this.width == 0) {
                this.width = source.getWidth();
            }

            if (this.height == 0) {
                this.height = source.getHeight();
            }

            int width = source.getWidth();
            int height = source.getHeight();
            Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(output);
            Paint paint = new Paint();
            Shader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
            paint.setShader(shader);
            paint.setAntiAlias(true);
            RectF rect = new RectF(0.0F, 0.0F, (float)width, (float)height);
            canvas.drawRoundRect(rect, this.radius, this.radius, paint);
            // The source is recycled because a new bitmap is returned, so callers must not use it
            // afterwards.
            source.recycle();
            return output;
        }
    }

    public String key() {
        // Putting the rounded pixel radius in the key, for example "...RoundTransform24", lets
        // Picasso cache results for different radii separately.
        return this.getClass().getName() + Math.round(this.radius);
    }

    public Bitmap transform(Bitmap source) {
        return this.roundCrop(source);
    }
}
