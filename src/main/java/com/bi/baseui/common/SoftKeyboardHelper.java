package com.bi.baseui.common;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Watches the window of an activity for the soft keyboard opening and closing. The distance handed
 * to the listener is the keyboard height in pixels. pause stops watching, resume starts again.
 */
public class SoftKeyboardHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardChangeListener {
        void onKeyboardShown(float maxShiftDistance);

        void onKeyboardHidden(float maxShiftDistance);
    }

    private final View rootView;
    private OnKeyboardChangeListener listener;
    private boolean keyboardShown;
    private float keyboardHeight;
    private boolean watching;

    public SoftKeyboardHelper(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        resume();
    }

    public void setOnKeyboardChangeListener(OnKeyboardChangeListener listener) {
        this.listener = listener;
    }

    public void pause() {
        if (watching) {
            rootView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            watching = false;
        }
    }

    public void resume() {
        if (!watching) {
            rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
            watching = true;
        }
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = rootView.getRootView().getHeight();
        int hidden = screenHeight - visible.bottom;
        // More than a quarter of the screen covered counts as the keyboard being up.
        boolean shown = hidden > screenHeight / 4;
        if (shown == keyboardShown) {
            return;
        }
        keyboardShown = shown;
        if (shown) {
            keyboardHeight = hidden;
        }
        if (listener != null) {
            if (shown) {
                listener.onKeyboardShown(keyboardHeight);
            } else {
                listener.onKeyboardHidden(keyboardHeight);
            }
        }
    }
}
