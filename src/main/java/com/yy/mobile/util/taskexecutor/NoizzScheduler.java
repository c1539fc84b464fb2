/*
 * Exposes an RxJava Scheduler, IO, backed by a single thread pool built when the class loads, with
 * threads named from "RxNoizz-io".
 */
package com.yy.mobile.util.taskexecutor;

import io.reactivex.Scheduler;
import io.reactivex.internal.schedulers.RxThreadFactory;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Scheduler for background task with noizz thread pool.
 *
 */
public class NoizzScheduler {

    private static void runIfNotShutdown(Runnable o, ThreadPoolExecutor threadPoolExecutor) {
        if (!threadPoolExecutor.isShutdown()) {
            YYTaskExecutor.execute(o);
        }
    }

    /**
     * Rejected tasks are handed to YYTaskExecutor unless the pool has been shut down.
     */
    private static Executor getExecutor() {
        // With no core threads and a SynchronousQueue, each task goes to an idle thread or a new
        // one, and idle threads end after 60 seconds.
        return new ThreadPoolExecutor(0,
                Integer.MAX_VALUE,
                60L,
                TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new RxThreadFactory("RxNoizz-io"),
                (o, threadPoolExecutor) -> runIfNotShutdown(o, threadPoolExecutor));
    }

    public static final Scheduler IO = Schedulers.from(getExecutor());
}
