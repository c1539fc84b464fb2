/*
 * Bridges the editor's event reporter to Firebase Crashlytics: each throwable passed to
 * reportError is recorded as a non-fatal exception, while event reports are not forwarded.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report;

import androidx.annotation.NonNull;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.yy.bi.videoeditor.interfaces.EventReporter;

class CrashReporter implements EventReporter {

    @Override
    public void reportEvent(String event, String component, String label) {

    }

    @Override
    public void reportError(@NonNull Throwable t) {
        FirebaseCrashlytics.getInstance().recordException(t);
    }
}
