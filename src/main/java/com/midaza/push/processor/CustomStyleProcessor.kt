/*
 * Handles push callbacks for one message style: an intent whose "payload" extra holds JSON becomes
 * a PushMessage, and when that message has a jump action it is reported as shown and clicked and
 * passed to the alias listener. Raw byte bodies from clicks and received messages follow a similar
 * path through PushMessage.newBuilder. handleIntent returns true only when a non-empty action was
 * forwarded. On receipt, a message without an action gets its extras serialized to JSON as the
 * action, a show event is reported if the app's notifications are enabled, and a default
 * notification is posted through PushNotificationHelper.
 */
package com.midaza.push.processor

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.core.app.NotificationManagerCompat
import push.payload.PushConfig
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.melvirex.vfly.bean.PushMessage
import app.push.PushNotificationHelper
import app.push.PushStatusReporter
import app.log.Logger
import tv.athena.util.RuntimeInfo

class CustomStyleProcessor : DefaultPushCallback() {

    @JvmField
    val logTag = "EFoxCustomStyle"

    /**
     * Returns false whenever the extras are missing, the payload is not a JSON object, the builder
     * yields null, or the action is empty; in each of these cases no show or click event is
     * reported.
     */
    override fun handleIntent(intent: Intent): Boolean {
        intent.extras?.let {
            val msgBody = intent.getStringExtra("payload")
            // A missing msgid becomes "0", so the map built below always has that key.
            val msgId = intent.getStringExtra("msgid") ?: "0"

            Logger.d(logTag, "parseNotification msgId=%s", msgId)
        
            // A payload that is not a JSON object throws here; the exception is swallowed and the
            // method falls through to return false.
            val jsonObject = try {
                JsonParser().parse(msgBody).asJsonObject
            } catch (e: Exception) {
                null
            }
            jsonObject?.let { jsObj ->
                val pushData = PushNotificationHelper.parsePayloadToMap(jsObj)
                pushData["msgid"] = msgId   //补充 msgid 后再构造 pushMessage
                val pushMessage = PushMessage.newBuilder(pushData).build()
                pushMessage?.let { pushMessageData ->
                    //notify show
                    PushStatusReporter.reportShowEvent(pushMessageData)
                    val skipUrl = pushMessageData.action
                    if (TextUtils.isEmpty(skipUrl)) {
                        Logger.w(logTag, "onClickNotification title=%s 跳转地址为空", "fcm")
                    } else {
                        Logger.d(logTag, "onClickNotification channel=%s action=%s",
                                "fcm",
                                PushNotificationHelper.appendPushActionTag(skipUrl)
                        )
                        // The tagged action is the listener's argument; when no listener is
                        // configured the call is skipped, but the click is still reported and true
                        // is returned.
                        PushConfig.aliasListener()?.onAliasSet(
                                PushNotificationHelper.appendPushActionTag(skipUrl)
                        )
                        //notify click
                        PushStatusReporter.reportClickEvent(pushMessageData)
                        return true
                    }
                }
            }
        }
        return false
    }

    /**
     * Builds the message from the body text plus the platform message id and channel. Only a
     * message with a non-null action is forwarded to the alias listener and reported as received,
     * while any non-null body is logged.
     */
    override fun onNotificationClicked(pushMsgId: Long, body: ByteArray?, from: String?, context: Context?, type: Int) {
        body?.let { msgBody ->
            val text = String(msgBody)
            val pushMessage = PushMessage.newBuilder(text).setMsgId(pushMsgId).setChannelType(from).build()
            pushMessage?.let { pushMessageData ->
                pushMessageData.action?.let { action ->
                    Logger.d(logTag, "onNotificationClicked channel=%s action=%s", from, action)
                    PushConfig.aliasListener()?.onAliasSet(
                            PushNotificationHelper.appendPushActionTag(action)
                    )
                    PushStatusReporter.reportReceivedStatus(pushMessageData)
                }
            }
            Logger.i(logTag, "onNotificationClicked msgBody = $text")
        }
    }

    /**
     * Arrival is not handled here; onPushMessageReceived reports arrival instead.
     */
    override fun onNotificationArrived(pushMsgId: Long, body: ByteArray?, from: String?, context: Context?, type: Int) {
    }

    /**
     * Arrival is reported first, so it is counted even if no notification ends up being shown.
     */
    override fun onPushMessageReceived(pushMsgId: Long, body: ByteArray?, from: String?, context: Context?, extraData: MutableMap<String, String>?) {
        body?.let { msgBody ->
            val text = String(msgBody)
            Logger.i(logTag, "onPushMessageReceived msgBody = $text")
            val pushMessage = PushMessage.newBuilder(text).setMsgId(pushMsgId).setChannelType(from).build()
            pushMessage?.let { pushMessageData ->
                //notify arrive
                PushStatusReporter.reportArrivedStatus(pushMessageData)
                //跳转地址为空时用 extras 作为 action
                if (pushMessageData.action.isNullOrEmpty()) {
                    // Example: with no action and extras {"k":"v"}, the action becomes the string
                    // {"k":"v"}.
                    pushMessageData.action = Gson().toJson(pushMessageData.extras)
                }
                pushMessageData.action?.let { //action
                    // Only the show event depends on the system notification setting; the default
                    // notification is posted either way.
                    NotificationManagerCompat.from(RuntimeInfo.getAppContext()).apply {
                        if (areNotificationsEnabled()) { //notification enable
                            PushStatusReporter.reportShowEvent(pushMessageData)
                        }
                    }
                    PushNotificationHelper.sendDefaultNotification(pushMessageData)
                }
            }
        }
    }
}
