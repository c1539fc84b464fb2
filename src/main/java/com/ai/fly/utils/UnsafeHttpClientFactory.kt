package com.ai.fly.utils

import com.ai.fly.base.report.ReportHelper
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

/**
 * The HTTP client of the file downloader: server certificates and host names are checked as
 * OkHttp does by default, against the platform's trust store.
 */
object UnsafeHttpClientFactory {

    @JvmStatic
    fun buildUnsafeClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
        // Downloads report the server that served them (source download statistics).
        ReportHelper.applyEventListener(builder)
        return builder.build()
    }
}
