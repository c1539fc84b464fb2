/*
 * Rx error callback that prints a throwable's stack trace and skips null throwables without
 * output.
 */
package com.ai.fly.base.statistic;

import io.reactivex.functions.Consumer;

class ErrorPrintConsumer implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}
