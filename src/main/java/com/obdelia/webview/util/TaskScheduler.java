/*
 * Lazily created singleton that owns one background HandlerThread named "ScheduledTask". The
 * constructor starts the thread and builds a Handler on its looper, so all scheduled tasks run one
 * after another on that single thread. schedule first removes any pending post of the same
 * Runnable, so rescheduling moves a task instead of queueing it twice.
 */
package com.obdelia.webview.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

public final class TaskScheduler {
    public volatile Handler handler;
    public volatile Looper looper;
    public HandlerThread thread;
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance.
     */
    public static volatile TaskScheduler instance = null;
    /**
     * 构造器，启动ScheduledTask线程
     */
    public TaskScheduler() {
        thread = new HandlerThread("ScheduledTask");
        thread.start();
        // getLooper blocks until the started thread has prepared its looper, so the Handler below
        // gets a live looper.
        looper = thread.getLooper();
        handler = new Handler(looper);
    }
    /**
     * 获取ScheduledTask单例
     * @return ScheduledTask单例
     */
    public static TaskScheduler getInstance() {
        if (instance == null) {
            synchronized (TaskScheduler.class) {
                if (instance == null) {
                    instance = new TaskScheduler();
                }
            }
        }
        return instance;
    }
    /**
     * 定时执行某个任务
     * @param target 要执行的任务
     * @param delayMillis 延迟毫秒数
     * @return 是否成功
     */
    public boolean schedule(Runnable target, long delayMillis) {
        // Calling schedule(r, 1000) and then schedule(r, 500) right after runs r once, about 500
        // ms later.
        handler.removeCallbacks(target);
        // Returns false when the looper is quitting and the task was not queued.
        return handler.postDelayed(target, delayMillis);
    }
}
