/*
 * Handles a push style whose displayed title and description come from the vflyTitle and vflyDesc
 * fields rather than title and desc. An incoming intent first gets a default channelId of -1 and a
 * from value of 1; its non-null extras are then copied as strings into a map, a style-0 message
 * with channel type "FCM" is built from it, and a non-empty action is tagged and sent to the alias
 * listener. A received data message becomes a default notification only when its map has an
 * action, with from set to 2 and a pushId of 0.
 */
package com.midaza.push.processor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import push.payload.PushConfig
import com.melvirex.vfly.bean.PushMessage
import app.push.PushNotificationHelper
import app.log.Logger

class VflyStyleProcessor : DefaultPushCallback() {

    override fun handleIntent(intent: Intent): Boolean {
        val DEFAULT_CHANNEL_ID = -1
        // Re-putting the extra makes channelId present in the extras copied below, set to -1 when
        // the intent had none.
        intent.putExtra("channelId", intent.getIntExtra("channelId", DEFAULT_CHANNEL_ID)) //补充channelId
        // This is stored as an Int; getBundleString turns it into "1" in the map.
        intent.putExtra("from", 1)
        intent.extras?.let {
            val nonNullMap = mutableMapOf<String, String>()
            for (key in it.keySet()) {
                val value = it.getBundleString(key)
                if (value != null) {
                    nonNullMap[key] = value
                }
            }
            //标题描述替换为内容定义
            nonNullMap["title"] = intent.getStringExtra("vflyTitle") ?: ""
            // A missing vflyTitle or vflyDesc leaves an empty string, which replaces any original
            // title or description.
            nonNullMap["desc"] = intent.getStringExtra("vflyDesc") ?: ""

            val pushData = PushMessage.newBuilder(nonNullMap)
                    .setStyle(0)
                    .setFrom(1)
                    .setChannelType("FCM")
                    .build()

            val skipUrl = pushData.action
            if (TextUtils.isEmpty(skipUrl)) {
                Logger.w("whs", "onClickNotification title=%s 跳转地址为空", "fcm")
            } else {
                Logger.d("whs", "onClickNotification channel=%s action=%s",
                        "fcm",
                        skipUrl
                )
                PushConfig.aliasListener()?.onAliasSet(
                        PushNotificationHelper.appendPushActionTag(skipUrl)
                )
                // True means the action was forwarded; an empty action returns false.
                return true
            }
        }
        return false
    }

    override fun onPushMessageReceived(pushMsgId: Long, body: ByteArray?, from: String?, context: Context?, data: MutableMap<String, String>?) {
        // The body bytes are ignored. The data map is read and changed in place, so the caller's
        // map also receives the new title, desc and from values.
        data?.let { nonNullMap ->
            if (nonNullMap["action"] != null) {

                //标题描述替换为内容定义
                nonNullMap["title"] = nonNullMap["vflyTitle"] ?: ""
                nonNullMap["desc"] = nonNullMap["vflyDesc"] ?: ""

                nonNullMap["from"] = "2"
                val message = PushMessage.newBuilder(nonNullMap)
                        .setStyle(0)
                        .setPushId(0)
                        .setFrom(2)
                        .build()
                message?.let {
                    PushNotificationHelper.sendDefaultNotification(it)
                }
            }
        }
    }


    /**
     * Bundle数据按照字符串类型获取数据
     */
    fun Bundle.getBundleString(key: String): String? {
        // Returns null for an absent key or a null value; otherwise returns the value as text.
        return get(key)?.let {
            if (it is String) {
                it
            } else
                it.toString()
        }
    }
}
