package com.dralavo.storage.downloader.util;

import functions.OnResult;

/**
 * Calls onStart on the observer it receives.
 */
final class StartConsumer implements OnResult<LifecycleObserver2<Object>> {
    @Override
    public void accept(LifecycleObserver2<Object> lifecycleObserver) throws Exception {
        lifecycleObserver.onStart();
    }
}
