/*
 * Generic response envelope: the payload in data, plus the server's code and msg.
 */
package com.dralavo.davinci.editor.module.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Result<T> : Serializable {

    /**
     * Null when the response carries no data; TextCallback falls back to 0 pages and no items.
     */
    @SerializedName("data")
    var data: T? = null

    @SerializedName("code")
    var code: Int = 0

    @SerializedName("msg")
    var msg: String? = null

}
