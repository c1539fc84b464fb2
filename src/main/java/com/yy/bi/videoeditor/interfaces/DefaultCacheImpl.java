/*
 * Supplies the default editor directories: effect downloads, lyric downloads and a temp folder
 * under the app's internal cache, and segment output under the app's external files folder. Each
 * call builds a new File without creating the directory, and getOutputDir returns null when
 * external storage is unavailable.
 */
package com.yy.bi.videoeditor.interfaces;

import java.io.File;

import tv.athena.util.RuntimeInfo;

public class DefaultCacheImpl implements EditorDirectories {
    @Override
    public File getCacheDir() {
        return new File(RuntimeInfo.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "ve_effect_download");
    }

    @Override
    public File getTempDir() {
        return new File(RuntimeInfo.getAppContext().getCacheDir().getAbsolutePath() + File.separator + "ve_lyric_download");
    }

    @Override
    public File getOutputDir() {
        File dir = RuntimeInfo.getAppContext().getExternalFilesDir("");
        if (dir == null) return null;
        return new File(dir.getAbsolutePath() + File.separator + "ve_segment_cache");
    }

    @Override
    public File getResourceDir() {

        return new File(RuntimeInfo.getAppContext().getCacheDir().getAbsolutePath()+ File.separator + "ve_temp");
    }
}
