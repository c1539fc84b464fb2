/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.downloader;

import com.yy.transvod.player.DataSource;

/**
 * A pre-downloader that fetches nothing: each started download is reported as failed at once (from its
 * own thread, as the SDK reports), so callers move on to their next task.
 */
public class MediaDownloader {
    private OnDownloaderErrorListener errorListener;

    public MediaDownloader(MediaDownloaderOptions options) {
    }

    public void setOnDownloaderVideoInfoListener(OnDownloaderVideoInfoListener listener) {
    }

    public void setOnDownloaderCompletionListener(OnDownloaderCompletionListener listener) {
    }

    public void setOnDownloadErrorListener(OnDownloaderErrorListener listener) {
        errorListener = listener;
    }

    public void setOnDownloadSpeedListener(OnDownloaderSpeedUpdateListener listener) {
    }

    public void setOnDownloadProgressListener(OnDownloaderProgressUpdateListener listener) {
    }

    public void startDownloadMedia(DataSource source) {
        if (errorListener != null) {
            new Thread(() -> errorListener.onDownloaderError(this, source.getUrl(), -1, 0)).start();
        }
    }

    public void stopDownloadMedia(DataSource source) {
    }

    public void removeCache(DataSource source) {
    }

    public void release() {
    }
}
