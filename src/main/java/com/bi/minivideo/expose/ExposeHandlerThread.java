/*
 * A Thread that runs its own Looper and accepts Runnable tasks before or after it starts. enqueue
 * posts a task to the looper's Handler once the looper exists; otherwise it holds the task in
 * pendingTasks. run creates the looper and wakes any waiters, then onStart drains the held tasks
 * onto the handler before looping. stopSafely quits the looper, after which onStop clears pending
 * tasks and removes queued messages.
 */
package com.bi.minivideo.expose;

import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import androidx.annotation.CallSuper;
import androidx.annotation.Nullable;

import com.yy.mobile.util.log.MLog;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 写这个类的目的为了传递其中的job
 * 如果一启动就立即执行执行的时候, 就需要添加在此队列中进行处理.
 */
public class ExposeHandlerThread<T extends Runnable> extends Thread {

    public Looper looper;
    public Handler handler;
    public List<T> pendingTasks = new LinkedList<>();

    public synchronized void enqueue(T runnable) {
        MLog.debug("ExposeHandlerThread", "enqueue():" + runnable + ", isAlive():" + isAlive());
        if (runnable == null) {
            return;
        }
        // run sets looper while holding this same lock, so a task is either posted or stored; it
        // is never lost between the two.
        if (isAlive() && looper != null) {
            getHandler().post(runnable);
        } else {
            pendingTasks.add(runnable);
        }
    }

    @Nullable
    public Handler getHandler() {
        // Throws if called before start() or after the thread has ended.
        if (!isAlive()) {
            throw new IllegalArgumentException("thread is not start.");
        }
        synchronized (this) {
            // Blocks the caller until run publishes the looper and calls notifyAll.
            while (isAlive() && looper == null) {
                try {
                    wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        // The handler is created once, on the first call, and then reused.
        if (handler == null) {
            handler = new Handler(looper);
        }
        return handler;
    }

    @CallSuper
    public void onStart() {
        MLog.debug("ExposeHandlerThread", "onStart():" + pendingTasks);
        if (pendingTasks != null && !pendingTasks.isEmpty()) {
            Iterator<T> iterator = pendingTasks.iterator();
            while (iterator.hasNext()) {
                // Runs on the new thread after the looper is set, so enqueue posts each task
                // instead of storing it again.
                enqueue(iterator.next());
                iterator.remove();
            }
        }
    }

    @CallSuper
    public void onStop() {
        MLog.debug("ExposeHandlerThread", "onStop():" + pendingTasks);
        pendingTasks.clear();

        if (isAlive() && looper != null) {
            getHandler().removeCallbacksAndMessages(null);
        }
    }

    public synchronized void stopSafely() {
        MLog.debug("ExposeHandlerThread", "stopSafely()");
        if (looper == null) {
            return;
        }
        // quitSafely lets messages that are already due run before Looper.loop() returns, which
        // then leads to onStop in run's finally block.
        looper.quitSafely();
    }

    @Override
    public void run() {
        int tid = Process.myTid();

        try {
            Looper.prepare();
            synchronized (this) {
                looper = Looper.myLooper();
                notifyAll();
            }

            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

            onStart();

            Looper.loop();
        } finally {
            // In the finally block, so cleanup also happens when onStart or a task throws.
            onStop();
        }
    }
}
