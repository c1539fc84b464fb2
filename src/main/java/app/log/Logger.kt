/*
 * Every level-named call, in short and long spellings, goes through one write method. That method
 * resolves the tag, splits off a trailing Throwable, formats the message with MessageFormatter and
 * prints it to logcat. The same line then goes to each writer registered through addWriter, on the
 * calling thread. The Throwable-only overloads pass the cause as both message text and sole
 * argument, so write appends its stack trace.
 */
package app.log

import android.util.Log
import app.formatting.MessageFormatter

/**
 * The app's log facade: tag plus a printf-style message and its arguments; a Throwable given as
 * the last argument (or given alone) is logged with its stack trace. A tag may be any object (its
 * class name is used).
 */
object Logger {
    @JvmStatic
    fun v(tag: Any?, format: String?, vararg args: Any?) = write(Log.VERBOSE, tag, format, args)

    @JvmStatic
    fun d(tag: Any?, format: String?, vararg args: Any?) = write(Log.DEBUG, tag, format, args)

    @JvmStatic
    fun i(tag: Any?, format: String?, vararg args: Any?) = write(Log.INFO, tag, format, args)

    @JvmStatic
    fun w(tag: Any?, format: String?, vararg args: Any?) = write(Log.WARN, tag, format, args)

    @JvmStatic
    fun e(tag: Any?, format: String?, vararg args: Any?) = write(Log.ERROR, tag, format, args)

    @JvmStatic
    fun verbose(tag: Any?, format: String?, vararg args: Any?) = write(Log.VERBOSE, tag, format, args)

    @JvmStatic
    fun debug(tag: Any?, format: String?, vararg args: Any?) = write(Log.DEBUG, tag, format, args)

    @JvmStatic
    fun info(tag: Any?, format: String?, vararg args: Any?) = write(Log.INFO, tag, format, args)

    @JvmStatic
    fun warn(tag: Any?, format: String?, vararg args: Any?) = write(Log.WARN, tag, format, args)

    @JvmStatic
    fun error(tag: Any?, format: String?, vararg args: Any?) = write(Log.ERROR, tag, format, args)

    @JvmStatic
    fun d(tag: Any?, cause: Throwable?) = write(Log.DEBUG, tag, cause?.toString(), arrayOf(cause))

    @JvmStatic
    fun w(tag: Any?, cause: Throwable?) = write(Log.WARN, tag, cause?.toString(), arrayOf(cause))

    @JvmStatic
    fun e(tag: Any?, cause: Throwable?) = write(Log.ERROR, tag, cause?.toString(), arrayOf(cause))

    @JvmStatic
    fun debug(tag: Any?, cause: Throwable?) = write(Log.DEBUG, tag, cause?.toString(), arrayOf(cause))

    @JvmStatic
    fun warn(tag: Any?, cause: Throwable?) = write(Log.WARN, tag, cause?.toString(), arrayOf(cause))

    @JvmStatic
    fun error(tag: Any?, cause: Throwable?) = write(Log.ERROR, tag, cause?.toString(), arrayOf(cause))

    /**
     * A copy-on-write list lets addWriter run while another thread iterates in write; each write
     * sees a snapshot of the writers registered at that moment.
     */
    private val writers = java.util.concurrent.CopyOnWriteArrayList<(Int, String, String, Throwable?) -> Unit>()

    /** Every later log line is also handed to the writer (priority, tag, message, throwable). */
    @JvmStatic
    fun addWriter(writer: (Int, String, String, Throwable?) -> Unit) {
        writers.add(writer)
    }

    private fun write(priority: Int, tag: Any?, format: String?, args: Array<out Any?>) {
        // A String tag is used as is, null becomes "Logger", and any other object gives its
        // class's simple name.
        val name = when (tag) {
            is String -> tag
            null -> "Logger"
            else -> tag.javaClass.simpleName
        }
        // Only the last argument is checked. For example, e("Net", "failed %s", url, ex) formats
        // with [url] and appends ex's stack trace, while a Throwable in any other position stays a
        // format argument.
        val cause = args.lastOrNull() as? Throwable
        val formatArgs = if (cause != null) args.copyOfRange(0, args.size - 1) else args
        var message = MessageFormatter.format(format, *formatArgs)
        if (cause != null) {
            message += "\n" + Log.getStackTraceString(cause)
        }
        // Logcat gets the line before any writer does, so a throwing writer cannot stop it from
        // being printed, though the writers after it are skipped.
        Log.println(priority, name, message)
        writers.forEach { it(priority, name, message, cause) }
    }
}
