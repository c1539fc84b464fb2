/*
 * Collects timing and outcome metrics for each OkHttp call and logs them once the call ends or
 * fails. callStart creates a CallMetrics entry keyed by the Call. The DNS, connect, header and
 * body events look that entry up and record elapsedRealtime timestamps and durations. callEnd or
 * callFailed removes the entry and reports it, and events for calls without an entry are ignored.
 * resolveCode turns the cancel state, HTTP status and exception type into a string code.
 */
package com.bi.basesdk.http.event

import android.annotation.SuppressLint
import android.os.SystemClock
import androidx.collection.ArrayMap
import com.bi.basesdk.http.CountryUtils
import com.bi.basesdk.http.HttpConfig
import com.bi.basesdk.http.UrlUtils
import app.log.Logger
import java.io.IOException
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.Proxy
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Collections
import javax.net.ssl.SSLException
import okhttp3.Call
import okhttp3.EventListener
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import org.apache.http.conn.ConnectTimeoutException
import tv.athena.util.NetworkUtils
import tv.athena.util.RuntimeInfo

/**
 * All per-call state lives in callInfoMap entries, so one listener instance can serve many
 * concurrent calls.
 */
class MetricsEventListener : EventListener() {

    /**
     * Codes are strings because they go straight into the report map: "0" means success, a non-2xx
     * status is reported as its own number, and these negatives mark failures with no usable
     * response.
     */
    companion object {
        private const val CODE_SUCCESS = "0"

        private const val CODE_CONNECT_TIMEOUT = "-1"
        private const val CODE_OTHER_ERROR = "-2"
        private const val CODE_READ_TIMEOUT = "-3"
        private const val CODE_SSL_ERROR = "-4"
        private const val CODE_CANCELED = "-6"
        private const val CODE_DNS_ERROR = "-7"
        private const val CODE_NO_NETWORK = "-8"
        private const val CODE_UNKNOWN_HOST_NO_NETWORK = "-9"
        private const val CODE_SOCKET_ERROR = "-10"

        private const val TAG = "MetricsMonitorListener"
    }

