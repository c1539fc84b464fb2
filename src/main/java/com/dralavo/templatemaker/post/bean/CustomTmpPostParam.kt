/*
 * Parcelable bundle of inputs for posting a custom template: JSON config, background video id and
 * paths, and a minimum version.
 */
package com.dralavo.templatemaker.post.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class CustomTmpPostParam(
    /**
     * json配置
     */
    var config: String? = "",

    /**
     * 背景视频id
     */
    var bgVideoId: Long = 0L,

    var minVersion: String? = null,

    var bgVideoLocalPath: String? = null,

    var effectResultVideoPath: String? = null
) : Parcelable
