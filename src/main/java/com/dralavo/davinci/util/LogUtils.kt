package com.dralavo.davinci.util

import android.util.Log
import com.dralavo.davinci.LogcatLogger
import com.dralavo.davinci.editor.DavinciComponents

/**
 * Writes the editor's log lines through the DavinciLog set in DavinciOption.davinciLog, or to
 * logcat when none is set.
 */
object LogUtils {

    private val logcat = LogcatLogger()

    private fun log(priority: Int, tag: String, msg: String) {
        (DavinciComponents.getLog() ?: logcat).log(priority, tag, msg)
    }

    @JvmStatic
    fun logDebug(tag: String, msg: String) = log(Log.DEBUG, tag, msg)

    @JvmStatic
    fun logInfo(tag: String, msg: String) = log(Log.INFO, tag, msg)

    @JvmStatic
    fun logError(tag: String, msg: String) = log(Log.ERROR, tag, msg)
}

/**
 * The same log calls, reached either directly or through [instance].
 */
class LogUtils2 private constructor() {

    fun logDebug(tag: String, msg: String) = LogUtils.logDebug(tag, msg)

    fun logInfo(tag: String, msg: String) = LogUtils.logInfo(tag, msg)

    fun logError(tag: String, msg: String) = LogUtils.logError(tag, msg)

    companion object {
        @JvmStatic
        val instance = LogUtils2()

        fun logDebug(tag: String, msg: String) = LogUtils.logDebug(tag, msg)

        fun logError(tag: String, msg: String) = LogUtils.logError(tag, msg)
    }
}
