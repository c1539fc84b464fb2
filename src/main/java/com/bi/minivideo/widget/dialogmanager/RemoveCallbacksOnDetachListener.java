package com.bi.minivideo.widget.dialogmanager;

import android.view.View;
import android.widget.TextView;

/**
 * Removes the posted runnable from the view's queue when the view leaves its window, so a
 * self-reposting task stops instead of firing against a detached view.
 */
class RemoveCallbacksOnDetachListener implements View.OnAttachStateChangeListener {

    public TextView view;
    public Runnable callback;

    @Override
    public void onViewAttachedToWindow(View v) {

    }

    @Override
    public void onViewDetachedFromWindow(View v) {
        view.removeCallbacks(callback);
    }
}
