/*
 * Supplies a subscription page with one goods configuration through goodsLiveData. loadGoods posts
 * the copy preloaded in SubGoodsLoader if there is one. Otherwise it requests goods itself, and
 * its callback posts either the returned data or SubGoodsLoader's default goods.
 */
package com.ai.fly.pay.inapp.subscribe

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.ai.fly.pay.inapp.GoodsApi
import com.ai.fly.pay.inapp.GoodsResponse
import com.ai.fly.pay.inapp.reportSubscribeResult
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.log.GourdLog
import tv.athena.core.axis.Axis

/**
 * 订阅页面请求辅助
 */
class SubGoodsViewModel(application: Application) : BaseAndroidViewModel(application) {

    /**
     * SKU回调
     */
    val goodsLiveData = MutableLiveData<GoodsResponse.GoodsData>()

    /**
     * 支付相关的API
     */
    private val gpGoodsApi: GoodsApi by lazy {
        Axis.getService(CommonService::class.java)!!.getRetrofit(ServerApiType.PHP)
            .create(GoodsApi::class.java)
    }


    fun loadGoods() {
        // A cached value is posted as it is and no request is made. The loader's field is not
        // cleared here, so later loads reuse it until SubGoodsLoader.reset.
        SubGoodsLoader.bizSubGoods?.run {
            // 已经预加载过
            GourdLog.info("SubGoods getPreload")
            goodsLiveData.postValue(this)
        } ?: run {
            // 需要新请求
            newCall(gpGoodsApi.goodsInfo) {
                reportSubscribeResult(it, "biz_sub")
                val code = it?.value?.code?: -1
                // Uses the same rule as the loader: a missing code counts as -1, and only a
                // positive code with non-null data is posted. Every other case posts the default
                // goods.
                if (code > 0) {
                    // 得到回调
                    it?.value?.data?.run {
                        goodsLiveData.postValue(this)
                        GourdLog.info("SubGoods get new")
                        // Leaving the lambda here keeps the default goods from also being posted.
                        return@newCall
                    }
                }
                // 使用默认值
                GourdLog.info("SubGoods setDefault")
                postDefaultGoods()
            }
        }
    }

    /**
     * 使用默认的商品配置
     */
    private fun postDefaultGoods() {
        goodsLiveData.postValue(SubGoodsLoader.createDefaultGoods())
    }

}
