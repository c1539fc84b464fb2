/*
 * Handles pushes whose jump target is carried as "yypushskiplink" in the payload. When an intent
 * is handled, the message is rebuilt from the intent's JSON payload and msgid, reported as both
 * shown and arrived, and its notification is removed through BasePush. If a skip link exists, it
 * is tagged, passed to the alias listener, and reported as clicked and received. The byte-body
 * callbacks report arrival when a notification arrives and, on click, forward the skip link;
 * onPushMessageReceived does nothing.
 */
package com.midaza.push.processor

import android.content.Context
import android.content.Intent
import com.google.gson.JsonParser
import com.melvirex.vfly.bean.PushMessage
import com.yy.pushsvc.BasePush
import app.push.PushNotificationHelper
import app.push.PushStatusReporter
import push.payload.PushConfig
import app.log.Logger

class YyStyleProcessor : DefaultPushCallback() {

    @JvmField
    val logTag = "EFoxStyle"

    override fun handleIntent(intent: Intent): Boolean {
        var msgBody: String? = intent.getStringExtra("payload")
        var pushId: Long = 0
        var pushMsgId: Long = 0
        // A msgid that is not a number leaves pushMsgId at 0 after the stack trace is printed.
        try {
            val idStr = intent.getStringExtra("msgid") ?: "0"
            pushMsgId = idStr.toLong()
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // If the payload is missing or is not a JSON object, jsonObject is null and pushId stays
        // 0, while the skip link, title and desc stay null.
        val jsonObject = try {
            JsonParser().parse(msgBody).asJsonObject
        } catch (e: Exception) {
            null
        }
        jsonObject?.let {
            val pushIdElem = it.get("pushId")
            if (pushIdElem != null) {
                pushId = pushIdElem.asLong
            }
        }
        val pushSkipLink: String? = jsonObject?.get("yypushskiplink")?.asString
        val title: String? = jsonObject?.get("title")?.asString
        val desc: String? = jsonObject?.get("desc")?.asString
        val message = PushMessage.newBuilder(msgBody)
                .setYyPushSkipLink(pushSkipLink)
                .setTitle(title)
                .setDesc(desc)
                .setPushId(pushId)
                .setMsgId(pushMsgId)
                .build()
        //此处直接上报展示及到达事件
        PushStatusReporter.reportShowEvent(message)
        // Show and arrival are reported before the skip link is checked, so they are counted even
        // when the method returns false.
        PushStatusReporter.reportArrivedStatus(message)
        // The notification is removed whether or not a skip link exists.
        BasePush.getInstance().removeNotification(intent)
        // Returns true whenever the payload carried a skip link, even an empty one, and false only
        // when the link is absent.
        return if (pushSkipLink != null) {
            val skipUrl = pushSkipLink
            PushConfig.aliasListener()?.onAliasSet(
                    PushNotificationHelper.appendPushActionTag(
                            PushNotificationHelper.appendPushActionTag(skipUrl)
                    )
            )
            //notify click
            PushStatusReporter.reportClickEvent(message)
            PushStatusReporter.reportReceivedStatus(message)
            true
        } else false
    }

    override fun onPushMessageReceived(pushMsgId: Long, body: ByteArray?, from: String?, context: Context?, extraData: MutableMap<String, String>?) {

    }

    override fun onNotificationArrived(pushMsgId: Long, body: ByteArray?, from: String?, context: Context?, type: Int) {
        body?.let { msgBody ->
            val text = String(msgBody)
            val pushMessage = PushMessage.newBuilder(text).setMsgId(pushMsgId).setChannelType(from).build()
            Logger.i(logTag, "yypushSkiplink:" + pushMessage?.yyPushSkipLink)
            // Arrival is reported for every non-null body, whatever the message contains.
            PushStatusReporter.reportArrivedStatus(pushMessage)
            Logger.i(logTag, "msgBody = $text")
        }
    }

    override fun onNotificationClicked(pushMsgId: Long, body: ByteArray?, from: String?, context: Context?, type: Int) {
        body?.let { msgBody ->
            val text = String(msgBody)
            val pushMessage = PushMessage.newBuilder(text).setMsgId(pushMsgId).setChannelType(from).build()
            Logger.i(logTag, "yypushSkiplink:" + pushMessage?.yyPushSkipLink)
            // The skip link, not the action, is used as the target here; without a skip link the
            // click is only logged.
            pushMessage?.let { pushMessageData ->
                pushMessageData.yyPushSkipLink?.let { action ->
                    Logger.d(logTag, "onNotificationClicked channel=%s action=%s", from, action)
                    PushConfig.aliasListener()?.onAliasSet(
                            PushNotificationHelper.appendPushActionTag(action)
                    )
                    PushStatusReporter.reportReceivedStatus(pushMessageData)
                }
            }
            Logger.i(logTag, "msgBody = $text")
        }
    }
}
