/*
 * Hands a received Disposable to the LifecycleObserver2 in holder, which must be set before accept
 * is called.
 */
package com.dralavo.storage.downloader.util;

import io.reactivex.functions.Consumer;

import io.reactivex.disposables.Disposable;

final class SetDisposableConsumer implements Consumer<Disposable> {
    public LifecycleObserver2 holder;

    @Override
    public void accept(Disposable disposable) throws Exception {
        holder.setDisposable(disposable);
    }
}
