/*
 * Keep-annotated data holder: a path plus Int begin and Long end times.
 */
package com.ai.material.videoeditor3.timeline

import androidx.annotation.Keep

@Keep
data class EditableEffectVideoParam(
    val path: String,
    val beginTime: Int,
    val endTime: Long
)
