/*
 * Reports statistics events to the PHP report server: onEvent wraps the key and properties into a
 * signed parameter map and sends it through the lazily created CommonLogApi on the IO scheduler.
 */
package com.ai.fly.commopt

import android.annotation.SuppressLint
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.repository.ServiceRepository
import com.google.gson.Gson
import com.dralavo.commonutil.util.UrlHashUtil
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = PhpStatisticsService::class)
class PhpStatisticsServiceImp : ServiceRepository(), PhpStatisticsService {
    /**
     * The Retrofit service and Gson are built on first use, not when the service is registered.
     */
    private val apiLazy = lazy {
        getRetrofit(ServerApiType.PHP_REPORT).create(CommonLogApi::class.java)
    }

    private val api get() = apiLazy.value

    private val gsonLazy = lazy {
        Gson()
    }

    private val gson get() = gsonLazy.value

    @SuppressLint("CheckResult")
    override fun onEvent(key: String, map: Map<String, String>) {
        // Both building the map and the request run on the IO thread; the empty subscribers drop
        // success and error results.
        Observable.create<HashMap<String, String>> {
            val resultMap = HashMap<String, String>()
            val time = "${System.currentTimeMillis()}"
            // The signed text embeds the event key and the same timestamp that is sent as the
            // timestamp field.
            val sign = UrlHashUtil.sign("route:index/commonLog&call_from:adr&content:${key}${time}")
            resultMap["event"] = key
            resultMap["sign"] = sign
            resultMap["timestamp"] = time
            resultMap["property"] = gson.toJson(map)
            it.onNext(resultMap)
            it.onComplete()
        }.flatMap {
            api.reportLog(it)
        }.subscribeOn(Schedulers.io())
            .subscribe({
            }, {
            })
    }

}
