/*
 * Keeps loaded native ads in two concurrent maps keyed by ad source id: one holds the latest ad
 * for each source and one holds lists of ads waiting to be shown. loadAd starts a request whose
 * listener stores a successful ad in both maps and records a load result under the requested
 * placement id. Consumers take ads with getCachedAd or pollPendingAd, and each falls back to a
 * random entry when the requested key has none. putCachedAd destroys a replaced ad and removes it
 * from every pending list.
 */
package com.dralavo.toponads.util

import app.ads3.LogForwarder
import app.appinfo.AppInfoHolder
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeNetworkListener
import com.anythink.nativead.api.NativeAd
import com.anythink.core.api.AdError
import tracking.AdTracker
import java.util.concurrent.ConcurrentHashMap
import kotlin.jvm.internal.Ref

object AdsCacheManager {
    private val adIdMap = ConcurrentHashMap<String, NativeAd>()
    private val pendingShowAdMap = ConcurrentHashMap<String, ArrayList<NativeAd>>()
    fun removeCachedAd(ad: NativeAd?) {
        try {
            if (ad == null) {
                return
            }
            // Finds the key by scanning the values, because ads are stored by source id rather
            // than by the ad itself.
            val adsourceId = adIdMap.keys.firstOrNull { adIdMap[it] == ad }
            adIdMap.remove(adsourceId)
        } catch (e: Exception) {
            LogForwarder.error("AdsCacheManager", "remove exception ${e.message}")
        }
    }

    private var loadResults = HashMap<String, Int>()

    fun pollPendingAd(adId: String): NativeAd? {
        var nativeAdList = pendingShowAdMap[adId]
        // When this id has no pending ads, a random list from another id is used instead, and that
        // list is then stored under this id further down.
        if (nativeAdList.isNullOrEmpty() && pendingShowAdMap.values.isNotEmpty()) {
            nativeAdList = pendingShowAdMap.values.random()
        }
        if (nativeAdList.isNullOrEmpty()) {
            return null
        }
        AppInfoHolder.getReporter()?.reportEvent("AdsCacheManager", "随机选择一个待展示的，adId $adId")
        val result = nativeAdList.random()
        val iterator = nativeAdList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Removes every occurrence of the chosen ad, not only the first one.
            if (item == result) {
                iterator.remove()
            }
        }
        pendingShowAdMap[adId] = nativeAdList
        return result
    }

    fun getRandomCachedAd(): NativeAd? {
        return if (adIdMap.values.isNotEmpty()) adIdMap.values.random() else null
    }

    fun getCachedAd(adId: String?): NativeAd? {
        var result = adIdMap[adId]
        if (result == null) {
            result = getRandomCachedAd()
        }
        // Taking an ad removes it from the latest-ad map, so a later call cannot return it again
        // from there; it stays in any pending list.
        removeCachedAd(result)
        return result
    }

    fun hasCachedAd(adId: String?): Boolean {
        // Returns true for any non-empty cache even when the given id has no entry, which matches
        // the random fallback in getCachedAd.
        return if (adId != null && adIdMap[adId] != null) {
            true
        } else {
            adIdMap.size > 0
        }
    }

    /**
     * 加载广告
     */
    fun loadAd(adId: String) {
        AppInfoHolder.getContext() ?: return
        AdTracker.trackLoad(adId)
        // The listener needs the ATNative, but the ATNative is only created after the listener, so
        // both share this reference cell.
        val nativeRef = Ref.ObjectRef<ATNative>()
        nativeRef.element = ATNative(AppInfoHolder.getContext(), adId, NativeAdLoadListener(nativeRef, adId))
        val height = 100f.dpToPx()
        nativeRef.element?.setLocalExtra(HashMap<String, Any>().apply {
            put("key_width", -2)
            put("key_height", height)
        })
        nativeRef.element?.makeAdRequest()
    }

    fun putCachedAd(adId: String, nativeAd: NativeAd) {
        val oldAd = adIdMap[adId]
        if (oldAd != null) {
            pendingShowAdMap.values.forEach { it.remove(oldAd) }
            oldAd.destory()
        }
        adIdMap[adId] = nativeAd
    }

    fun addPendingAd(adId: String, nativeAd: NativeAd) {
        val oldArray = pendingShowAdMap[adId]
        val nativeAdList = if (oldArray.isNullOrEmpty()) {
            ArrayList()
        } else {
            oldArray
        }
        val iterator = nativeAdList.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            // Drops earlier copies so that the ad appears exactly once, at the end of the list.
            if (item == nativeAd) {
                iterator.remove()
            }
        }
        nativeAdList.add(nativeAd)
        pendingShowAdMap[adId] = nativeAdList
    }

    fun setLoadResult(adId: String, result: Int) {
        loadResults[adId] = result
    }

    private class NativeAdLoadListener(private val nativeRef: Ref.ObjectRef<ATNative>, private val adId: String) :
        ATNativeNetworkListener {
        override fun onNativeAdLoaded() {
            val nativeAd: NativeAd? = nativeRef.element?.getNativeAd()
            val adsourceId = nativeAd?.adInfo?.adsourceId
            // Ads are cached under their ad source id, while the load result and tracking use the
            // requested placement id.
            if (nativeAd != null && adsourceId != null) {
                putCachedAd(adsourceId, nativeAd)
                addPendingAd(adsourceId, nativeAd)
            }
            AdTracker.trackLoaded(adId)
            if (nativeAd != null) {
                setLoadResult(adId, 925)
            }
        }

        override fun onNativeAdLoadFail(error: AdError?) {
            AppInfoHolder.getReporter()?.reportEvent("AdsCacheManager", "onAdFailedToLoad adId = $adId, errorCode:10086")
            setLoadResult(adId, -925)
            error?.code?.let { code ->
                AdTracker.trackLoadFail(adId, code, error.fullErrorInfo)
            }
        }
    }
}
