/*
 * Public static entry points that forward unchanged to the package-private DownloadManager2
 * singleton. Call init before downloading, because the context it stores is what RequestException
 * uses to check connectivity. initClient only takes effect before the first download builds
 * Retrofit; later clients are ignored.
 */
package com.dralavo.storage.downloader;

import android.content.Context;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.OkHttpClient;

public class DownloadFacade {

    public static void init(Context appContext) {
        DownloadManager2.getInstance().init(appContext);
    }

    public static void initClient(OkHttpClient client) {
        DownloadManager2.getInstance().initRetrofit(client);
    }

    /**
     * Disposes the newest request registered under tag. A null or unknown tag is ignored. Results
     * of the observable methods are never tracked, so cancel cannot reach them.
     */
    public static void cancel(Object tag) {
        DownloadManager2.getInstance().cancel(tag);
    }


    public static void download(Object tag, String url, String localPath,
                                DownloadListener2<RequestResult> listener) {
        DownloadManager2.getInstance().download(tag, url, localPath, listener);
    }


    public static void batchDownload(Object tag, List<String> urlList, List<String> localPathList,
                                     final DownloadListener2<BatchResult> listener) {
        DownloadManager2.getInstance().batchDownload(tag, urlList, localPathList, listener);
    }

    public static void batchDownloadWithProgress(Object tag, List<String> urlList, List<String> localPathList,
                                     final DownloadListener2<BatchResult> listener, final DownloadListener2<RequestResult> infoListener) {
        DownloadManager2.getInstance().batchDownloadWithProgress(tag, urlList, localPathList, listener, infoListener);
    }

    public static Observable<RequestResult> downloadObservable(String url, String localPath) {
        return DownloadManager2.getInstance().downloadObservable(url, localPath);
    }

    public static Observable<RequestResult> downloadFinal(String url, String localPath) {
        return DownloadManager2.getInstance().downloadFinal(url, localPath);
    }
}
