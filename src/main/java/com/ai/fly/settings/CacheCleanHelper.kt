/*
 * Computes and deletes the app's cache directories listed in cacheDirs, off the main thread. Both
 * public methods submit their work through ThreadUtil.submitRunnable and walk the shared cacheDirs
 * array. They hand their result back through ThreadUtil.postToMain, so callers' callbacks run on
 * the main thread and may touch views. The size is summed and formatted before the post, while
 * clearing deletes each existing directory and then signals completion.
 */
package com.ai.fly.settings

import com.ai.fly.settings.utils.FileUtils
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.commonutil.util.AppCacheFileUtil
import java.io.File

class CacheCleanHelper {

    fun clearCache(callback: (() -> Unit)?) {
        ThreadUtil.submitRunnable {
            clearCacheFiles(callback)
        }
    }

    fun calculateCacheSize(callback: ((sizeString: String, sizeValue: Long) -> (Unit))?) {
        ThreadUtil.submitRunnable {
            computeCacheSize(callback)
        }
    }

    private fun clearCacheFiles(callback: (() -> Unit)?) {
        // Null or non-existent entries are skipped, so a directory that was never created is not
        // touched.
        for (path in cacheDirs) {
            if (path?.exists() == true) {
                FileUtils.deleteRecursively(path)
            }
        }
        ThreadUtil.postToMain {
            callback?.invoke()
        }
    }

    private fun computeCacheSize(callback: ((sizeString: String, sizeValue: Long) -> (Unit))?) {
        var size = 0L
        // distinct() drops repeated File paths, so the same directory is not counted twice.
        // clipface is listed twice in cacheDirs.
        for (path in cacheDirs.distinct()) {
            if (path?.exists() == true) {
                size += FileUtils.getPathSize(path.absolutePath)
            }
        }
        val sizeString = FileUtils.formatSize(size)
        ThreadUtil.postToMain {
            callback?.invoke(sizeString, size)
        }
    }

    companion object {
        @JvmField
        val cacheDirs = arrayOf(
            AppCacheFileUtil.getDirFileByName("temp"),
            AppCacheFileUtil.getDirFileByName("data"),
            AppCacheFileUtil.getDirFileByName("fresco"),
            AppCacheFileUtil.getDirFileByName("result_image"),
            AppCacheFileUtil.getDirFileByName("upgrade"),
            AppCacheFileUtil.getDirFileByName("images"),
            AppCacheFileUtil.getDirFileByName("clipface"),
            AppCacheFileUtil.getDirFileByName(".lyric"),
            AppCacheFileUtil.getDirFileByName("clipface"),
            AppCacheFileUtil.getDirFileByName("sdkmaterial"),
            AppCacheFileUtil.getDirFileByName(".localVideo"),
            AppCacheFileUtil.getDirFileByName("localVideoEdit"),
            AppCacheFileUtil.getDirFileByName(".localVideoLibFont"),
            AppCacheFileUtil.getDirFileByName("localVideoLibFont_Secondary"),
            AppCacheFileUtil.getDirFileByName(".waterEffect"),
            AppCacheFileUtil.getDirFileByName("localAlbumEdit"),
            AppCacheFileUtil.getDirFileByName("wallpaper_flow_music"),
            AppCacheFileUtil.getDirFileByName(".materialComponent"),
            AppCacheFileUtil.getDirFileByName(".segmentCache"),
        )
    }
}
