/*
 * Maps the editor's cache, temp, output and resource directory requests onto named subdirectories
 * obtained from the app's cache-file helper, with one fallback path for the resource directory.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report;

import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.yy.bi.videoeditor.interfaces.EditorDirectories;

import java.io.File;

import tv.athena.util.RuntimeInfo;

class EditorCacheDirs implements EditorDirectories {
    @Override
    public File getCacheDir() {
        File effect_download = AppCacheFileUtil.getDirFileByName("effect_download");
        return effect_download;
    }

    @Override
    public File getTempDir() {
        File lyric = AppCacheFileUtil.getDirFileByName(".lyric");
        return lyric;
    }

    @Override
    public File getOutputDir() {
        File segmentCache = AppCacheFileUtil.getDirFileByName(".segmentCache");
        return segmentCache;
    }

    @Override
    public File getResourceDir() {
        File subDir = AppCacheFileUtil.getDirFileByName("temp");
        // If the helper returns null for temp, ve_temp_cache is placed directly under the
        // application cache directory instead, so this method always returns a non-null File,
        // which need not exist yet.
        if (subDir != null) {
            return new File(subDir, "ve_temp_cache");
        }
        return new File(RuntimeInfo.getAppContext().getCacheDir() + File.separator + "ve_temp_cache");
    }
}
