package com.ai.fly.common.mvvm;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;

/**
 * a implementation of {@link Observer} used to show a toast.
 */
 class ToastObserver implements Observer<String> {

    /**
     * Must be set before the first value arrives, or onChanged throws a NullPointerException.
     */
    public ToastMessage.ToastListener listener;

    @Override
    public void onChanged(@Nullable String msg) {
        // A null message is ignored instead of shown.
        if (msg == null) {
            return;
        }
        listener.show(msg);
    }
}
