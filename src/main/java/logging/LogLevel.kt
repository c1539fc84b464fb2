package logging

import android.util.Log
import tv.athena.util.RuntimeInfo

/**
 * The lowest log level written to log files: everything in debug builds, info and above otherwise.
 */
object LogLevel {
    @JvmStatic
    fun getLevel(): Int = if (RuntimeInfo.isDebug) Log.VERBOSE else Log.INFO
}
