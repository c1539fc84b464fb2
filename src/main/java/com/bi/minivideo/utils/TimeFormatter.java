/*
 * Formats a count of seconds as mm:ss, adding an hh: part only when there is at least one full
 * hour, with each part padded to two digits.
 */
package com.bi.minivideo.utils;

public class TimeFormatter {

    public static String padTwoDigits(int number) {
        if (number < 10) {
            return "0" + String.valueOf(number);
        }
        return String.valueOf(number);
    }

    public static String formatDuration(int time) {
        if (time == 0) {
            return "00:00";
        }

        // For example, 3725 gives hour 1, minute (3725 - 3600) / 60 = 2 and second 5, so the
        // result is "01:02:05"; 59 gives "00:59".
        int hour = time / 3600;
        int minute = (time - hour * 3600) / 60;
        int second = time - hour * 3600 - minute * 60;
        StringBuilder builder = new StringBuilder();
        if (hour > 0) {
            builder.append(padTwoDigits(hour)).append(":");
        }

        return builder.append(padTwoDigits(minute)).append(":").append(padTwoDigits(second)).toString();
    }
}
