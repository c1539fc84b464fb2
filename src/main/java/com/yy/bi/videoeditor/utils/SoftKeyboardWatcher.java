/*
 * Detects the soft keyboard being shown or hidden by comparing the root view's height with the
 * window's visible frame on every global layout pass of the watched view. Listeners are told only
 * when the open/closed state flips. The constructor registers the watcher with the view tree
 * observer, so construction alone starts watching, and keyboardOpen holds the last reported state
 * between passes.
 */
package com.yy.bi.videoeditor.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.util.LinkedList;
import java.util.List;

public class SoftKeyboardWatcher implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface SoftKeyboardListener {

        /**
         * Called when soft keyboard is opened.
         *
         * @param keyboardHeightInPx height of the keyboard.
         */
        void onSoftKeyboardOpened(int keyboardHeightInPx);

        /**
         * Called when soft keyboard is closed.
         */
        void onSoftKeyboardClosed();
    }

    /**
     * Pixel gap that counts as an open keyboard; a gap of exactly 300 changes neither state.
     */
    private static final int SOFT_KEYBOARD_MIN_VIS_HEIGHT_DIFF = 300;
    public final List<SoftKeyboardListener> listeners = new LinkedList<>();
    public final View view;
    public boolean keyboardOpen;

    public SoftKeyboardWatcher(final View view) {
        this(view, false);
    }

    /**
     * Pass true when the keyboard is already up, so the first layout without it reports a close;
     * with false, an already-open keyboard is reported as opened on the first pass.
     */
    public SoftKeyboardWatcher(final View view, final boolean keyboardOpen) {
        this.view = view;
        this.keyboardOpen = keyboardOpen;
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void addListener(final SoftKeyboardListener listener) {
        listeners.add(listener);
    }

    public final void notifyKeyboardClosed() {
        for (final SoftKeyboardListener listener : listeners) {
            // Null entries added through addListener are skipped rather than called.
            if (listener != null) {
                listener.onSoftKeyboardClosed();
            }
        }
    }

    public final void notifyKeyboardOpened(final int keyboardHeightInPx) {
        for (final SoftKeyboardListener listener : listeners) {
            if (listener != null) {
                listener.onSoftKeyboardOpened(keyboardHeightInPx);
            }
        }
    }

    public void removeListener(final SoftKeyboardListener listener) {
        listeners.remove(listener);
    }

    @Override
    public void onGlobalLayout() {
        final Rect rect = new Rect();
        view.getWindowVisibleDisplayFrame(rect);
        final int screenHeight = view.getRootView().getHeight();

        //rect.bottom is the position above soft keypad or device button.
        //if keypad is shown, the rect.bottom is smaller than that before.
        final int keypadHeight = screenHeight - (rect.bottom - rect.top);
        // For example, a root height of 2000 with a frame from 80 to 1100 gives 2000 - 1020 = 980,
        // reported as opened with 980; the gap also counts any root rows outside the visible
        // frame.
        if (!keyboardOpen && keypadHeight > SOFT_KEYBOARD_MIN_VIS_HEIGHT_DIFF) {
            keyboardOpen = true;
            notifyKeyboardOpened(keypadHeight);
        } else if (keyboardOpen && keypadHeight < SOFT_KEYBOARD_MIN_VIS_HEIGHT_DIFF) {
            keyboardOpen = false;
            notifyKeyboardClosed();
        }
    }
}
