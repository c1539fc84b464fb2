/*
 * Implements the notification callbacks by only logging each event under one shared tag. No
 * callback reads its arguments, and shouldIntercept always returns false.
 */
package com.ai.fly.push

import android.content.Context
import android.content.Intent
import app.push2.NotificationListener
import app.log.Logger

class PushDefaultProcessor : NotificationListener {

    override fun shouldIntercept(intent: Intent): Boolean {
        Logger.info("PushDefaultProcessorConfig", "parseNotification")

        return false
    }


    /**
     * The arrived, clicked and push-message callbacks differ only in their log text, and every
     * argument, including clickType and extra, is ignored.
     */
    override fun onNotificationArrived(
        appId: Long,
        userId: ByteArray?,
        token: String?,
        context: Context?,
        clickType: Int
    ) {
        Logger.info("PushDefaultProcessorConfig", "onNotificationArrived")
    }


    override fun onNotificationClicked(
        appId: Long,
        userId: ByteArray?,
        token: String?,
        context: Context?,
        clickType: Int
    ) {
        Logger.info("PushDefaultProcessorConfig", "onNotificationClicked")
    }

    override fun onPushMessageReceived(
        appId: Long,
        userId: ByteArray?,
        token: String?,
        context: Context?,
        extra: Map<String, String>?
    ) {
        Logger.info("PushDefaultProcessorConfig", "onPushMessageReceived")
    }

    /**
     * Tokens are only logged here; binding them to the server is done by PushTokenBinder, the
     * RegisterListener that VFlyPushConfig supplies.
     */
    override fun onTokenReceived(token: String?, userId: ByteArray?, status: Boolean, context: Context?) {
        Logger.info("PushDefaultProcessorConfig", "onTokenReceived")
    }

    companion object
}
