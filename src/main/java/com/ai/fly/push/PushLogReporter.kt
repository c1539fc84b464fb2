/*
 * Routes a report request to SettingService's feedback log upload. The subject joins a fixed tag,
 * the title and the error number with '#', and the start and end times pass through unchanged.
 */
package com.ai.fly.push

import app.push2.ReportListener
import com.ai.fly.settings.SettingService
import tv.athena.core.axis.Axis

class PushLogReporter : ReportListener {
    override fun onReport(title: String, errorNo: Long, startTime: String, endTime: String) {
        Axis.getService(SettingService::class.java)?.reportLogToFeedbackSys(
            "#主动拉取用户日志#$title#$errorNo",
            startTime,
            endTime
        )
    }
}
