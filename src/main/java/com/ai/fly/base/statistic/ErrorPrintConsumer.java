package com.ai.fly.base.statistic;

import callback.OnResult;

/**
 * Prints the stack trace of a failed report call; null is ignored.
 */
class ErrorPrintConsumer implements OnResult<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {
        if (throwable != null) {
            throwable.printStackTrace();
        }
    }
}
