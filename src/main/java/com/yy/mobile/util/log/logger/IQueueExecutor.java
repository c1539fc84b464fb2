package com.yy.mobile.util.log.logger;

/** Runs the logger's print jobs one after another, off the logging thread. */
public interface IQueueExecutor {

    void execute(Runnable command);
}
