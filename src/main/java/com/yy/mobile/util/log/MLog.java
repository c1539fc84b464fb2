/*
 * Static logging facade that forwards verbose, debug, info, warn and error calls, with tag,
 * message format and arguments, to app.log.Logger. The error overload without a throwable passes
 * null in its place, and the tag-and-throwable overload passes an empty message. The level checks
 * always return false, and setMainLogger, flush and close have empty bodies. getLogPath reports
 * the absolute path of BasicConfig's log directory.
 */
package com.yy.mobile.util.log;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.logger.GeneralLogger;

import app.log.Logger;

/**
 * <p> 简单的Log封装
 */
public class MLog {

    public static void verbose(String tag, String msg, Object... args) {
        Logger.verbose(tag, msg, args);
    }

    public static void debug(String tag, String msg, Object... args) {
        Logger.debug(tag, msg, args);
    }

    public static void info(String tag, String msg, Object... args) {
        Logger.info(tag, msg, args);
    }

    public static void error(String tag, String msg, Object... args) {
        Logger.error(tag, msg, null, args);
    }

    public static void error(String tag, String msg, Throwable t, Object... args) {
        Logger.error(tag, msg, t, args);
    }

    public static void error(String tag, Throwable t) {
        Logger.error(tag, "", t);
    }

    public static void warn(String tag, String msg, Object... args) {
        Logger.warn(tag, msg, args);
    }

    public static boolean isLogLevelAboveVerbose() {
        return false;
    }

    public static boolean isLogLevelAboveDebug() {
        return false;
    }

    public static void setMainLogger(String dir, final GeneralLogger logger) {
    }

    public static void flush() {
    }

    public static void close() {
    }

    public static String getLogPath() {
        return BasicConfig.getInstance().getLogDir().getAbsolutePath();
    }

}
