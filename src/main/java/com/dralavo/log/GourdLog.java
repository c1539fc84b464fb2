/*
 * Static shortcuts into Logger: the one-argument calls write under GourdLog, the two-argument
 * calls under the caller's tag, and tag or logger returns a Tagged that keeps one tag for
 * printf-style calls. log, write, info and i write at info level alike and differ only in name.
 * The private constructor leaves only the static calls.
 */
package com.dralavo.log;

import app.log.Logger;

/**
 * Short log calls for business code: plain messages under the "GourdLog" tag, or messages under a
 * caller's tag through {@link #tag(String)}. Everything goes to the app's {@link Logger}.
 */
public final class GourdLog {
    private static final String TAG = "GourdLog";

    private GourdLog() {
    }

    /** A logger writing under the given tag. */
    public static Tagged tag(String tag) {
        return new Tagged(tag);
    }

    /**
     * Same as tag; each call makes a new Tagged.
     */
    public static Tagged logger(String tag) {
        return tag(tag);
    }

    public static void log(String msg) {
        Logger.i(TAG, msg);
    }

    public static void write(String msg) {
        Logger.i(TAG, msg);
    }

    public static void logException(Throwable t) {
        // Logged at error level with the fixed message "exception" and the throwable.
        Logger.e(TAG, "exception", t);
    }

    public static void debug(String msg) {
        Logger.d(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        Logger.d(tag, msg);
    }

    public static void info(String msg) {
        Logger.i(TAG, msg);
    }

    public static void info(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void i(String msg) {
        Logger.i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        Logger.i(tag, msg);
    }

    public static void error(String msg) {
        Logger.e(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Logger.e(tag, msg);
    }

    public static void error(Throwable t) {
        Logger.e(TAG, "error", t);
    }

    /** Logs under one tag; formats are printf-style, a throwable is logged with its stack trace. */
    public static final class Tagged {
        private final String tag;

        Tagged(String tag) {
            this.tag = tag;
        }

        public void log(String format, Object... args) {
            Logger.i(tag, format, args);
        }

        public void info(String format, Object... args) {
            Logger.i(tag, format, args);
        }

        public void logException(Throwable t, String format, Object... args) {
            // The throwable is passed as the last format argument, after the caller's args.
            Logger.e(tag, format, withThrowable(args, t));
        }

        public void error(Throwable t, String format, Object... args) {
            Logger.e(tag, format, withThrowable(args, t));
        }

        public void error(String msg, Throwable t) {
            Logger.e(tag, msg, t);
        }

        public void exception(Throwable t) {
            Logger.e(tag, "exception", t);
        }

        /**
         * Copies args into an array one longer with t last, e.g. [a, b] becomes [a, b, t]; args
         * itself is left unchanged.
         */
        private static Object[] withThrowable(Object[] args, Throwable t) {
            Object[] all = new Object[args.length + 1];
            System.arraycopy(args, 0, all, 0, args.length);
            all[args.length] = t;
            return all;
        }
    }
}
