package com.ai.fly.utils;

import android.content.Context;

/**
 * dp to pixels for the screen of the given context.
 */
public class DensityUtil {

    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
