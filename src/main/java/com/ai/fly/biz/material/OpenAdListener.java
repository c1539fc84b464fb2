/*
 * Download listener that forwards subscription and progress callbacks to CallbackNotifier, passing
 * itself as the listener, and ignores success and failure.
 */
package com.ai.fly.biz.material;

import com.dralavo.storage.downloader.CallbackNotifier;
import com.dralavo.storage.downloader.DownloadListener2;

import io.reactivex.disposables.Disposable;

public class OpenAdListener<T> implements  DownloadListener2<T> {

    @Override
    public void onSubscribe(Object tag, Disposable d) {
        CallbackNotifier.notifySubscribe(this, tag, d);
    }

    @Override
    public void onLoading(Object tag, Object progress) {
        CallbackNotifier.notifyProgress(this, tag, progress);

    }

    /**
     * Empty, as is onFailure, so completion and errors produce no notification from this class.
     */
    @Override
    public void onSuccess(Object tag, T result) {

    }

    @Override
    public void onFailure(Object tag, T error) {

    }

}
