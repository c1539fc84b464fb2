package com.yy.mobile.file;

/**
 * How far a file request has got: bytes done of bytes in all.
 */
public class FileProgressInfo {
    public final long mProgress;
    public final long mTotal;

    public FileProgressInfo(long progress, long total) {
        this.mProgress = progress;
        this.mTotal = total;
    }

    @Override
    public String toString() {
        return "FileProgressInfo{progress=" + mProgress + ", total=" + mTotal + "}";
    }
}
