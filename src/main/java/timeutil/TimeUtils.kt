package timeutil

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object TimeUtils {
    /**
     * Formats a time in milliseconds with a SimpleDateFormat pattern, in the default time zone.
     */
    @JvmStatic
    fun timeFormat(timeMillis: Long, pattern: String): String {
        return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(timeMillis))
    }
}
