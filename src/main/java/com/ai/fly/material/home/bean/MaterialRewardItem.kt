/*
 * Holds one reward entry read by Gson, mapping last_notify and bi_id.
 */
package com.ai.fly.material.home.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MaterialRewardItem(
    var times: Long?,
    @SerializedName("last_notify") var lastNotify: Long?,
    @SerializedName("bi_id") var biId: String?
)
