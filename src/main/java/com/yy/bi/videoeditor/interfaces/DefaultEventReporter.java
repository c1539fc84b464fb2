package com.yy.bi.videoeditor.interfaces;

import androidx.annotation.NonNull;

import app.log.Logger;

public class DefaultEventReporter implements EventReporter {

    /**
     * Report the event the user interact the funtion
     */
    @Override
    public void reportEvent(String function, String biName, String desc) {
        // Events only reach the log under the "DefaultReportImpl" tag and are not sent anywhere.
        Logger.info("DefaultReportImpl", "function=" + function + ", biName=" + biName + ", desc=" + desc);
    }

    /**
     * Report the error event
     */
    @Override
    public void reportError(@NonNull Throwable throwable) {
        // Errors go to the standard error stream only.
        throwable.printStackTrace();
    }
}
