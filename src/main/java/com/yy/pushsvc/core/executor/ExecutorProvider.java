package com.yy.pushsvc.core.executor;

/**
 * Holds the executor the app handed to the push SDK; PushThreadPool uses its own threads while
 * there is none.
 */
public final class ExecutorProvider {

    private static volatile IPushTaskExecutor pushTaskExecutor;

    private ExecutorProvider() {
    }

    public static IPushTaskExecutor getPushTaskExecutor() {
        return pushTaskExecutor;
    }
}
