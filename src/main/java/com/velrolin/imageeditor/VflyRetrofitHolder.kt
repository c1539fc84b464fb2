package com.velrolin.imageeditor

import com.ai.fly.base.service.CommonService
import com.bi.basesdk.AppService
import com.dralavo.commonutil.util.TestAddressPrefs
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import tv.athena.core.axis.Axis

/**
 * 单例
 */
object VflyRetrofitHolder {

    val vflyRetrofit: Retrofit

    init {
        val builder = Retrofit.Builder()
        builder.baseUrl(
            if (TestAddressPrefs.isTestAddress()) "http://test.app.example/" else getBaseUrl()
        )
        builder.addConverterFactory(GsonConverterFactory.create())
        builder.client(Axis.getService(CommonService::class.java)!!.getCommonOkHttpClient())
        vflyRetrofit = builder.build()
    }

    /**
     * 获取 BaseUrl
     */
    fun getBaseUrl(): String {
        val appService = Axis.getService(AppService::class.java)
        return when {
            appService == null -> "http://app.example/"
            appService.isIFlyPkg() -> "http://app.example/"
            appService.isVFlyPkg() -> "http://app.example/"
            appService.isNoizzPkg() -> "https://api.alt.example/"
            else -> "http://app.example/"
        }
    }

}
