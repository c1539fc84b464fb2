/*
 * Retries a failed download by swapping the host through DomainMapManager, using the same loop as
 * DomainRetryInterceptor but sending the request unchanged. proceedSafely logs any thrown error
 * and returns null, so an exception and an unsuccessful response both trigger a retry.
 */
package com.ai.fly.base.netintercepter

import com.dralavo.log.GourdLog
import app.log.Logger
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import java.io.IOException

/**
 * Unlike DomainRetryInterceptor, adds no headers; throws a plain IOException when every
 * attempt fails.
 */
class DownloadRetryInterceptor(private val maxRetries: Int = 1) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response? {
        var request = buildRequest(chain)
        var response = proceedSafely(chain, request)
        var tryCount = 0
        var url = request.url().host()
        // With the default maxRetries of 1 there is one retry pass: two requests at most if the
        // host has a mapping, otherwise the pass ends without resending.
        while (!(response?.isSuccessful ?: false) && tryCount < maxRetries) {
            var newDomain:String?=null
            if (url.isNotEmpty()) {
                newDomain = DomainMapManager.findTargetDomain(url)
            }
            if(newDomain != null){
                val urlStr = request.url().toString()
                val newUrl = urlStr.replaceFirst(url, newDomain)
                request = request.newBuilder().url(newUrl).build()
                response?.close()
                response = proceedSafely(chain, request)
            }
            Logger.info("DownloadRetryInterceptor", "tryCount:$tryCount, preUrl:$url, targetHost:$newDomain")
            // After a thrown failure, the rewritten host is used as the lookup key on the next
            // pass.
            if(response==null){url=request.url().host()}
            tryCount++
        }
        // A non-null unsuccessful response is returned as is; only a missing response throws,
        // without the underlying error.
        return response ?: throw IOException("All download attempts failed for ${request.url()}")

    }

    private fun buildRequest(chain: Interceptor.Chain): Request {
        // Builds an identical copy of the incoming request.
        return chain.request().newBuilder()
            .build()
    }

    private fun proceedSafely(chain: Interceptor.Chain, request: Request): Response? {
        val startTime = System.currentTimeMillis()
        return try {
            chain.proceed(request)
        } catch (t: Throwable) {
            val url = chain.request().url().toString()
            val timeCost = System.currentTimeMillis() - startTime
            GourdLog.tag("OKHttp").error(t, "url=%s time=%d", url, timeCost)
            null
        }
    }


}
