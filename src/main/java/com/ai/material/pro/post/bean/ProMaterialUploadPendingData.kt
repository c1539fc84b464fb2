/*
 * Holds the URLs and media info gathered while a material upload proceeds, and all of them are
 * mutable and null by default. status() turns these fields into one stage code from the Status
 * constants by checking them from the last stage to the first. The highest stage that is set wins,
 * even if earlier fields are empty.
 */
package com.ai.material.pro.post.bean

import android.text.TextUtils
import com.ai.fly.utils.VideoMediaInfo
import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * @Desc 上传视频、资源、更上服务器数据
 */
data class ProMaterialUploadPendingData(
    var localVideoCover: String? = null,            // 视频本地封面 URI
    var videoCoverUrl: String? = null,              // 视频封面URL
    var bgVideoUrl: String? = null,                 // 视频URL
    var proMaterialUrl: String? = null,             // 视频资源URL
    var videoMediaInfo: VideoMediaInfo? = null        // 视频信息
) {
    /**
     * Checks in a fixed order and returns on the first match. For example, with videoCoverUrl and
     * bgVideoUrl set but videoMediaInfo null, it returns READY_URL_VIDEO (5), and with nothing set
     * it returns READY_NONE (0).
     */
    fun status(): Int {
        if (!TextUtils.isEmpty(proMaterialUrl)) {
            return ProMaterialUploadPendingData.Status.READY_PRO_MATERIAL_URL
        }
        // 时长
        if (videoMediaInfo != null) {
            return ProMaterialUploadPendingData.Status.READY_VIDEO_INFO
        }
        // 视频
        if (!bgVideoUrl.isNullOrEmpty()) {
            return ProMaterialUploadPendingData.Status.READY_URL_VIDEO
        }
        // 封面
        if (!videoCoverUrl.isNullOrEmpty()) {
            return ProMaterialUploadPendingData.Status.READY_URL_COVER
        }
        if (!localVideoCover.isNullOrEmpty()) {
            return ProMaterialUploadPendingData.Status.READY_LOCAL_COVER
        }
        return ProMaterialUploadPendingData.Status.READY_NONE
    }

    @Retention(AnnotationRetention.SOURCE)
    annotation class Status {
        companion object {
            const val READY_NONE = 0                // 什么都没有
            const val READY_LOCAL_COVER = 1         // 封面URI
            const val READY_URL_COVER = 3           // 封面URL
            const val READY_URL_VIDEO = 5           // 视频URL
            const val READY_VIDEO_INFO = 6           // 时长
            const val READY_PRO_MATERIAL_URL = 7            // 视频资源URL
        }
    }
}
