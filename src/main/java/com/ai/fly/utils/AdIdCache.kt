/*
 * Keeps the ad id in memory, writes each set through to shared preferences, and reloads from them
 * while the in-memory value is null.
 */
package com.ai.fly.utils

import com.yy.mobile.util.pref.SharedPrefUtils

object AdIdCache {
    private var adId: String? = null

    fun getAdId(): String? {
        if (adId == null) {
            setAdId(SharedPrefUtils.getString("key_google_ad_id", null))
        }
        return adId
    }

    fun setAdId(adId: String?) {
        this.adId = adId
        SharedPrefUtils.put("key_google_ad_id", adId)
    }
}
