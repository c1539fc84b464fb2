package app.formatting

import java.util.IllegalFormatException
import java.util.Locale

/**
 * Fills a printf-style log format with its arguments; a format that does not fit its arguments
 * is kept as written, followed by the arguments.
 */
object MessageFormatter {
    @JvmStatic
    fun format(format: String?, vararg args: Any?): String {
        val text = format ?: "null"
        if (args.isEmpty()) {
            return text
        }
        return try {
            String.format(Locale.US, text, *args)
        } catch (e: IllegalFormatException) {
            text + " " + args.contentToString()
        }
    }
}
