/*
 * Serializable data class mapping the JSON fields "host" and "ip_list" to a host name and IP list,
 * plus a constant key string.
 */
package com.ai.fly.config

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Hiido的上报域名
 */
data class HiidoHostConfig(
    @SerializedName("host")
    var host: String? = null,
    @SerializedName("ip_list")
    var ipList: MutableList<String>? = null
) : Serializable {

    companion object {
        const val Key = "hiido_host"
    }
}
