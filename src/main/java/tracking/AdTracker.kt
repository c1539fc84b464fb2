package tracking

import app.stats.StatisticsReporter2

/**
 * Reports the life of an ad slot (request, loaded, load failure, show, show failure, click) as
 * statistics events, with the ad id as label and the error or ad-source details as parameters.
 */
object AdTracker {

    private const val EVENT_REQUEST = "AdRequest"
    private const val EVENT_LOADED = "AdLoaded"
    private const val EVENT_LOAD_FAIL = "AdLoadFail"
    private const val EVENT_SHOW = "AdShow"
    private const val EVENT_SHOW_FAIL = "AdShowFail"
    private const val EVENT_CLICK = "AdClick"

    @JvmStatic
    fun trackLoad(adId: String?) {
        report(EVENT_REQUEST, adId, null)
    }

    @JvmStatic
    fun trackLoaded(adId: String?) {
        report(EVENT_LOADED, adId, null)
    }

    @JvmStatic
    fun trackLoadFail(adId: String?, code: String?, message: String?) {
        report(EVENT_LOAD_FAIL, adId, mapOf("code" to (code ?: ""), "message" to (message ?: "")))
    }

    @JvmStatic
    @JvmOverloads
    fun trackShow(adId: String?, extraMap: Map<String, Any?>? = null) {
        report(EVENT_SHOW, adId, extraMap)
    }

    @JvmStatic
    fun trackShowFail(adId: String?, code: String?, message: String?) {
        report(EVENT_SHOW_FAIL, adId, mapOf("code" to (code ?: ""), "message" to (message ?: "")))
    }

    @JvmStatic
    fun trackClick(adId: String?) {
        report(EVENT_CLICK, adId, null)
    }

    private fun report(eventId: String, adId: String?, extraMap: Map<String, Any?>?) {
        val params = HashMap<String, String>()
        params["adId"] = adId ?: ""
        extraMap?.forEach { (key, value) -> params[key] = value?.toString() ?: "" }
        StatisticsReporter2.getInstance().onEventWithParams(eventId, adId ?: "", params)
    }
}
