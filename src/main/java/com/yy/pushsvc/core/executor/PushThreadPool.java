/*
 * A process-wide singleton that sends background work to one of two backends, chosen once at
 * construction: an executor from ExecutorProvider, or its own pools (a general pool, a
 * single-thread queue and a one-thread scheduler). Immediate and delayed tasks go to the general
 * backend, ordered tasks go to the queue backend, and main-thread tasks go to a Handler. When a
 * call into the provided executor throws, the task goes to a spare scheduler that is created on
 * first use. submit and submitQueue wrap a Callable in a FutureTask on top of these paths, and the
 * two shutdown methods stop only the pools this class owns.
 */
package com.yy.pushsvc.core.executor;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.yy.pushsvc.core.log.PushLog;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 基础线程池
 */
@SuppressWarnings("unused")
public final class PushThreadPool {
    /**
     * Set only when ExecutorProvider supplies an executor. Whether it is null decides which branch
     * execute and delayed execute take.
     */
    private IPushTaskExecutor taskExecutor;
    private ExecutorService executorService;
    private IQueueTaskExecutor singleTaskExecutor;
    private ExecutorService singleExecutorService;
    /**
     * Created only in the default branch. Delayed execute uses it whenever taskExecutor is null.
     */
    private ScheduledExecutorService scheduledExecutorService;
    private Handler mainThread;

    /**
     * 备用线程池用来执行异步任务, 防止传入的taskExecutor不可用时
     */
    private ScheduledExecutorService spareExecutor;

