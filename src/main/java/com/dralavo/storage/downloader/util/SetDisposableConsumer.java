package com.dralavo.storage.downloader.util;

import functions.OnResult;

import io.reactivex.disposables.Disposable;

/**
 * holder must be set before accept runs, otherwise the call throws NullPointerException.
 */
final class SetDisposableConsumer implements OnResult<Disposable> {
    public LifecycleObserver2 holder;

    @Override
    public void accept(Disposable disposable) throws Exception {
        holder.setDisposable(disposable);
    }
}
