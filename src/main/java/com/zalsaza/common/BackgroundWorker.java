/*
 * Runs work on its own HandlerThread, created and started in the constructor. post() queues a
 * Runnable on that thread; a Message delivered to WorkerHandler instead runs the current task,
 * passes its result to onResult(), and reports the same boolean back through callbackHandler. task
 * and callbackHandler are public fields read each time a message is handled, so they can be set
 * after construction. quit() stops the looper and drops pending work.
 */
package com.zalsaza.common;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class BackgroundWorker {
    public class WorkerHandler extends Handler {
        public WorkerHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);

            // Stays false when no task is set, so the callback still receives a result.
            boolean ret = false;

            if (getTask(BackgroundWorker.this) != null) {
                ret = getTask(BackgroundWorker.this).run();
                getTask(BackgroundWorker.this).onResult(ret);
            }

            if (getCallbackHandler(BackgroundWorker.this) != null) {
                Message m = getCallbackHandler(BackgroundWorker.this).obtainMessage();
                Bundle b = new Bundle();


                // Receivers must read the result under this exact key.
                b.putBoolean("resutl", ret);
                m.setData(b);
                getCallbackHandler(BackgroundWorker.this).sendMessage(m);
            }
        }
    }

    public interface Task2 {
        boolean run();

        void onResult(boolean ret);
    }

    public HandlerThread thread = null;
    public WorkerHandler handler = null;
    public Handler callbackHandler = null;
    public Task2 task = null;

    public BackgroundWorker(String name) {

        thread = new HandlerThread("ymrsdk_" + name);
        thread.start();
        handler = new WorkerHandler(thread.getLooper());
    }

    public void post(Runnable r) {
        if (handler != null) {
            handler.post(r);
        }
    }

    public void quit() {
        if (thread != null) {
            thread.quit();
            thread = null;
        }

        // Once handler is cleared, later post() calls do nothing.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public static Task2 getTask(BackgroundWorker backgroundWorker) {
        return backgroundWorker.task;
    }

    public static Handler getCallbackHandler(BackgroundWorker backgroundWorker) {
        return backgroundWorker.callbackHandler;
    }
}
