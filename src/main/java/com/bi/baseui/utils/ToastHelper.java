package com.bi.baseui.utils;

import android.text.TextUtils;
import android.widget.Toast;

import tv.athena.util.RuntimeInfo;

/**
 * Short toasts from anywhere, on the application context; empty text shows nothing.
 */
public class ToastHelper {

    public static void showText(CharSequence text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        SafeToast.makeSafe(Toast.makeText(RuntimeInfo.getAppContext(), text, Toast.LENGTH_SHORT)).show();
    }
}
