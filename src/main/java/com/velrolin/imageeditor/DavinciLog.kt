/*
 * Bridges the Davinci library's logging to the app. Throwables go to Crashlytics as non-fatal
 * reports. Messages go to Logger at the matching level, with ERROR, ASSERT and any unknown
 * priority logged as errors.
 */
package com.velrolin.imageeditor

import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.dralavo.davinci.DavinciLog as DavinciLogger
import app.log.Logger
import android.util.Log

class DavinciLog : DavinciLogger {
    override fun logError(throwable: Throwable) {
        FirebaseCrashlytics.getInstance().recordException(throwable)
    }

    override fun log(level: Int, tag: String, msg: String) {
        // level is an android.util.Log priority; it picks the Logger level.
        when (level) {
            Log.VERBOSE -> Logger.verbose(tag, msg)
            Log.DEBUG -> Logger.debug(tag, msg)
            Log.INFO -> Logger.info(tag, msg)
            Log.WARN -> Logger.warn(tag, msg)
            else -> Logger.error(tag, msg)
        }
    }
}
