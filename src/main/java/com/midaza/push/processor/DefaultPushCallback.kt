/*
 * Supplies empty bodies for the IPushCallback callbacks and a handleIntent that returns false, so
 * subclasses such as PushMsgProcessorDispatcher override only the callbacks they act on. Payloads
 * and tokens arrive as raw byte arrays; any decoding is left to the overriding subclass, as the
 * dispatcher does with UTF-8.
 */
package com.midaza.push.processor

import android.content.Context
import android.content.Intent
import org.json.JSONArray

/**
 * 统一接收处理器
 *
 */
open class DefaultPushCallback: PushIntentHandler {
    override fun onAppBindRes(code: Int, channelType: String?, context: Context?) {

    }

    override fun onAppUnbindRes(code: Int, channelType: String?, context: Context?) {
    }

    override fun onNotificationArrived(
        appusinessMsgId: Long,
        msgBody: ByteArray?,
        channelType: String?,
        context: Context?,
        action: Int
    ) {
    }

    override fun onNotificationCancel(
        appusinessMsgId: Long,
        msgBody: ByteArray?,
        channelType: String?,
        context: Context?
    ) {
    }

    override fun onNotificationClicked(
        appusinessMsgId: Long,
        msgBody: ByteArray?,
        channelType: String?,
        context: Context?,
        action: Int
    ) {
    }

    override fun onPushMessageReceived(
        appusinessMsgId: Long,
        message: ByteArray?,
        channelType: String?,
        context: Context?,
        data: MutableMap<String, String>?
    ) {
    }

    override fun onPushUnreadMsgReceived(
        context: Context?,
        pushType: String?,
        extra: JSONArray?
    ) {
    }

    override fun onTokenReceived(
        type: String?,
        token: ByteArray?,
        bApply: Boolean,
        context: Context?
    ) {
    }

    override fun handleIntent(intent: Intent): Boolean {
       return false
    }
}
