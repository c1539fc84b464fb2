/*
 * Handles a dismissed custom notification without showing UI. It reads message id, payload,
 * notification id and channel type from the intent and drops the grouping entry and pending
 * repushes. It then reports the cancel to the push callback and to EFoxCustomCancelManager. Any
 * exception is logged and the activity still finishes.
 */
package com.yy.pushsvc.activity

import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import androidx.appcompat.app.AppCompatActivity
import com.yy.pushsvc.bridge.YYPushCallBackManager
import com.yy.pushsvc.core.log.PushLog
import com.yy.pushsvc.grouping.GroupingManager
import com.yy.pushsvc.receiver.EFoxCustomCancelManager
import com.yy.pushsvc.repush.RepushManager

open class EFoxCustomNotificationCancelActivity : AppCompatActivity() {

    private val TAG = "EFoxCustomCancel"

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        try {
            PushLog.inst().log("$TAG- onReceive: $intent")
            intent?.let { intent ->
                val msgId = intent.getLongExtra("msgId", 0)
                val payload = intent.getStringExtra("payload")
                val notificationId = intent.getIntExtra("notificationId", 0)
                val channelType = intent.getStringExtra("channelType")
                PushLog.inst().log("$TAG- onReceive: notificationId=$notificationId")
                // The grouping key is the decimal string of notificationId, the same form the
                // click activity uses. A missing extra gives key "0".
                GroupingManager.removePush("$notificationId")
                RepushManager.getInstance().removeAll()
                // A missing or empty payload is sent as a zero-length byte array, never null. A
                // present payload is encoded as UTF-8 by Kotlin's toByteArray default.
                YYPushCallBackManager.getInstance().pushCallback
                    .onNotificationCancel(
                        msgId,
                        if (TextUtils.isEmpty(payload))
                            "".toByteArray()
                        else
                            payload!!.toByteArray(),
                        channelType,
                        this
                    )
                RepushManager.getInstance().removeAll()
                EFoxCustomCancelManager.getInstance().onCancel(payload)
            }
        } catch (throwable: Throwable) {
            PushLog.inst().log("$TAG- onReceive: ${Log.getStackTraceString(throwable)}")
        }
        PushLog.inst().log("$TAG- EFoxCustomCancel finish ")
        finish()
    }
}
