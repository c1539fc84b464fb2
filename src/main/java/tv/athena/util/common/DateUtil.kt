package tv.athena.util.common

import java.text.ParseException
import java.text.SimpleDateFormat

object DateUtil {
    /**
     * The time in milliseconds that [time] stands for in [format]; -1 when the text is empty or
     * does not parse.
     */
    @JvmStatic
    fun parse(time: String?, format: SimpleDateFormat): Long {
        if (time.isNullOrEmpty()) {
            return -1
        }
        return try {
            format.parse(time)?.time ?: -1
        } catch (e: ParseException) {
            -1
        }
    }
}
