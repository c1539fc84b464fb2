/*
 * Stores a measured speed value in CommonPref, with one entry per network, keyed by the current
 * network identity followed by cacheType. The identity is the Wi-Fi SSID while Wi-Fi is connected,
 * and otherwise a label built from the mobile network type. It is computed on first access and
 * recomputed on each NetWorkEvent delivered through Sly. Callers read and write the stored value
 * through getVideoSpeedCache and updateVideoSpeedCache.
 */
package com.bi.basesdk.util

import android.content.Context
import android.net.wifi.WifiManager

import com.bi.basesdk.netmonitor.NetWorkEvent
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.log.MLog
import com.yy.mobile.util.pref.CommonPref

import tv.athena.util.NetworkUtils

import tv.athena.annotation.MessageBinding
import tv.athena.core.sly.Sly
import tv.athena.util.RuntimeInfo

object NetWorkLevelCache {

    @JvmField
    var wifiConnected = true

    @JvmField
    var currentSsid = ""

    /**
     * Suffix of the preference key. For example, an SSID reported as "\"Home\"" gives the key
     * "\"Home\"video".
     */
    @JvmField
    var cacheType: String = "video"

    fun getVideoSpeedCache():Long{
        val videoSpeed = CommonPref.instance().getLong(currentSsid + cacheType)
        MLog.info("NetWorkLevelCache", "getVideoSpeedCache :" + videoSpeed)
        return videoSpeed
    }

    @Suppress("DEPRECATION")
    fun refreshSsid() {
        if (wifiConnected) {
            val wifi = BasicConfig.getInstance().appContext.applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            currentSsid = wifi.getConnectionInfo().getSSID()
        } else {
            // Different mobile network types produce different labels, so each type keeps its own
            // cached speed.
            currentSsid = "biugo_mobile_net_${NetworkUtils.getNetworkType(RuntimeInfo.getAppContext())}"
        }

    }

    fun updateVideoSpeedCache(videoSpeed: Long) {
        MLog.info("NetWorkLevelCache", "updateVideoSpeedCache :" + videoSpeed)
        CommonPref.instance().putLong(currentSsid + cacheType, videoSpeed)
    }


    @MessageBinding
    fun onNetworkEvent(event: NetWorkEvent) {
        // Wi-Fi counts as connected only if the network is both available and Wi-Fi, so losing the
        // network switches the key to the mobile label.
        wifiConnected = event.isAvailable && event.isWifi

        refreshSsid()
    }


    init {
        wifiConnected = NetworkUtils2.isWifiConnected(RuntimeInfo.getAppContext())
        refreshSsid()
        // Registers this object with Sly, which delivers NetWorkEvent to onNetworkEvent.
        Sly.subscribe(this)
    }


}
