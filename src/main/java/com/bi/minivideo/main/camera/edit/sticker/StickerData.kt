/*
 * Converts sticker lists to and from JSON for storage. Each sticker is kept as its image file
 * paths, the 9 values of its transform matrix, an interval and optional text sticker data.
 * parseStickers rebuilds StickerItem2 objects from that form, and serializeStickers writes it out.
 * StickerDataTypeToken supplies the generic list type needed for parsing.
 */
package com.bi.minivideo.main.camera.edit.sticker

import android.graphics.Matrix
import androidx.annotation.Keep
import app.json.JsonUtils
import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData
import app.log.Logger
import java.io.File

@Keep
data class StickerData(
    val bitmaps: List<String>,
    val matrix: FloatArray,
    val interval: Int,
    val extra: TextStickerData?
){
    companion object {
        fun parseStickers(json: String?): List<StickerItem2<Any>> {
            val result = mutableListOf<StickerItem2<Any>>()
            // Null or empty input returns an empty list without parsing.
            if (json == null || json.isEmpty()) {
                return result
            }
            try {
                val deserialized = JsonUtils.fromJsonType<ArrayList<StickerData>>(json, StickerDataTypeToken().type)
                deserialized.forEach {
                    val files = mutableListOf<File>()
                    it.bitmaps.forEach { s ->
                        files.add(File(s))
                    }
                    val filesLength = files.size
                    // One file uses the single-image constructor, while several files use the
                    // multi-file one with the stored interval.
                    val sticker = if (filesLength == 1) {
                        // Without text data, the first image file is used as the item's data.
                        StickerItem2<Any>(files[0], (it.extra ?: files[0]))
                    } else {
                        StickerItem2<Any>(files, it.interval, (it.extra ?: files[0]), 2)
                    }
                    sticker.setMatrix(Matrix().apply {
                        setValues(it.matrix)
                    })
                    result.add(sticker)
                }
            } catch (e: Throwable) {
                Logger.d("StickerData", "pack Error---", e)
            }
            return result
        }

        fun serializeStickers(stickers: List<StickerItem2<Any>>): String {
            val serialized = mutableListOf<StickerData>()

            stickers.forEach {
                val files = mutableListOf<String>()
                it.files.forEach { f ->
                    files.add(f.absolutePath)
                }
                // getValues fills the 9 values in the same order setValues reads them back, so the
                // matrix survives a save and reload.
                val matrixData = FloatArray(9)
                it.getMatrix().getValues(matrixData)
                // Data that is not TextStickerData is saved as null, so on parse it falls back to
                // the first file.
                serialized.add(StickerData(files, matrixData, it.getQuality(), it.data as? TextStickerData?))
            }
            return JsonUtils.toJson(serialized)
        }
    }
}
