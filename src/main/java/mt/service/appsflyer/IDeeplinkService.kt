/*
 * Declares the deep-link contract: initialise with a context, cache raw link strings, pass launch
 * intents, then read back a nullable tag and a payload string.
 */
package mt.service.appsflyer

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.annotation.Keep

/**
 * 处理深度链接
 */
@Keep
interface IDeeplinkService {

    fun init(context: Context)

    /**
     * 返回tag
     */
    fun getTag(): String?

    fun getPayload(): String

    fun cacheDeepLink(deepLink: String)

    fun setIsMainActivityCreated(value: Boolean)

    fun handleLaunchIntent(activity: Activity, intent: Intent?)
}
