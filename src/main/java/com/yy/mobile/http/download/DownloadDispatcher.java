/*
 * Runs file downloads with a cap on how many run at once. download returns a cold Observable; each
 * subscription builds a Downloader, and addDownloadTask drops it if the same URL is already queued
 * or running, rejects it if another URL targets the same file, and otherwise starts it on a thread
 * pool or parks it in the ready deque. Each worker runs the task and then calls finishDownload,
 * which frees its slot and lets tryDownload start waiting tasks. All deque changes happen under
 * the dispatcher's monitor, and the cap is mirrored into the OkHttp client's request limit.
 */
package com.yy.mobile.http.download;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.yy.mobile.http.OkhttpClientMgr;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.LinkedList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.internal.Util;

import okhttp3.OkHttpClient;

import org.jetbrains.annotations.NotNull;

class DownloadDispatcher implements IDispatcher {

    private final Deque<Downloader> mReadyDownloaders = new LinkedList<>();
    private final Deque<Downloader> mRuningDownloaders = new ArrayDeque<>();
    private int mMaxRunningTask;
    @Nullable
    private ExecutorService executorService;
    private OkHttpClient mHttpClient;

    public DownloadDispatcher(int maxCount) {
        this.mMaxRunningTask = maxCount;
        mHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(5);
        // Keeps OkHttp's own request limit equal to the task limit, so started tasks are not held
        // back again at the HTTP layer.
        mHttpClient.dispatcher().setMaxRequests(mMaxRunningTask);
        MLog.info(DownloadMgr.TAG, "init Max Downloading Count: %s", mMaxRunningTask);
    }


    private synchronized void addDownloadTask(Downloader task) {
        //相同url的任务已存在则提前该任务并忽略本次请求；url不同但保存文件相同则抛出异常；
        // 否则直接下载或加入等待队列。
        if (promoteDownloadTask(task.getUrl())) {
            MLog.info(DownloadMgr.TAG, "Had Promote Task: " + task.getSaveFile().getName());
            MLog.warn(DownloadMgr.TAG, "Warning! Task " + task.getUrl() + " is Downloading, This request will be ignore! if you want receive observable event , you can use share mode");
            return;
        }
        // Thrown inside Observable.create, so RxJava delivers it to the subscriber as onError.
        if (checkExistSaveSameFileTask(task)) {
            throw new IllegalArgumentException(" Difference Url but SaveFile is same, Path: " + task.getSaveFile().getAbsolutePath());
        }
        // The worker's finishDownload needs this same lock, so it cannot remove the task before
        // the add below has run.
        if (mRuningDownloaders.size() < mMaxRunningTask) {
            performDownload(task);
            mRuningDownloaders.add(task);
        } else {
            MLog.info(DownloadMgr.TAG, "Add waiting list! Task: " + task.getSaveFile().getName());
            // Pushed to the head and later taken with removeFirst, so the newest waiting task
            // starts first: queue A, then B, and B runs before A.
            mReadyDownloaders.addFirst(task);
        }
    }

    /**
     * Called only from synchronized addDownloadTask; canceled tasks with the same file are
     * ignored, so a new task may reuse their path.
     */
    private boolean checkExistSaveSameFileTask(Downloader check) {
        for (Downloader task : mReadyDownloaders) {
            boolean sameFile = check.getSaveFile().equals(task.getSaveFile());
            if (sameFile && !task.isCanceled()) {
                return true;
            }
        }
        for (Downloader task : mRuningDownloaders) {
            boolean sameFile = check.getSaveFile().equals(task.getSaveFile());
            if (sameFile && !task.isCanceled()) {
                return true;
            }
        }
        return false;
    }


    private synchronized ExecutorService executorService() {
        if (executorService == null) {
            // No core threads, no bound and a SynchronousQueue, so every submit uses an idle
            // thread or makes a new one, and idle threads exit after 60 seconds; the running limit
            // comes from the deques, not from the pool.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS,
                    new SynchronousQueue<>(), Util.threadFactory("Download Dispatcher", false));
        }
        return executorService;
    }

    private synchronized void finishDownload(Downloader task) {
        boolean remove = mRuningDownloaders.remove(task);
        MLog.info(DownloadMgr.TAG, "Finish Download: " + task.getSaveFile().getName() + " Remove " + remove);
        tryDownload();
    }

    private void performDownload(Downloader task) {
        MLog.info(DownloadMgr.TAG, "Perform Download! Task: " + task.getSaveFile().getName());
        // The download itself runs outside the lock; only the bookkeeping in finishDownload takes
        // it.
        executorService().submit(() -> {
            task.download();
            finishDownload(task);
        });
    }


    /**
     * Starts waiting tasks until the running limit is reached or the queue is empty. Canceled
     * tasks are dropped and skipped.
     */
    private synchronized void tryDownload() {
        // Canceled tasks are dropped without using a slot: with limit 3, 2 running and ready [C
        // canceled, D], C is discarded and D starts, making 3.
        while (mRuningDownloaders.size() < mMaxRunningTask && !mReadyDownloaders.isEmpty()) {
            Downloader lastTask = mReadyDownloaders.removeFirst();
            if (lastTask.isCanceled()) {
                MLog.info(DownloadMgr.TAG, "Had been Canceled! url:" + lastTask.getSaveFile().getAbsolutePath());
                continue;
            }
            performDownload(lastTask);
            mRuningDownloaders.add(lastTask);
        }
    }

    @Override
    public Observable<FileInfo> download(@NotNull String url, @NotNull String savePath, int priority) {
        // Nothing happens until subscription, and every subscription builds its own Downloader.
        return Observable.create(observableEmitter -> {
            if (TextUtils.isEmpty(url) || TextUtils.isEmpty(savePath)) {
                throw new IllegalArgumentException("Url or savePath is Illegal!");
            }
            addDownloadTask(new Downloader(url, savePath, observableEmitter, priority));
        });
    }

    /**
     * Moves the first non-canceled waiting task with this URL to the head, so tryDownload picks it
     * next; a running match returns true without changes.
     */
    public synchronized boolean promoteDownloadTask(String url) {
        Downloader targetTask = null;
        for (Downloader downloader : mReadyDownloaders) {
            if (url.equals(downloader.getUrl()) && !downloader.isCanceled()) {
                targetTask = downloader;
                break;
            }
        }
        if (targetTask != null) {
            //优先队列头
            mReadyDownloaders.remove(targetTask);
            mReadyDownloaders.addFirst(targetTask);
            MLog.info(DownloadMgr.TAG, "Promote Task Success! Task: " + targetTask.getSaveFile().getName());
            return true;
        }
        //查询有没有相同的url任务在下载。
        for (Downloader task : mRuningDownloaders) {
            if (url.equals(task.getUrl()) && !task.isCanceled()) {
                MLog.info(DownloadMgr.TAG, "Is Downloading Not Need Promote again!: " + task.getSaveFile().getName());
                return true;
            }
        }
        return false;

    }

    @Override
    public void setMaxDownloadCount(int count) {
        // Raising the limit starts waiting tasks at once; lowering it stops nothing. With 3
        // running and a limit of 1, nothing new starts until all 3 have finished.
        this.mMaxRunningTask = count;
        MLog.info(DownloadMgr.TAG, "set Max Downloading Count: %s", count);
        tryDownload();
        mHttpClient.dispatcher().setMaxRequests(mMaxRunningTask);
    }

    @Override
    public boolean changeDownloadTaskPriority(@NotNull String url, int priority) {
        // Returns false without touching any queue.
        return false;
    }

}
