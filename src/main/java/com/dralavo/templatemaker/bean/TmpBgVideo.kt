package com.dralavo.templatemaker.bean

import com.bi.basesdk.pojo.PreviewVideos
import com.google.gson.annotations.SerializedName

/**
 * One background video of the template maker (umake/getBgVideoListByCate): the file to make a
 * template on, its cover and its length in seconds.
 */
data class TmpBgVideo(
    @SerializedName("id")
    var id: Long = 0L,
    @SerializedName("name")
    var name: String? = null,
    @SerializedName("cover")
    var cover: String? = null,
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("duration")
    var duration: Int = 0,
    @SerializedName("preview_videos")
    var previewVideos: PreviewVideos? = null
) : IVideoData {

    override fun id(): Long = id

    override fun title(): String? = name

    override fun cover(): String? = cover

    override fun path(): String = url ?: ""

    override fun duration(): Int = duration

    /** The preview streams, else the video itself as the h264 stream. */
    override fun playUrl(): PreviewVideos = previewVideos ?: PreviewVideos(h264 = url)
}
