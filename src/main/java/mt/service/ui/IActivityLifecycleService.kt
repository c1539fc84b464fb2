/*
 * Activity lifecycle contract: registered on the Application, it exposes the activity list and
 * background and foreground-launch flags, checks for another main activity in the task, and opens
 * the main activity with an action and string parameters.
 */
package mt.service.ui

import android.app.Activity
import android.app.Application
import android.content.Context
import androidx.annotation.Keep

@Keep
interface IActivityLifecycleService {
    fun registerActivityLifecycle(application: Application)

    fun gotoMainActivity(
        context: Context,
        action: String?,
        param: HashMap<String, String>
    )

    val activities: ArrayList<Activity>
    val appIsBackGround: Boolean
    val appForegroundLaunch: Boolean
    fun existOtherMainActivityInTask(activity: Activity): Boolean
}
