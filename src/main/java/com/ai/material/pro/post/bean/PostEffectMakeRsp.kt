/*
 * Gson-mapped server response whose data object carries the created moment's id from the momid
 * field.
 */
package com.ai.material.pro.post.bean

import com.ai.fly.base.bean.BasicRestResponse
import com.google.gson.annotations.SerializedName

class PostEffectMakeRsp : BasicRestResponse() {

    @SerializedName("data")
    var data: Data? = null

    data class Data(
        @SerializedName("momid")
        var momentId: Long
    )
}
