package com.yy.mobile.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/** Times and dates: current seconds, day comparisons, the Beijing date and formatted times. */
public final class TimeUtils {

    private TimeUtils() {
    }

    /** The current time in seconds. */
    public static long curSec() {
        return System.currentTimeMillis() / 1000;
    }

    /** Today's date in Beijing (GMT+8) as "yyyy-MM-dd". */
    public static String getBeijingTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
        return format.format(new Date());
    }

    /** Whether the two times (ms) fall on the same local calendar day. */
    public static boolean isSameDay(long time1, long time2) {
        Calendar c1 = Calendar.getInstance();
        c1.setTimeInMillis(time1);
        Calendar c2 = Calendar.getInstance();
        c2.setTimeInMillis(time2);
        return c1.get(Calendar.YEAR) == c2.get(Calendar.YEAR)
                && c1.get(Calendar.DAY_OF_YEAR) == c2.get(Calendar.DAY_OF_YEAR);
    }

    /** Whether more than offsetDays days lie between the two times (ms). */
    public static boolean isOutpaceOffsetDay(long time1, long time2, int offsetDays) {
        return Math.abs(time2 - time1) > TimeUnit.DAYS.toMillis(offsetDays);
    }

    /**
     * The time (ms) written into the template, whose words year, mon, day, hour, min and sec become
     * the 4-digit year and the 2-digit month, day, hour (0-23), minute and second:
     * "year-mon-day hour:min:sec" gives e.g. "2020-03-07 09:05:00".
     */
    public static String getFormatTimeString(long time, String template) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        return template
                .replace("year", String.format(Locale.US, "%04d", c.get(Calendar.YEAR)))
                .replace("mon", String.format(Locale.US, "%02d", c.get(Calendar.MONTH) + 1))
                .replace("day", String.format(Locale.US, "%02d", c.get(Calendar.DAY_OF_MONTH)))
                .replace("hour", String.format(Locale.US, "%02d", c.get(Calendar.HOUR_OF_DAY)))
                .replace("min", String.format(Locale.US, "%02d", c.get(Calendar.MINUTE)))
                .replace("sec", String.format(Locale.US, "%02d", c.get(Calendar.SECOND)));
    }
}
