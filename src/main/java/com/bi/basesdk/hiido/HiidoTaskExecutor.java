/*
 * Caps how many background tasks run at once on top of YYTaskExecutor. Immediate tasks wait in a
 * FIFO list, and dispatchNext hands the head of that list to YYTaskExecutor only while
 * runningCount is below maxConcurrency. Each HiidoTask calls onTaskFinished when it ends, which
 * lowers the count and dispatches the next task, so the list drains one slot at a time. Delayed
 * tasks skip the list: they are counted at once and sent straight on with their delay.
 * runningCount is guarded by the executor's own lock and each collection by its own lock; queue
 * executors and main-thread calls pass through to YYTaskExecutor without any limit.
 */
package com.bi.basesdk.hiido;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.HardwareUtil;
import com.yy.mobile.util.taskexecutor.IQueueTaskExecutor;
import com.yy.mobile.util.taskexecutor.IYYTaskExecutor;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.util.ArrayList;
import java.util.HashMap;

public class HiidoTaskExecutor implements IYYTaskExecutor {

    /**
     * 如果是4核以上的机器 那么最大可用线程数为8
     * 如果是4核以下的机器 那么最大可用线程数为6
     */
    public static final int maxConcurrency;

    /**
     * 当前执行的任务数量
     */
    public volatile int runningCount = 0;

    /**
     * 待执行的任务列表
     */
    public ArrayList<HiidoTask> pendingTasks = new ArrayList<>();

    /**
     * 已投递的延时任务
     */
    public HashMap<Runnable, HiidoTask> runnableToTask = new HashMap<>();


    static {
        int availableCpuCount = HardwareUtil.getCpuCoreCount();
        if (availableCpuCount >= 4) {
            maxConcurrency = 8;
        } else {
            maxConcurrency = 6;
        }
    }

    /**
     * 任务完成
     */
    public final void onTaskFinished(HiidoTask task) {
        // The count is lowered before the map is touched and before dispatching, so the
        // dispatchNext call below sees the freed slot.
        synchronized (this) {
            runningCount--;
        }
        if (task != null) {
            // Immediate tasks are never put in this map, so for them this remove does nothing
            // unless the same Runnable was also scheduled with a delay.
            synchronized (runnableToTask) {
                runnableToTask.remove(task.runnable);
            }
        }
        dispatchNext();
    }

    /**
     * 创建异步任务(不支持polling 只支持立即执行和延时执行)
     */
    @Override
    public void execute(Runnable runnable, long delay) {
        // The default priority of 10 matches the HiidoTask field default.
        execute(runnable, null, delay, 10);
    }

    /**
     * 创建异步任务(不支持polling 只支持立即执行和延时执行)
     *
     * @param priority 优先级
     */
    @Override
    public void execute(Runnable runnable, long delay, int priority) {
        execute(runnable, null, delay, priority);
    }

    /**
     * 创建异步任务(不支持polling 只支持立即执行和延时执行)
     */
    @Override
    public void execute(Runnable runnable, Runnable callback, long delay) {
        execute(runnable, callback, delay, 10);
    }

    /**
     * 创建异步任务(不支持polling 只支持立即执行和延时执行)
     *
     * @param priority 优先级
     */
    @Override
    public void execute(Runnable runnable, Runnable callback, long delay, int priority) {
        // A positive delay bypasses the queue and the limit check but still takes a slot for the
        // whole wait, so several delayed tasks can push runningCount above maxConcurrency and hold
        // back queued immediate tasks until they finish.
        if (delay > 0) {
            // This wrapper keeps only the runnable; callback, delay and priority go straight to
            // YYTaskExecutor. Mapping the runnable to its wrapper lets removeTask find and cancel
            // it later.
            HiidoTask task = new HiidoTask(runnable);
            synchronized (runnableToTask) {
                runnableToTask.put(runnable, task);
            }
            synchronized (this) {
                runningCount++;
            }
            YYTaskExecutor.execute(task, callback, delay, priority);
        } else {
            // A zero or negative delay appends the task at the tail, so tasks start in submission
            // order whatever their priority, which is only passed on to YYTaskExecutor.
            synchronized (pendingTasks) {
                pendingTasks.add(new HiidoTask(runnable, callback, delay, priority));
            }
            dispatchNext();
        }
    }

    public final void dispatchNext() {
        HiidoTask task;
        // The check, the pop and the increment sit under one lock so two callers cannot both take
        // the last free slot; the submit runs after the lock is released.
        synchronized (this) {
            if (runningCount >= maxConcurrency) {
                return;
            }

            task = null;
            synchronized (pendingTasks) {
                if (pendingTasks.size() > 0) {
                    task = pendingTasks.get(0);
                    pendingTasks.remove(0);
                }
            }
            if (task == null) {
                return;
            }

            runningCount++;
        }

        // Starts at most one task per call; further tasks start as running ones finish.
        YYTaskExecutor.execute(task, task.callback, task.delay, task.priority);
    }

