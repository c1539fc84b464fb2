package com.dralavo.davinci.util

import com.dralavo.davinci.editor.DavinciComponents

/**
 * Hands the editor's events to the EventTracker set in DavinciOption.statisticClass; with none
 * set, events are dropped.
 */
object Analytics {

    @JvmStatic
    fun onEvent(eventName: String) {
        DavinciComponents.getStatistic()?.onEvent(eventName)
    }

    @JvmStatic
    fun onEvent(eventId: String, attributes: Map<String, String>) {
        DavinciComponents.getStatistic()?.onEvent(eventId, attributes)
    }

    /** An event with one value, sent as a category/action pair. */
    @JvmStatic
    fun onEvent(eventId: String, value: String) {
        trackEvent(eventId, value)
    }

    @JvmStatic
    fun trackEvent(category: String, action: String) {
        DavinciComponents.getStatistic()?.trackEvent(category, action)
    }

    @JvmStatic
    fun trackEventWithTag(category: String, action: String, tag: String) {
        DavinciComponents.getStatistic()?.trackEventWithTag(category, action, tag)
    }
}
