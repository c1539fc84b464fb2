/* Stand-in for the com.yy.transvod video player SDK (native playback engine): plain, lets the code run. */
package com.yy.transvod.downloader;

import android.content.Context;

public class MediaDownloaderOptions {
    public Context mApplicationContext;
    public String mCacheDir;
}
