package com.ai.fly.utils;

import android.content.Context;

/**
 * dp to pixels for the screen of the given context, under the names its callers use.
 */
public class DensityUtil2 {

    public static int dp2px(Context context, float dpValue) {
        return DensityUtil.dp2px(context, dpValue);
    }

    public static int dpToPx(Context context, float dpValue) {
        return DensityUtil.dp2px(context, dpValue);
    }

    public static int dipToPx(Context context, float dipValue) {
        return DensityUtil.dp2px(context, dipValue);
    }
}
