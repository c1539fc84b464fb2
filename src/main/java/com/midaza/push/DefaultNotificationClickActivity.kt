package com.midaza.push

import android.app.Activity
import android.os.Bundle
import app.log.Logger
import push.payload.IntentRouter

/**
 * Opened by a tap on a push notification: hands the tap's intent (the message extras) to the
 * processor of its push style, which reports the click and opens the message's action, then
 * closes.
 */
open class DefaultNotificationClickActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val handled = IntentRouter().resolveProcessor(intent)?.handleIntent(intent) ?: false
        Logger.i("DefaultNotificationClickActivity", "notification click handled=$handled")
        finish()
    }
}
