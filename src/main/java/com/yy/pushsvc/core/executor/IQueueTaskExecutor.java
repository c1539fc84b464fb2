package com.yy.pushsvc.core.executor;

/**
 * A single queue of an app-supplied executor: its tasks run one after another.
 */
public interface IQueueTaskExecutor {
    void execute(Runnable task, long delayMillis);
}
