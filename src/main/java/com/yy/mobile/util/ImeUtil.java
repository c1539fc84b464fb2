package com.yy.mobile.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.ResultReceiver;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** Shows and hides the soft keyboard (input method) for a view or an activity. */
public final class ImeUtil {

    private ImeUtil() {
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static void hideIME(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideIME(activity, view);
    }

    public static void hideIME(Context context, View view) {
        hideIME(context, view, null);
    }

    /** Hides the keyboard; the receiver hears whether it was hidden. */
    public static void hideIME(Context context, View view, ResultReceiver resultReceiver) {
        if (context == null || view == null) {
            return;
        }
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0, resultReceiver);
    }

    public static void showIME(Activity activity, View view) {
        showIME(activity, view, InputMethodManager.SHOW_IMPLICIT);
    }

    /** Focuses the view and shows the keyboard for it with the given InputMethodManager flags. */
    public static void showIME(Context context, View view, int flags) {
        if (context == null || view == null) {
            return;
        }
        view.requestFocus();
        imm(context).showSoftInput(view, flags);
    }

    /** Shows the keyboard for the view after the delay (ms), once the view can take focus. */
    public static void showIMEDelay(final Context context, final View view, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                showIME(context, view, InputMethodManager.SHOW_IMPLICIT);
            }
        }, delayMillis);
    }

    /** Whether an input method is active. */
    public static boolean isImeActive(Context context) {
        return context != null && imm(context).isActive();
    }
}
