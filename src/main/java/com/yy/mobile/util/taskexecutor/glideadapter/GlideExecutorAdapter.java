package com.yy.mobile.util.taskexecutor.glideadapter;

import java.util.concurrent.ExecutorService;

/** Keeps the executor that the image loader's decode work is handed to. */
public final class GlideExecutorAdapter {
    private static volatile ExecutorService imageExecutor;

    private GlideExecutorAdapter() {
    }

    public static void resetImageExecutor(ExecutorService executor) {
        imageExecutor = executor;
    }

    public static ExecutorService getImageExecutor() {
        return imageExecutor;
    }
}
