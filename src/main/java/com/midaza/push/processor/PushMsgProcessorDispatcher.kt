/*
 * Routes push SDK callbacks to the processor responsible for a message, falling back to the
 * app-wide listener from PushConfig. The message, arrival and click callbacks decode the body as
 * UTF-8 and ask PayloadRouter for a processor. If none matches, the same arguments go to
 * PushConfig.getPushListener(); nothing happens when both are absent or the body is null. Token
 * callbacks run on a background task that updates CityNameProvider, persists third-party tokens
 * and notifies the listener. handleIntent does the same lookup through IntentRouter, with the
 * listener's shouldIntercept as fallback.
 */
package com.midaza.push.processor

import android.content.Context
import android.content.Intent
import com.yy.pushsvc.bridge.IPushCallback
import push.payload.PushConfig
import app.push.CityNameProvider
import app.push.PushTokenStore
import app.log.Logger
import com.bi.basesdk.pref.CommonPrefs
import push.payload.PayloadRouter
import push.payload.IntentRouter
import tv.athena.util.taskexecutor.CoroutinesTask
import tv.athena.util.taskexecutor.TaskFactory

/**
 * 消息推送实现类
 *
 */
class PushMsgProcessorDispatcher : DefaultPushCallback() {

    private val tag = "PushMsgrDispatcher"
    /**
     * Each dispatcher owns its own token store; the routers look up the shared style-to-processor
     * table of PushConfig by message body or intent.
     */
    private val store = PushTokenStore()
    private val callbackRegistry = PayloadRouter()
    private val intentHandlerRegistry = IntentRouter()

    override fun onPushMessageReceived(msgId: Long, msgBody: ByteArray?, channelType:String?, context: Context?, msgData: MutableMap<String, String>?) {
        // 打印日志
        logPushMessage(msgId, channelType, msgBody, msgData)

        // 处理消息
        msgBody?.let {
            // The decoded text only selects the processor; the processor or listener still
            // receives the original byte array. A null body is logged but never dispatched.
            String(it, Charsets.UTF_8).let { payload ->
                callbackRegistry.resolvePayloadProcessor(payload)?.onPushMessageReceived(
                    msgId, msgBody, channelType, context, msgData
                ) ?: PushConfig.getPushListener()?.let { callback ->
                    callback.onPushMessageReceived(msgId, msgBody, channelType, context, msgData)
                }
            }
        }
    }

    /**
     * 打印消息日志
     */
    private fun logPushMessage(
        msgId: Long,
        channelType: String?,
        msgBody: ByteArray?,
        msgData: MutableMap<String, String>?
    ) {
        val sb = StringBuilder()
        sb.append("onPushMessageReceived got msg in yypushtest: msgid=")
        sb.append(msgId)
        sb.append(",channelType = ")
        sb.append(channelType)
        sb.append(", msgbody = ")
        // The thread name is appended only when a body is present; a null body prints as null.
        sb.append(msgBody?.let { String(it, Charsets.UTF_8) + ", thread name = ${Thread.currentThread().name}" })
        Logger.i(tag, sb.toString())
        val sb2 = StringBuilder()
        sb2.append("onPushMessageReceived")
        sb2.append("//非自定义样式消息/透传/前台时的通知，通知栏显示业务端自行处理")
        Logger.i(tag, sb2.toString())

        msgData?.let {
            for (msgDataItem in msgData.entries) {
                Logger.i(tag, "onPushMessageReceived msgData: key = ${msgDataItem.key},value = ${msgDataItem.value}")
            }
        }
    }

    override fun onTokenReceived(type:String?, token: ByteArray?, isThirdParty: Boolean, context: Context?) {
        Logger.i(tag, "type:$type token:${token?.let { String(it, Charsets.UTF_8) }} isThirdParty:$isThirdParty")

        // Decoding, storage and listener notification run on the default coroutine context, so the
        // listener may be called after this method returns and on another thread.
        TaskFactory.newTask {
            token?.let { byte ->
                val tokenString = String(byte, Charsets.UTF_8)
                CityNameProvider.updateToken(type, tokenString)
                // Only third-party tokens are persisted, in two places: CommonPrefs via storeToken
                // and this dispatcher's PushTokenStore. Every non-null token still reaches
                // CityNameProvider and the listener.
                if (isThirdParty) {
                    storeToken(type, byte)
                    store.saveToken(type, tokenString)
                }
                PushConfig.getPushListener()?.let {
                    it.onTokenReceived(type, byte, isThirdParty, context)
                }
            }
        }
            .setWorkContext(CoroutinesTask.defaultContext)
            .execute()
    }

    override fun onNotificationArrived(msgId: Long, msgBody: ByteArray?, channelType: String?, contenxt: Context?, code: Int) {
        msgBody?.let { byte ->
            val string = String(byte, Charsets.UTF_8)
            val onNotificationArrive: IPushCallback? = callbackRegistry.resolvePayloadProcessor(string)
            // The listener is reached only when no processor resolves for this body, because a
            // found processor's call yields Unit rather than null.
            onNotificationArrive?.onNotificationArrived(msgId, msgBody, channelType, contenxt, code) ?: let {
                PushConfig.getPushListener()?.let {
                    it.onNotificationArrived(msgId, msgBody, channelType, contenxt, code)
                }
            }
        }
    }

    override fun onNotificationClicked(msgId: Long, msgBody:ByteArray?, channelType: String?, context: Context?, action: Int) {
        Logger.i(tag, "${msgBody?.let { String(it, Charsets.UTF_8) }}channelType:$channelType" )
        msgBody?.let { byte ->
            val string = String(byte, Charsets.UTF_8)
            val onNotificationClicked: IPushCallback? = callbackRegistry.resolvePayloadProcessor(string)
            onNotificationClicked?.onNotificationClicked(msgId, msgBody, channelType, context, action) ?: kotlin.run {
                PushConfig.getPushListener()?.let {
                    it.onNotificationClicked(msgId, msgBody, channelType, context, action)
                }
            }
        }
    }

    /**
     * 处理token
     */
    private fun storeToken(type: String?, token: ByteArray) {
        val tokenString = String(token, Charsets.UTF_8)
        // Nothing is written while PushConfig.context is null, even though CommonPrefs itself is
        // fetched without it.
        PushConfig.context?.let {
            val spUtils = CommonPrefs.getInstance()
            spUtils.putString("pushToken", tokenString)
            spUtils.putString("pushTokenType", type)
        }
    }

    override fun handleIntent(intent: Intent): Boolean {
        // A matching intent processor decides alone; otherwise the listener's shouldIntercept
        // answer is returned, or false when no listener is set.
        return intentHandlerRegistry.resolveProcessor(intent)?.handleIntent(intent) ?: run {
            PushConfig.getPushListener()?.let {
                it.shouldIntercept(intent)
            }?:false
        }
    }
}
