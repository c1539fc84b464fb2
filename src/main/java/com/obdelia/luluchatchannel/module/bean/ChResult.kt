/*
 * A generic envelope for a server reply, which Gson fills with a numeric code, a message and a
 * payload of type T.
 */
package com.obdelia.luluchatchannel.module.bean

import com.google.gson.annotations.SerializedName

import java.io.Serializable

class ChResult<T> : Serializable {
    @SerializedName("code")
    var code: Int = 0

    @SerializedName("msg")
    var msg: String? = null

    @SerializedName("data")
    var data: T? = null
}
