/*
 * Turns an epoch-millisecond target into a days, hours and minutes countdown measured from the
 * current clock.
 */
package app.calendar

object CountdownUtils {
    const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    const val HOUR_MILLIS = 60 * 60 * 1000L
    const val MINUTE_MILLIS = 60 * 1000L

    fun formatCountdown(time: Long): String {
        val diff = time - System.currentTimeMillis()
        val days = diff / DAY_MILLIS
        val hours = (diff % DAY_MILLIS) / HOUR_MILLIS
        // Removing whole days, then whole hours, leaves the minutes; 90,061,000 ms left gives 1
        // Days 1h 1m.
        val minutes = (diff % DAY_MILLIS % HOUR_MILLIS) / MINUTE_MILLIS
        return String.format("%d Days %dh %dm", days, hours, minutes)
    }
}
