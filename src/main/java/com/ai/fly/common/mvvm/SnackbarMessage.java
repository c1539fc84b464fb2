package com.ai.fly.common.mvvm;

import androidx.annotation.StringRes;

/**
 * a {@link SingleLiveEvent} used as Snackbar messages container. Observe it in your views and show a Snackbar.
 */
public class SnackbarMessage extends SingleLiveEvent<Integer>{

    /**
     * Receives a string resource id to display; views implement it to show a Snackbar.
     */
    public interface SnackbarListener{
        void show(@StringRes int resId);
    }

}
