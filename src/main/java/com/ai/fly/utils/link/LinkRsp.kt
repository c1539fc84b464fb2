/*
 * Gson-mapped response of the link endpoint. LinkServiceImpl reads only code, mark, url and
 * show_agreements from it; the whole object is also posted to linkLiveData.
 */
package com.ai.fly.utils.link

import androidx.annotation.Keep
import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

@Keep
class LinkRsp : BasicRestResponse() {
    var data: LinkData? = null

    /**
     * showAgreements is nullable, and LinkServiceImpl treats null the same as false.
     */
    data class LinkData(
        /** id */
        @SerializedName("id")
        var linkId: String? = null,
        /** app名称 */
        @SerializedName("app")
        var appName: String? = null,
        /** 链接 */
        @SerializedName("url")
        var linkUrl: String? = null,
        /** 标识 */
        @SerializedName("mark")
        var mark: String? = null,
        /** 创建时间 */
        @SerializedName("create_time")
        var createTime: String? = null,
        /** 更新时间 */
        @SerializedName("update_time")
        var updateTime: String? = null,
        /** 是否显示协议 */
        @SerializedName("show_agreements")
        var showAgreements: Boolean? = null
    ) {
        override fun toString(): String {
            return "GetLink(id=$linkId, app=$appName, url=$linkUrl, mark=$mark, createTime=$createTime, updateTime=$updateTime, showAgreements=$showAgreements)"
        }
    }
}
