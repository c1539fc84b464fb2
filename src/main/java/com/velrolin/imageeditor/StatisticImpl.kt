/*
 * Implements EventTracker by logging each event and forwarding it to StatisticsReporter2. For
 * DavinciEditCompleteClick it also reports numeric label and value as ids to PhpStatisticsService
 * when Axis returns one.
 */
package com.velrolin.imageeditor

import android.text.TextUtils
import com.ai.fly.commopt.PhpStatisticsService
import com.dralavo.davinci.EventTracker
import app.log.Logger
import tv.athena.core.axis.Axis
import app.stats.StatisticsReporter2

class StatisticImpl : EventTracker {
    override fun trackEvent(key: String, value: String) {
        Logger.info("DeStatisticImpl", "key=$key,value=$value")
        // No extra parameters are sent, only an empty map.
        StatisticsReporter2.getInstance().onEventWithParams(key, value, HashMap())
    }

    override fun trackEventWithTag(key: String, label: String, value: String) {
        Logger.info("DeStatisticImpl", "key=$key,value=$value,label=$label")
        val map = HashMap<String, String>()
        map[label] = value
        // The label is passed both as the second argument and as the map key holding value.
        StatisticsReporter2.getInstance().onEventWithParams(key, label, map)
        if ("DavinciEditCompleteClick" == key) {

            // isNotEmpty is needed because TextUtils.isDigitsOnly("") returns true. A label of
            // "123" sends ImageEditorBgUse with id "123", while "abc" sends nothing.
            if (label.isNotEmpty() && TextUtils.isDigitsOnly(label)) {
                val service = Axis.getService(PhpStatisticsService::class.java)
                service?.onEvent("ImageEditorBgUse", mapOf("id" to label))
            }

            // The value is checked on its own, so one event can send both the background and the
            // sticker report.
            if (value.isNotEmpty() && TextUtils.isDigitsOnly(value)) {
                val service = Axis.getService(PhpStatisticsService::class.java)
                service?.onEvent("ImageEditorStickerUse", mapOf("id" to value))
            }
        }
    }

    override fun onEvent(key: String) {
        Logger.info("DeStatisticImpl", key)
        StatisticsReporter2.getInstance().onEvent(key)
    }

    override fun onEvent(key: String, map: Map<String, String>) {

    }


}
