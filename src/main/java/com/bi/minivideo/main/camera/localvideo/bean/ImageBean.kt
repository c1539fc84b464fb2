/*
 * Immutable record of one image: its id, content Uri, display name and file path.
 */
package com.bi.minivideo.main.camera.localvideo.bean

import android.net.Uri

data class ImageBean(
    val id: Long,
    val uri: Uri,
    val displayName: String,
    val path: String
)
