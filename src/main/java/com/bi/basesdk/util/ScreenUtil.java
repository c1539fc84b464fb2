/*
 * Converts dp to pixels and reads the screen width and height in pixels from the display metrics
 * of the given context's resources.
 */
package com.bi.basesdk.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size and dp conversion from a context's display metrics.
 */
public class ScreenUtil {

    public static float dpToPx(float dp, Context context) {
        // density is pixels per dp: 16 dp at density 2.75 gives 44.0 px. The result is not
        // rounded, so callers that need an int convert it themselves.
        return dp * context.getResources().getDisplayMetrics().density;
    }

    public static float dip2px(float dp, Context context) {
        return dpToPx(dp, context);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }
}
