/*
 * Fetches the Venus model list, serving a JSON copy cached in SharedPrefs for up to a day and
 * going to the network otherwise. getVenusModelList picks the source. Its map step rewrites the
 * cache only when the stored timestamp had expired, then stamps every model with its category
 * type. Tagging runs on every emission, cached or fetched, because the cache is written before
 * tagging.
 */
package com.dralavo.venus

import app.json.JsonUtils
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.repository.ServiceRepository
import com.dralavo.commonutil.util.SharedPrefs
import com.dralavo.venus.bean.VenusModelData
import com.dralavo.venus.bean.VenusModelResponse
import io.reactivex.Single
import tv.athena.annotation.ProguardKeepClass
import tv.athena.annotation.ServiceRegister

/**
 * 为了内部使用的Service服务
 */
@ProguardKeepClass
@ServiceRegister(serviceInterface = VenusResourceInternal::class)
class VenusResourceInternal : ServiceRepository() {

    /**
     * Created from the PHP server type's Retrofit instance when this service is constructed.
     */
    private val venusResApi = getRetrofit(ServerApiType.PHP).create(VenusModelApi::class.java)
    private fun getVenusModelListForNet(venusVersion: String): Single<VenusModelResponse> {
        return venusResApi.fetchVenusModelList(venusVersion)
    }

    /**
     * Skips null data and null lists. It covers the vn2 categories only; venus models are tagged
     * in getVenusModelList.
     */
    internal fun vn2SetType(data: VenusModelData?) {
        data?.vn2Hair?.forEach { it.type = "vn2Hair" }
        data?.vn2Cartoon?.forEach { it.type = "vn2Cartoon" }
        data?.vn2Comic?.forEach { it.type = "vn2Comic" }
        data?.vn2Animal?.forEach { it.type = "vn2Animal" }
        data?.vn2Sky?.forEach { it.type = "vn2Sky" }
        data?.vn2Clothes?.forEach { it.type = "vn2Clothes" }
        data?.vn2Face?.forEach { it.type = "vn2Face" }
        data?.vn2Head?.forEach { it.type = "vn2Head" }
        data?.vn2Portrait?.forEach { it.type = "vn2Portrait" }
    }

    fun getVenusModelList(venusVersion: String): Single<VenusModelResponse>? {
        val saveTime = SharedPrefs.getLong("KEY_SAVE_TIME", 0L)
        // 86400000 ms is 24 hours. A missing timestamp defaults to 0, so a first run goes to the
        // network.
        val shouldGet = System.currentTimeMillis() - saveTime > 86400000L
        var observable: Single<VenusModelResponse>? = null

        // 缓存时间超过了，从网络加载；否则从缓存加载
        observable = if (shouldGet) {
            getVenusModelListForNet(venusVersion)
        } else {
            //先从本地缓存得到数据
            val venusModelSP =
                SharedPrefs.getString("KEY_VENUS_RSP_JSON", "")

            // An empty or missing cached string falls back to the network even inside the 24-hour
            // window.
            if (venusModelSP == null || venusModelSP.isEmpty()) {
                getVenusModelListForNet(venusVersion)
            } else {
                // A parse failure falls back to the network instead of failing the Single.
                try {
                    Single.just(
                        JsonUtils.fromJson(
                            venusModelSP,
                            VenusModelResponse::class.java
                        )
                    )
                } catch (e: Exception) {
                    getVenusModelListForNet(venusVersion)
                }
            }
        }

        return observable?.map {
            val data = it.data
            // This compares against the saveTime read on entry, not a fresh value. So a network
            // fetch caused by an empty or unparsable cache inside the window is not saved.
            if (System.currentTimeMillis() - saveTime > 86400000L) {
                SharedPrefs.putLong(
                    "KEY_SAVE_TIME",
                    System.currentTimeMillis()
                )
                SharedPrefs.putString(
                    "KEY_VENUS_RSP_JSON",
                    JsonUtils.toJson(it)
                )
            }

            // Tagging runs after the cache write, so the stored JSON keeps whatever types the
            // response arrived with.
            data?.venus?.forEach { it.type = "venus" }
            vn2SetType(data)
            it
        }
    }
}
