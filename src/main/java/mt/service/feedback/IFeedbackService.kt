/*
 * Opens the feedback screen from an activity, optionally passing a content string.
 */
package mt.service.feedback

import android.app.Activity
import androidx.annotation.Keep

/**
 * 反馈页面
 */
@Keep
interface IFeedbackService {
    fun toFeedbackActivity(context: Activity)

    fun toFeedbackActivity(context: Activity, content: String)
}
