package com.midaza.push.processor

import android.content.Intent
import android.text.TextUtils
import app.log.Logger
import app.push.PushNotificationHelper
import app.push.PushStatusReporter
import com.melvirex.vfly.bean.PushMessage
import push.payload.PushConfig

/**
 * The app's own pushes ("vfly"): a JSON body with bizPlatform "vfly" is shown like a material
 * push; a tap whose intent carries the message as flat extras (no "payload") opens its action.
 */
class VFlyStyleProcessor : MaterialPicStyleProcessor() {

    override val logTag = "VFlyStyle"

    override fun handleIntent(intent: Intent): Boolean {
        if (intent.hasExtra("payload")) {
            return super.handleIntent(intent)
        }
        val extras = intent.extras ?: return false
        val map = mutableMapOf<String, String>()
        for (key in extras.keySet()) {
            extras.get(key)?.let { map[key] = it.toString() }
        }
        val message = PushMessage.newBuilder(map).build() ?: return false
        val action = message.action
        if (TextUtils.isEmpty(action)) {
            Logger.w(logTag, "onClickNotification action is empty")
            return false
        }
        PushStatusReporter.reportReceivedStatus(message)
        PushConfig.aliasListener()?.onAliasSet(PushNotificationHelper.appendPushActionTag(action))
        return true
    }
}
