/*
 * Formats an epoch millisecond timestamp as a zero-padded time of day, HH:mm:ss.SSS. It reduces
 * the value modulo one day and splits it into fields with TimeUnit. The hour is shifted by a fixed
 * eight hours rather than by the device time zone.
 */
package com.yy.mobile.util.log.logger.printer.transformation;

import java.util.concurrent.TimeUnit;

public class YYLogDateFormat {
    private static final String ZERO = "0";
    private static final String DOUBLE_ZERO = "00";
    private static final String MINOR_SPLITTER = ".";
    private static final String MAIN_SPLITTER = ":";
    private static final long ONE_DAY = 24 * 60 * 60 * 1000L;
    private static final long ONE_HOUR = 60 * 60 * 1000L;
    private static final long ONE_MINUTE = 60 * 1000L;
    private static final long ONE_SECOND = 1000L;
    private static final long MAX_HOUR_NUM = 24;
    private static final long MAX_MINUTE_NUM = 60;
    private static final long MAX_SECOND_NUM = 60;
    /**
     * Exactly the length of HH:mm:ss.SSS, so the builder never has to grow.
     */
    private static final int CAPACITY = 12;
    private static final long DIFF_HOURS = 8L;

    public YYLogDateFormat() {

    }

    public String format(long milliseconds) {

        milliseconds = milliseconds % ONE_DAY;

        TimeUnit unit = TimeUnit.MILLISECONDS;

        // Adds the fixed offset and then wraps at 24. For example, 3723004 ms is 1h 2m 3s 4ms,
        // which gives hour 9 and the result 09:02:03.004.
        long hour = (unit.toHours(milliseconds) + DIFF_HOURS) % MAX_HOUR_NUM;
        long minute = unit.toMinutes(milliseconds) % MAX_MINUTE_NUM;
        long second = unit.toSeconds(milliseconds) % MAX_SECOND_NUM;
        long mm = milliseconds % ONE_SECOND;

        // 默认0:0:0.000
        StringBuilder sb = new StringBuilder(CAPACITY);

        if(hour < 10) {
            sb.append(ZERO);
        }
        sb.append(hour);
        sb.append(MAIN_SPLITTER);

        if(minute < 10) {
            sb.append(ZERO);
        }
        sb.append(minute);
        sb.append(MAIN_SPLITTER);

        if(second < 10) {
            sb.append(ZERO);
        }
        sb.append(second);
        sb.append(MINOR_SPLITTER);

        // Pads milliseconds to three digits, so 7 becomes 007 and 45 becomes 045.
        if(mm < 100) {
            if(mm < 10) {
                sb.append(DOUBLE_ZERO);
            } else {
                sb.append(ZERO);
            }
        }

        sb.append(mm);


        return sb.toString();

    }
}
