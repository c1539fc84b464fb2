/*
 * When the view detaches, removes the task from the view's queue, so a delayed task posted on it
 * does not run after the view leaves its window.
 */
package com.bi.baseui.utils.dialog;

import android.view.View;
import android.widget.TextView;

final class DetachCleanupListener implements View.OnAttachStateChangeListener {
    public TextView view;
    public Runnable task;

    @Override
    public void onViewAttachedToWindow(View v) {
    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        view.removeCallbacks(task);
    }
}
