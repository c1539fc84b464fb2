package com.velrolin.imageeditor

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralavo.davinci.DavinciLog as DavinciLogger
import app.log.Logger

class DavinciLog : DavinciLogger {
    override fun logError(throwable: Throwable) {
        // Recorded as a non-fatal Crashlytics exception, without crashing the app.
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    override fun log(level: Int, tag: String, msg: String) {
        // Logger takes tag before level, the reverse of this method's parameters.
        Logger.info(tag, level, msg)
    }
}
