/*
 * Handles a tap on a custom notification without visible interaction. The window ignores touches,
 * the intent is processed once in onCreate, and the activity finishes. handleIntent clears the
 * counter entry, repushes, grouping entry, the notification itself and the status bar shade. It
 * then forwards the click as a broadcast for the "IM" channel or as a JSON dispatch for any other
 * channel.
 */
package com.yy.pushsvc.activity

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.yy.pushsvc.NotificationCounter
import com.yy.pushsvc.core.log.PushLog
import com.yy.pushsvc.grouping.GroupingManager
import com.yy.pushsvc.model.NotificationDispatcher
import com.yy.pushsvc.repush.RepushManager
import com.yy.pushsvc.util.NotificationUtil
import org.json.JSONObject

open class EFoxCustomNotificationClickActivity : AppCompatActivity() {
    private val TAG = "EFoxCustomClick"

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // FLAG_NOT_TOUCHABLE makes this short-lived window receive no touch events, so they go to
        // whatever is behind it.
        window.addFlags(
            WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
                    or WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH
        )
        intent?.let {
            handleIntent(it)
        }
        PushLog.inst().log("$TAG- EFoxCustomClick finish ")
        finish()
    }

    @Suppress("TooGenericExceptionCaught")
    fun handleIntent(intent: Intent) {
        try {
            // Only intents carrying a payload extra are handled; others are logged and ignored.
            if (intent.hasExtra("payload")) {
                val msgId = intent.getLongExtra("msgId", 0)
                val pushId = intent.getStringExtra("pushId")
                val channelType = intent.getStringExtra("channelType")
                val notificationId = intent.getIntExtra("notificationId", 0)
                val payload = intent.getStringExtra("payload")
                // notification_type defaults to 1 when the extra is absent.
                val notificationType = intent.getIntExtra(
                    "notification_type",
                    1
                )
                // pushId stays 0 when missing, empty or not a valid long. For example, "abc"
                // throws NumberFormatException, which is logged, and the tap is still processed.
                var parsedPushId = 0L
                if (!TextUtils.isEmpty(pushId)) {
                    try {
                        parsedPushId = java.lang.Long.valueOf(pushId!!)
                    } catch (throwable: Throwable) {
                        PushLog.inst().log("$TAG.onCreate, exception:$throwable")
                    }
                }
                // The counter key is derived from msgId through createNotificationId, not from the
                // notificationId extra.
                NotificationCounter.getInstance().onCancelNotification(
                    NotificationUtil.createNotificationId(
                        msgId
                    )
                )
                RepushManager.getInstance().removeAll()
                // Appending "" leaves the decimal string, matching the key the cancel activity
                // removes.
                GroupingManager.removePush(notificationId.toString() + "")
                NotificationUtil.cancleNotification(this, notificationId)
                NotificationUtil.collapseStatusBar(this)
                // The comparison is case-sensitive, and a null channelType takes the JSON path.
                if ("IM" == channelType) {
                    NotificationDispatcher.sendBroadcast(
                        this,
                        "NotificationClicked",
                        channelType,
                        msgId,
                        payload,
                        parsedPushId,
                        notificationType
                    )
                } else {
                    val json = JSONObject()
                    // With org.json, putting a null value removes the key, so a null payload
                    // leaves no "payload" entry.
                    json.put("payload", payload)
                    json.put("msgid", msgId)
                    json.put("pushid", parsedPushId)
                    NotificationDispatcher.dispatchNotification(
                        this,
                        "NotificationClicked",
                        channelType,
                        json,
                        notificationType
                    )
                }
            } else {
                Log.e(TAG, "onReceive: no payload!")
            }
        } catch (throwable: Throwable) {
            // Any failure in handling is only logged; onCreate still calls finish().
            PushLog.inst().log("$TAG.onCreate, exception:$throwable")
        }
    }
}
