/*
 * Sends app statistics to Firebase Analytics as an implementation of StatisticsReporter. Page
 * starts, events with parameters and plain events are each turned into a Bundle and passed to
 * logEvent. logEvent adds a device id and the network type to every event before handing it to
 * FirebaseAnalytics. Pause and resume callbacks do nothing here.
 */
package com.ai.fly.base.statistic

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import app.stats.StatisticsReporter
import com.google.firebase.analytics.FirebaseAnalytics
import com.ai.fly.utils.DeviceInfoUtil
import com.dralavo.commonutil.system.RuntimeContext
import tv.athena.util.NetworkUtils

class FirebaseStatistic(context: Context) : StatisticsReporter {

    @JvmField
    val firebaseAnalytics: FirebaseAnalytics

    init {
        firebaseAnalytics = FirebaseAnalytics.getInstance(context)
    }

    override fun onPageStart(pageName: String, msg: String?) {
        // A page start is logged as an event named after the page, so msg ends up under "content"
        // through the else branch below.
        onEventWithContext(RuntimeContext.getContext(), pageName, msg)
    }

    override fun onPause(context: Context?) {
        // intentionally leave empty
    }

    override fun onResume(context: Context?) {
        // intentionally leave empty
    }

    override fun onEventWithParams(eventName: String, key: String?, map: HashMap<String, String>?) {

        var parameter = Bundle()

        // Entries are copied only when the map has at least one entry, and only then is key
        // stored, using the event name itself as the bundle key; a null or empty map sends only
        // the common fields.
        if (map?.size ?: 0 > 0) {
            for (i in map?.entries!!) {
                parameter.putString(i.key, i.value)
            }
            key?.let {
                parameter.putString(eventName, key)
            }
        }
        logEvent(eventName, parameter)
    }

    override fun onEventWithContext(context: Context?, eventName: String, key: String?) {
        val bundle = Bundle()
        // The two material events store key as "material_id"; every other event stores it as
        // "content", and a null key is stored as a null value.
        when (eventName) {
            "MaterialLocalVideoDownloadBtnClick",
            "MaterialLocalVideoEditPreview" -> bundle.putString(
                "material_id",
                key
            )
            else -> bundle.putString("content", key)
        }
        logEvent(eventName, bundle)
    }

    override fun onEvent(eventName: String) {
        trackEventWithoutParams(RuntimeContext.getContext(), eventName)
    }

    /**
     * 不带上参数的打点
     *
     * @param eventName
     */
    fun trackEventWithoutParams(context: Context?, eventName: String) {
        logEvent(eventName)
    }

    /**
     * Every reporting path in this class ends here, and a null bundle is replaced with an empty
     * one, so the device id and network type are attached to each event.
     */
    fun logEvent(eventName: String, bundle: Bundle? = null) {
        var curBundle = bundle
        if (curBundle == null) {
            curBundle = Bundle()
        }
        addDeviceId(curBundle)
        addNetworkType(curBundle)
        firebaseAnalytics.logEvent(eventName, curBundle)
    }

    fun addDeviceId(bundle: Bundle): Bundle {
        bundle.putString("hido_device_id", DeviceInfoUtil.getDeviceId())
        return bundle
    }

    @SuppressLint("MissingPermission")
    fun addNetworkType(bundle: Bundle): Bundle {
        // A failed network lookup is printed and swallowed, so the event is still logged, just
        // without NET_NAME.
        try {
            val netStatus = NetworkUtils.getNetworkType(RuntimeContext.getContext()).toString()
            bundle.putString("NET_NAME", netStatus)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return bundle
    }
}
