/*
 * Gson-mapped response of the forced-upgrade check. The service reads code from the base class and
 * the fields of the nested data object.
 */
package com.ai.fly.utils.froceupgrade

import androidx.annotation.Keep
import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

/**
 * 强制升级数据
 */
@Keep
class ForceUpgradeRsp : BasicRestResponse() {
    /**
     * Null when the server sends no data object, so callers reach its fields only through safe
     * calls.
     */
    var data: ForceUpgradeData? = null

    data class ForceUpgradeData(
        /** 是否应该强制更新 1表示需要，0不需要 */
        @SerializedName("force_update")
        var forceUpdate: Int = 0,
        /** 版本范围 */
        @SerializedName("version_range")
        var versionRange: List<String>? = null,
        /** 广告平台 */
        @SerializedName("ad_platform")
        var adPlatform: String? = null
    ) {
        override fun toString(): String {
            return "ForceUpgrade(forceUpgrade=$forceUpdate, versionRange=$versionRange, adPlatform=$adPlatform)"
        }
    }
}
