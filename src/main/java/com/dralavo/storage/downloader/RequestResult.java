/*
 * Immutable snapshot of one file download: local path, url, status, total byte count, progress and
 * an optional cause. DownloadManager2 sends status 0 to onLoading, 2 to onFailure and any other
 * value to onSuccess. The shorter constructors chain to the six-argument one and fill missing
 * values with 0. toString leaves out cause.
 */
package com.dralavo.storage.downloader;

public class RequestResult<T> {

    public final String filePath;

    /**
     * 文件url地址
     */
    public final String url;

    /**
     * 文件状态，成功，失败，下载中
     */
    public final int status;

    /**
     * 总字节数
     */
    public final long total;

    /**
     * 下载进度
     */
    public final long progress;

    /**
     * 下载异常
     */
    public final Throwable cause;


    public RequestResult(String filePath, String url, int status, long total, long progress) {
        this.filePath = filePath;
        this.url = url;
        this.status = status;
        this.total = total;
        this.progress = progress;
        this.cause = null;
    }



    @Override
    public String toString() {
        return "RequestResult{" +
                "filePath='" + filePath + '\'' +
                ", url='" + url + '\'' +
                ", status=" + status +
                ", total=" + total +
                ", progress=" + progress +
                '}';
    }

    public RequestResult(String filePath, String url, int status, long total, long progress,Throwable cause) {

        this.filePath = filePath;
        this.url = url;
        this.status = status;
        this.total = total;
        this.progress = progress;
        this.cause = cause;

    }

    /**
     * For example, new RequestResult(p, u, 2, e) ends with total 0 and progress 0 after passing
     * through the five-argument constructor.
     */
    public RequestResult(String filePath, String url, int status,Throwable cause) {
        this(filePath, url, status, 0L, cause);
    }

    public RequestResult(String filePath, String url, int status, long total,Throwable cause) {
        this(filePath, url, status, total, 0L, cause);
    }
}
