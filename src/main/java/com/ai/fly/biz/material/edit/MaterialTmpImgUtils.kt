/*
 * Keeps at most three copied images in the ".materialEditImg" cache directory. saveImages removes
 * duplicate paths, keeps the last three and copies each with a timestamp prefix. It then deletes
 * the oldest files by modification time until three remain. listCachedImages returns the visible
 * files, or null when there are none. Both public functions are synchronized on the same
 * file-level class, so a listing never overlaps a save.
 */
package com.ai.fly.biz.material.edit

import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.FileCopyUtil
import com.dralavo.log.GourdLog
import java.io.File
import java.io.IOException
import java.util.Arrays
import java.util.LinkedHashSet

@Synchronized
fun listCachedImages(): List<File>? =
    listImageFiles().takeIf { it.isNotEmpty() }?.toList()

private fun listImageFiles(): Array<File> {
    val cacheDir =
        AppCacheFileUtil.getDirFileByName(".materialEditImg")
    // Skips hidden files and null entries; the !! throws if the directory lookup returns null.
    return cacheDir!!.listFiles { pathname ->
        if (pathname == null || pathname.isHidden) false else true
    }
}

// Keeps the first occurrence of each path, in the original order
private fun removeDuplicates(list: List<String>): List<String> {
    val set = LinkedHashSet<String>(list.size)
    set.addAll(list)
    return set.toList()
}

@Synchronized
fun saveImages(paths: List<String>?) {
    if (paths.isNullOrEmpty()) return

    val tmpDir =
        AppCacheFileUtil.getDirFileByName(".materialEditImg")
    // Creates the directory when it is missing and gives up silently if that fails.
    if (!tmpDir!!.exists() && !tmpDir.mkdir()) return

    var srcPaths = removeDuplicates(paths)
    val originSize = srcPaths.size
    // Keeps the last three unique paths; with 5 paths, subList(2, 5) keeps indices 2 to 4.
    if (originSize > 3) {
        srcPaths = srcPaths.subList(originSize - 3, originSize)
    }
    try {
        srcPaths
            .forEach {
                // The millisecond prefix keeps copies of the same source name distinct across
                // calls.
                val fileName = System.currentTimeMillis().toString() + "_" + File(it).name
                GourdLog.info("MaterialTmpImg, FileName:$fileName")
                FileCopyUtil.copyFile(File(it), File(tmpDir, fileName))
            }
    } catch (e: IOException) {
        e.printStackTrace()
    }
    // clear old
    val arrays = listImageFiles()
    // Sorts oldest first and deletes all but the newest three; with 5 files, indices 0 and 1 are
    // removed.
    if (arrays.size > 3) {
        Arrays.sort(arrays) { file1, file2 ->
            file1.lastModified().compareTo(file2.lastModified())
        }
        for (i in 0 until arrays.size - 3) {
            FileCopyUtil.deleteFile(arrays[i])
        }
    }
}
