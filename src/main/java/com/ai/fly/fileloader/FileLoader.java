/*
 * Provides one process-wide entry point for downloads and uploads, backed by a single
 * LoadingEngine, a main-thread Handler and one OkHttp client. Requests are checked here. Bad input
 * and cache hits are answered directly through the callback, either posted to the main thread or
 * called on the current thread. Real transfers become DownloadTask or UploadTask objects handed to
 * the engine. Cancel, isLoading and progress queries are forwarded to the engine, which tracks
 * tasks by their id.
 */
package com.ai.fly.fileloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ai.fly.R;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.AppLogger;
import com.yy.mobile.http.OkhttpClientMgr;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;
import resource.StringResolver;

public enum FileLoader {

    /**
     * The single enum constant makes FileLoader a singleton, so its constructor runs only once.
     */
    instance;

    private LoadingEngine mLoadingEngine;

    private Handler mHandler;

    private OkHttpClient mHttpClient;

    public static final String FILE_LOADER_TAG = "FileLoader";

    public static void log(Object log) {
        AppLogger.info(FILE_LOADER_TAG, log);
    }

    public static void error(Object error) {
        AppLogger.error(FILE_LOADER_TAG, error);
    }

    private FileLoader() {
        // The main-looper handler is shared with the engine, so callbacks that ask for the main
        // thread arrive there.
        mHandler = new Handler(Looper.getMainLooper());
        mLoadingEngine = new LoadingEngine(mHandler);
        mHttpClient = OkhttpClientMgr.getIns().getOkHttpClient(6);
    }

    /**
     * 文件下载
     *
     * @param saveFilePath 文件的保存路径
     * @param fileUrl      文件的下载路径
     * @param callback     状态回调接口
     */
    public void downloadFile(final String saveFilePath, final String fileUrl, LoadCallback callback) {
        // By default, an existing file is downloaded again instead of being reused, and callbacks
        // arrive on the main thread.
        this.downloadFile(saveFilePath, fileUrl, false, true, callback);
    }

    /**
     * 文件下载
     *
     * @param saveFilePath       文件的保存路径
     * @param fileUrl            文件的下载路径
     * @param useCacheWithExists 如果文件存在，是否使用，而不重新下载
     * @param callbackInMainTh   callback是否需要在主线程中回调
     * @param callback           状态回调接口
     */
    public void downloadFile(final String saveFilePath, final String fileUrl, boolean useCacheWithExists, boolean callbackInMainTh, final LoadCallback callback) {
        // Rejects an empty URL, a URL not starting with "http", or an empty save path. Each is
        // reported through onError before any task is created.
        if (TextUtils.isEmpty(fileUrl) || !fileUrl.startsWith("http") || TextUtils.isEmpty(saveFilePath)) {
            String msg = StringResolver.getString(R.string.str_error_for_file_path);
            loadFailed(fileUrl, msg, callbackInMainTh, callback);
            return;
        }

        // With cache reuse on, an existing file at the save path counts as success without any
        // network call. Only onSuccess fires, with no onStart or onProgress.
        if (useCacheWithExists && new File(saveFilePath).exists()) {
            if (callback != null) {
                if (callbackInMainTh && mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(fileUrl, saveFilePath);
                        }
                    });
                } else {
                    callback.onSuccess(fileUrl, saveFilePath);
                }
            }
            return;
        }

        // The task is not started here. The engine registers it on its scheduler thread and merges
        // it with an existing task that has the same id.
        DownloadTask downloadTask = new DownloadTask(
                mHttpClient,
                mLoadingEngine,
                mHandler,
                saveFilePath,
                fileUrl,
                callbackInMainTh,
                callback);

        mLoadingEngine.addTask(downloadTask);
    }

    private void loadFailed(final String filePath, final String msg, boolean callbackInMainTh, final LoadCallback callback) {
        // With main-thread delivery, onError is posted to the handler. Otherwise it runs on the
        // caller's thread before loadFailed returns.
        if (callbackInMainTh && mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onError(filePath, msg);
                    }
                }
            });

        } else {
            if (callback != null) {
                callback.onError(filePath, msg);
            }
        }
    }


    /**
     * cancel, isLoading and getCurrentProg look a task up by the key it was registered under, so
     * they need the same string the task uses as its taskId.
     */
    public void cancel(String filePath) {
        mLoadingEngine.cancel(filePath);
    }

    public boolean isLoading(String filePath) {
        return mLoadingEngine.isLoading(filePath);
    }

    /**
     * Returns -1 when no task is registered under that key.
     */
    public int getCurrentProg(String filePath) {
        return mLoadingEngine.getProgress(filePath);
    }

    public void uploadFile(
            String filePath,
            String url,
            boolean callbackInMainTh,
            LoadCallback callback) {
        uploadFile(filePath, url, null, callbackInMainTh, callback);
    }

    public void uploadFile(
            String filePath,
            String url,
            HashMap<String, String> params,
            boolean callbackInMainTh,
            LoadCallback callback) {
        // Upload only accepts URLs starting with "http", which also admits https. A null filePath
        // throws here instead of reporting an error.
        if (TextUtils.isEmpty(url) || filePath.trim().equals("") || !url.startsWith("http")) {
            String msg = RuntimeContext.getContext().getString(R.string.str_error_for_file_path);
            loadFailed(filePath, msg, callbackInMainTh, callback);
            return;
        }

            /*检测文件是否存在*/
        File file = new File(filePath);
        // A missing local file fails at once instead of creating an upload task.
        if (!file.exists()) {
            String msg = StringResolver.getString(R.string.str_error_for_file_no_exist);
            loadFailed(filePath, msg, callbackInMainTh, callback);
            return;
        }

        UploadTask uploadTask = new UploadTask(
                mHttpClient,
                mLoadingEngine,
                mHandler,
                filePath,
                url,
                params,
                callbackInMainTh,
                callback);
        mLoadingEngine.addTask(uploadTask);
    }
}
