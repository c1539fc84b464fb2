/*
 * Four events a task reports, each keyed by its url or file path.
 */
package com.dralavo.commonutil.fileloader;

public interface LoadCallback {

  void onFailure(String url, String errorMsg);

  void onSuccess(String url, String path);

  void onProgress(String url, int progress);

  void onStart(String url);
}
