/*
 * Asynchronous file logger. Builder.obtain checks the directory and file name, and build creates
 * the printer (a LocalFilePrinter unless a factory supplied one), points it at the path and pairs
 * it with an executor. Each accepted call reaches log, which may echo the line to logcat, fills a
 * pooled LoggerRunnable and queues it. MyExcutor is one background thread that takes entries from
 * a blocking queue and runs them, each printing through the IPrinter and then returning itself to
 * the pool. flush passes a one-off task to that thread, and stop clears pending entries and
 * detaches the executor.
 */
package com.yy.mobile.util.log.logger;

import android.util.Log;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.logger.printer.AndroidPrinter;
import com.yy.mobile.util.log.logger.printer.IPrinter;
import com.yy.mobile.util.log.logger.printer.IPrinterFactory;
import com.yy.mobile.util.log.logger.printer.LocalFilePrinter;
import com.yy.mobile.util.log.logger.printer.writer.IPrinterListener;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class GeneralLogger extends AbstractLogger {

    private static final String TAG = "GeneralLogger";

    private IPrinter mPrinter;
    /**
     * Set to null by stop(), after which log() no longer queues anything, though error lines still
     * reach logcat.
     */
    private IQueueExecutor mExecutor;

    private boolean mOpenAndroidLog;
    private boolean mStoped;


    private GeneralLogger(IPrinter printer, IQueueExecutor executor) {
        mExecutor = executor;
        if (mExecutor == null) {
            initExecutor();
        }

        mPrinter = printer;
    }

    public void flush() {
        // Only the built-in thread supports flushing; an executor supplied through the Builder
        // makes this a no-op. The priority is raised so the pending flush is reached sooner.
        if (mExecutor != null && mExecutor instanceof MyExcutor) {
            if (mExecutor instanceof Thread) {
                ((Thread) mExecutor).setPriority(Thread.MAX_PRIORITY);
            }
            ((MyExcutor) mExecutor).flush(new Runnable() {
                @Override
                public void run() {
                    // These notices go through log(), so they are queued behind the flush and
                    // reach the file after it.
                    if (mOutputLevel < 3) {
                        log("I/:", System.currentTimeMillis(), "", TAG, null, "flush!");
                    }
                    mPrinter.flush(true);
                    if (mOutputLevel < 3) {
                        log("I/:", System.currentTimeMillis(), "", TAG, null, "flush end!");
                    }

                    // This runs on the logger thread, so it restores the priority raised by
                    // flush() on that same thread.
                    Thread.currentThread().setPriority(Thread.NORM_PRIORITY);
                }
            });
        }
    }

    public String getCurrentLogFilePath() {
        return mPrinter.getCurrentLogFilePath();
    }

    public void updatePath(String dir, String logName, String processName) {
        mPrinter.updatePath(dir, logName, processName);
    }

    private void initExecutor() {
        mExecutor = new MyExcutor();
        ((MyExcutor) mExecutor).start();
    }

    @Override
    public void log(String level, long currentTime, String threadName, String tag, Throwable e,
          String msgWithFormat, Object... args) {
        // In debuggable builds the file and line of stack element 6 are appended, so a message "x"
        // becomes, for example, "x (Foo.java 42)".
        if (BasicConfig.getInstance().isDebuggable()) {
            StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
            if (!FP.empty(stacks) && stacks.length > 6) {
                StackTraceElement ste = stacks[6];
                msgWithFormat = msgWithFormat + " (" + ste.getFileName() + " " + ste.getLineNumber() + ")";
            }
        }

        // Compared by reference: it matches the "E/:" literal that AbstractLogger passes, because
        // string literals are interned.
        if (mOpenAndroidLog || level == "E/:") {
            //开启时或错误级别也打印到系统logcat
            AndroidPrinter.log(level, tag, e, msgWithFormat, args);
        }

        // Each queued entry carries the printer reference itself, so LoggerRunnable.run needs
        // nothing else from this logger.
        if (mExecutor != null && mPrinter != null) {
            LoggerRunnable loggerRunnable = LoggerRunnable.obtain();
            loggerRunnable.throwable = e;
            loggerRunnable.level = level;
            loggerRunnable.time = currentTime;
            loggerRunnable.thread = threadName;
            loggerRunnable.tag = tag;
            loggerRunnable.msgWithFormat = msgWithFormat;
            loggerRunnable.args = args;
            loggerRunnable.printer = mPrinter;

            mExecutor.execute(loggerRunnable);
        }
    }

    public void setOutputLevel(int level) {
        super.setOutputLevel(level);
    }

    public void setPrinterListener(IPrinterListener printerListener) {
        mPrinter.setListener(printerListener);
    }

    public void setOpenAndroidLogFlag(boolean flag) {
        mOpenAndroidLog = flag;
    }

    /**
     * Clears entries still waiting, but the thread keeps running and blocks on the empty queue;
     * later log() calls are not queued because mExecutor is null.
     */
    public void stop() {
        if (mExecutor instanceof MyExcutor) {
            ((MyExcutor) mExecutor).doStop();
        }
        mExecutor = null;
        mStoped = true;
    }

    public static class MyExcutor extends Thread implements IQueueExecutor {

        /**
         * After more than this many unexpected throwables, that is on the sixth, the thread ends
         * and execute() stops accepting entries.
         */
        private static final int MAX_UNKNOWN_EXCEPTION = 5;

        private Runnable mRunnableToRun;
        private int mCatchNum;

        private volatile Runnable mFlushRunable;

        private final BlockingQueue<Runnable> mQueue = new LinkedBlockingQueue<Runnable>();

        @Override
        public void start() {
            super.start();
        }

        @Override
        public void execute(Runnable command) {
            if (mCatchNum > MAX_UNKNOWN_EXCEPTION) {
                Log.e(TAG, "GeneralLogger is stop working !");
                return;
            }

            // Once the thread has ended, isAlive() is false and entries are dropped without
            // notice.
            if (isAlive() && !isInterrupted()) {
                try {
                    mQueue.put(command);
                } catch (InterruptedException e) {
                    if (BasicConfig.getInstance().isDebuggable()) {
                        Log.e(TAG, "put log runnable error", e);
                    }
                }
            }
        }

        public void flush(Runnable runnable) {
            // Only one flush task is held; a second call before the first runs replaces it. An
            // empty entry wakes the thread when it waits on an empty queue, so the task runs now.
            mFlushRunable = runnable;
            execute(new Runnable() {
                @Override
                public void run() {
                }
            });
        }

        @Override
        public void run() {
            setName("GeneralLog Thread");

            while (true) {
                // Checked at the top of each pass, so the flush runs after the entry now in
                // progress but before any others still waiting in the queue.
                if (mFlushRunable != null) {
                    mFlushRunable.run();
                    mFlushRunable = null;
                }

                try {
                    mRunnableToRun = mQueue.take();
                    if (mRunnableToRun != null) {
                        mRunnableToRun.run();
                    }
                } catch (InterruptedException e) {
                    Log.e(TAG, "run error 1", e);
                } catch (NullPointerException e) {
                    Log.e(TAG, "run error 2", e);
                } catch (Throwable e) {
                    // Interrupts and NullPointerExceptions are logged and the loop continues; only
                    // other throwables count toward the limit, and the logcat call is guarded so
                    // it cannot end the thread.
                    if (++mCatchNum > MAX_UNKNOWN_EXCEPTION) {
                        return;
                    }

                    try {
                        Log.e(TAG, "run error 3", e);
                    } catch (Throwable tt) {}
                }
            }
        }


        public void doStop() {
            // Only pending entries are removed; an entry already taken by run() still prints.
            if (isAlive() && !isInterrupted()) {
                try {
                    mQueue.clear();
                } catch (Exception e) {
                    Log.e(TAG, "doStop() error", e);
                }
            }
        }
    }

    public static class Builder {

        private String mProcessName = "";

        private IQueueExecutor mExecutor;
        private IPrinter mPrinter;
        private IPrinterListener mPrinterListener;

        private String mDir;
        private String mFileNamePrefix;

        private int mLogLevel;
        private boolean mOpenAndroidLog;

        private Builder(String dir, String logName, String processName) {
            mDir = dir;
            mFileNamePrefix = logName;
            mProcessName = processName;
        }

        public Builder setExecutor(IQueueExecutor executor) {
            mExecutor = executor;
            return this;
        }

        public Builder setPrinterFactory(IPrinterFactory factory) {
            if (factory != null) {
                mPrinter = factory.getPrinter();
            } else {
                mPrinter = null;
            }
            return this;
        }

        public Builder setPrinterListener(IPrinterListener listener) {
            mPrinterListener = listener;
            return this;
        }

        public Builder setOpenAndroidLogFlag(boolean flag) {
            mOpenAndroidLog = flag;
            return this;
        }

        public Builder setOutputLevel(int level) {
            mLogLevel = level;
            return this;
        }

        public GeneralLogger build() {
            // A null or missing factory ends up here, so a printer always exists before path and
            // listener are applied.
            if (mPrinter == null) {
                mPrinter = new LocalFilePrinter();
            }

            mPrinter.updatePath(mDir, mFileNamePrefix, mProcessName);
            mPrinter.setListener(mPrinterListener);

            GeneralLogger logger = new GeneralLogger(mPrinter, mExecutor);
            // A level that was never set stays 0, which passes every check in AbstractLogger, so
            // all levels are logged.
            logger.setOutputLevel(mLogLevel);
            logger.setOpenAndroidLogFlag(mOpenAndroidLog);

            return logger;
        }

        public static Builder obtain(String dir, String logName, String processName) {
            // Both dir and logName must be non-empty or this throws; processName is not checked.
            if (Utils.isEmpty(dir) || Utils.isEmpty(logName)) {
                throw new RuntimeException("GeneralLoggerlogDir and " +
                                                   "logName must be not empty!");
            }

            return new Builder(dir, logName, processName);
        }
    }

    public static class LoggerRunnable implements Runnable {

        /**
         * The free list is a singly linked stack through mNext, guarded by sPoolSync and capped at
         * 500 entries; beyond that, recycled entries are left for the garbage collector.
         */
        private static final int MAX_POOL_SIZE = 500;

        private static final Object sPoolSync = new Object();
        private static LoggerRunnable sPool;
        private static int sPoolSize;
        private LoggerRunnable mNext;

        public String level;
        public String thread;

        public String tag;
        public String msgWithFormat;
        public Object[] args;
        public long time;
        public Throwable throwable;

        public IPrinter printer;

        private LoggerRunnable() {
        }

        /**
         * Return a LoggerRunnable instance from the global pool. Allows us to
         * avoid allocating new objects in many cases.
         */
        public static LoggerRunnable obtain() {
            // Pops the head of the free list when there is one, otherwise allocates; the caller
            // must fill every field, because pooled entries come back blank.
            synchronized (sPoolSync) {
                if (sPool != null) {
                    LoggerRunnable m = sPool;
                    sPool = m.mNext;
                    m.mNext = null;
                    sPoolSize--;
                    return m;
                }
            }
            return new LoggerRunnable();
        }

        private void reset() {
            thread = null;
            level = null;
            tag = null;
            msgWithFormat = null;
            args = null;
            time = 0L;
            throwable = null;
            printer = null;
        }

        /**
         * Return a Runnable instance to the global pool.
         */
        public void recycle() {
            // Clearing the fields first means that pooled entries hold no references to arguments,
            // throwables or the printer.
            reset();

            synchronized (sPoolSync) {
                if (sPoolSize < MAX_POOL_SIZE) {
                    mNext = sPool;
                    sPool = this;
                    sPoolSize++;
                }
            }
        }

        @Override
        public void run() {
            // An entry without a printer is neither printed nor returned to the pool.
            if (printer == null) {
                return;
            }

            printer.log(level, time, thread, tag, throwable, msgWithFormat, args);
            // Returned to the pool only after printing succeeds; if printer.log throws, the entry
            // is not reused and the exception reaches the catch blocks in MyExcutor.run.
            recycle();
        }
    }
}
