/*
 * Adds a fixed set of dw-* client headers to each OkHttp request, then retries failures by
 * rewriting the host through DomainMapManager. proceedSafely turns any thrown error into a null
 * response and stores the error in a thread-local. intercept loops while the response is null or
 * unsuccessful, and when it ends with no response it rethrows the stored error.
 */
package com.ai.fly.base.netintercepter

import com.ai.fly.base.service.CommonService
import com.ai.fly.login.LoginService
import com.ai.fly.utils.DeviceInfoUtil
import com.dralavo.log.GourdLog
import com.dralavo.net.wup.converter.WupFunction
import com.dralavo.net.wup.converter.WupServant
import app.log.Logger
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Invocation
import tv.athena.core.axis.Axis

/**
 * maxRetries counts passes after the first attempt: with the default of 2, up to three requests
 * are sent when a mapping exists on each pass.
 */
internal class DomainRetryInterceptor(private val maxRetries: Int = 2) : Interceptor {

    /**
     * Holds the most recent exception from proceedSafely for the call running on this thread.
     */
    private val lastError = ThreadLocal<Throwable?>()

    /**
     * The service lookup is deferred to first use and then reused; it may be null, so every header
     * that depends on it falls back to a literal.
     */
    private val commonServiceLazy:Lazy<CommonService?> = lazy{Axis.getService(CommonService::class.java)}
    private val commonService get() = commonServiceLazy.value

    override fun intercept(chain: Interceptor.Chain): Response? {
        // 增加一系列公共 Header；
        var request = buildRequest(chain)
        // Cleared first so an error left by an earlier call on the same thread cannot be rethrown
        // for this one.
        lastError.set(null)
        var response = proceedSafely(chain, request)
        var tryCount = 0
        var url = request.url().host()
        while (!(response?.isSuccessful ?: false) && tryCount < maxRetries) {
            var newDomain:String?=null
            if (url.isNotEmpty()) {
                newDomain = DomainMapManager.findTargetDomain(url)
            }
            // With no mapping the request is not resent, yet the pass still counts, so the loop
            // ends after maxRetries passes with the last result.
            if(newDomain != null){
                val urlStr = request.url().toString()
                // Only the first occurrence of the host text, the host itself, is swapped.
                val newUrl = urlStr.replaceFirst(url, newDomain)
                request = request.newBuilder().url(newUrl).build()
                response?.close()
                response = proceedSafely(chain, request)
            }
            Logger.info("DomainRetryInterceptor", "tryCount:$tryCount, preUrl:$url, targetHost:$newDomain")
            // Only after a thrown failure does the rewritten host become the lookup key; an
            // unsuccessful response keeps the earlier host.
            if(response==null){url=request.url().host()}
            tryCount++
        }
        if (response == null) {
            val error = lastError.get()
            // Removed before throwing so the stored error does not linger on the thread.
            lastError.remove()
            throw error ?: Exception("retry error ,tryCount:$tryCount, preUrl:$url ,url: ${request.url()}")
        } else {
            return response
        }
    }

    private fun buildRequest(chain: Interceptor.Chain): Request {
        val loginService = Axis.getService(LoginService::class.java)
        // uid is 0 when the login service or its uid is null.
        val uid = loginService?.uid ?: 0L

        val newRequest = chain.request().newBuilder()
            .header("dw-version", DeviceInfoUtil.getAppVersion())
            .header("dw-version-code", DeviceInfoUtil.getVersionCodeString())
            .header("dw-os", commonService?.headerDwOs ?: "adr")
            .header("dw-sys-country", DeviceInfoUtil.getSysCountry())
            .header("dw-language", commonService?.language ?: "")
            .header("dw-uid", uid.toString())
            .header("dw-appname", commonService?.appName ?: "")
            .header("dw-deviceid", commonService?.guid ?: "")
            .header("dw-region", DeviceInfoUtil.clientTag ?: "")
            .header("dw-country", try {
                // If reading the country or the device model throws, the request still goes out,
                // with the header set to "unknown" or "exception".
                commonService?.country ?: ""
            } catch (e: Exception) {
                "unknown"
            })
            .header("dw-machaine", try { commonService?.deviceModel ?: "" } catch (e: Exception) {"exception"})
            .header("dw-sys-version", DeviceInfoUtil.getSdkVersion())
            .header("Dw-Ua", DeviceInfoUtil.getUserAgent())
            .build()
        return newRequest
    }

    private fun proceedSafely(chain: Interceptor.Chain, request: Request): Response? {
        val startTime = System.currentTimeMillis()
        return try {
            chain.proceed(request)
        } catch (t: Throwable) {
            val url = chain.request().url().toString()
            val timeCost = System.currentTimeMillis() - startTime
            // Requests carrying a Retrofit Invocation tag get the detailed log; all others are
            // logged under the OKHttp tag.
            chain.request().tag(Invocation::class.java)
                ?.also { logRetrofitError(t, it, url, timeCost) } ?: run {
                GourdLog.tag("OKHttp").error(t, "url=%s time=%d", url, timeCost)
            }

            lastError.set(t)
            null
        }
    }

    private fun logRetrofitError(t: Throwable, invocation: Invocation, url: String, time: Long) {
        // Methods with both WupServant and WupFunction are logged with their service and function
        // names; every other method is logged under Retrofit-PHP.
        val wupServant = invocation.method().getAnnotation(WupServant::class.java)
        val wupFunction = invocation.method().getAnnotation(WupFunction::class.java)
        if (wupServant != null && wupFunction != null) {
            GourdLog.tag("Retrofit-Wup").error(
                t,
                "serviceName=%s funcName=%s url=%s time=%d",
                wupServant.value, wupFunction.value, url, time
            )
        } else {
            GourdLog.tag("Retrofit-PHP").error(t, "url=%s time=%d", url, time)
        }
    }
}