    private PushThreadPool() {
        if (mainThread == null) {
            mainThread = new Handler(Looper.getMainLooper());
        }

        // ExecutorProvider is read only here, so an executor registered after the first getPool
        // call is never used.
        if (ExecutorProvider.getPushTaskExecutor() == null) {
            RejectedExecutionHandler rejectedExecutionHandler = new RejectedExecutionHandler() {
                @Override
                public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                    PushLog.inst().log("PushThreadPool:RejectedExecutionHandler:" + executor.toString());
                }
            };
            // Core 5, max 10, queue 108. Threads beyond 5 start only once 108 tasks wait, so 118
            // tasks (10 running plus 108 queued) fit before the handler above runs. That handler
            // only logs, so the 119th task never runs and execute returns normally. Extra threads
            // end after 30 s idle.
            executorService = new ThreadPoolExecutor(5, 10,
                    30L, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(108),
                    new PushDefaultThreadFactory(),
                    rejectedExecutionHandler
            );
            singleExecutorService = Executors.newSingleThreadExecutor(new PushDefaultThreadFactory());
            scheduledExecutorService = Executors.newScheduledThreadPool(1, new PushDefaultThreadFactory());
        } else {
            taskExecutor = ExecutorProvider.getPushTaskExecutor();
            singleTaskExecutor = taskExecutor.createAQueueExcuter();
            // The provider may return no queue executor. A private single-thread executor then
            // keeps queued tasks serial.
            if (singleTaskExecutor == null) {
                singleExecutorService = Executors.newSingleThreadExecutor(new PushDefaultThreadFactory());
            }
        }
    }

    public static PushThreadPool getPool() {
        // Double-checked locking. It relies on sPushThreadPool being volatile so other threads
        // never see a half-built pool.
        if (sPushThreadPool == null) {
            synchronized (PushThreadPool.class) {
                if (sPushThreadPool == null) {
                    sPushThreadPool = new PushThreadPool();
                }
            }
        }
        return sPushThreadPool;
    }

    /**
     * 懒加载 不覆盖的话，用户传入的线程执行器一旦不可用，就会引起无法工作.
     *
     * @return 返回 备用线程池
     */
    private ScheduledExecutorService getSpareExecutor() {
        if (spareExecutor != null) {
            return spareExecutor;
        }
        // The lock makes concurrent first calls share one spare pool instead of each creating its
        // own.
        synchronized (this) {
            if (spareExecutor == null) {
                spareExecutor = Executors.newScheduledThreadPool(1);
            }
            return spareExecutor;
        }
    }

    public static class PushDefaultThreadFactory implements ThreadFactory {
        private static final AtomicInteger poolNumber = new AtomicInteger(1);
        private final ThreadGroup group;
        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public PushDefaultThreadFactory() {
            SecurityManager s = System.getSecurityManager();
            group = (s != null) ? s.getThreadGroup() :
                    Thread.currentThread().getThreadGroup();
            // poolNumber is shared by every factory, so each factory gets the next number. The
            // third thread of the second factory is named yypush-2-thread-3.
            namePrefix = "yypush-" +
                    poolNumber.getAndIncrement() +
                    "-thread-";
        }

        @Override
        public Thread newThread(Runnable r) {
            // Stack size 0 requests no particular size. Daemon and priority are reset because new
            // threads otherwise inherit them from the creating thread.
            Thread t = new Thread(group, r,
                    namePrefix + threadNumber.getAndIncrement(),
                    0);
            if (t.isDaemon())
                t.setDaemon(false);
            if (t.getPriority() != Thread.NORM_PRIORITY)
                t.setPriority(Thread.NORM_PRIORITY);
            return t;
        }
    }

    private static volatile PushThreadPool sPushThreadPool;

    /**
     * Only failures of the provided executor reroute to the spare pool. The default pool path has
     * no catch, so its exceptions reach the caller.
     */
    public void execute(Runnable task) {
        if (taskExecutor != null) {
            try {
                taskExecutor.execute(task, 0);
            } catch (Throwable error) {
                getSpareExecutor().execute(task);
            }
        } else {
            executorService.execute(task);
        }
    }

    public void execute(Runnable task, long delayMillis) {

        // The outer catch only logs, so failures on the delayed path never reach the caller,
        // unlike the immediate execute.
        try {
            if (taskExecutor != null) {
                try {
                    taskExecutor.execute(task, delayMillis);
                } catch (Throwable e) {
                    getSpareExecutor().schedule(task, delayMillis, TimeUnit.MILLISECONDS);
                }
            } else {
                scheduledExecutorService.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
            }
        } catch (Throwable e) {
            Log.e("PushThreadPool", "execute: " + e);
        }

    }

    /**
     * Seconds are multiplied as long: 3,000,000 s times 1000 would overflow an int.
     */
    public void executeOnMain(Runnable task, int delaySeconds) {
        if (mainThread != null) {
            mainThread.postDelayed(task, delaySeconds * 1000L);
        }
    }

    /**
     * Ordering holds within one backend only. After a queue executor failure the task runs on the
     * spare pool, which also takes execute fallbacks.
     */
    public void executeQueue(Runnable task) {
        if (singleTaskExecutor != null) {
            try {
                singleTaskExecutor.execute(task, 0);
            } catch (Throwable error) {
                getSpareExecutor().execute(task);
            }
        } else {
            singleExecutorService.execute(task);
        }
    }

    /**
     * Owned pools finish their queued tasks. The spare pool is stopped at once and nulled so a
     * later fallback builds a new one, while the provided executor is left running. The other
     * fields stay set, so later calls still reach the stopped pools.
     */
    public void shutdown() {

        //ExecutorService
        if (executorService != null) {
            executorService.shutdown();
        }
        if (singleExecutorService != null) {
            singleExecutorService.shutdown();
        }

        //ScheduledExecutorService
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdown();
        }

        //shutdownNow 备用线程池
        if (spareExecutor != null) {
            spareExecutor.shutdownNow();
            spareExecutor = null;
        }
    }

    /**
     * Same order as shutdown, but owned pools also interrupt running tasks and drop queued ones.
     */
    public void shutdownNow() {

        //ExecutorService
        if (executorService != null) {
            executorService.shutdownNow();
        }
        if (singleExecutorService != null) {
            singleExecutorService.shutdownNow();
        }

        //ScheduledExecutorService
        if (scheduledExecutorService != null) {
            scheduledExecutorService.shutdownNow();
        }

        //shutdownNow 备用线程池
        if (spareExecutor != null) {
            spareExecutor.shutdownNow();
            spareExecutor = null;
        }
    }

    /**
     * The FutureTask stores the Callable's result or exception for get(). If the task is never
     * run, for example when the default pool rejects it, a get() without timeout blocks
     * indefinitely.
     */
    public <T> Future<T> submit(Callable<T> task) {
        FutureTask<T> futureTask = new FutureTask<T>(task);
        execute(futureTask);
        return futureTask;
    }

    /**
     * Same wrapping, routed through the ordered queue path.
     */
    public <T> Future<T> submitQueue(Callable<T> task) {
        FutureTask<T> futureTask = new FutureTask<T>(task);
        executeQueue(futureTask);
        return futureTask;
    }
}
