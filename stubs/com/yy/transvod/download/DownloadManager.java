/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.download;

/** A pre-download manager that downloads nothing; it keeps its configuration and listener. */
public class DownloadManager implements IDownloadManager {
    private final DownloadManagerConfigure configure;
    private OnEventListener eventListener;

    public DownloadManager(DownloadManagerConfigure configure) {
        this.configure = configure;
    }

    public void setEventListener(OnEventListener listener) {
        eventListener = listener;
    }
}
