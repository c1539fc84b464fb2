/*
 * Copies source to destination on whichever thread runs it, using StorageUtils.copyFile, then
 * passes the boolean outcome to callback through ThreadUtil.postCallback.
 */
package com.ai.fly.utils;

import com.dralavo.commonutil.thread.ThreadUtil;

import java.io.File;

class CopyFileTask implements Runnable {
    public File source;
    public File destination;
    public ThreadUtil.Callback2<Boolean> callback;

    @Override
    public void run() {
        boolean success = StorageUtils.copyFile(source, destination);
        ThreadUtil.postCallback(callback, success);
    }
}
