/*
 * Runs work either on the main thread through mainHandler or on the static executor, a cached
 * thread pool. Each pool submission wraps its task in runSafely, callSafely or sleepThenRun, which
 * print and swallow exceptions, so the returned Future completes normally and a failing Callable
 * yields null. postCallback builds a Runnable that calls a Callback2 with its data and posts it to
 * the main thread. Class loading also starts a HandlerThread and keeps its Looper in workLooper.
 */
package com.dralavo.commonutil.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * 一些线程相关的工具类
 */
public class ThreadUtil {

    /**
     * Bound to the main Looper, so anything posted through it runs on the main thread whichever
     * thread posts it.
     */
    public static Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * A cached pool creates threads on demand and reuses idle ones, so tasks do not queue, but a
     * delayed task holds a thread while it sleeps.
     */
    public static ExecutorService executor = Executors.newCachedThreadPool();

    public static Looper workLooper;

    static {
        // The thread must be started before getLooper, which waits until the thread has prepared
        // its Looper.
        HandlerThread handlerThread = new HandlerThread("workThread");
        handlerThread.start();
        workLooper = handlerThread.getLooper();
        new Handler(workLooper);
    }

    /**
     * 封装了含有一个泛型参数的回调
     *
     * @param <T> 想要返回的数据类型
     */
    public interface Callback2<T> {
        void onResult(T data);
    }

    /**
     * 这是一个标记接口
     */
    public interface BiTypeMarker<T1, T2> {

    }

    /**
     * 在主线程中执行回调
     *
     * @param callback 用来回调
     * @param data     回调中带回来的值
     * @param <T>      回调的数据类型
     */
    public static <T> Runnable postCallback(final Callback2<T> callback, final T data) {
        // Stays null when callback is null, so a null return means nothing was posted.
        Runnable run = null;
        if (callback != null) {
            run = () -> invokeCallback(callback, data);
            postToMain(run);
        }

        return run;
    }

    public static ExecutorService getExecutor() {
        return executor;
    }


    /**
     * 判断当前线程是否为主线程
     */
    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static void invokeCallback(Callback2 callback, Object data) {
        callback.onResult(data);
    }

    public static void runSafely(Runnable run) {
        try {
            run.run();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Although it declares Exception, any Exception from call is printed and turned into null, so
     * callers cannot tell failure from a null result.
     */
    public static Object callSafely(Callable call) throws Exception{
        try {
            return call.call();
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * SystemClock.sleep ignores interrupts, so cancelling the TaskFuture with interruption does
     * not shorten the delay; exceptions from run are printed and dropped.
     */
    public static void sleepThenRun(long delayMillis, Runnable run) {
        try {
            SystemClock.sleep(delayMillis);
            run.run();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    public static class TaskFuture {

        public Future<?> future;

        public TaskFuture(Future<?> future) {
            this.future = future;
        }

    }


    /**
     * 向线程池提交一个任务
     */
    public static TaskFuture submitRunnable(Runnable runnable) {
        return new TaskFuture(executor.submit(() -> runSafely(runnable)));
    }

    public static <V> Future<V> submitCallable(Callable<V> callable) {
        return executor.submit(() -> (V) callSafely(callable));
    }


    /**
     * 延迟时间到达之后再执行提交的任务
     *
     * @param delay    延迟时间
     */
    public static TaskFuture submitDelayed(Runnable runnable, long delay) {
        return new TaskFuture(executor.submit(() -> sleepThenRun(delay, runnable)));
    }

    /**
     * 向主线程添加一个Runnable
     */
    public static boolean postToMain(Runnable runnable) {
        return mainHandler.post(runnable);
    }

    /**
     * 延迟指定时间向主线程添加一个Runnable
     *
     * @param delayMillis 延迟时间
     */
    public static boolean postDelayedToMain(Runnable runnable, int delayMillis) {
        return mainHandler.postDelayed(runnable, delayMillis);
    }

    public static Handler getMainHandler() {
        return mainHandler;
    }

    public interface TriConsumer<T1, T2, T3> {
        void accept(T1 arg1, T2 arg2, T3 arg3);
    }

}
