package com.yy.pushsvc.core.executor;

/**
 * An executor the app may hand to the push SDK in place of its own thread pool.
 */
public interface IPushTaskExecutor {
    void execute(Runnable task, long delayMillis);

    /** A queue that runs its tasks in order; null makes the pool keep its own queue thread. */
    IQueueTaskExecutor createAQueueExcuter();
}
