/*
 * Draws a filled arrow pointing down: a shaft from the top edge meets two 45-degree wings that end
 * in a tip at bottom center. The path is cached for one bounds size.
 */
package app.drawable;

import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Rect;

import androidx.annotation.NonNull;

public class TriangleArrowDrawable extends PaintBaseDrawable {

    public Path path;

    public int cachedWidth = 0, cachedHeight = 0;

    public TriangleArrowDrawable() {
        super();
        path = new Path();
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect bounds = getBounds();
        int w = bounds.width(), h = bounds.height();

        // the path is rebuilt only when the size changes
        if (cachedWidth != w || cachedHeight != h) {

            // This is integer math, so width 225 gives 30 and width 100 gives 13. l is about
            // arrowSize/√2 and dis about arrowSize·√2, which is 21.2 and 42.4 when arrowSize is
            // 30.
            int arrowSize = 30 * w / 225;
            float l = arrowSize * 0.70710677F;
            float dis = arrowSize / 0.70710677F;


            path.reset();

            // The path goes from the bottom tip over the left wing, up the left shaft edge, across
            // the top and back down the right side. At 225x225 the shaft spans x 97.5 to 127.5 and
            // ends near y 167.6.
            path.moveTo(w / 2f, h);
            path.lineTo(0, h / 2f);
            path.lineTo(l, h / 2f - l);
            path.lineTo(w / 2f - arrowSize / 2f, h - dis - arrowSize / 2f);
            path.lineTo(w / 2f - arrowSize / 2f, 0);
            path.lineTo(w / 2f + arrowSize / 2f, 0);
            path.lineTo(w / 2f + arrowSize / 2f, h - dis - arrowSize / 2f);
            path.lineTo(w - l, h / 2f - l);
            path.lineTo(w, h / 2f);
            path.close();


            cachedWidth = w;
            cachedHeight = h;
        }

        int saveCount = canvas.save();
        canvas.translate(bounds.left, bounds.top);
        canvas.drawPath(path, paint);
        canvas.restoreToCount(saveCount);
    }
}
