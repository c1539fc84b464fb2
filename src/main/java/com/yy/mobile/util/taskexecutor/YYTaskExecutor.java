/*
 * Runs Runnables on a shared priority thread pool, optionally after a delay and with a callback
 * posted to the main thread, and also posts work to the main looper directly or for when it goes
 * idle. Each submitted task is wrapped in a pooled ExecutorRunnable. Static maps keyed by the
 * caller's Runnable track pending delayed posts, queued pool work and idle handlers, so removeTask
 * can cancel work that has not started. Delays are timed on the main-thread handler, which then
 * hands the wrapper to the pool. QueueRunnableExcuter layers a one-at-a-time queue on top of the
 * same execute path.
 */
package com.yy.mobile.util.taskexecutor;

import android.os.Handler;
import android.os.Looper;
import android.os.MessageQueue;
import android.os.Process;
import android.util.Log;

import androidx.collection.ArrayMap;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.glideadapter.GlideExecutorAdapter;

import app.log.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

public class YYTaskExecutor {

    private static final String TAG = "YYTaskExecutor";

    public static final int THREAD_PRIORITY_HIGH = 0;
    public static final int THREAD_PRIORITY_NORMAL = 5;
    public static final int THREAD_PRIORITY_BACKGROUND = Process.THREAD_PRIORITY_BACKGROUND;
    public static final int THREAD_PRIORITY_LOW = 14;
    /**
     * Core and maximum pool sizes depend on core count: more than 4 cores gives 10 and 30,
     * otherwise 6 and 20.
     */
    private static final int MIN_THREADPOOL_SIZE = HardwareUtil.getCpuCoreCount() > 4 ? 10 : 6;
    private static final int MAX_THREADPOOL_SIZE = HardwareUtil.getCpuCoreCount() > 4 ? 30 : 20;
    /**
     * Debuggable builds use the THROW strategy for throwables uncaught in pool threads, other
     * builds LOG. destroy() sets this field to null.
     */
    private static FifoPriorityThreadPoolExecutor sThreadPool = new FifoPriorityThreadPoolExecutor(MIN_THREADPOOL_SIZE,
            MAX_THREADPOOL_SIZE, BasicConfig.getInstance().isDebuggable() ? FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.THROW : FifoPriorityThreadPoolExecutor.UncaughtThrowableStrategy.LOG);

