/*
 * Declares attribution reporting: after init, callers log named events with optional parameters or
 * use dedicated hooks for clicks, page opens and a purchase by SKU id, and read day and launch
 * counters.
 */
package mt.service.billing

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep

@Keep
interface IAppsFlyerService {
    fun init(context: Context)

    fun reportAppsFlyer(eventName: String, map: Map<String, Any?>?)

    fun itemClick()

    fun openMainPage()

    fun confirmClick()

    fun purchaseSuccess(currentSkuID: String)

    fun getActiveDays(): Int

    fun getTodayLaunchTimes(): Int

    fun handleLaunchIntent(activity: Activity, intent: Intent?)

    fun playBilliingEnabled(status: Boolean)

    fun playBilliingPage()

    fun clickMakeVideo()

    class Placeholder
}
