/*
 * Entry point for downloads: a lazily built singleton owning one DownloadDispatcher. It caches one
 * Observable per URL in a synchronized map, so repeated calls for a URL get the same Observable
 * until it completes, errors or is disposed, when hooks remove the entry. With sharing, the cached
 * Observable is share()d so subscribers join one upstream. Without sharing, each subscriber starts
 * its own Downloader, which the dispatcher then collapses by URL. download narrows the progress
 * stream to the finished file.
 */
package com.yy.mobile.http.download;

import android.util.ArrayMap;

import androidx.annotation.NonNull;

import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

import java.io.File;
import java.util.Collections;
import java.util.Map;

public class DownloadMgr {
    public final static String TAG = "Downloader";
    public final static int DEFAULT_MAX_RUNNING_COUNT = 3;

    private static DownloadMgr sINS;
    /**
     * Read when the singleton is built; setMaxDownloadingCount also pushes it into a live
     * dispatcher.
     */
    private static int sMaxDownloadingCount = DEFAULT_MAX_RUNNING_COUNT;
    private DownloadDispatcher mDispatcher;
    private Map<String, Observable<FileInfo>> mDownloadingMap;//此处处理有些相同url多次针对下载结果进行处理的，统一交给这处理了。

    private DownloadMgr() {
        mDispatcher = new DownloadDispatcher(sMaxDownloadingCount);
        mDownloadingMap = Collections.synchronizedMap(new ArrayMap<>());
        mDispatcher.setMaxDownloadCount(sMaxDownloadingCount);
    }

    /**
     * Synchronized, so only one manager and dispatcher is ever built.
     */
    public static synchronized DownloadMgr getIns() {
        if (sINS == null) {
            sINS = new DownloadMgr();
        }
        return sINS;
    }

    /**
     * 设置默认的最大下载数量。
     * @param count count
     */
    public static void setDefaultMaxDownloadingCount(int count) {
        if (count < 1) {
            return;
        }
        // Only forwards to HttpDownloadSpeedMonitor; neither sMaxDownloadingCount nor the
        // dispatcher changes here, and counts below 1 are ignored.
        HttpDownloadSpeedMonitor.INSTANCE.setMaxDefaultDownloadCount(count);
    }

    public static void setMaxDownloadingCount(int count) {
        if (count < 1) {
            return;
        }
        sMaxDownloadingCount = count;
        // With no manager built yet, the value is only stored and used when getIns first creates
        // one.
        if (sINS != null) {
            sINS.mDispatcher.setMaxDownloadCount(sMaxDownloadingCount);
        }
    }

    public Observable<File> download(String url, String savePath) {
        // Progress items carry mIsDone false and a null file, so only the final result passes
        // through.
        return downloadWithProgress(url, savePath).filter(fileInfo -> fileInfo.mIsDone && fileInfo.mFile != null).map(fileInfo -> fileInfo.mFile);
    }

    public Observable<FileInfo> downloadWithProgress(String url, String savePath) {
        return downloadWithProgress(url, savePath, false);
    }

    /**
     * @param url       url
     * @param savePath  savePath
     * @param isSharing 是否共享同一个下载结果（使用 share）
     * @return observable
     */
    public Observable<FileInfo> downloadWithProgress(@NonNull String url, @NonNull String savePath, boolean isSharing) {
        Observable<FileInfo> retObservable = mDownloadingMap.get(url);
        if (retObservable == null) {//没有下载直接下载
            retObservable = mDispatcher.download(url, savePath, 5)
                    .doOnComplete(() -> {
                        mDownloadingMap.remove(url);
                        MLog.info(TAG, "URL %s Download Complete", url);
                    }).doOnError(e -> mDownloadingMap.remove(url))
                    .doOnDispose(() -> {
                        MLog.info(TAG, "URL %s Download Task Canceled!", url);
                        mDownloadingMap.remove(url);
                    });

            if (isSharing) {
                retObservable = retObservable.share();
            }
            mDownloadingMap.put(url, retObservable);

        } else {
            // A repeat call without sharing just returns the cached Observable and does not
            // promote the task.
            if (isSharing) {
                mDispatcher.promoteDownloadTask(url);//共享下载时提前任务。
            }
        }
        return retObservable;
    }
}
