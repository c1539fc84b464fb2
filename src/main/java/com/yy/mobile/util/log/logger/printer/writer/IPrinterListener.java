package com.yy.mobile.util.log.logger.printer.writer;

/** Hears when the printer starts writing to another log file. */
public interface IPrinterListener {

    void onLogFileNameChanged(String logFilePath);
}
