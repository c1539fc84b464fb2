package com.yy.bi.videoeditor.interfaces;

import androidx.annotation.NonNull;

/**
 * Takes usage events and errors from the editor.
 */
public interface EventReporter {

    /**
     * Report the event the user interact the funtion
     */
    void reportEvent(String function, String biName, String desc);

    /**
     * Report the error event
     */
    void reportError(@NonNull Throwable throwable);
}
