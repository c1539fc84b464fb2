/*
 * Static helpers that hide or show the soft keyboard through the input method service, and that
 * add or remove global layout listeners on a view's tree observer. Hiding needs only a window
 * token, so hideKeyboard falls back from the focused view to the window's decor view. Every hide
 * path ends in hideSoftInput(Context, View), which ignores null arguments.
 */
package com.dralavo.commonutil.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard, and attaches the layout listeners that tell when it opens or
 * closes ({@link KeyboardVisibilityListener}, {@link SoftKeyboardListener}).
 */
public final class KeyboardUtil {

    private KeyboardUtil() {
    }

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /** Hides the keyboard from the activity's focused view (or its window). */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        // No view has focus, so the decor view supplies the window token instead.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }
        hideSoftInput(activity, view);
    }

    public static void hideKeyboard(Activity activity, View view) {
        hideSoftInput(activity, view);
    }

    public static void hideSoftInput(Activity activity) {
        hideKeyboard(activity);
    }

    public static void hideSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // Flag 0 hides the keyboard whether it was opened explicitly or implicitly.
        imm(context).hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void showSoftInput(Context context, View view) {
        if (context == null || view == null) {
            return;
        }
        // The keyboard attaches to the focused view, so focus is requested before the show
        // request.
        view.requestFocus();
        imm(context).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }

    public static void addKeyboardListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view != null && listener != null) {
            view.getViewTreeObserver().addOnGlobalLayoutListener(listener);
        }
    }

    /**
     * Pass the same listener instance given to addKeyboardListener, or nothing is removed.
     */
    public static void removeKeyboardListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
        if (view != null && listener != null) {
            view.getViewTreeObserver().removeOnGlobalLayoutListener(listener);
        }
    }
}
