package com.ai.fly.common.mvvm;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

/**
 *  a implementation of {@link Observer} used to show a Snackbar.
 */
 class SnackbarObserver implements Observer<Integer> {

    /**
     * Must be set before the first value arrives, or onChanged throws a NullPointerException.
     */
    public SnackbarMessage.SnackbarListener listener;

    @Override
    public void onChanged(@Nullable Integer resId) {
        // A null id is skipped, so posting null clears nothing and shows nothing.
        if (resId == null) {
            return;
        }
        listener.show(resId);
    }
}
