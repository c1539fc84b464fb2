/*
 * Implements SettingService for lookup through Axis. It forwards navigation to the feedback and
 * settings activities and reports the auto-test state from AutoTestManager.
 */
package com.ai.fly.settings

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.ai.fly.settings.autotest.AutoTestManager
import io.reactivex.schedulers.Schedulers
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.Axis

@ServiceRegister(serviceInterface = SettingService::class)
class SettingServiceImpl : SettingService {

    override fun gotoFeedback(context: Context?, helper_type: Int, question_type: String?) {
        FeedbackActivity.start(context, helper_type, question_type)
    }

    override fun gotoSetting(activity: Activity?) {
        activity?.startActivity(Intent(activity, SettingActivity::class.java))
    }

    override fun reportLogToFeedbackSys(
        title: String?,
        description: String?,
        email: String?
    ) {
        // Any null argument skips the request. The call runs on the io scheduler and ignores both
        // success and error, so the caller gets no result.
        if (title == null || description == null || email == null) {
            return
        }
        val service = Axis.getService(FeedbackService::class.java)
        service?.feedback(1, title, 1, "", "", "")
            ?.subscribeOn(Schedulers.io())
            ?.subscribe({ }, { })

    }

    override fun isAutoTesting(): Boolean {
        return AutoTestManager.getInstance().isRunning
    }
}
