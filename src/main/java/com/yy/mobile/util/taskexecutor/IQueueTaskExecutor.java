package com.yy.mobile.util.taskexecutor;

/** Runs its tasks one after another (each after an optional delay, with a thread priority). */
public interface IQueueTaskExecutor {

    void execute(Runnable task, long delay);

    void execute(Runnable task, long delay, int priority);

    void execute(Runnable task, Runnable callBack, long delay);

    void execute(Runnable task, Runnable callBack, long delay, int priority);

    void removeTask(Runnable task);
}
