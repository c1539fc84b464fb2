/*
 * Base thread for one load job: it holds the HTTP client, the engine that frees its slot, the url
 * key and the caller's callback, and routes each event either through the handler or straight to
 * the callback on the calling thread. Subclasses do the transfer in run(), update progress and
 * call the post methods, while the engine may set cancelled or replace callback from another
 * thread.
 */
package com.dralavo.commonutil.fileloader;

import android.os.Handler;

import okhttp3.OkHttpClient;

public class BaseTask extends Thread {

  public OkHttpClient httpClient;
  public LoadingEngine engine;// 负责通知下一个任务
  public String url;
  /**
   * Last whole percent posted; the engine reads it for progress queries and replays it to a caller
   * that joins a running task.
   */
  public int progress = 0;
  /**
   * Volatile because cancel is called from another thread while the transfer loop polls this flag.
   */
  public volatile boolean cancelled = false;
  public LoadCallback callback;

  public Handler handler;

  public boolean callbackOnMainThread = true;//执行结果回调是否为主线程

  public BaseTask(OkHttpClient httpClient, LoadingEngine loadingEngine,
      Handler handler, String url, boolean isBackgroundThread, LoadCallback callback) {
    this.httpClient = httpClient;
    this.engine = loadingEngine;
    this.handler = handler;
    this.url = url;
    // Set from the constructor's isBackgroundThread flag; when true and a handler exists, events
    // are posted through the handler.
    callbackOnMainThread = isBackgroundThread;
    this.callback = callback;
  }

  public void cancel() {
    cancelled = true;
  }

  public void postSuccess(final String key, final String value) {
    if (callbackOnMainThread && handler != null) {
      // The posted runnable reads callback when it runs, not when posted, so a callback cleared or
      // replaced in between is the one used.
      handler.post(() -> notifySuccess(key, value));
    } else {
      if (callback != null) {
        callback.onSuccess(key, value);
      }
    }
  }

  public void postFailure(final String key, final String message) {
    if (callbackOnMainThread && handler != null) {
      handler.post(() -> notifyFailure(key, message));
    } else {
      if (callback != null) {
        callback.onFailure(key, message);
      }
    }
  }

  public void postProgress(final String key, final int percent) {
    if (callbackOnMainThread && handler != null) {
      handler.post(() -> notifyProgress(key, percent));
    } else {
      if (callback != null) {
        callback.onProgress(key, percent);
      }
    }
  }

  public void postStart(final String key) {
    if (callbackOnMainThread && handler != null) {
      handler.post(() -> notifyStart(key));
    } else {
      if (callback != null) {
        callback.onStart(key);
      }
    }
  }

  private void notifySuccess(final String key, final String value) {
    if (callback != null) {
      callback.onSuccess(key, value);
    }
  }

  private void notifyFailure(final String key, final String message) {
    if (callback != null) {
      callback.onFailure(key, message);
    }
  }

  private void notifyProgress(final String key, final int percent) {
    if (callback != null) {
      callback.onProgress(key, percent);
    }
  }

  private void notifyStart(final String key) {
    if (callback != null) {
      callback.onStart(key);
    }
  }
}
