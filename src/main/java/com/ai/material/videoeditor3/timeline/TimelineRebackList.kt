/*
 * Keeps an undo/redo history for a timeline as pairs of saved JSON and snapshot copies of the
 * resource directory. attach must run first: it sets the lateinit fields, empties the snapshot
 * folder and pushes the initial state. push drops any states after the cursor before appending.
 * next, previous and setCursor move the cursor and call restoreCursor, which copies the snapshot
 * back over resPath and reloads the JSON. cursor is LiveData, so its value is read back with !!,
 * and it stays -1 until the first push.
 */
package com.ai.material.videoeditor3.timeline

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import app.log.Logger
import tv.athena.util.common.FileUtils
import java.io.File

class TimelineRebackList {

    lateinit var timeline: TimelineController
    lateinit var resPath: String

    var jsonStates: MutableList<String> = mutableListOf()
    var cachePaths: MutableList<String> = mutableListOf()
    lateinit var cacheFolder: String
    /**
     * The LiveData value setter must be called on the main thread.
     */
    var cursor: MutableLiveData<Int?> = MutableLiveData(-1)

    fun attach(timelineController: TimelineController) {
        this.timeline = timelineController
        this.resPath = timeline.inputResPath

        // For resPath /a/draft the snapshots live under /a/draft_rebackio.
        cacheFolder = "${File(this.resPath).absolutePath}_rebackio"

        // Empties leftover snapshots; the folder itself is kept.
        deleteRecursively(File(cacheFolder))

        val json = timeline.timeline.saveToJson()
        push(json)
    }

    /**
     * Copies files recursively and keeps going past failures, returning false if any copy failed
     * or a path is unusable. Existing target files that are absent from the source are left alone.
     */
    fun copyDirectory(sourceDir: String, targetDir: String): Boolean {
        var sourceDir = sourceDir
        var targetDir = targetDir

        if (TextUtils.isEmpty(sourceDir) || TextUtils.isEmpty(targetDir)) return false
        val f = File.separator
        if (!sourceDir.endsWith(f)) {
            sourceDir += f
        }

        if (!targetDir.endsWith(f)) {
            targetDir += f
        }

        val fSource = File(sourceDir)
        if (!fSource.isDirectory) {
            return false
        }

        val fTarget = File(targetDir)
        if (!fTarget.exists()) {
            fTarget.mkdirs()
        }

        if (!fTarget.isDirectory) {
            return false
        }

        // 获取源文件夹当前下的文件或目录
        val file = fSource.list()!!
        var ok = true

        for (i in file.indices) {
            val fTemp = File(sourceDir + file[i])
            if (fTemp.isFile) {
                try {
                    if (!FileUtils.copyFile(sourceDir + file[i], targetDir + file[i])) ok = false
                } catch (e: Exception) {
                    e.printStackTrace()
                    ok = false
                }
            }
            if (fTemp.isDirectory) {
                // 若文件是目录,递归复制
                if (!copyDirectory(sourceDir + file[i], targetDir + file[i])) ok = false
            }
        }
        return ok
    }

    /**
     * 获取当前历史栈的总数量
     */
    fun getStateCount(): Int {
        return jsonStates.size
    }

    /**
     * 判断是否可以恢复
     */
    fun canRedo(): Boolean {
        return cursor.value!! < jsonStates.size - 1
    }

    /**
     * 判断是否可以撤销
     */
    fun canUndo(): Boolean {
        return cursor.value!! > 0
    }

    fun push(stateJson: String) {
        val cursorIndex = cursor.value
        if (cursorIndex != null && cursorIndex >= 0) {
            // 删除多余状态
            for (i in cursorIndex + 1 until cachePaths.size) {
                deleteRecursively(File(cachePaths[i]))
            }
            // 重建数据
            jsonStates = jsonStates.subList(0, cursorIndex + 1)
            cachePaths = cachePaths.subList(0, cursorIndex + 1)
        }
        val cachePath = "$cacheFolder${File.separator}${jsonStates.size}"
        jsonStates.add(stateJson)
        cachePaths.add(cachePath)
        // From -1 this yields 0; after truncation it equals the new last index.
        cursor.value = cursor.value?.let { it + 1 }
        copyDirectory(this.resPath, cachePath)
    }

    fun setCursor(v: Int) {
        // Setting the current index again restores nothing.
        if (cursor.value == null || cursor.value!! != v) {
            cursor.value = v
            restoreCursor()
        }
    }

    fun restoreCursor() {
        val cursorVal = cursor.value ?: return
        if (cursorVal < 0 || cursorVal >= cachePaths.size) {
            Logger.error("TimelineRebackList", "cursorLiveData(${cursor.value}) is out of range(0, ${cachePaths.size})")
            return
        }

        val cachePath = cachePaths[cursorVal]
        // Files are copied back before the JSON is loaded.
        copyDirectory(cachePath, resPath)
        timeline.timeline.loadFromJson(jsonStates[cursorVal])
    }

    /**
     * Deletes everything inside file but not file itself; a plain file has no listing, so nothing
     * happens, and delete errors are ignored.
     */
    fun deleteRecursively(file: File) {
        val files = file.listFiles()
        if (files != null) {
            for (f in files) {
                if (f.isDirectory) { // 判断是否为文件夹
                    deleteRecursively(f)
                    try {
                        f.delete()
                    } catch (e: Exception) {
                    }
                } else {
                    if (f.exists()) { // 判断是否存在
                        deleteRecursively(f)
                        try {
                            f.delete()
                        } catch (e: Exception) {
                        }
                    }
                }
            }
        }
    }



    /**
     * 恢复下一步
     */
    fun next() {
        if (!canRedo()) return
        cursor.value = cursor.value?.let { it + 1 }
        restoreCursor()
    }

    /**
     * 恢复上一步
     */
    fun previous() {
        if (!canUndo()) return
        cursor.value = cursor.value?.let { it - 1 }
        restoreCursor()
    }

}
