/*
 * Receives download callbacks: onSubscribe when a request starts, then each result by its status
 * to onLoading, onSuccess or onFailure. Only the last two must be implemented.
 */
package com.dralavo.storage.downloader;

import io.reactivex.disposables.Disposable;

public interface DownloadListener2<T> {
    /**
     * 订阅
     */
    default void onSubscribe(Object tag, Disposable disposable) {
    }

    /**
     * 下载一切正常
     */
    void onSuccess(Object tag, T result);

    /**
     * 下载出现问题
     */
    void onFailure(Object tag, T result);

    /**
     * 下载过程中的回调
     */
    default void onLoading(Object tag, T result) {
    }
}
