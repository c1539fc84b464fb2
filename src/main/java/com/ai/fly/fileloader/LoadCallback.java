/*
 * Receives a transfer's events: its start, integer percent progress, failure with a message, and
 * success with the output path.
 */
package com.ai.fly.fileloader;

public interface LoadCallback {

    void onStart(String filePath);

    /*
     * 进度回调事件
     */
    void onProgress(String filePath, int progress);

    /*
     * 加载失败回调事件
     */
    void onError(String filePath, String msg);

    /*
     * 加载成功回调
     */
    void onSuccess(String filePath, String outFilePath);

}
