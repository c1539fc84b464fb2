/*
 * Describes one clip job: the source video, the time range cut from it, the output path, an
 * optional image effect and resource path, and its index among total jobs.
 */
package com.yy.bi.videoeditor.cropper

import com.yy.bi.videoeditor.pojo.InputBean

data class ClipVideoInfo(
    /**
     * 视频信息
     */
    val inputInfo: InputVideoInfo,
    /**
     * 裁剪区间
     */
    val clipRange: Pair<Long, Long>,
    /**
     * 输出文件
     */
    val outputPath:String,

    val imageEffect: InputBean.ImageEffect?,

    val resPath:String?,

    var index:Int,

    val total:Int,

) {
    override fun toString(): String {
        return "ClipVideoInfo(inputInfo=$inputInfo, clipRange=$clipRange, outputPath='$outputPath', imageEffect=$imageEffect, resPath=$resPath, index=$index, total=$total)"
    }
}
