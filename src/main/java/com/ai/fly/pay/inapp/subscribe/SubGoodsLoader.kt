/*
 * Keeps process-wide copies of two goods configurations fetched from the PHP-side goods API: the
 * subscription goods and the goods for one material id. requestSubGoods and
 * requestMaterialLockGoods start calls through the inherited newCall. Their callbacks,
 * preLoadSubGoods and preLoadMaterialLockGoods, report and log the result, then store the data or
 * null, so both fields stay null until a callback has run. SubGoodsViewModel reads bizSubGoods to
 * skip its own request and falls back to createDefaultGoods. reset clears both cached values
 * through onCleared.
 */
package com.ai.fly.pay.inapp.subscribe

import android.annotation.SuppressLint
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.service.CommonService
import com.ai.fly.pay.R
import com.ai.fly.pay.inapp.GoodsApi
import com.ai.fly.pay.inapp.GoodsResponse
import com.ai.fly.pay.inapp.reportSubscribeResult
import com.bi.basesdk.AppService
import com.bi.basesdk.pojo.MoreInfo
import com.dralavo.arch.viewmodel.BaseViewModel
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.log.GourdLog
import tv.athena.core.axis.Axis

/**
 * 订阅页面请求辅助
 */
object SubGoodsLoader : BaseViewModel() {
    /**
     * SKU回调
     */
    var bizSubGoods: GoodsResponse.GoodsData? = null
        private set

    /**
     * SKU回调
     */
    var materialLockGoods: GoodsResponse.GoodsData? = null
        private set

    /**
     * 支付相关的API
     */
    private val gpGoodsApi: GoodsApi by lazy {
        // Created on first use; the !! throws if no CommonService is registered with Axis at that
        // moment.
        Axis.getService(CommonService::class.java)!!.getRetrofit(ServerApiType.PHP)
            .create(GoodsApi::class.java)
    }

    fun preLoadSubGoods(it: Result2<GoodsResponse>?) {
        reportSubscribeResult(it, "biz_sub")
        // A missing result, value or code becomes -1, so only a positive code keeps data; for
        // example, code 0 or a null result stores null and replaces any goods cached earlier.
        val code = it?.value?.code?: -1
        bizSubGoods = if (code > 0) {
            // run returns its receiver, so a positive code with null data still stores null.
            it?.value?.data?.run {
                GourdLog.info("SubGoodsLoader preLoadSubGoods")
                this
            }
        } else {
            null
        }
    }
    fun preLoadMaterialLockGoods(it: Result2<GoodsResponse>?) {
        reportSubscribeResult(it, "material_lock")
        val code = it?.value?.code?: -1
        materialLockGoods = if (code > 0) {
            it?.value?.data?.run {
                GourdLog.info("SubGoodsLoader preLoadMaterialSubLockGoods")
                this
            }
        } else {
            null
        }
    }

    /**
     * 请求SKU 信息
     */
    fun requestSubGoods() {
        // goodsInfo is read on each request, so every call gets its own call object.
        newCall(gpGoodsApi.goodsInfo,::preLoadSubGoods)
    }
    /**
     * 请求SKU 信息
     */
    fun requestMaterialLockGoods(materialId: Int, isProgramVideo: Int) {
        newCall(gpGoodsApi.getGoodsConfById(materialId, isProgramVideo),::preLoadMaterialLockGoods)
    }

    @SuppressLint("VisibleForTests")
    fun reset() {
        // Goes through onCleared so the base-class cleanup runs before both cached fields are set
        // to null.
        onCleared()
    }


    /**
     * Builds a local fallback with two payConf entries, week first and then year. The text comes
     * from string resources and is null if RuntimeContext has no context. Only the year entry sets
     * a discount, which is 58.
     */
    fun createDefaultGoods(): GoodsResponse.GoodsData? {
        return GoodsResponse.GoodsData().apply {
            payConf = ArrayList<MoreInfo>().apply {
                MoreInfo().run {
                    sku = getWeekSku()
                    desc = RuntimeContext.getContext()?.getString(R.string.pay_default_desc)
                    detailDesc = RuntimeContext.getContext()?.getString(R.string.pay_default_detail_desc_week)
                    add(this)
                }

                MoreInfo().run {
                    sku = getYearSku()
                    desc = RuntimeContext.getContext()?.getString(R.string.pay_default_desc)
                    detailDesc = RuntimeContext.getContext()?.getString(R.string.pay_default_detail_desc_year)
                    discount = 58
                    add(this)
                }
            }
        }
    }

    /**
     * 获取周订阅对应的SKU
     */
    private fun getWeekSku(): String {
        // The isNoizzPkg check wins if both package checks were true. When AppService is not
        // registered, both checks yield null and the else SKU is used.
        return when {
            Axis.getService(AppService::class.java)?.isNoizzPkg() == true -> {
                "nz_sub_doudi_1week"// noizz app
            }
            Axis.getService(AppService::class.java)?.isIFlyPkg() == true -> {
                "ifly_sub_doudi_1week"// ifly app
            }
            else -> {
                "sub_doudi_one_week"// doudi app
            }
        }
    }
    /**
     * 获取年度订阅对应的SKU
     */
    private fun getYearSku(): String {
        // Uses the same order of checks as getWeekSku, so for unchanged AppService answers the
        // week and year SKUs come from the same branch.
        return when {
            Axis.getService(AppService::class.java)?.isNoizzPkg() == true -> {
                "nz_sub_doudi_1year"// noizz app
            }
            Axis.getService(AppService::class.java)?.isIFlyPkg() == true -> {
                "ifly_sub_doudi_1year"// ifly app
            }
            else -> {
                "sub_doudi_1year"// doudi app
            }
        }
    }

    override fun onCleared() {
        super.onCleared()

        // Cleared after super.onCleared, so any later reader sees no preloaded goods and must
        // request them again.
        bizSubGoods = null
        materialLockGoods = null
    }

    /**
     * 始终返回空
     */
    fun emptyGoods(): GoodsResponse.GoodsData? {
        return null
    }
}
