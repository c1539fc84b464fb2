/*
 * Plain result of a put request: the directory name and key from the request's parameters, plus
 * the file that was written. FilePutRequest fills all three before wrapping the result in a
 * success response.
 */
package com.yy.mobile.file.data;

import java.io.File;

/**
 * 本地写请求结果
 */
public class FilePutResult {
    public String mDataDir;
    public String mDataKey;
    public File mSavedPath; //保存路径

    public String getDataDir() {
        return mDataDir;
    }

    public String getDataKey() {
        return mDataKey;
    }

    public File getSavedPath() {
        return mSavedPath;
    }

    public void setDataDir(String dataDir) {
        this.mDataDir = dataDir;
    }

    public void setDataKey(String dataKey) {
        this.mDataKey = dataKey;
    }

    public void setSavedPath(File savedPath) {
        this.mSavedPath = savedPath;
    }

    @Override
    public String toString() {
        return "FilePutResult{" +
                "mDataDir='" + mDataDir + '\'' +
                ", mDataKey='" + mDataKey + '\'' +
                ", mSavedPath=" + mSavedPath +
                '}';
    }
}
