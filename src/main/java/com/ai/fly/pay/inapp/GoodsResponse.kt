/*
 * Gson maps the goods request response here, with the server's data object holding payment
 * configurations, banner videos and exit pictures. Each list is nullable and stays null when its
 * key is missing from the JSON.
 */
package com.ai.fly.pay.inapp

import com.ai.fly.base.bean.BasicRestResponse
import com.ai.fly.pay.inapp.banner.Video
import com.ai.fly.pay.inapp.widget.Pic
import com.bi.basesdk.pojo.MoreInfo
import com.google.gson.annotations.SerializedName

class GoodsResponse : BasicRestResponse() {

    /**
     * Stays null when the body has no data key, so callers must check it before reading the lists.
     */
    @SerializedName("data")
    val data: GoodsData? = null

    data class GoodsData(
            @SerializedName("pay_conf")
            var payConf: List<MoreInfo>? = null,
            @SerializedName("video")
            val videoList: List<Video>? = null,
            @SerializedName("pic")
            val picList: List<Pic>? = null
    ) {
        override fun toString(): String =
            "GpGoods(payConf=$payConf, videoList=$videoList, picList=$picList)"
    }
}
