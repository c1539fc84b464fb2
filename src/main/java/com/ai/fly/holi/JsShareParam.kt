/*
 * Holds the url and title parsed from the share JSON, which are joined into the shared text.
 */
package com.ai.fly.holi

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class JsShareParam(
    @SerializedName("url")
    var url: String? = null,
    @SerializedName("title")
    var title: String? = null,
    @SerializedName("")
    var imageUrl: String? = null
)
