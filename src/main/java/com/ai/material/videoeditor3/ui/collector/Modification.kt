/*
 * Mutable record of one asset change: source and generated paths, a millisecond trim window, an
 * optional Rect, source and output sizes, and skyName.
 */
package com.ai.material.videoeditor3.ui.collector

import android.graphics.Rect

data class Modification(
    var srcPath: String,    //原始素材地址
    var dstPath: String,    //生成的目标素材地址
    var trimStartTimeMs: Long = 0L,
    var trimEndTimeMs: Long = 0L,
    var rect: Rect? = null,
    var srcWidth: Int = 0,
    var srcHeight: Int = 0,
    var outputWidth: Int = 0,   //输出视频宽
    var outputHeight: Int = 0,  //输出视频高
    var skyName: List<String>? = null
)
