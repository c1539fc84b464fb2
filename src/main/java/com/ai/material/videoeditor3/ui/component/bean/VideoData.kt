/*
 * Holds one picked media item: file path, whether it is a video, an optional crop rect, source and
 * output sizes, and a trim window in milliseconds. SerializableRect stores the crop edges as plain
 * ints so the whole object is Serializable, and converts to android.graphics.Rect when needed.
 */
package com.ai.material.videoeditor3.ui.component.bean

import android.graphics.Rect
import com.yy.bi.videoeditor.mediapicker.VideoCropResult
import java.io.Serializable

data class VideoData(
    var filepath: String,
    var isVideo: Boolean,
    var clipRect: SerializableRect?=null,

    val srcWidth: Int = 0,
    val srcHeight: Int = 0,
    
    // 裁减目标
    val outputWidth: Int = 0, //裁剪目标宽度
    val outputHeight: Int = 0,

    var startTimeMs: Long = 0,
    var endTimeMs: Long = 0
) : Serializable {
    companion object {
        /**
         * Always marks the item as a video. The result's srcWeight and outputWeight fill srcHeight
         * and outputHeight, and the end time is start plus duration: start 2000 ms with duration
         * 5000 ms gives 7000 ms.
         */
        fun fromCropResult(res: VideoCropResult): VideoData = VideoData(
            res.srcPath, true,
            SerializableRect(res.clipLeft, res.clipTop, res.clipRight, res.clipBottom),
            res.srcWidth, res.srcWeight,
            res.outputWidth, res.outputWeight,
            res.startMs, res.startMs + res.durationMs
        )
    }

    class SerializableRect(var left:Int,
                      var top:Int,
                      var right:Int,
                      var bottom:Int): Serializable {
        companion object

        fun toRect():Rect = Rect(left, top, right, bottom)
        /**
         * Writes the edges into an existing Rect instead of allocating a new one.
         */
        fun toRect(rect:Rect) = rect.set(left, top, right, bottom)
    }
}
