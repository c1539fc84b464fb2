/*
 * Holds one hot topic's id, counts, optional text fields and optional publisher.
 */
package com.bi.minivideo.main.camera.edit.model

import com.yy.mobile.util.DontProguardClass

@DontProguardClass
data class HotTopicInfo(
    val id: Long,
    val name: String?,
    val userCount: Int,
    val workCount: Int,
    val description: String?,
    val jumpCommand: String?,
    val publisher: User?
)
