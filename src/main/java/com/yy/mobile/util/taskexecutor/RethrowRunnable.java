/*
 * Rethrows a throwable caught by an ExecutorRunnable, when posted to the main thread, as a
 * RuntimeException whose message is the throwable's stack trace text.
 */
package com.yy.mobile.util.taskexecutor;

class RethrowRunnable implements Runnable {

    public final YYTaskExecutor.ExecutorRunnable outer;
    public final Throwable throwable;

    public RethrowRunnable(YYTaskExecutor.ExecutorRunnable outer, Throwable throwable) {
        this.outer = outer;
        this.throwable = throwable;
    }

    public void run() {
        throw new RuntimeException(YYTaskExecutor.getStackTraceString(this.throwable), this.throwable);
    }
}
