/*
 * Records one input item: path, duration, rotation and mirror flags, size, clip list and media
 * type. The shorter constructor starts with an empty mutable clip list. Items order by duration
 * alone, so a sorted list puts the shortest first.
 */
package com.yy.bi.videoeditor.cropper

data class InputVideoInfo(
    /**
     * 视频路径
     */
    var path: String,
    /**
     * 视频的真正时长
     */
    var duration: Long,
    /**
     * 视频是否旋转过
     */
    val rotated: Boolean,
    /**
     * 视频是否镜像过
     */
    val flipped: Boolean,

    val width: Int,

    val height: Int,

    var clipList: List<Long>,

    val inputMediaType: SmartClipVideoTask.InputMediaType,
) : Cloneable, Comparable<InputVideoInfo> {
    constructor(path: String, rotated: Boolean, flipped: Boolean, duration: Long,
                width:Int, height:Int,
                type: SmartClipVideoTask.InputMediaType): this(
        path, duration, rotated, flipped, width, height, mutableListOf(), type
    )
    /**
     * Object.clone makes a shallow copy, so the copy shares the same clipList object until either
     * side assigns a new list.
     */
    @Throws(CloneNotSupportedException::class)
    public override fun clone(): InputVideoInfo {
        return super.clone() as InputVideoInfo
    }

    /**
     * Compares by duration only. For example, 3000 against 5000 gives -1, and equal durations give
     * 0 whatever the paths or sizes.
     */
    override fun compareTo(other: InputVideoInfo): Int {
        return when {
            duration > other.duration -> 1
            duration == other.duration -> 0
            else -> -1
        }
    }

    override fun toString(): String {
        return "InputVideoInfo(path='$path', duration=$duration)"
    }
}