    @Override
    public IQueueTaskExecutor createAQueueExcuter() {
        // Queue executors come from YYTaskExecutor directly and are not counted against
        // maxConcurrency.
        return new QueueExecutorDelegate(YYTaskExecutor.createAQueueExcuter());
    }

    @Override
    public boolean isMainThread() {
        return YYTaskExecutor.isMainThread();
    }

    @Override
    public void postIdleRunnableToMainThread(Runnable runnable) {
        YYTaskExecutor.postIdleRunnableToMainThread(runnable);
    }

    @Override
    public void postToMainThread(Runnable runnable, long delay) {
        YYTaskExecutor.postToMainThread(runnable, delay);
    }

    @Override
    public void removeRunnableFromMainThread(Runnable runnable) {
        YYTaskExecutor.removeRunnableFromMainThread(runnable);
    }

    @Override
    public void removeTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // 从已经发送的runnable中移除
        HiidoTask task;
        // Only a delayed task still in the map is found here; immediate tasks are taken out of the
        // pending list below.
        synchronized (runnableToTask) {
            task = runnableToTask.get(runnable);
            if (task != null) {
                runnableToTask.remove(runnable);
            }
        }

        // 从等待发送的队列中移除
        synchronized (pendingTasks) {
            if (pendingTasks.size() > 0) {
                // Matches by reference and removes only the first match; the break ends the loop
                // right after the list changes, before the iterator advances.
                for (HiidoTask t : pendingTasks) {
                    if (t != null && t.runnable == runnable) {
                        pendingTasks.remove(t);
                        break;
                    }
                }
            }
        }

        // task不为空,说明已经发送了,但是未执行
        if (task != null) {
            // Cancels the wrapper, frees its slot and lets the next pending task start.
            YYTaskExecutor.removeTask(task);
            synchronized (this) {
                runningCount--;
                // Clamped so the count never goes below zero.
                if (runningCount < 0) {
                    runningCount = 0;
                }
            }
            dispatchNext();
        }
    }

    /**
     * 任务 接受延时
     * 优先级设置,YYPriority
     *
     */
    public class HiidoTask implements Runnable {

        public Runnable runnable;

        public Runnable callback = null;

        public long delay = 0;

        public int priority = 10;

        /**
         * Used for delayed tasks, whose callback, delay and priority are passed to YYTaskExecutor
         * separately.
         */
        public HiidoTask(Runnable runnable) {
            this.runnable = runnable;
        }

        /**
         * Used for queued tasks, which carry their scheduling values until dispatchNext submits
         * them.
         */
        public HiidoTask(Runnable runnable, Runnable callback, long delay, int priority) {
            this.runnable = runnable;
            this.callback = callback;
            this.delay = delay;
            this.priority = priority;
        }

        @Override
        public void run() {
            try {
                if (runnable != null) {
                    runnable.run();
                }
                // Finishing is reported right after the work and before logging, so the slot is
                // freed as early as possible.
                onTaskFinished(this);
                if (BasicConfig.getInstance().isDebuggable() && runnable != null) {
                    synchronized (HiidoTaskExecutor.this) {
                        MLog.info("HiidoExecutor",
                                "onTaskFinished:" + runnable +
                                        "  RunnablesToPost" + pendingTasks.size());
                    }
                }
            } catch (Throwable e) {
                // A throwing task still frees its slot and triggers the next dispatch before the
                // error is rethrown to YYTaskExecutor.
                onTaskFinished(this);
                MLog.info("HiidoExecutor", "onTaskFinished:" + runnable + " error:" + e);
                throw e;
            }
        }
    }


    /**
     * Forwards every call unchanged to the wrapped queue executor.
     */
    public static class QueueExecutorDelegate implements IQueueTaskExecutor {

        /**
         * 代理
         */
        public IQueueTaskExecutor delegate;

        public QueueExecutorDelegate(IQueueTaskExecutor delegate) {
            this.delegate = delegate;
        }

        @Override
        public void execute(Runnable task, long delay) {
            delegate.execute(task, delay);
        }

        @Override
        public void execute(Runnable task, long delay, int priority) {
            delegate.execute(task, delay, priority);
        }

        @Override
        public void execute(Runnable task, Runnable callBack, long delay) {
            delegate.execute(task, callBack, delay);
        }

        @Override
        public void execute(Runnable task, Runnable callBack, long delay, int priority) {
            delegate.execute(task, callBack, delay, priority);
        }

        @Override
        public void removeTask(Runnable runnable) {
            delegate.removeTask(runnable);
        }

    }

}
