/*
 * Appends identity, locale and test headers to each outgoing request. Most values are read fresh
 * per request from the utility classes and login state, while X-ab-test comes from the companion's
 * shared abTest field. Optional headers depend on a preference flag and the server environment
 * check. In debuggable builds, one more preference also rewrites serverStrategies.
 */
package app.http2

import app.log.Logger
import app.login.LoginStatus
import com.bi.basesdk.http.CountryUtils
import com.dralavo.commonutil.system.RuntimeContext
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.CommonUtils
import com.yy.mobile.util.DeviceUtils
import com.yy.mobile.util.TelephonyUtils
import com.yy.mobile.util.pref.CommonPref
import java.util.HashMap
import org.json.JSONObject
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class HeaderParamsInterceptor : Interceptor {
    companion object {
        /**
         * Shared by all instances. Holds the JSON text of the last map passed to
         * saveServerStrategies and stays empty until the first call.
         */
        var serverStrategies: String = ""
        /**
         * Sent as X-ab-test on every request; empty by default.
         */
        var abTest: String = ""

        /**
         * Replaces rather than merges: {localResourceBack=1} becomes the string
         * {"localResourceBack":"1"}, and earlier entries are discarded.
         */
        fun saveServerStrategies(map: Map<String, String>) {
            val jsonObject = JSONObject()
            for (entry in map) {
                jsonObject.put(entry.key, entry.value)
            }
            serverStrategies = jsonObject.toString()
            Logger.i("BaseHeaderParamsInterceptor", "setServerStrategies serverStrategies =" + serverStrategies)
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val requestBuilder: Request.Builder = chain.request().newBuilder()
        requestBuilder.addHeader("X-machine", DeviceUtils.getSystemModel())
        requestBuilder.addHeader("X-version", CountryUtils.getVersionName())
        requestBuilder.addHeader("X-hdid", CountryUtils.getHiidoId())
        requestBuilder.addHeader("X-country", CountryUtils.getCountry())
        requestBuilder.addHeader("X-server-country", "US")
        requestBuilder.addHeader("X-language", CountryUtils.getLanguage())
        requestBuilder.addHeader("X-uid", LoginStatus.getUid().toString())
        requestBuilder.addHeader("X-traceid", CommonUtils.getCommonTraceId())
        requestBuilder.addHeader("X-ab-test", abTest)
        requestBuilder.addHeader("X-sim-country", TelephonyUtils.getSimCountry(RuntimeContext.getContext()))
        // X-testonly is sent only while the "header_testonly" preference is true.
        if (CommonPref.instance().getBoolean("header_testonly", false)) {
            requestBuilder.addHeader("X-testonly", "true")
        }
        //from server env option
        if (CommonUtils.isEnvProductPre()) {
            requestBuilder.addHeader("X-env", CommonUtils.getServerEnv())
        }

        // Both conditions are needed. Each such request overwrites serverStrategies with only
        // localResourceBack and then sends it as X-Server-Strategies.
        if (BasicConfig.getInstance().isDebuggable()
            && CommonPref.instance().getBoolean("foreign_resource", false)
        ) {
            val strategy = HashMap<String, String>()
            strategy["localResourceBack"] = "1"
            saveServerStrategies(strategy)
            requestBuilder.addHeader("X-Server-Strategies", serverStrategies)
        }
        return chain.proceed(requestBuilder.build())
    }

}
