package com.yy.bi.videoeditor.interfaces;

import com.yy.bi.videoeditor.VideoEditException;

/**
 * Callers should check isCanceled before reporting, so a cancelled task gets no callback.
 */
public interface EditCallback {
    /**
     * Being triggered when an edit task succeed.
     */
    void onSuccess();

    /**
     * Being triggered when an edit task fail.
     */
    void onError(VideoEditException exception);

    /**
     * Intercept current edit task
     */
    boolean isCanceled();
}
