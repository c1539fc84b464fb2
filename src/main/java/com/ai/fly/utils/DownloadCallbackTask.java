/*
 * Runs a blocking StorageUtils.DownloadTask on the executing thread, then passes its
 * DownloadResult, success or failure, to callback through ThreadUtil.postCallback.
 */
package com.ai.fly.utils;

import com.ai.fly.base.bean.DownloadResult;
import com.dralavo.commonutil.thread.ThreadUtil;

class DownloadCallbackTask implements Runnable {

    public StorageUtils.DownloadTask task;
    public ThreadUtil.Callback2<DownloadResult> callback;

    @Override
    public void run() {
        DownloadResult result = task.download();
        ThreadUtil.postCallback(callback, result);
    }

}
