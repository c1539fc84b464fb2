/*
 * Two static notification hooks for a DownloadListener2. Both bodies are empty, so calling either
 * has no effect.
 */
package com.dralavo.storage.downloader;

import io.reactivex.disposables.Disposable;

public final class CallbackNotifier {

    public static void notifySubscribe(DownloadListener2 listener, Object tag, Disposable d){
    }

    public static void notifyProgress(DownloadListener2 listener, Object progress, Object object){
    }
}
