/*
 * Runs StorageUtils.UploadTask.upload on the executing thread, without executeOnce's run-once
 * check, and posts the ImageUploadResult to callback through ThreadUtil.postCallback.
 */
package com.ai.fly.utils;

import com.ai.fly.base.bean.ImageUploadResult;
import com.dralavo.commonutil.thread.ThreadUtil;

class UploadCallbackTask implements Runnable {

    public ThreadUtil.Callback2<ImageUploadResult> callback;
    public StorageUtils.UploadTask task;

    @Override
    public void run() {
        ImageUploadResult result = task.upload();
        ThreadUtil.postCallback(callback, result);
    }

}
