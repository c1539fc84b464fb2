/*
 * Describes an image category read from the type and name JSON keys, and is Serializable so it can
 * be passed between components.
 */
package com.dralavo.onlinegallery.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class OnlineImageCate(
        @SerializedName("type")
        var type: String,
        @SerializedName("name")
        var name: String? = null
) : Serializable
