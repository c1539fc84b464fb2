/*
 * Holds a model_list, empty by default, and a default-constructed Setting.
 */
package com.ai.fly.video.bean

import androidx.annotation.Keep

@Keep
data class VideoPlayerSetting(
    val model_list: List<String> = listOf(),
    val setting: Setting = Setting(),
)
