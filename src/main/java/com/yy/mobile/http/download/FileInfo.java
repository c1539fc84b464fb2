package com.yy.mobile.http.download;

import java.io.File;

/** One step of a download: the saved file once done, the progress (0-100), whether it is done, the URL. */
public class FileInfo {
    public File mFile;
    public int mProgress;
    public boolean mIsDone;
    public String mUrl;

    public FileInfo(File file, int progress, boolean isDone, String url) {
        mFile = file;
        mProgress = progress;
        mIsDone = isDone;
        mUrl = url;
    }

    @Override
    public String toString() {
        return "FileInfo{file=" + mFile + ", progress=" + mProgress + ", done=" + mIsDone + ", url=" + mUrl + "}";
    }
}
