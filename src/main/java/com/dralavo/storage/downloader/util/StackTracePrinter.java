/*
 * Error consumer that prints each received Throwable's stack trace to standard error.
 */
package com.dralavo.storage.downloader.util;

import io.reactivex.functions.Consumer;

final class StackTracePrinter implements Consumer<Throwable> {
    @Override
    public void accept(Throwable throwable) throws Exception {
        throwable.printStackTrace();
    }
}
