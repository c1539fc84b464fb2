/*
 * Pairs a type number with a set of image URLs in conf; @Keep holds the class through code
 * shrinking.
 */
package com.dralavo.davinci.editor.module.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import java.io.Serializable

@Keep
class MaterialConfItem : Serializable {

    @SerializedName("type")
    var type: Int = 0

    @SerializedName("conf")
    var conf: MaterialItem? = null

}
