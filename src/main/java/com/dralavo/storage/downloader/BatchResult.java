/*
 * Snapshot of a batch download, delivered to a DownloadListener2<BatchResult>. DownloadManager2
 * dispatches on status: 0 goes to onLoading, 1 to onSuccess, and any other value to onFailure.
 * Per-file outcomes are split between successList and failureList, and error holds the cause of a
 * failed batch.
 */
package com.dralavo.storage.downloader;

import java.util.List;

/**
 * Describe:批量下载结果
 */

public class BatchResult {

    /**
     * The only non-final field, so it can change after construction.
     */
    public float progress;
    public final List<RequestResult> successList;
    public final List<RequestResult> failureList;
    public final int status; // 0 loading 1 success 2 failure
    public final Throwable error;

    public BatchResult(int status, int failure, float progress, List<RequestResult> successList, List<RequestResult> failureList) {
        this.progress = progress;
        this.successList = successList;
        this.failureList = failureList;
        this.status = status;
        this.error = null;
    }

    public BatchResult(int status, int failure, float progress, List<RequestResult> successList, List<RequestResult> failureList,Throwable error) {
        this.progress = progress;
        this.successList = successList;
        this.failureList = failureList;
        this.status = status;
        this.error = error;
    }

    /**
     * Used for validation and error results. Both lists are null here, so code reading a failure
     * must check them before use.
     */
    public BatchResult(int status, int failure, float progress,Throwable error) {
        this(status,failure,progress,null,null,error);
    }
}
