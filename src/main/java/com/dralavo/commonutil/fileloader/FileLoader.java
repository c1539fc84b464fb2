package com.dralavo.commonutil.fileloader;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.io.File;
import java.util.HashMap;

import okhttp3.OkHttpClient;

/**
 * Process-wide singleton; every call shares one handler, one engine and one HTTP client.
 */
public enum FileLoader {
  INSTANCE;

  /**
   * Only set through setHttpClient; tasks take whatever value this holds when they are built, so
   * set it before the first transfer.
   */
  private OkHttpClient mHttpClient;
  /**
   * Callbacks flagged for posting are delivered on the main looper through this handler.
   */
  private final Handler mHandler = new Handler(Looper.getMainLooper());
  private LoadingEngine mLoadingEngine = new LoadingEngine(mHandler);

  /**
   * The flag decides posting: true posts the failure to the main thread, false calls back at once
   * on the caller's thread.
   */
  private void loadFailed(final String url, final String message, boolean backgroundThread,
      final LoadCallback callback) {
    if (backgroundThread) {
      mHandler.post(() -> {
        if (callback != null) {
          callback.onFailure(url, message);
        }
      });
    } else {
      if (callback != null) {
        callback.onFailure(url, message);
      }
    }
  }

  /**
   * 取消一个任务
   */
  public void cancel(String url) {
    mLoadingEngine.cancelTask(url);
  }

  /**
   * @param savePath 文件的保存路径
   * @param url 下载的链接
   * @param callback 下载回调
   */
  public void downloadFile(String savePath, String url, LoadCallback callback) {
    // Short form: never skips an existing file and posts every callback to the main thread.
    downloadFile(savePath, url, false, true, callback);
  }

  /**
   * Returns -1 once the task has finished or was never known.
   */
  public int getCurrentProg(String url) {
    return mLoadingEngine.getProgress(url);
  }

  public boolean isLoading(String url) {
    return mLoadingEngine.hasTask(url);
  }

  public void setHttpClient(OkHttpClient httpClient) {
    mHttpClient = httpClient;
  }

  /**
   * 上传文件
   *
   * @param filePath 文件路径
   * @param url 上传地址
   * @param isBackgroundThread 执行结果回调是否为主线程
   * @param callback 上传回调
   */
  public void uploadFile(String filePath, String url, boolean isBackgroundThread,
      LoadCallback callback) {
    uploadFile(filePath, url, null, isBackgroundThread, callback);
  }

  /**
   * @param savePath 文件的保存路径
   * @param url 下载的地址
   * @param isBackgroundThread 执行结果回调是否为主线程
   * @param callback 下载回调
   */
  public void downloadFile(String savePath, String url, boolean skipWhenExist,
      boolean isBackgroundThread, final LoadCallback callback) {
    // Only http or https URLs with a non-empty save path are accepted; anything else fails without
    // reaching the engine.
    if (URLUtil.isNetworkUrl(url) && !TextUtils.isEmpty(savePath)) {
      if (skipWhenExist) {
        final File file = new File(savePath);
        // Any existing file at savePath counts as done, with no check of size or content.
        if (file.exists()) {
          if (callback != null) {
            if (isBackgroundThread) {
              mHandler.post(() -> callback.onSuccess(url, savePath));
            } else {
              callback.onSuccess(url, savePath);
            }
          }
          return;  // done
        }
      }
      // Tasks with the same URL collapse into one; a later call only replaces that task's
      // callback, and takes it up again if it was cancelled.
      mLoadingEngine.submit(new DownloadTask(mHttpClient, mLoadingEngine, mHandler, savePath,
          url, isBackgroundThread, callback));
    } else {
      loadFailed(url, "参数有误", isBackgroundThread, callback);
    }
  }

  /**
   * 上传文件
   *
   * @param filePath 文件路径
   * @param url 上传地址
   * @param isBackgroundThread 执行结果回调是否为主线程
   * @param callback 上传回调
   */
  public void uploadFile(String filePath, String url, HashMap<String, String> formParams,
      boolean isBackgroundThread, LoadCallback callback) {
    if (URLUtil.isNetworkUrl(url) && !TextUtils.isEmpty(filePath)) {
      File file = new File(filePath);
      // The failure key here is the file path, the same key later upload callbacks use.
      if (!file.exists()) {
        loadFailed(filePath, "文件不存在", isBackgroundThread, callback);
        return;
      }
      mLoadingEngine.submit(
          new UploadTask(mHttpClient, mLoadingEngine, mHandler, filePath, url, formParams,
              isBackgroundThread, callback));
    } else {
      loadFailed(filePath, "路径有误！", isBackgroundThread, callback);
    }
  }
}
