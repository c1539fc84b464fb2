/*
 * Holds a list-row copy of a VideoBean for a multi-type adapter. fromBean copies each field
 * across, and getItemType returns viewType, which defaults to VIDEO (0).
 */
package com.obdelia.luluchatchannel.module.bean

import com.chad.library.adapter.base.entity.MultiItemEntity

import java.io.Serializable

class VideoItem : MultiItemEntity, Serializable {

    companion object {

        /**
         * A new VideoBean field is not carried over unless a line is added here, and viewType is
         * left at its default.
         */
        fun fromBean(bean: VideoBean): VideoItem {
            return VideoItem().also {
                it.id = bean.id
                it.coverUrl = bean.coverUrl
                it.videoUrl = bean.videoUrl
                it.downNum = bean.downNum
                it.favorNum = bean.favorNum
                it.whatsAppShareNum = bean.whatsAppShareNum
                it.shareNum = bean.shareNum
                it.cmtNum = bean.cmtNum
                it.width = bean.width
                it.height = bean.height
                it.duration = bean.duration
                it.pkgName = bean.pkgName

            }
        }

        const val VIDEO = 0
    }

    var id = 0L
    var coverUrl: String? = null
    var videoUrl: String? = null
    var downNum = 0
    var favorNum = 0 // 点赞
    var whatsAppShareNum = 0
    var shareNum = 0
    var cmtNum = 0
    var width = 0
    var height = 0
    var duration = 0L
    var pkgName: String? = null
    /**
     * Callers set this to choose the row layout; getItemType reads it.
     */
    var viewType = 0

    override fun getItemType() = viewType

}
