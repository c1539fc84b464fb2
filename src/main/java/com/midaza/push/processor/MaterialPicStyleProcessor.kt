package com.midaza.push.processor

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import app.log.Logger
import app.push.PushNotificationHelper
import app.push.PushStatusReporter
import com.melvirex.vfly.bean.PushMessage
import push.payload.PushConfig

/**
 * Material picture push ("material_pic_push"): shown in the multi-style layout the message asks
 * for (small, button or expanded picture), else as a plain notification; a tap opens its action.
 */
open class MaterialPicStyleProcessor : DefaultPushCallback() {

    open val logTag = "MaterialPicStyle"

    override fun handleIntent(intent: Intent): Boolean {
        val payload = intent.getStringExtra("payload") ?: return false
        val message = PushMessage.newBuilder(payload).build() ?: return false
        val action = message.action
        if (TextUtils.isEmpty(action)) {
            Logger.w(logTag, "onClickNotification action is empty")
            return false
        }
        PushStatusReporter.reportClickEvent(message)
        PushStatusReporter.reportReceivedStatus(message)
        PushConfig.aliasListener()?.onAliasSet(PushNotificationHelper.appendPushActionTag(action))
        return true
    }

    override fun onPushMessageReceived(pushMsgId: Long, body: ByteArray?, from: String?, context: Context?, data: MutableMap<String, String>?) {
        body?.let { msgBody ->
            val text = String(msgBody)
            Logger.i(logTag, "onPushMessageReceived msgBody = $text")
            buildMessage(text, pushMsgId, from)?.let { message ->
                PushStatusReporter.reportArrivedStatus(message)
                show(message)
            }
        }
    }

    /**
     * The text that replaces "$$" in the title and description; null leaves them as sent.
     */
    open fun placeholderValue(): String? = null

    private fun buildMessage(text: String, pushMsgId: Long, from: String?): PushMessage? {
        val message = PushMessage.newBuilder(text).setMsgId(pushMsgId).setChannelType(from).build() ?: return null
        val value = placeholderValue()
        if (TextUtils.isEmpty(value)) {
            return message
        }
        return PushMessage.newBuilder(text)
                .setTitle(message.title?.replace("\$\$", value!!))
                .setDesc(message.desc?.replace("\$\$", value!!))
                .setMsgId(pushMsgId)
                .setChannelType(from)
                .build()
    }

    open fun show(message: PushMessage) {
        if (!PushNotificationHelper.handleMultiStyle(message)) {
            PushNotificationHelper.sendDefaultNotification(message)
        }
        PushStatusReporter.reportShowEvent(message)
    }
}
