/*
 * Shows short toasts through RuntimeContext's application context, so callers need no Activity;
 * showTextToast and showText differ only in taking a String or a CharSequence.
 */
package com.dralavo.commonutil.util;

import android.widget.Toast;

import androidx.annotation.StringRes;

import com.dralavo.commonutil.system.RuntimeContext;

/** Short toasts by string resource or by text, shown with the application context. */
public final class ToastHelper {

    private ToastHelper() {
    }

    public static void showToast(@StringRes int resId) {
        // resId must name a string resource, or makeText throws Resources.NotFoundException.
        Toast.makeText(RuntimeContext.getApplicationContext(), resId, Toast.LENGTH_SHORT).show();
    }

    public static void showTextToast(String text) {
        Toast.makeText(RuntimeContext.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }

    public static void showText(CharSequence text) {
        Toast.makeText(RuntimeContext.getApplicationContext(), text, Toast.LENGTH_SHORT).show();
    }
}
