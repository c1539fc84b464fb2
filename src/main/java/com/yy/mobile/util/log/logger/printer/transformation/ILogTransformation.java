package com.yy.mobile.util.log.logger.printer.transformation;

/** Turns one log call into the line written to the file. */
public interface ILogTransformation {

    String log(String level, long logTime, String threadName, String tag, Throwable tr, String msgFormat, Object... msgs);
}
