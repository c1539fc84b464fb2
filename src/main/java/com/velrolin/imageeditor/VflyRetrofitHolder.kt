package com.velrolin.imageeditor

import android.os.Handler
import android.os.Looper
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
        // The callbacks set LiveData values: they run on the main thread (Retrofit picks that by itself
        // only where it sees the VM's name as Android's).
        val mainHandler = Handler(Looper.getMainLooper())
        builder.callbackExecutor { mainHandler.post(it) }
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
