/*
 * Gathers Modification records in one shared CopyOnWriteArrayList: the add methods append to it,
 * the getters return that same live list, and findModification scans it by srcPath. Because the
 * list is copy-on-write, iteration reads a snapshot while other threads append.
 */
package com.ai.material.videoeditor3.ui.collector

import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

class ModificationCollector {

    /**
     * The delegated private property gets a JVM getter, and renaming it avoids a signature clash
     * with the public getModificationList().
     */
    @get:JvmName("modificationListHolder")
    private val modificationList: CopyOnWriteArrayList<Modification> by lazy {
        CopyOnWriteArrayList()
    }

    /**
     * 添加素材修改
     */
    fun addFileModification(srcFile: File, dstFile: File) {
        modificationList.add(
            Modification(srcFile.absolutePath, dstFile.absolutePath)
        )
    }

    /**
     * 添加素材修改
     */
    fun addPathModification(srcPath: String, dstPath: String) {
        modificationList.add(
            Modification(srcPath, dstPath)
        )
    }

    /**
     * 添加素材修改
     */
    fun addModification(modification: Modification) {
        modificationList.add(modification)
    }

    fun getModifications(): List<Modification> {
        // This returns the live list rather than a copy, so later additions show through to
        // holders.
        return getModificationList()
    }

    fun getModificationList(): CopyOnWriteArrayList<Modification> {
        return modificationList
    }

    /**
     * 查找指定原始素材的处理记录
     */
    fun findModification(srcPath: String): Modification? {
        // Duplicates are allowed, so the record added earliest for a path wins. The result is null
        // when nothing matches.
        getModificationList().forEach {
            if (it.srcPath == srcPath) {
                return it
            }
        }
        return null
    }
}
