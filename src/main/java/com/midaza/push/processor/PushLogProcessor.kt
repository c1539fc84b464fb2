/*
 * Handles a push that asks the app to upload user logs. A received body that parses as a JSON
 * object yields start_time and end_time (each "0" when absent) plus the built message's title and
 * pushId, and these go to the report listener. Intent handling and clicks only send statistics
 * events, and handleIntent always returns false.
 */
package com.midaza.push.processor

import android.content.Context
import android.content.Intent
import com.google.gson.JsonParser
import com.melvirex.vfly.bean.PushMessage
import app.stats.StatisticsReporter2
import push.payload.PushConfig
import app.log.Logger

class PushLogProcessor : DefaultPushCallback() {

    @JvmField
    val logTag = "PushLogStyle"

    override fun handleIntent(intent: Intent): Boolean {
        StatisticsReporter2.getInstance().onEventWithParams("OnNotificationClicked", "PushLogStyle", HashMap())
        return false
    }

    override fun onNotificationClicked(pushMsgId: Long, body: ByteArray?, from: String?, context: Context?, userAction: Int) {
        StatisticsReporter2.getInstance().onEventWithParams("OnNotificationClicked", "PushLogStyle 2", HashMap())
    }

    override fun onPushMessageReceived(pushMsgId: Long, body: ByteArray?, from: String?, context: Context?, data: MutableMap<String, String>?) {
        body?.run {
            //自定义推送消息启动日志推送
            val text = String(this).also {
                Logger.i(logTag, "onPushMessageReceived msgBody = $it")
            }

            // These defaults apply when a time field is missing from the JSON object.
            var startTime = "0"
            var endTime = "0"
            // A body that is not a JSON object causes no log report at all, not even one with
            // default times.
            val jsonObject = try {
                JsonParser().parse(text).asJsonObject
            } catch (e: Exception) {
                null
            }
            jsonObject?.apply {
                startTime = jsonObject?.get("start_time")?.asString ?: "0"
                endTime = jsonObject?.get("end_time")?.asString ?: "0"
                PushMessage.newBuilder(text).setMsgId(pushMsgId).setChannelType(from).build()?.also {
                    // 拿到时间信息
                    reportUserLog(it.title, it.pushId, startTime, endTime)
                }
            }
        }
    }

    fun reportUserLog(title: String?, pushId: Long, startTime: String?, endTime: String?) {
        Logger.d(logTag, "#主动拉取用户日志#" + title + "#" + pushId, startTime, endTime)
        // Null values are passed to the listener as empty strings; when no listener is configured
        // nothing is reported.
        PushConfig.reportListener()?.onReport(title ?: "", pushId, startTime ?: "", endTime ?: "")
    }

}
