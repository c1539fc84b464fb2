/*
 * Debounces clicks by storing the last accepted click time in the view's R.id.last_click_time tag.
 */
package com.dralavo.commonutil.util;

import android.view.View;

import androidx.annotation.IntRange;
import androidx.annotation.NonNull;

import com.dralavo.commonutil.R;

public class ClickUtil {

    public static boolean isFastClick(@NonNull View view) {
        final long MIN_CLICK_DELTA_TIME = 1000;
        return isClickWithin(view, MIN_CLICK_DELTA_TIME);
    }

    public static boolean isClickWithin(@NonNull View view, @IntRange(from = 0) long clickWithin) {
        long currentClickTime = System.currentTimeMillis();
        Long lastClickTime = (Long) view.getTag(R.id.last_click_time);

        boolean fastClick = false;
        if (lastClickTime == null) {
            view.setTag(R.id.last_click_time, currentClickTime);
        } else if (currentClickTime - lastClickTime < clickWithin) {
            fastClick = true;
        } else {
            view.setTag(R.id.last_click_time, currentClickTime);
        }
        return fastClick;
    }
}
