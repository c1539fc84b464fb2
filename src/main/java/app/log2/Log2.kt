/*
 * Routes logging through an optional LogSink; with no sink set, each call formats its message with
 * MessageFormatter and writes it to Android's Log at the matching level.
 */
package app.log2

import android.util.Log
import app.formatting.MessageFormatter

object Log2 {
    var sink: LogSink? = null

    @JvmStatic
    fun error(tag: String, format: String, cause: Throwable?=null, vararg arg: Any) {
        sink?.error(tag, format, cause, *arg) ?: run {

            // A non-null cause has its stack trace appended to the format string before the
            // arguments are filled in.
            val str = cause?.run { //when cause is not null
                MessageFormatter.format("$format \nException occurs at " + Log.getStackTraceString(cause),*arg)
            } ?: run {
                MessageFormatter.format(format,*arg)
            }

            Log.e(tag, str)
        }
    }

    @JvmStatic
    fun info(tag: String, format: String, vararg arg: Any) {
        sink?.i(tag, format, *arg) ?: run {
            Log.i(tag, MessageFormatter.format(format,*arg))
        }
    }

    @JvmStatic
    fun verbose(tag: String, format: String, vararg arg: Any) {
        sink?.v(tag, format, *arg) ?: run {
            Log.v(tag, MessageFormatter.format(format,*arg))
        }
    }

}
