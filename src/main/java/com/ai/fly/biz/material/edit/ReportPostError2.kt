/*
 * A function object that reports a post failure. It sends the seconds elapsed since
 * exportStartTimeMs and the video size divided by 1024 to FeedbackService with biId. It also
 * records the stored exception to Crashlytics when one is present.
 */
package com.ai.fly.biz.material.edit

import com.ai.fly.settings.FeedbackService
import com.ai.fly.utils.VideoMediaInfo
import com.google.firebase.crashlytics.FirebaseCrashlytics
import tv.athena.core.axis.Axis

private class ReportPostError2(
    private val exportStartTimeMs: Long,
    private val biId: String?,
    private val exception: Throwable?
) : (VideoMediaInfo) -> Unit {

    override fun invoke(videoMediaInfo: VideoMediaInfo) {
        val feedbackExtras = HashMap<String, String>()
        // Integer division truncates; for example, 12500 ms elapsed is reported as "12".
        feedbackExtras["spend_time"] = ((System.currentTimeMillis() - exportStartTimeMs) / 1000).toString()
        feedbackExtras["video_size"] = (videoMediaInfo.size / 1024).toString()
        Axis.getService(FeedbackService::class.java)
            ?.feedbackAppError(feedbackExtras, 1, biId)

        if (exception != null) {
            FirebaseCrashlytics.getInstance().recordException(exception)
        }
    }
}
