/*
 * Reads screen size and density from the display metrics of RuntimeContext's Resources and
 * converts between px and dp, rounding by adding 0.5 before truncating.
 */
package com.dralavo.commonutil.util;

import android.content.res.Resources;

import com.dralavo.commonutil.system.RuntimeContext;

/**
 * 用于获取屏幕等显示相关的内容
 */
@SuppressWarnings("unused")
public class DisplayUtil {

    /**
     * @return 屏幕宽度
     */
    public static int getScreenWidth() {
        return getResources2().getDisplayMetrics().widthPixels;
    }

    /**
     * @return 屏幕高度
     */
    public static int getScreenHeight() {
        return getResources2().getDisplayMetrics().heightPixels;
    }


    public static Resources getResources2() {
        return RuntimeContext.getContext().getResources();
    }

    /**
     * 转换为dp值
     *
     * @param pxValue px像素值
     * @return 输入的px转换为dp的值
     */
    public static int pxToDip(float pxValue) {
        final float scale = getResources2().getDisplayMetrics().density;
        // With density 2.75, pxToDip(100) gives 100 / 2.75 + 0.5 = 36.86, truncated to 36.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * 转换为像素值
     *
     * @param dpValue dp值
     * @return 输入的dp转换为px的值
     */
    public static int dpToPx(float dpValue) {
        return dipToPixels(dpValue);
    }

    public static int dipToPixels(float dpValue) {
        final float scale = getResources2().getDisplayMetrics().density;
        // With density 2.75, dipToPixels(10) gives 27.5 + 0.5 = 28; dpToPx is the same conversion.
        return (int) (dpValue * scale + 0.5F);
    }
}
