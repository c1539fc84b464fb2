/*
 * Describes one model package read from JSON (files, md5, version and zip URL) plus type, order
 * and score, which are set locally.
 */
package com.dralavo.venus.bean

import com.google.gson.annotations.SerializedName

data class VenusModelBean(
    @SerializedName("fileList")
    val fileList: List<String>,

    @SerializedName("md5")
    val md5: String,

    @SerializedName("version")
    var version: String,

    @SerializedName("zipUrl")
    val zipUrl: String,

    var type: String,
    var order: Int = 0,
    var score:Float = 0f

) {
    /**
     * Omits order and score, although the generated equality still compares them.
     */
    override fun toString(): String {
        return "VenusModelBean(fileList=$fileList, md5='$md5', version='$version', zipUrl='$zipUrl', type='$type')"
    }
}
