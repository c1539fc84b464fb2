/*
 * Calls onStart on each LifecycleObserver2 it receives, for use where an RxJava Consumer is
 * expected.
 */
package com.dralavo.storage.downloader.util;

import io.reactivex.functions.Consumer;

final class StartConsumer implements Consumer<LifecycleObserver2<Object>> {
    @Override
    public void accept(LifecycleObserver2<Object> lifecycleObserver) throws Exception {
        lifecycleObserver.onStart();
    }
}
