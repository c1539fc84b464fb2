package com.ai.fly.base.report

import com.ai.fly.commopt.PhpStatisticsService
import com.bi.basesdk.http.event.MetricsEventListener
import okhttp3.OkHttpClient
import tv.athena.core.axis.Axis

/**
 * Reporting of HTTP call metrics and of batched logs to the report server.
 */
object ReportHelper {

    /**
     * Every call of a client built from the builder logs its timings through MetricsEventListener.
     */
    fun applyEventListener(builder: OkHttpClient.Builder) {
        builder.eventListener(MetricsEventListener())
    }

    /**
     * Sends the parameters under the type's name; nothing is sent when the statistics service is
     * not registered.
     */
    fun report(type: ReportType, params: Map<String, String>) {
        Axis.getService(PhpStatisticsService::class.java)?.onEvent(type.name, params)
    }
}
