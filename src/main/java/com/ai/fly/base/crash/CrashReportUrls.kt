/*
 * Holds the crash, ANR, feedback and daily-active-user report endpoints, read by Gson through the
 * SerializedName keys. Every constructor parameter has a default, so Kotlin also generates a
 * no-argument constructor and any endpoint left out of the parsed data keeps its built-in URL.
 */
package com.ai.fly.base.crash

import com.google.gson.annotations.SerializedName
import java.io.Serializable

data class CrashReportUrls(
    @SerializedName("crashUrl")
    var crashUrl : String = DefaultCrashUrl,
    @SerializedName("anrUrl")
    var anrUrl : String = DefaultAnrUrl,
    @SerializedName("feedbackUrl")
    var feedbackUrl : String = DefaultFeedbackUrl,
    @SerializedName("dauUrl")
    var dauUrl : String = DefaultDauUrl
) : Serializable{
    companion object{
        /**
         * Public name of the config entry for this object; the default URLs stay private and reach
         * callers only as constructor defaults.
         */
        const val Key = "crash_report_urls"
        private const val DefaultCrashUrl = "https://crash-reporting.example/crash/reporting"
        private const val DefaultAnrUrl = "https://crash-reporting.example/anr/reporting"
        private const val DefaultFeedbackUrl = "https://crash-reporting.example/feedback/reportin"
        private const val DefaultDauUrl = "https://crash-reporting.example/dau/reporting"
    }
}
