package com.yy.mobile.util.log.logger;

/**
 * A leveled logger: verbose, debug, info, warn and error, tagged by a string or by an object (its
 * class name), with a printf-style message.
 */
public interface ILogger {

    void v(String tag, String msgWithFormat, Object... args);

    void d(String tag, String msgWithFormat, Object... args);

    void i(String tag, String msgWithFormat, Object... args);

    void w(String tag, String msgWithFormat, Object... args);

    void e(String tag, String msgWithFormat, Object... args);

    void e(String tag, Throwable e, String msgWithFormat, Object... args);

    void v(Object o, String msgWithFormat, Object... args);

    void d(Object o, String msgWithFormat, Object... args);

    void i(Object o, String msgWithFormat, Object... args);

    void w(Object o, String msgWithFormat, Object... args);

    void e(Object o, String msgWithFormat, Object... args);

    void e(Object o, Throwable e, String msgWithFormat, Object... args);
}
