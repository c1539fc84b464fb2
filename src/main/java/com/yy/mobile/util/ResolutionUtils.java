/*
 * Reads screen size and dp scaling from the context's display metrics. Sizes are in pixels.
 */
package com.yy.mobile.util;

import android.content.Context;
import android.util.DisplayMetrics;

/** Screen size in pixels and dp to pixel conversion. */
public final class ResolutionUtils {

    private ResolutionUtils() {
    }

    /**
     * Not rounded, e.g. 10 dp at density 2.75 gives 27.5.
     */
    public static float convertDpToPixel(float dp, Context context) {
        return dp * context.getResources().getDisplayMetrics().density;
    }

    /**
     * The width of the current display metrics, which follows the current orientation.
     */
    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