    /**
     * No core threads and a SynchronousQueue: each submission goes to an idle thread or a new one,
     * up to 100, and idle threads end after 60 seconds. With all 100 busy, ThreadPoolExecutor's
     * default handler rejects the submission. Only getIOThreadPool hands this pool out; execute
     * never uses it.
     */
    private static ThreadPoolExecutor sIOThreadPool = new ThreadPoolExecutor(0, 100, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), Util.threadFactory("Biugo-IO-Pool", false));

    /**
     * Caller task to the main-thread Runnable that will submit it after its delay; the entry is
     * dropped when that Runnable fires or removeTask runs.
     */
    private static final HashMap<Runnable, Runnable> sDelayExecutorRunnableCache = new HashMap<Runnable, Runnable>();
    /**
     * Caller task to the ExecutorRunnable handed to sThreadPool, present from submission until
     * that wrapper finishes. Submitting the same task again overwrites the entry, so removeTask
     * only reaches the latest submission.
     */
    static final HashMap<Runnable, Runnable> sExecutorRunnableCache = new HashMap<Runnable, Runnable>();
    /**
     * Caller Runnable to the idle handler waiting to run it; both run paths of CustomIdelHandler
     * remove the entry.
     */
    private static final HashMap<Runnable, CustomIdelHandler> sMainThreadIdelRunnableCache = new HashMap<Runnable, CustomIdelHandler>();

    private static volatile HandlEx sMainThreadHandler;
    private static Thread sMainThread = null;

    /**
     * Synchronized on the class, so a second call finds the field null and does nothing.
     */
    public static synchronized void destroy() {
        if (sThreadPool != null) {
            try {
                sThreadPool.shutdown();
            } catch (Throwable t) {
                Logger.e(TAG, "Empty Catch on destroy", t);
            }
            sThreadPool = null;
        }
    }

    public static void execute(Runnable runnable) {
        execute(runnable, 0);
    }

    public static Executor getIOThreadPool() {
        return sIOThreadPool;
    }

    static HandlEx getMainThreadHandler() {
        // Double-checked locking on the volatile field creates the main-looper handler once, even
        // when the first calls come from several threads.
        if (sMainThreadHandler == null) {
            synchronized (YYTaskExecutor.class) {
                if (sMainThreadHandler == null) {
                    sMainThreadHandler = new HandlEx("MainThreadHandler + 8", Looper.getMainLooper());
                }
            }
        }
        return sMainThreadHandler;
    }

    static String getStackTraceString(Throwable throwable) {
        return Log.getStackTraceString(throwable);
    }

    public static Executor getThreadPool() {
        return sThreadPool;
    }

    public static boolean isMainThread() {
        Thread cur = Thread.currentThread();
        // The main thread is looked up once and cached; the result compares it by identity with
        // the current thread.
        if (sMainThread == null) {
            Looper looper = Looper.getMainLooper();
            if (looper != null) {
                sMainThread = looper.getThread();
            }
        }
        return sMainThread == cur;
    }

    public static void postIdleRunnableToMainThread(Runnable dispatchRunnable) {
        // The handler is put in the map before post() so removeRunnableFromMainThread can find and
        // stop it at any point after this call.
        CustomIdelHandler dispatchIdleHandler = new CustomIdelHandler(dispatchRunnable);
        synchronized (sMainThreadIdelRunnableCache) {
            sMainThreadIdelRunnableCache.put(dispatchRunnable, dispatchIdleHandler);
        }
        dispatchIdleHandler.post();
    }

    public static void postToMainThread(Runnable runnable) {
        postToMainThread(runnable, 0L);
    }

    public static void removeRunnableFromMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        // Clears plain posts of this Runnable from the main handler, then stops any idle handler
        // registered for it; a Runnable may be waiting in either way, so both are checked.
        getMainThreadHandler().removeCallbacks(runnable);

        CustomIdelHandler customIdelHandler;
        synchronized (sMainThreadIdelRunnableCache) {
            customIdelHandler = sMainThreadIdelRunnableCache.remove(runnable);
        }

        if (customIdelHandler != null) {
            customIdelHandler.stop();
        }
    }

    /**
     * 移除尚未开始执行的任务.
     */
    public static void removeTask(Runnable runnable) {
        if (runnable == null) {
            return;
        }

        // Cancels in order: the pending delayed post, the bookkeeping entry for pool work, any
        // main-thread post or idle handler, then the wrapper queued in the pool. Pool removal sits
        // in a try because its failures are only logged, and the null check covers a pool cleared
        // by destroy().
        Runnable delayRunnable;
        synchronized (sDelayExecutorRunnableCache) {
            delayRunnable = sDelayExecutorRunnableCache.remove(runnable);
        }
        if (delayRunnable != null) {
            getMainThreadHandler().removeCallbacks(delayRunnable);
        }
        Runnable realRunnable;
        synchronized (sExecutorRunnableCache) {
            realRunnable = sExecutorRunnableCache.remove(runnable);
        }
        removeRunnableFromMainThread(runnable);
        if (realRunnable != null) {
            try {
                if(sThreadPool != null){
                    sThreadPool.remove(realRunnable);
                }
            } catch (Throwable throwable) {
                Logger.i(TAG, " error ignore: " + throwable.getMessage());
            }
        }
    }

    public static void resetImageExecutor() {
        GlideExecutorAdapter.resetImageExecutor(sThreadPool);
    }

    public static void execute(Runnable runnable, long delay) {
        execute(runnable, null, delay, THREAD_PRIORITY_BACKGROUND);
    }

    public static void postToMainThread(final Runnable runnable, long delay) {
        if (runnable == null) {
            return;
        }
        // A zero delay still goes through postDelayed, so the runnable runs later on the main
        // looper and never inline.
        getMainThreadHandler().postDelayed(runnable, delay);
    }

    public static void execute(Runnable runnable, long delay, int priority) {
        execute(runnable, null, delay, priority);
    }

    public static void execute(Runnable runnable, Runnable postRunnable, long delay) {
        execute(runnable, postRunnable, delay, THREAD_PRIORITY_BACKGROUND);
    }

    public static void execute(Runnable runnable, Runnable postRunnable) {
        execute(runnable, postRunnable, 0);
    }

    /**
     * Wraps the task with clamped delay and priority, then either submits it now or schedules a
     * main-thread Runnable to submit it after the delay. The callback is posted to the main thread
     * only when the task returns normally.
     */
    public static void execute(final Runnable task, final Runnable callBack, final long delay, final int priority) {
        if (task == null) {
            return;
        }
        // Negative delays become 0 and submit at once.
        final long firstDelayTime = (delay < 0 ? 0 : delay);
        // Priority is clamped to THREAD_PRIORITY_HIGH..THREAD_PRIORITY_LOW, that is 0..14: -3
        // becomes 0, 19 becomes 14, 5 stays 5.
        final int firstPriority = (priority < THREAD_PRIORITY_HIGH ? THREAD_PRIORITY_HIGH : (priority > THREAD_PRIORITY_LOW ? THREAD_PRIORITY_LOW : priority));
        // Reuses a recycled wrapper when one is free; a new anonymous one is made only when the
        // free list is empty.
        ExecutorRunnable executorRunnable = ExecutorRunnable.obtain();
        if (executorRunnable == null) {
            executorRunnable = new ExecutorRunnable() {
                @Override
                public void run() {
                    try {
                        // Inside this subclass, task and callBack resolve to the inherited fields,
                        // not the method parameters, which lets a recycled instance run whatever
                        // task was last assigned to it.
                        task.run();

                        if (callBack != null) {
                            getMainThreadHandler().post(callBack);
                        }
                    } catch (Throwable throwable) {
                        // Debuggable builds crash the main thread with the original throwable,
                        // other builds only log it; the callback is skipped either way.
                        if (BasicConfig.getInstance().isDebuggable()) {
                            getMainThreadHandler().post(new RethrowRunnable(this, throwable));
                        } else {

                            MLog.error(TAG, "execute error one:", throwable, new Object[0]);
                        }
                    } finally {
                        synchronized (sExecutorRunnableCache) {
                            // Removes the entry only if it still points to this wrapper, so a
                            // newer submission of the same task keeps its entry.
                            if (sExecutorRunnableCache.get(this.task) == this) {
                                sExecutorRunnableCache.remove(this.task);
                            }
                        }
                        // Returns the wrapper to the free list after clearing its fields; the
                        // instance may be handed out again from here on.
                        recycle();
                    }
                }
            };
        }
        executorRunnable.task = task;
        executorRunnable.callBack = callBack;
        executorRunnable.priority = firstPriority;
        executorRunnable.delayTime = firstDelayTime;
        executorRunnable.startTaskTimeStamp = System.currentTimeMillis();
        if (firstDelayTime > 0) {
            final ExecutorRunnable finalRunnable = executorRunnable;
            // Here task is the method parameter. When the delay ends on the main thread, this
            // drops its own cache entry and hands the wrapper to the pool.
            Runnable delayRunnable = new Runnable() {
                @Override
                public void run() {
                    synchronized (sDelayExecutorRunnableCache) {
                        sDelayExecutorRunnableCache.remove(task);
                    }
                    execute(finalRunnable);
                }
            };
            synchronized (sDelayExecutorRunnableCache) {
                // Registered before posting so removeTask can cancel it at any time during the
                // delay.
                sDelayExecutorRunnableCache.put(task, delayRunnable);
            }
            postToMainThread(delayRunnable, firstDelayTime);
        } else {
            execute(executorRunnable);
        }
    }

    public static IQueueTaskExecutor createAQueueExcuter() {
        return new QueueRunnableExcuter();
    }

    /**
     * Records the wrapper before handing it to the pool, because a fast task could otherwise
     * finish and clear its entry before it was added, leaving a stale one. A pool already shut
     * down receives nothing and the task is dropped.
     */
    private static void execute(final ExecutorRunnable runnable) {
        if (runnable == null || runnable.task == null) {
            return;
        }
        try {
            if (!sThreadPool.isShutdown()) {
                synchronized (sExecutorRunnableCache) {
                    sExecutorRunnableCache.put(runnable.task, runnable);
                }
                sThreadPool.execute(runnable);
            }

        } catch (Throwable throwable) {
            // Failures such as a rejected submission are always logged; debuggable builds also
            // rethrow them on the main thread.
            if (BasicConfig.getInstance().isDebuggable()) {
                getMainThreadHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        throw new RuntimeException(getStackTraceString(throwable), throwable);
                    }
                });
            }
            MLog.error(TAG, "execute error two:", throwable, new Object[0]);
        }
    }

    /**
     * Excute one task after other task in runnable.
     */
    public static class QueueRunnableExcuter implements IQueueTaskExecutor {

        /**
         * Pending tasks in submission order; the head is the next to dispatch.
         */
        private ArrayList<Runnable> mTasks = new ArrayList<Runnable>();
        /**
         * Caller task to the wrapper that runs it, kept in step with mTasks.
         */
        private ArrayMap<Runnable, QueueExecutorRunnable> mQueueExecutorRunnables = new ArrayMap<Runnable, QueueExecutorRunnable>();
        /**
         * True from dispatch of the head until its wrapper finishes or is removed; read and
         * written under this object's lock.
         */
        private boolean mRunning = false;
        /**
         * Wrapper last dispatched, which removeTask compares against to tell whether it is
         * removing the one in flight.
         */
        private QueueExecutorRunnable mDispatched;

        private QueueRunnableExcuter() {

        }

        /**
         * Dispatches the head of mTasks when nothing is in flight. The choice and the flag are set
         * under the lock, but the pool submission happens outside it. The head stays in mTasks
         * until its wrapper starts running.
         */
        private void executeNext() {
            QueueExecutorRunnable runnable = null;
            synchronized (this) {
                if (mRunning) {
                    // running
                    return;
                }
                if (!mRunning && mTasks.size() > 0) {
                    // excute the next.
                    runnable = mQueueExecutorRunnables.get(mTasks.get(0));
                    mRunning = true;
                    mDispatched = runnable;
                }
            }

            if (runnable != null) {
                // The wrapper itself is the task given to the shared executor, which applies the
                // delay and priority; the callback is passed as null because the wrapper posts it.
                YYTaskExecutor.execute(runnable, null, runnable.delayMills, runnable.priority);
            }
        }

        @Override
        public void execute(Runnable task, long delay) {
            execute(task, delay, THREAD_PRIORITY_BACKGROUND);
        }

        @Override
        public void removeTask(Runnable task) {
            if (task == null) {
                return;
            }
            ExecutorRunnable realRunnable;
            boolean wasHead;
            // A started wrapper has already taken itself out of the map, so wasHead holds only for
            // a dispatched wrapper still waiting. Example: A dispatched with a 5 s delay and
            // removed after 1 s has its delayed submission cancelled, and B is dispatched.
            synchronized (this) {
                mTasks.remove(task);
                realRunnable = mQueueExecutorRunnables.remove(task);
                wasHead = mRunning && realRunnable != null && realRunnable == mDispatched;
                if (wasHead) {
                    mRunning = false;
                }
            }
            if (realRunnable != null) {
                // The shared executor knows this work by the wrapper, not by the caller's task.
                YYTaskExecutor.removeTask(realRunnable);
            }
            if (wasHead) {
                executeNext();
            }
        }

        @Override
        public void execute(Runnable task, long delay, int priority) {
            execute(task, null, delay, priority);
        }

        @Override
        public void execute(Runnable task, Runnable callBack, long delay) {
            execute(task, callBack, delay, THREAD_PRIORITY_BACKGROUND);
        }

        @Override
        public void execute(final Runnable task, final Runnable callBack, long delay, int priority) {
            if (task == null) {
                return;
            }
            // Runs on a pool thread and first takes its task out of the queue, so a removeTask
            // arriving after this point is a no-op.
            final QueueExecutorRunnable queueExecutorRunnable = new QueueExecutorRunnable() {
                @Override
                public void run() {
                    synchronized (QueueRunnableExcuter.this) {
                        mTasks.remove(task);
                        mQueueExecutorRunnables.remove(task);
                    }
                    // If the task throws, mRunning is still reset and later tasks in this queue
                    // start.
                    try {
                        task.run();
                        if (callBack != null) {
                            getMainThreadHandler().post(callBack);
                        }
                    } finally {
                        synchronized (QueueRunnableExcuter.this) {
                            mRunning = false;
                        }
                        executeNext();
                    }
                }
            };
            queueExecutorRunnable.task = task;
            queueExecutorRunnable.callBack = callBack;
            queueExecutorRunnable.delayMills = delay;
            queueExecutorRunnable.priority = priority;
            synchronized (QueueRunnableExcuter.this) {
                // Adding a task already queued moves it to the end and replaces its wrapper.
                mTasks.remove(task);
                mTasks.add(task);
                mQueueExecutorRunnables.put(task, queueExecutorRunnable);
            }

            // Starts it at once if the queue was idle; otherwise it waits for the running
            // wrapper's finally block.
            executeNext();
        }
    }

    /**
     * Wrapper handed to sThreadPool, carrying the caller task, callback, priority and timing
     * fields; instances are kept on a static free list of at most 100 for reuse.
     */
    public abstract static class ExecutorRunnable implements Runnable, Prioritized, Comparable<Prioritized> {

        public int priority;
        public long startTaskTimeStamp = 0;
        public long delayTime = 0;
        public Runnable task;
        public Runnable callBack;

        // add some recycle things.
        private ExecutorRunnable mNext;
        /**
         * Head of the singly linked free list, chained through mNext, with sPoolSize counting its
         * length; all access holds sPoolSync.
         */
        private static ExecutorRunnable sPool;
        private static int sPoolSize = 0;
        private static final Object sPoolSync = new Object();
        private static final int MAX_POOL_SIZE = 100;

        ExecutorRunnable() {
        }

        /**
         * Pops the head of the free list, or returns null when it is empty, in which case the
         * caller must create an instance.
         */
        public static ExecutorRunnable obtain() {
            synchronized (sPoolSync) {
                if (sPool != null) {
                    ExecutorRunnable m = sPool;
                    sPool = m.mNext;
                    m.mNext = null;
                    --sPoolSize;
                    return m;
                }
                return null;
            }
        }

        private void reset() {
            task = null;
            callBack = null;
            // Fields return to the values of a fresh wrapper, with background priority.
            priority = THREAD_PRIORITY_BACKGROUND;
            startTaskTimeStamp = 0;
            delayTime = 0;
        }

        public void recycle() {
            reset();
            synchronized (sPoolSync) {
                // Once 100 wrappers are held, further recycled ones are not kept and are left to
                // the garbage collector.
                if (sPoolSize < MAX_POOL_SIZE) {
                    mNext = sPool;
                    sPool = this;
                    ++sPoolSize;
                }
            }
        }

        @Override
        public int getPriority() {
            return priority;
        }

        @Override
        public int hashCode() {
            // The hash is the priority; equals is not overridden, so equality stays identity and
            // wrappers of equal priority share a hash.
            return priority;
        }

        @Override
        public int compareTo(Prioritized another) {
            // Reversed order: a larger priority value compares as smaller. With this at 14 and
            // another at 0 the result is -14, so this one sorts first in ascending order.
            return another.getPriority() - this.priority;
        }
    }

    /**
     * Runs a Runnable on the main thread the first time the main message queue goes idle, or after
     * 10 seconds if it does not, whichever comes first; each path cancels the other.
     */
    public static class CustomIdelHandler implements MessageQueue.IdleHandler {

        private Runnable mRunnable;

        private static final long mRunnableDelayTime = 10 * 1000;// 10 s

        /**
         * The main looper's queue, read through reflection from its mQueue field; if it is null,
         * post() throws.
         */
        private final static MessageQueue mMainThreadQueue = (MessageQueue) ReflectionHelper.getFieldValue(Looper.getMainLooper(), "mQueue");;
        private final static Handler mHandler = new HandlEx("IdleHandler", Looper.getMainLooper());

        private final Runnable mPostRunnable = new Runnable() {
            @Override
            public void run() {
                // Fallback path: unregisters the idle handler so the runnable does not run a
                // second time.
                if (mMainThreadQueue != null) {
                    mMainThreadQueue.removeIdleHandler(CustomIdelHandler.this);
                }
                mRunnable.run();
                synchronized (sMainThreadIdelRunnableCache) {
                    sMainThreadIdelRunnableCache.remove(mRunnable);
                }
            }
        };

        public CustomIdelHandler(Runnable runnable) {
            this.mRunnable = runnable;
        }

        public void post() {
            MessageQueue queue = mMainThreadQueue;
            if (queue == null) {
                throw new Error("CustomIdelHandler main thread queue is null!");
            }
            mHandler.postDelayed(mPostRunnable, mRunnableDelayTime);
            queue.addIdleHandler(this);
        }

        @Override
        public boolean queueIdle() {
            // Idle path: cancels the 10 second fallback. Returning false unregisters this idle
            // handler after one call.
            mHandler.removeCallbacks(mPostRunnable);
            mRunnable.run();
            synchronized (sMainThreadIdelRunnableCache) {
                sMainThreadIdelRunnableCache.remove(mRunnable);
            }
            return false;
        }

        /**
         * Cancels both paths; does nothing when the queue could not be read.
         */
        public void stop() {
            MessageQueue queue = mMainThreadQueue;
            if (queue != null) {
                queue.removeIdleHandler(this);
                mHandler.removeCallbacks(mPostRunnable);
            }
        }
    }

    /**
     * Runnable that carries one arbitrary argument through getArg and setArg.
     */
    public abstract static class RunnableEx implements Runnable {

        private Object mArg;

        public Object getArg() {
            return mArg;
        }

        public void setArg(Object arg) {
            mArg = arg;
        }
    }

    /**
     * Wrapper type for QueueRunnableExcuter that adds the delay it was queued with; its private
     * constructor allows subclasses only inside YYTaskExecutor.
     */
    public abstract static class QueueExecutorRunnable extends ExecutorRunnable {
        public long delayMills;

        private QueueExecutorRunnable() {
            super();
        }
    }
}
