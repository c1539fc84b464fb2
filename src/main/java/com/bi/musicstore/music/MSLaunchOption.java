/*
 * Bundles the music store's launch settings as public mutable fields, each starting at a default a
 * caller may override.
 */
package com.bi.musicstore.music;

import java.io.File;

public class MSLaunchOption {
    public File cacheDir = null;
    //默认的截取时长，单位：秒
    public long clipDurationS = 20;
    public Boolean needRealClip = true;
    //音频最短时长
    public long minDurationMs = 5000L;
    //音频的最大时长
    public long maxDurationMs = Long.MAX_VALUE;

    public int selectTabId = -1;
    public boolean showUploadEntry = true;
}
