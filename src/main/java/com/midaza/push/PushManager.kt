package com.midaza.push

import push.payload.PushConfig

/**
 * Icons of the push notifications, taken from the app's push set-up, with the app icon where the
 * set-up gives none.
 */
object PushManager {

    /** Small (status bar) icon first, large icon second. */
    @JvmStatic
    fun notificationIcon(): Pair<Int, Int> {
        val appIcon = PushConfig.context?.applicationInfo?.icon ?: 0
        val config = PushConfig.config
        val small = config?.getRetryLimit()?.takeIf { it != 0 } ?: appIcon
        val large = config?.getChannelId()?.takeIf { it != 0 } ?: appIcon
        return Pair(small, large)
    }
}
