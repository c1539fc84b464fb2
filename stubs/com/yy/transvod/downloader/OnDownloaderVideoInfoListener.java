/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.downloader;

public interface OnDownloaderVideoInfoListener {
    void onDownloaderVideoSize(MediaDownloader downloader, String url, long size);
}
