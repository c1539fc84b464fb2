/*
 * Push service contract: initialized with a Context, it handles an activity's launch Intent, which
 * may be null.
 */
package mt.service.push

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep

/**
 * push相关
 */
@Keep
interface IPushService {
    fun init(context: Context)

    fun handleLaunchIntent(context: Activity, intent: Intent?)

}
