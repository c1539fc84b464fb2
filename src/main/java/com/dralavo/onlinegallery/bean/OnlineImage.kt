/*
 * Holds one online image. The id, thumbnail and full URL map from JSON keys, and the other mutable
 * fields track local download state with defaults.
 */
package com.dralavo.onlinegallery.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class OnlineImage(
        @SerializedName("id")
        var id: Long,
        @SerializedName("thumb")
        var thumb: String? = null,
        @SerializedName("url")
        var url: String? = null,

        // 本地相关
        var hadDownload: Boolean = false,
        var path: String? = null,
        var mimeType: String? = null,
        var fileLength: Long = 0

)
