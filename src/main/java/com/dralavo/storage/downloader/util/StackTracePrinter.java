package com.dralavo.storage.downloader.util;

import functions.OnResult;

/**
 * Prints the stack trace of the throwable it receives.
 */
final class StackTracePrinter implements OnResult<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }
}
