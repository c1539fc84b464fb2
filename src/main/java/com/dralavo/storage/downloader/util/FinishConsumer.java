/*
 * Calls onFinish on each LifecycleObserver2 it receives, as an RxJava Consumer.
 */
package com.dralavo.storage.downloader.util;

import io.reactivex.functions.Consumer;

final class FinishConsumer implements Consumer<LifecycleObserver2> {
    @Override
    public void accept(LifecycleObserver2 lifecycleObserver) throws Exception {
        lifecycleObserver.onFinish();
    }
}
