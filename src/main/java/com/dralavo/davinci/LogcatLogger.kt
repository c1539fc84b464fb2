/*
 * Default DavinciLog that prints stack traces for throwables and writes messages to logcat at the
 * given priority.
 */
package com.dralavo.davinci

import android.util.Log

class LogcatLogger : DavinciLog {
    override fun logError(throwable: Throwable) {
        throwable.printStackTrace()
    }

    override fun log(priority: Int, tag: String, msg: String) {
        Log.println(priority, tag, msg)
    }
}
