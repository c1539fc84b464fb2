package com.yy.mobile.util.log.logger.printer;

import com.yy.mobile.util.log.logger.printer.writer.IPrinterListener;

/** Where formatted log lines go (e.g. a file), with its path, buffering and flushing. */
public interface IPrinter {

    void log(String level, long logTime, String threadName, String tag, Throwable tr, String msgFormat, Object... msgs);

    void flush(boolean sync);

    String getCurrentLogFilePath();

    void setBuffered(boolean buffered);

    void setListener(IPrinterListener listener);

    void updatePath(String logDir, String logName, String processName);
}
