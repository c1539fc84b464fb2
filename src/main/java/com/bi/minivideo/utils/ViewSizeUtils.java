/*
 * Reads and writes a view's layout params: its height, margins and size. The setters reassign the
 * params so the view is laid out again.
 */
package com.bi.minivideo.utils;

import android.view.View;
import android.view.ViewGroup;

import com.yy.mobile.util.log.MLog;

public class ViewSizeUtils {

    /**
     * get the height of view.attention: the view must have layout params, or else NullPointException occur.
     */
    public static int getViewHeight(View view) {
        // Returns the requested height, which can be MATCH_PARENT or WRAP_CONTENT rather than
        // measured pixels.
        return view.getLayoutParams().height;
    }

    public static <T> void setViewMargins(View view,
            int left, int top, int right, int bottom) {
        // The cast throws ClassCastException unless the params are MarginLayoutParams.
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        margins.setMargins(left, top, right, bottom);
        view.setLayoutParams(margins);
    }

    public static void setViewSize(View view, float width, float height) {
        MLog.debug("ViewSizeUtils", "view %s, width = %s, height = %s", view, width, height);
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Sizes are truncated toward zero, so 10.9 becomes 10.
        params.width = (int) width;
        params.height = (int) height;
        view.setLayoutParams(params);
    }
}
