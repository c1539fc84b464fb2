/*
 * Wraps submitted tasks in ProtoRunnable and queues them in FIFO order, passing at most
 * mMaxConcurrencyTasks at a time to YYTaskExecutor. execute adds to the queue and calls
 * executeNext. Each wrapper calls onTaskFinished when its task ends, which lowers the active count
 * and calls executeNext again, so a waiting task starts as soon as a slot frees up. The queue and
 * the counter change only while this adapter's monitor is held.
 */
package com.yy.mobile.util.taskexecutor;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.concurrent.Executor;

/**
 * SDK内部的通用线程池。 同一个mNormalExecutorAdapter的提交的Runnable。同时最多运行mMaxConcurrencyTasks个
 *
 */
public class SdkNormalExecutorAdapter implements Executor {

    private String mSdkDes = "SdkNormalExecutorAdapter";

    private static final int MAX_CONCURRENCY_TASKS = 5;


    private int mMaxConcurrencyTasks = MAX_CONCURRENCY_TASKS;

    //正在执行中的tasks数
    private volatile int mCurrentActiveTasks = 0;

    public class ProtoRunnable implements Runnable {
        private Runnable mRunnable;

        public ProtoRunnable(Runnable runnable) {
            this.mRunnable = runnable;
        }

        @Override
        public void run() {
            try {
                if (mRunnable != null) {
                    mRunnable.run();
                }
                onTaskFinished(this);

                if (BasicConfig.getInstance().isDebuggable()) {
                    if (mRunnable != null) {
                        synchronized (SdkNormalExecutorAdapter.this) {
                            MLog.info(mSdkDes, "onTaskFinished:" + mRunnable + "  RunnablesToPost" + mRunnablesToPost.size());
                        }
                    }
                }
            } catch (Throwable t) {
                // Releases the slot even when the task throws, then rethrows so the failure still
                // reaches the executing thread.
                onTaskFinished(this);
                MLog.info(mSdkDes, "onTaskFinished:" + mRunnable + " error:" + t);
                throw t;
            }
        }
    }

    //待调度执行的队列
    private ArrayList<ProtoRunnable> mRunnablesToPost = new ArrayList<ProtoRunnable>();


    public SdkNormalExecutorAdapter(int maxConcurrentTask, String sdkDescription) {
        mMaxConcurrencyTasks = maxConcurrentTask;
        mSdkDes = sdkDescription;
        // A zero or negative limit falls back to 5, and an empty description falls back to the
        // class name.
        if (mMaxConcurrencyTasks <= 0) {
            mMaxConcurrencyTasks = MAX_CONCURRENCY_TASKS;
        }
        if (StringUtils.isEmpty(mSdkDes)) {
            mSdkDes = "SdkNormalExecutorAdapter";
        }
    }

    private void executeNext() {
        ProtoRunnable realRunnable = null;
        synchronized (this) {
            // Example with limit 2: submitting A, B and C starts A and B and leaves C queued; when
            // A finishes, the count drops to 1 and C starts.
            if (mCurrentActiveTasks < mMaxConcurrencyTasks && mRunnablesToPost.size() > 0) {
                realRunnable = mRunnablesToPost.get(0);
                mRunnablesToPost.remove(0);

                if (realRunnable != null) {
                    mCurrentActiveTasks++;
                }
            }
        }

        // The hand-off happens outside the lock, so the adapter's monitor is not held while
        // calling YYTaskExecutor.
        if (realRunnable != null) {
            YYTaskExecutor.execute(realRunnable);
        }
    }

    private void onTaskFinished(ProtoRunnable runnable) {
        synchronized (this) {
            mCurrentActiveTasks--;
        }
        executeNext();

    }

    @Override
    public void execute(Runnable runnable) {
        synchronized (this) {
            mRunnablesToPost.add(new ProtoRunnable(runnable));
        }

        executeNext();

    }


}
