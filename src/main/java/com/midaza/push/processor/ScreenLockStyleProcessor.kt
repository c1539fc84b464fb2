package com.midaza.push.processor

import android.content.Context
import app.log.Logger
import com.google.gson.JsonParser
import com.midaza.push.lockscreen.handleScreenPush

/**
 * Lock-screen push: a payload with a "screenPush" object is shown as the full-screen card pager
 * when the screen is locked or off, or kept until the screen goes off.
 */
class ScreenLockStyleProcessor : DefaultPushCallback() {

    @JvmField
    val logTag = "ScreenLockStyle"

    override fun onPushMessageReceived(pushMsgId: Long, body: ByteArray?, from: String?, context: Context?, data: MutableMap<String, String>?) {
        body?.let { msgBody ->
            val text = String(msgBody)
            Logger.i(logTag, "onPushMessageReceived msgBody = $text")
            val jsonObject = try {
                JsonParser().parse(text).asJsonObject
            } catch (e: Exception) {
                null
            }
            handleScreenPush(context, from, pushMsgId, jsonObject)
        }
    }
}