    /**
     * A start field is nonzero only while its phase runs; most end methods turn it into a duration
     * and clear it, so an end event without a start changes nothing.
     */
    private inner class CallMetrics(val call: Call) {
        private var callTime = 0L
        private var dnsStart = 0L
        private var dnsTime = 0L
        private var connectStart = 0L
        private var connectTime = 0L
        private var requestHeadersStart = 0L
        private var requestHeadersTime = 0L
        private var requestBodySize = 0L
        private var responseHeadersStart = 0L
        private var responseHeadersTime = 0L
        private var responseBodySize = 0L
        private var protocol: Protocol? = null
        /**
         * Despite its name, this is captured when the entry is built in callStart, so callTime
         * spans the whole call up to reporting.
         */
        private val onConnectStart = SystemClock.elapsedRealtime()
        /**
         * Stays -1 until response headers arrive, which resolveCode treats as no response.
         */
        private var httpCode = -1
        var traceId = ""

        /**
         * connectFailed also lands here, so after retries connectTime holds the last attempt's
         * duration.
         */
        fun onConnectEnd() {
            if (connectStart > 0) {
                connectTime = SystemClock.elapsedRealtime() - connectStart
                connectStart = 0
            }
        }

        fun onConnectStart() {
            connectStart = SystemClock.elapsedRealtime()
        }

        fun onDnsEnd() {
            if (dnsStart > 0) {
                dnsTime = SystemClock.elapsedRealtime() - dnsStart
                dnsStart = 0
            }
        }

        fun onDnsStart() {
            dnsStart = SystemClock.elapsedRealtime()
        }

        /**
         * Runs once per call, from callEnd (ioe null) or callFailed; any error inside is caught
         * and logged so metrics never disturb the request.
         */
        fun reportMetrics(ioe: IOException? = null) {
            try {
                if (onConnectStart > 0) {
                    callTime = SystemClock.elapsedRealtime() - onConnectStart
                }
                var code = resolveCode(ioe, call, httpCode)
                val urlString = call.request().url().toString()
                // The logged URL drops its query, e.g. "/a?x=1" is logged as "/a".
                val url = UrlUtils.stripQuery(urlString)
                val msg = ioe?.message ?: ""

                // requestProtocol reflects the HttpConfig.http2Enabled setting, while protocol is
                // what the response negotiated, empty if no response headers came.
                val extra = mapOf(
                    "dns" to dnsTime.toString(),
                    "connect" to connectTime.toString(),
                    "request" to requestHeadersTime.toString(),
                    "reqSize" to requestBodySize.toString(),
                    "response" to responseHeadersTime.toString(),
                    "respSize" to responseBodySize.toString(),
                    "code" to code,
                    "httpCode" to httpCode.toString(),
                    "errMsg" to msg,
                    "traceId" to traceId,
                    "callTime" to callTime.toString(),
                    "country" to CountryUtils.getCountry(),
                    "requestProtocol" to if (HttpConfig.http2Enabled) Protocol.HTTP_2.toString() else Protocol.HTTP_1_1.toString(),
                    "protocol" to (protocol ?: "").toString(),
                )
                Logger.info(TAG, "report: URL:" + url + " Time: " + callTime + "  Extra: " + extra + " ")
            } catch (e: Throwable) {
                Logger.e(TAG, "Connect Host Failed", e)
            }
        }


        /**
         * Recomputes from the same header start, so for a request with a body the time spans
         * headers plus body, and only then is reqSize set.
         */
        fun onRequestBodyEnd(byteCount: Long) {
            if (requestHeadersStart > 0) {
                requestHeadersTime = SystemClock.elapsedRealtime() - requestHeadersStart
                requestHeadersStart = 0
                requestBodySize = byteCount
            }
        }

        /**
         * The start is left set so onRequestBodyEnd can extend the measurement; without a body
         * event the value stays headers-only and reqSize stays 0.
         */
        fun onRequestHeadersEnd(request: Request) {
            if (requestHeadersStart > 0) {
                requestHeadersTime = SystemClock.elapsedRealtime() - requestHeadersStart
            }
            this.traceId = OkHttpEventLogger.getTraceId(request);
        }

        fun onRequestHeadersStart() {
            requestHeadersStart = SystemClock.elapsedRealtime()
        }

        /**
         * Measured from response headers start to body end, so "response" covers headers and body
         * reading; with no responseBodyEnd event it stays 0.
         */
        fun onResponseBodyEnd(byteCount: Long) {
            if (responseHeadersStart > 0) {
                responseHeadersTime = SystemClock.elapsedRealtime() - responseHeadersStart
                responseHeadersStart = 0
                responseBodySize = byteCount
            }
        }

        fun onResponseHeadersStart() {
            responseHeadersStart = SystemClock.elapsedRealtime()
        }

        fun setHttpCode(code: Int) {
            this.httpCode = code
        }

        fun setProtocol(protocol: Protocol?) {
            this.protocol = protocol
        }
    }

    @SuppressLint("MissingPermission")
    private fun resolveCode(ioe: IOException?, call: Call, httpCode: Int): String {
        // Order decides the result: cancellation wins first, then a 2xx with no exception gives
        // "0" and any other positive status gives its number, e.g. 404 gives "404". With httpCode
        // -1 and no ioe the network check gives "-8" or "-2". ConnectException, a SocketException
        // subclass, gives "-10".
        return when {
            call.isCanceled() -> CODE_CANCELED
            ioe == null && httpCode >= 200 && httpCode < 300 -> CODE_SUCCESS
            ioe == null && httpCode > 0 -> httpCode.toString()
            else -> when (ioe) {
                is ConnectTimeoutException -> CODE_CONNECT_TIMEOUT
                is SocketTimeoutException -> CODE_READ_TIMEOUT
                is SSLException -> CODE_SSL_ERROR
                is SocketException -> CODE_SOCKET_ERROR
                is UnknownHostException -> if (!NetworkUtils.isNetworkAvailable(RuntimeInfo.getAppContext())) {
                    // An UnknownHostException gives -9 when the device is offline and -7 (DNS)
                    // when it is online.
                    CODE_UNKNOWN_HOST_NO_NETWORK
                } else {
                    CODE_DNS_ERROR
                }
                else -> if (!NetworkUtils.isNetworkAvailable(RuntimeInfo.getAppContext())) {
                    // Any other IOException, or none, becomes -8 when offline and -2 when online.
                    CODE_NO_NETWORK
                } else {
                    CODE_OTHER_ERROR
                }
            }
        }

    }

