/*
 * Resolves font names to cached .ttf files in the app cache "font" folder and asks the material
 * edit service for their download paths. getFontUrlByName sends the names joined by "|" and pairs
 * each response entry with the requested name by position; needsDownload checks the same cache
 * path.
 */
package com.dralavo.templatemaker.font

import com.ai.fly.material.edit.MaterialEditService
import com.dralavo.commonutil.system.RuntimeContext
import io.reactivex.Observable
import java.io.File
import tv.athena.core.axis.Axis

/**
 * 字体管理
 *
 */
object FontManger {

    /**
     * Created when the object is first used, so every path from getFontFile points into this
     * folder.
     */
    private var fontDir = File(RuntimeContext.getContext().cacheDir, "font").apply {
        mkdirs()
    }.absolutePath

    fun getFontFile(fontName: String): File {
        return File(fontDir, "$fontName.ttf")
    }

    fun getFontUrlByName(fontNameList: List<String>): Observable<ArrayList<FontItem>>? {
        val fontName = fontNameList.joinToString("|")
        Axis.getService(MaterialEditService::class.java)?.let {
            // Null when the service is not registered; response entries must line up with
            // fontNameList by index.
            return it.getFontByNamesList(fontName)?.map { response ->
                val list = ArrayList<FontItem>()
                response.data?.forEachIndexed { index, getFontByNameResult ->
                    if (getFontByNameResult == null || getFontByNameResult.code == -1) {
                        // 获取不到字体名称使用默认字体，不需要下载
                        list.add(FontItem(fontName = fontNameList.getOrNull(index)).apply {
                            // Null or code -1 entries are flagged as existing so nothing is
                            // downloaded; a missing name falls back to "errorN".
                            localPath = getFontFile(this.fontName ?: "error${errorIndex++}").absolutePath
                            exists = true
                        })
                    } else {
                        list.add(FontItem(fontName = fontNameList.getOrNull(index)).apply {
                            fontPath = getFontByNameResult.fontPath
                            localPath = getFontFile(this.fontName ?: "error${errorIndex++}").absolutePath
                            // True only if the cached file is already on disk.
                            exists = File(localPath).exists()
                        })
                    }
                }
                list
            }
        }
        return null
    }

    private var errorIndex = 0

    fun needsDownload(fontName: String?): Boolean {
        // Null or empty names never need a download.
        return !fontName.isNullOrEmpty() && !getFontFile(fontName).exists()
    }
}
