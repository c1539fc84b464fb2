package com.yy.skymedia.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.CountDownLatch;

/**
 * Runs work on a handler's thread and waits for it.
 */
public final class HandlerUtils {

    private HandlerUtils() {
    }

    /**
     * Runs the runnable on the handler's thread and returns once it has finished; on that thread
     * already, it runs at once.
     */
    public static void postRunnableAndWaitFinish(Handler handler, final Runnable runnable) {
        if (Looper.myLooper() == handler.getLooper()) {
            runnable.run();
            return;
        }
        final CountDownLatch latch = new CountDownLatch(1);
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    runnable.run();
                } finally {
                    latch.countDown();
                }
            }
        });
        try {
            latch.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
