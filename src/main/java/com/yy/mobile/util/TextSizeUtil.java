/*
 * Measures the bounding box of text drawn at a given size in pixels.
 */
package com.yy.mobile.util;

import android.graphics.Paint;
import android.graphics.Rect;

/** Measures text drawn at a given size in pixels. */
public final class TextSizeUtil {

    private TextSizeUtil() {
    }

    public static Rect getTextRect(String text, float textSize) {
        Rect rect = new Rect();
        // Null text gives an empty rectangle, with all sides 0.
        if (text == null) {
            return rect;
        }
        Paint paint = new Paint();
        paint.setTextSize(textSize);
        paint.getTextBounds(text, 0, text.length(), rect);
        return rect;
    }
}
