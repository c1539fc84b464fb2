package com.yy.mobile.http;

/**
 * How far a request has got: progress done of the total.
 */
public class ProgressInfo {
    private final long mProgress;
    private final long mTotal;

    public ProgressInfo(long progress, long total) {
        this.mProgress = progress;
        this.mTotal = total;
    }

    public long getProgress() {
        return mProgress;
    }

    public long getTotal() {
        return mTotal;
    }

    @Override
    public String toString() {
        return "ProgressInfo{progress=" + mProgress + ", total=" + mTotal + "}";
    }
}
