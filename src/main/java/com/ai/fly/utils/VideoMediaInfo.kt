package com.ai.fly.utils

/**
 * Holds one video file's path, dimensions, duration and byte size.
 */
data class VideoMediaInfo(
    //视频存储路径
    val path: String,
    //视频宽度
    val width: Int,
    //视频高度
    val height: Int,
    //视频时长
    val duration: Int,
    //size
    val size:Long
)