    /**
     * Synchronized because OkHttp may deliver events on different threads; keys are nullable so
     * overrides with a Call? parameter can look up directly, and a null key finds nothing.
     */
    private val callInfoMap: MutableMap<Call?, CallMetrics> =
    Collections.synchronizedMap(ArrayMap<Call?, CallMetrics>())

    /**
     * remove rather than get, so each call is reported at most once and its entry is freed.
     */
    override fun callEnd(call: Call) {
        super.callEnd(call)
        val callMetrics = callInfoMap.remove(call)
        callMetrics?.apply {
            reportMetrics()
        }
    }

    override fun callFailed(call: Call, ioe: IOException) {
        super.callFailed(call, ioe)
        val callMetrics = callInfoMap.remove(call)
        callMetrics?.apply {
            reportMetrics(ioe)
        }
    }

    /**
     * Only calls seen here are tracked; later events for an untracked call are skipped by the ?.
     * lookups.
     */
    override fun callStart(call: Call) {
        callInfoMap[call] = CallMetrics(call)
    }

    override fun connectEnd(call: Call, inetSocketAddress: InetSocketAddress, proxy: Proxy?, protocol: Protocol?) {
        callInfoMap[call]?.apply {
            onConnectEnd()
        }
    }

    override fun connectFailed(call: Call?, inetSocketAddress: InetSocketAddress?, proxy: Proxy?, protocol: Protocol?, ioe: IOException?) {
        callInfoMap[call]?.apply {
            onConnectEnd()
        }
    }

    override fun connectStart(call: Call?, inetSocketAddress: InetSocketAddress?, proxy: Proxy?) {
        callInfoMap[call]?.apply {
            onConnectStart()
        }
    }

    override fun dnsEnd(call: Call, domainName: String, inetAddressList: List<InetAddress>?) {
        callInfoMap[call]?.apply {
            onDnsEnd()
        }
    }

    override fun dnsStart(call: Call, domainName: String) {
        callInfoMap[call]?.apply {
            onDnsStart()
        }
    }

    override fun requestBodyEnd(call: Call, byteCount: Long) {
        callInfoMap[call]?.apply {
            onRequestBodyEnd(byteCount)
        }
    }

    override fun requestHeadersEnd(call: Call, request: Request) {
        super.requestHeadersEnd(call, request)
        callInfoMap[call]?.apply {
            onRequestHeadersEnd(request)
        }
    }

    override fun requestHeadersStart(call: Call) {
        super.requestHeadersStart(call)
        callInfoMap[call]?.apply {
            onRequestHeadersStart()
        }
    }

    override fun responseBodyEnd(call: Call?, byteCount: Long) {
        callInfoMap[call]?.apply {
            onResponseBodyEnd(byteCount)
        }
    }

    /**
     * Records the negotiated protocol and status; the status later decides the code chosen by
     * resolveCode.
     */
    override fun responseHeadersEnd(call: Call, response: Response) {
        super.responseHeadersEnd(call, response)
        callInfoMap[call]?.apply {
            setProtocol(response.protocol())
        }
        callInfoMap[call]?.apply {
            setHttpCode(response.code())
        }
    }

    override fun responseHeadersStart(call: Call) {
        callInfoMap[call]?.apply {
            onResponseHeadersStart()
        }
    }
}
