package com.dralavo.davinci.util

import android.content.Context
import java.io.File

/**
 * Where the image editor keeps its files: everything lives under one editor folder in the app's
 * cache, so clearing that folder clears the editor's cache.
 */
object DavinciCache {

    private const val EDITOR_DIR = "davinci"

    /** The editor's root cache folder. */
    @JvmStatic
    fun getEditorCacheDir(context: Context): String {
        return File(context.cacheDir, EDITOR_DIR).absolutePath
    }

    /** Copies of picked images and their masks. */
    @JvmStatic
    fun getCacheDir(context: Context): File {
        val dir = File(getEditorCacheDir(context), "cache")
        dir.mkdirs()
        return dir
    }

    @JvmStatic
    fun getCacheDirPath(context: Context): String = getCacheDir(context).absolutePath

    /** Downloaded backgrounds, masks and stickers. */
    @JvmStatic
    fun getBitmapCacheDir(context: Context): String {
        val dir = File(getEditorCacheDir(context), "bitmap")
        dir.mkdirs()
        return dir.absolutePath
    }

    /** A new file path for an exported picture. */
    @JvmStatic
    fun getResultFilePath(context: Context): String {
        val dir = File(getEditorCacheDir(context), "result")
        dir.mkdirs()
        return File(dir, "davinci_${System.currentTimeMillis()}.png").absolutePath
    }
}
