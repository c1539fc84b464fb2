/*
 * This OkHttp interceptor adds a fixed set of app, device, locale and time-zone headers to every
 * request. For each request, intercept calls buildCommonParams, which reads fresh values from the
 * utility classes. The time-zone values are computed on first use and then cached in this
 * instance's fields. The version falls back to a default when isValidHeaderValue rejects it, and
 * time-zone text is URL-encoded when it fails that check.
 */
package app.http2

import com.bi.basesdk.http.CountryUtils
import com.yy.mobile.config.BasicConfig
import com.yy.mobile.util.CommonUtils
import com.yy.mobile.util.DeviceUtils
import tv.athena.util.NetworkUtils
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.LinkedHashMap
import java.util.TimeZone
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response

class CommonParamsInterceptor : Interceptor {
    companion object

    /**
     * Accepts only tab and characters 32 to 126; null is rejected and an empty string passes. For
     * example "GMT+08:00" passes, while a string containing 'é' (code 233) fails at that
     * character.
     */
    fun isValidHeaderValue(value: String?): Boolean {
        if (value == null) {
            return false
        }
        var isValid: Boolean
        for (c in value) {
            isValid = false
            if ((c.toInt() > 31 || c == '\t') && (c.toInt() < 127)) {
                isValid = true
            }
            if (!isValid) {
                return false
            }
        }
        return true
    }

    /**
     * Cached, encoded results of getTimeZone and getTimeZoneAlias. Null means not yet computed, so
     * a change of default zone after the first call is not reflected.
     */
    private var timeZone: String? = null
    private var timeZoneAlias: String? = null

    fun buildCommonParams(): Map<String, String> {
        val publishVersion = CountryUtils.getVersionName()
        // A null version name, or one with a character outside the accepted range, is replaced by
        // "0.0.0".
        val version = if (isValidHeaderValue(publishVersion)) publishVersion else "0.0.0"
        val commonParams: MutableMap<String, String> = LinkedHashMap()
        commonParams["compAppid"] = "YOUR_COMP_APP_ID"
        commonParams["stype"] = "1"
        commonParams["version"] = version
        commonParams["hdid"] = CountryUtils.getHiidoId()
        commonParams["machine"] = DeviceUtils.getSystemModel()
        commonParams["osVersion"] = DeviceUtils.getSystemVersion()
        commonParams["country"] = CountryUtils.getCountry()
        commonParams["X-country"] = CountryUtils.getCountry()
        commonParams["language"] = DeviceUtils.getSystemLanguage()
        commonParams["netType"] = NetworkUtils.getNetworkType(BasicConfig.getInstance().getAppContext()).toString()

        commonParams["traceid"] = CommonUtils.getCommonTraceId()
        commonParams["X-Server-Env"] = CommonUtils.getServerEnv()
        commonParams["timeZone"] = getTimeZone()
        commonParams["timeZoneAlias"] = getTimeZoneAlias()
        return commonParams
    }

    fun getTimeZoneAlias(): String {
        if (timeZoneAlias == null) {
            val timeZoneDisplayName: String = TimeZone.getDefault().getDisplayName(true, TimeZone.SHORT)
            timeZoneAlias = timeZoneDisplayName
            // Cuts at the first colon only when it comes after index 0, e.g. "GMT+08:00" becomes
            // "GMT+08".
            val index: Int = timeZoneAlias!!.indexOf(":")
            if (index > 0) {
                timeZoneAlias = timeZoneAlias!!.substring(0, index)
            }
            timeZoneAlias = encodeValue(timeZoneAlias)
        }
        return timeZoneAlias.toString()
    }

    fun getTimeZone(): String {
        if (timeZone == null) {
            val id = TimeZone.getDefault().id
            timeZone = encodeValue(id)
        }
        return timeZone as String
    }


    /**
     * Returns the literal "null" for null input and valid text unchanged. Otherwise it returns the
     * UTF-8 URL encoding, or an empty string if encoding throws.
     */
    private fun encodeValue(origin: String?): String {
        if (origin == null) {
            return "null"
        }
        if (isValidHeaderValue(origin)) {
            return origin
        }
        // 过滤非法字符
        return try {
            URLEncoder.encode(origin, "UTF-8")
        } catch (e: UnsupportedEncodingException) {
            ""
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request: Request = chain.request()
        val newRequestBuilder = request.newBuilder()
            .method(request.method(), request.body())
        val commonParams = buildCommonParams()
        // LinkedHashMap keeps insertion order, so headers are appended in buildCommonParams order.
        // addHeader keeps any same-named header already on the request.
        for ((key, value) in commonParams) {
            newRequestBuilder.addHeader(key, value)
        }

        val newRequest = newRequestBuilder.build()
        return chain.proceed(newRequest)
    }
}
