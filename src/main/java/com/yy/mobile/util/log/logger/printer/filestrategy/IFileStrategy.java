package com.yy.mobile.util.log.logger.printer.filestrategy;

import java.io.File;

/** Chooses the log file to write to: the current one, or a new one when forced. */
public interface IFileStrategy {

    File getFile();

    File createNewFileForce();

    void updatePath(String logDir, String logName, String logProcessName);
}
