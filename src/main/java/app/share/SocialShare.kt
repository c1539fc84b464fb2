/*
 * Video sharing contract: listeners and availability are keyed by platform name, and
 * shareWithResult reports a Boolean through an optional callback.
 */
package app.share

import android.app.Activity

interface SocialShare {
    fun setListener(platform: String, listener: ShareListener?)
    fun share(activity: Activity?, videoPath: String?)
    fun isAvailable(platform: String): Boolean
    fun shareWithResult(activity: Activity?, videoPath: String?, callback: ((Boolean) -> Unit)?)

    fun dismiss(platform: String)
}
