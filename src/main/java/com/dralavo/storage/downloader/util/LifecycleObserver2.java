/*
 * Observer base with empty start and finish hooks and a slot for its subscription's Disposable.
 */
package com.dralavo.storage.downloader.util;

import io.reactivex.disposables.Disposable;

public class LifecycleObserver2<T> {
    public Disposable disposable;

    public void setDisposable(Disposable disposable) {
        this.disposable = disposable;
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
