package com.dralavo.storage.downloader.util;

import functions.OnResult;

/**
 * Calls onFinish on the observer it receives.
 */
final class FinishConsumer implements OnResult<LifecycleObserver2> {
    @Override
    public void accept(LifecycleObserver2 lifecycleObserver) throws Exception {
        lifecycleObserver.onFinish();
    }
}
