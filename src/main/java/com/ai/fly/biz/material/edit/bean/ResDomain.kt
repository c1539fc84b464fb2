/*
 * Holds an optional domain string and ip string that Gson fills from the JSON keys "domain" and
 * "ip"; the class is Serializable.
 */
package com.ai.fly.biz.material.edit.bean

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class ResDomain(

    @SerializedName("domain")
    var domain: String? = null,

    @SerializedName("ip")
    var ip: String? = null,
) : Serializable
