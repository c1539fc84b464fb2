/*
 * Common contract over video items, extending Serializable so implementations can be passed as
 * such.
 */
package com.dralavo.templatemaker.bean

import com.bi.basesdk.pojo.PreviewVideos
import java.io.Serializable

/**
 * 通用Video数据类
 */
interface IVideoData : Serializable {
    fun id(): Long
    fun title(): String?
    fun cover(): String?
    fun path(): String
    fun duration(): Int
    fun playUrl(): PreviewVideos
}
