/*
 * Supplies subscription goods for the material lock screen through the goods LiveData. loadGoods
 * posts preloaded goods when present; otherwise it requests them by page and category and hands
 * the result to onGoodsResponse, which reports it and posts either the response data or defaults.
 * Call setCategoryId before loadGoods, or the request sends -1.
 */
package com.ai.fly.pay.inapp.subscribe.material

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.ai.fly.pay.inapp.GoodsApi
import com.ai.fly.pay.inapp.GoodsResponse
import com.ai.fly.pay.inapp.reportSubscribeResult
import com.ai.fly.pay.inapp.subscribe.SubGoodsLoader
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.log.GourdLog
import tv.athena.core.axis.Axis

class MaterialSubGoodsViewModel(application: Application) : BaseAndroidViewModel(application) {

    val goods = MutableLiveData<GoodsResponse.GoodsData>()

    /**
     * Built on first request; the !! throws if no CommonService is registered.
     */
    private val gpGoodsApi by lazy {
        Axis.getService(CommonService::class.java)!!.getRetrofit(ServerApiType.PHP).create(GoodsApi::class.java)
    }

    private var categoryId: Int = -1

    fun setCategoryId(categoryId: Int) {
        this.categoryId = categoryId
    }

    /**
     * Never changed here, so each request asks for page 1.
     */
    private var pageIndex: Int = 1

    /**
     * Posts the goods from the server response, or the fallback goods when the response has no usable data.
     */
    private fun onGoodsResponse(result: Result2<GoodsResponse>?) {
        // Runs before the checks, so failed and empty responses are reported too.
        reportSubscribeResult(result, "material_lock")
        // A null result or value yields -1; only a code above zero with non-null data is posted,
        // so code 0 falls back to defaults.
        val code = if (result != null && result.value != null) result.value!!.code else -1
        if (code > 0 && result != null && result.value != null && result.value!!.data != null) {
            goods.postValue(result.value!!.data)
            GourdLog.log("SubGoods material get new")
        } else {
            GourdLog.log("SubGoods material setDefault")
            postDefaultGoods()
        }
    }

    fun loadGoods() {
        // Preloaded goods take precedence over a network request
        val goodsData = SubGoodsLoader.materialLockGoods
        if (goodsData != null) {
            GourdLog.log("SubGoods material getPreload")
            goods.postValue(goodsData)
        } else {
            newCall(gpGoodsApi.getGoodsConfById(pageIndex, categoryId), ::onGoodsResponse)
        }
    }

    fun postDefaultGoods() {
        goods.postValue(SubGoodsLoader.createDefaultGoods())
    }
}
