package com.dralavo.log;

/** An output for log lines: receives each line's priority, tag, message and throwable (may be null). */
public abstract class LogWriter {

    public abstract void log(int priority, String tag, String message, Throwable throwable);
}
