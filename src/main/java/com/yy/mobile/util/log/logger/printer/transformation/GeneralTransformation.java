package com.yy.mobile.util.log.logger.printer.transformation;

import android.util.Log;

import java.util.Locale;

/**
 * The file line of a log call: "time level[thread] tag: message", the message formatted with its
 * arguments (left as is when they do not fit), then the throwable's stack if any.
 */
public class GeneralTransformation implements ILogTransformation {
    private final YYLogDateFormat dateFormat = new YYLogDateFormat();

    @Override
    public String log(String level, long logTime, String threadName, String tag, Throwable tr, String msgFormat,
            Object... msgs) {
        String msg = msgFormat == null ? "" : msgFormat;
        if (msgs != null && msgs.length > 0) {
            try {
                msg = String.format(Locale.US, msg, msgs);
            } catch (RuntimeException e) {
                // the message is kept unformatted
            }
        }
        StringBuilder line = new StringBuilder()
                .append(dateFormat.format(logTime)).append(' ')
                .append(level).append('[').append(threadName).append("] ")
                .append(tag).append(": ").append(msg);
        if (tr != null) {
            line.append('\n').append(Log.getStackTraceString(tr));
        }
        return line.append('\n').toString();
    }
}
