package com.dralavo.storage.downloader.util;

import android.util.Log;

import io.reactivex.functions.Consumer;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.exceptions.UndeliverableException;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.net.SocketException;

import io.reactivex.plugins.RxJavaPlugins;

public class RxUtils {

    /**
     * Runs the upstream on Schedulers.io() and delivers its results on the Android main thread.
     */
    public static <T> ObservableTransformer<T, T> ioToMainTransformer() {
        return new ObservableTransformer<T, T>() {
            @Override
            public ObservableSource<T> apply(Observable<T> upstream) {
                return upstream
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * Installs the handler only when none is set and the plugins are not locked, so an existing
     * handler is never replaced.
     */
    public static void installErrorHandler() {
        if (RxJavaPlugins.getErrorHandler() == null && !RxJavaPlugins.isLockdown()) {
            RxJavaPlugins.setErrorHandler(new Consumer<Throwable>() {
                @Override
                public void accept(Throwable error) throws Exception {
                    // Undeliverable errors are unwrapped so that the checks below see the real
                    // cause.
                    if (error instanceof UndeliverableException) {
                        error = error.getCause();
                    }
                    // I/O and interrupt errors are dropped; NPE, IAE and ISE go to the thread's handler
                    if (error instanceof IOException || error instanceof SocketException) {
                        return;
                    }
                    if (error instanceof InterruptedException) {
                        return;
                    }
                    if ((error instanceof NullPointerException) || (error instanceof IllegalArgumentException)) {
                        // This assumes the current thread has an uncaught exception handler.
                        // Errors of any other type fall through and are logged.
                        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
                        return;
                    }
                    if (error instanceof IllegalStateException) {
                        Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), error);
                        return;
                    }
                    Log.w("RxUtils", "Undeliverable exception received", error);
                }
            });
        }
    }
}
