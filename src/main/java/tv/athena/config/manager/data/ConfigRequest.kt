/*
 * Holds the settings for one config fetch and flattens them into the map that buildParams returns.
 * The app and device fields are read once, when the object is built, from the application context;
 * that context must already be set or the !! calls throw.
 */
package tv.athena.config.manager.data

import android.os.Build
import tv.athena.config.manager.AppConfig
import tv.athena.util.AppInfoUtils
import tv.athena.util.MarketUtils
import tv.athena.util.NetworkUtils
import tv.athena.util.RuntimeInfo

class ConfigRequest constructor(
    var bssCode: String = AppConfig.bssCode,
    var bssVersion: Long = 0L,
    var bssMode: String = "all",
    var extendInfo: String? = "",
    var params: Map<String, String>? = null,
) {

    private val version = AppInfoUtils.getAppInfo(RuntimeInfo.getAppContext()!!).versionName ?: ""

    private val client: String = "android"

    private val osVersion = Build.VERSION.RELEASE

    private val market: String = MarketUtils.getMarket(RuntimeInfo.getAppContext()!!)

    private val net: String = NetworkUtils.getNetworkTypeName(RuntimeInfo.getAppContext()!!)

    private val model = Build.MODEL


    // Values given in params take precedence over the defaults
    fun buildParams(): Map<String, String> {
        // All nine keys are always present. For example, params = mapOf("net" to "wifi") with the
        // defaults gives net=wifi and bssVersion="0". Keys in params outside these nine are not
        // copied.
        return mutableMapOf<String, String>().apply {
            put("bssCode", params?.get("bssCode") ?: bssCode)
            put("bssVersion", params?.get("bssVersion") ?: bssVersion.toString())
            put("bssMode", params?.get("bssMode") ?: bssMode)
            put("version", params?.get("version") ?: version)
            put("client", params?.get("client") ?: client)
            put("osVersion", params?.get("osVersion") ?: osVersion)
            put("market", params?.get("market") ?: market)
            put("net", params?.get("net") ?: net)
            put("model", params?.get("model") ?: model)
        }
    }
}
