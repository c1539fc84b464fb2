/*
 * Converts between RectF and flat float arrays of x,y pairs: a rectangle's center, its four
 * corners, and the bounding box of a set of points.
 */
package com.bi.minivideo.main.camera.edit.sticker;

import android.graphics.RectF;

public class RectUtils {

    public static float[] centerPoint(RectF rect) {
        float[] ret = new float[2];
        ret[0] = rect.centerX();
        ret[1] = rect.centerY();
        return ret;
    }

    /**
     * Corners run top-left, top-right, bottom-right, bottom-left, each as an x,y pair.
     */
    public static float[] toCornerPoints(RectF rect) {
        float[] cornerPoints = new float[8];
        cornerPoints[0] = rect.left;
        cornerPoints[1] = rect.top;
        cornerPoints[2] = rect.right;
        cornerPoints[3] = rect.top;
        cornerPoints[4] = rect.right;
        cornerPoints[5] = rect.bottom;
        cornerPoints[6] = rect.left;
        cornerPoints[7] = rect.bottom;
        return cornerPoints;
    }

    // Grab the bounds a sequence of points.
    public static RectF boundsOf(float[] src) {
        RectF bounds = new RectF(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
        float x, y;
        // A trailing odd value is ignored; with no pairs the infinite start values remain, and
        // sort() swaps them into a rect spanning negative to positive infinity.
        for (int i = 1, size = src.length; i < size; i += 2) {
            // Rounds to one decimal: 3.14 gives round(31.4)=31, then 3.1.
            x = Math.round(src[i - 1] * 10) / 10f;
            y = Math.round(src[i] * 10) / 10f;
            bounds.left = Math.min(bounds.left, x);
            bounds.top = Math.min(bounds.top, y);
            bounds.right = Math.max(bounds.right, x);
            bounds.bottom = Math.max(bounds.bottom, y);
        }
        bounds.sort();
        return bounds;
    }
}
