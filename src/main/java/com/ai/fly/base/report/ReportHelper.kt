package com.ai.fly.base.report

import com.ai.fly.commopt.PhpStatisticsService
import okhttp3.OkHttpClient
import tv.athena.core.axis.Axis

/**
 * Reporting of the servers HTTP calls reach and of batched logs to the report server.
 */
object ReportHelper {

    /**
     * Clients built from the builder record the server address of each host (ReportEventListener).
     */
    fun applyEventListener(builder: OkHttpClient.Builder) {
        builder.eventListener(ReportEventListener)
    }

    /**
     * Sends the parameters under the type's name; nothing is sent when the statistics service is
     * not registered.
     */
    fun report(type: ReportType, params: Map<String, String>) {
        Axis.getService(PhpStatisticsService::class.java)?.onEvent(type.name, params)
    }
}
