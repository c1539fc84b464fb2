/*
 * Wraps each submitted runnable in a LoadTask stamped with a rising sequence number, so the
 * priority queue orders waiting work by the runnable's Prioritized value and then by arrival.
 * After each task, afterExecute pulls out any throwable the FutureTask captured and drops, logs or
 * rethrows it according to the strategy. remove accepts the caller's own runnable and looks up its
 * wrapper in the queue.
 */
package com.yy.mobile.util.taskexecutor;

import android.util.Log;

import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A thread pool that runs queued tasks by priority (lower first) and, among equal priorities, in
 * the order they came. What happens to a throwable of a task is set by its
 * {@link UncaughtThrowableStrategy}.
 */
public class FifoPriorityThreadPoolExecutor extends ThreadPoolExecutor {
    private static final String TAG = "FifoPriorityExecutor";

    /** What to do with a throwable a task ends with: ignore it, log it, or rethrow it. */
    public enum UncaughtThrowableStrategy {
        IGNORE,
        LOG,
        THROW
    }

    private final AtomicInteger ordering = new AtomicInteger();
    private final UncaughtThrowableStrategy uncaughtThrowableStrategy;

    public FifoPriorityThreadPoolExecutor(int corePoolSize, int maximumPoolSize, UncaughtThrowableStrategy strategy) {
        // The queue is unbounded, and ThreadPoolExecutor adds threads beyond the core only when
        // the queue refuses a task, so the pool does not grow past corePoolSize.
        super(corePoolSize, maximumPoolSize, 60L, TimeUnit.SECONDS, new PriorityBlockingQueue<Runnable>(),
                new PoolThreadFactory());
        this.uncaughtThrowableStrategy = strategy;
    }

    @Override
    public void execute(Runnable command) {
        super.execute(new LoadTask<Void>(command, null, ordering.getAndIncrement()));
    }

    @Override
    public boolean remove(Runnable task) {
        for (Runnable queued : getQueue()) {
            // Queued items are LoadTask wrappers, never the caller's runnable, so the match is by
            // identity on the wrapped runnable and only the first match is removed.
            if (queued instanceof LoadTask && ((LoadTask<?>) queued).runnable == task) {
                return super.remove(queued);
            }
        }
        return super.remove(task);
    }

    @Override
    protected void afterExecute(Runnable r, Throwable t) {
        super.afterExecute(r, t);
        if (t == null && r instanceof Future<?>) {
            Future<?> future = (Future<?>) r;
            // A FutureTask catches whatever its runnable throws, so t arrives null. get() on a
            // finished task rethrows it inside an ExecutionException whose cause is the original.
            // Cancelled tasks are skipped because get() would throw CancellationException.
            if (future.isDone() && !future.isCancelled()) {
                try {
                    future.get();
                } catch (Exception e) {
                    t = e.getCause() != null ? e.getCause() : e;
                }
            }
        }
        if (t == null) {
            return;
        }
        if (uncaughtThrowableStrategy == UncaughtThrowableStrategy.LOG) {
            Log.e(TAG, "Request threw uncaught throwable", t);
        } else if (uncaughtThrowableStrategy == UncaughtThrowableStrategy.THROW) {
            // The throw happens on the worker thread after the task has run, so that thread ends
            // and the pool replaces it.
            throw new RuntimeException(t);
        }
    }

    /** Worker threads at background priority, numbered. */
    static class PoolThreadFactory implements ThreadFactory {
        private final AtomicInteger threadNum = new AtomicInteger();

        @Override
        public Thread newThread(final Runnable runnable) {
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                    runnable.run();
                }
            }, "fifo-pool-thread-" + threadNum.getAndIncrement());
            return thread;
        }
    }

    /** A queued task, ordered by the priority of its runnable (if Prioritized), then by arrival. */
    static class LoadTask<T> extends FutureTask<T> implements Comparable<LoadTask<?>> {
        final Runnable runnable;
        private final int priority;
        private final int order;

        LoadTask(Runnable runnable, T result, int order) {
            super(runnable, result);
            this.runnable = runnable;
            // A runnable that is not Prioritized gets 0, so it runs after negative priorities and
            // before positive ones.
            this.priority = runnable instanceof Prioritized ? ((Prioritized) runnable).getPriority() : 0;
            this.order = order;
        }

        @Override
        public int compareTo(LoadTask<?> other) {
            int result = Integer.compare(priority, other.priority);
            // Example: priorities 5 and 0 put the 0 first, and two priority-0 tasks with orders 7
            // and 3 run order 3 first.
            return result != 0 ? result : Integer.compare(order, other.order);
        }

        @Override
        public boolean equals(Object o) {
            // Equality rests on order alone, which each execute call makes distinct, so it agrees
            // with compareTo.
            return o instanceof LoadTask && ((LoadTask<?>) o).order == order;
        }

        @Override
        public int hashCode() {
            return order;
        }
    }
}
