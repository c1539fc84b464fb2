/*
 * Formats a printf-style message with the US locale, appends the throwable's stack, maps the level
 * marker to a logcat priority and prints it under the tag. A null message, tag or level is
 * tolerated.
 */
package com.yy.mobile.util.log.logger.printer;

import android.util.Log;

import java.util.Locale;

/** Writes a log call to logcat, its level given as "V/:", "D/:", "I/:", "W/:" or "E/:". */
public final class AndroidPrinter {

    private AndroidPrinter() {
    }

    public static void log(String level, String tag, Throwable e, String msgWithFormat, Object... args) {
        String msg = msgWithFormat == null ? "" : msgWithFormat;
        // Formatting is skipped when there are no arguments, so a lone "%" in such a message is
        // printed as is instead of failing.
        if (args != null && args.length > 0) {
            try {
                msg = String.format(Locale.US, msg, args);
            } catch (RuntimeException formatError) {
                // the message is kept unformatted
            }
        }
        if (e != null) {
            msg = msg + '\n' + Log.getStackTraceString(e);
        }
        int priority;
        switch (level == null ? "" : level) {
            case "V/:":
                priority = Log.VERBOSE;
                break;
            case "D/:":
                priority = Log.DEBUG;
                break;
            case "W/:":
                priority = Log.WARN;
                break;
            case "E/:":
                priority = Log.ERROR;
                break;
            // Any other marker, including "I/:" and a null level, logs at INFO.
            default:
                priority = Log.INFO;
                break;
        }
        Log.println(priority, tag == null ? "" : tag, msg);
    }
}
