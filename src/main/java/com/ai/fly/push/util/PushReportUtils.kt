/*
 * Reports push and screen-push message status to ReportService, retrying failed reports through a
 * main-looper Handler. The send functions check the push id and post the message to retryHandler
 * with no delay. The handler picks the report function from Message.what, and that function
 * chooses a PushEvent and subscribes to the report on the io scheduler. On error, a report
 * re-posts itself up to twice at once, then records a failure event, resets its counter and
 * re-posts after RETRY_DELAY_MS. Both retry counters are file-wide, shared by all messages of
 * their kind, and updated under a lock on retryHandler.
 */
package com.ai.fly.push.util

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.core.app.NotificationManagerCompat
import app.enums.PushEvent
import com.ai.fly.base.service.ReportService
import com.ai.fly.push.getChannelIds
import com.melvirex.vfly.bean.PushMessage
import com.melvirex.vfly.bean.ScreenPushMsg
import io.reactivex.schedulers.Schedulers
import app.stats.StatisticsReporter2
import app.log.Logger
import tv.athena.core.axis.Axis
import tv.athena.util.RuntimeInfo

val TAG = "reportPushStatus"
val TYPE_NOTIFY = 0
val TYPE_PUSH = 1
val TYPE_SCREEN = 2
val TYPE_OTHER = 3
/**
 * 600 * 1000 ms is 600,000 ms, or ten minutes. This is the wait after the immediate retries are
 * used up.
 */
val RETRY_DELAY_MS = 600 * 1000L
/**
 * Counts immediate retries across all push messages, not per message, and goes back to 0 when the
 * limit is reached.
 */
var pushRetryCount = 0
var screenRetryCount = 0
@SuppressLint("HandlerLeak")
val retryHandler = object : Handler(Looper.getMainLooper()) {
    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        // Any what other than TYPE_PUSH or TYPE_NOTIFY, TYPE_OTHER included, is read as a
        // ScreenPushMsg. The what value is passed on so the report keeps its event type.
        when (msg.what) {
            TYPE_PUSH, TYPE_NOTIFY -> {
                val pushMessage = msg.data.getSerializable("pushMsg") as PushMessage
                reportPushMessage(pushMessage, msg.what)
            }
            else -> {
                val screenPushMsg = msg.data.getSerializable("pushMsg") as ScreenPushMsg
                reportScreenPushMessage(screenPushMsg, msg.what)
            }
        }
    }
}

/**
 * A positive channelId wins. Otherwise channelType is looked up in getChannelIds(), falling back
 * to -1; for example, channelId 0 with an unmapped type gives -1.
 */
fun resolveChannelId(message: PushMessage) = if (message.channelId > 0) {
    message.channelId
} else {
    getChannelIds()[message.channelType] ?: -1
}

/**
 * 上报push消息
 * @param pushMessage 推送消息实体
 */
@SuppressLint("CheckResult")
fun sendPushMessage(pushMessage: PushMessage, type: Int) {
    // Ids of zero or below are dropped with a warning and never reach the handler.
    if(pushMessage.pushId <= 0){
        Logger.warn(TAG, "reportPushStatus 非法消息id %d", pushMessage.pushId)
        return
    }
    val bundle = Bundle()
    bundle.putSerializable("pushMsg", pushMessage)
    val message = Message()
    message.data = bundle
    message.what = type
    // Posting with zero delay moves the report onto the main thread's queue, so it runs after the
    // caller returns.
    retryHandler.sendMessageDelayed(message ,0)
}

/**
 * 上报push消息
 * @param pushMessage 推送消息实体
 */
@SuppressLint("CheckResult")
fun reportPushMessage(pushMessage: PushMessage, type: Int) {
    if(pushMessage.pushId <= 0){
        Logger.warn(TAG, "reportPushStatus 非法消息id %d", pushMessage.pushId)
        return
    }
    // Notification reports are SHOW when the app may show notifications and ARRIVED otherwise.
    // Every other type is CLICKED.
    val reportType = if (type == TYPE_NOTIFY) {
        val notificationManagerCompat = NotificationManagerCompat.from(
            RuntimeInfo.sAppContext
        )
        if (notificationManagerCompat.areNotificationsEnabled()) PushEvent.SHOW else PushEvent.ARRIVED
    } else {
        PushEvent.CLICKED
    }
    Axis.getService(ReportService::class.java)?.apply {
        reportPushStatus(pushMessage.pushId, resolveChannelId(pushMessage), reportType)
            ?.subscribeOn(Schedulers.io())?.observeOn(Schedulers.io())
            ?.subscribe({
                Logger.info(
                    TAG,
                    "上报推送消息状态 id=%d reportType=%d result=%d",
                    pushMessage.pushId,
                    reportType.code,
                    it
                )
            }, {
                Logger.error(
                    TAG,
                    "上报推送消息状态失败:"+it+",重试"
                )
                // Locking on retryHandler keeps the check-and-increment of pushRetryCount atomic,
                // since error callbacks run on io threads.
                synchronized(retryHandler) {
                // Trace: the first failure moves the count 0→1 and resends, and the second moves
                // it 1→2 and resends. The third sees 2, logs ReportPushFailure, resets to 0 and
                // waits RETRY_DELAY_MS, after which the cycle repeats.
                if(pushRetryCount < 2){
                    pushRetryCount += 1
                    sendPushMessage(pushMessage, type)
                }else{
                    StatisticsReporter2.getInstance().onEvent("ReportPushFailure")

                    pushRetryCount = 0
                    val bundle = Bundle()
                    bundle.putSerializable("pushMsg", pushMessage)
                    val message = Message()
                    message.data = bundle
                    message.what = type
                    retryHandler.sendMessageDelayed(message, RETRY_DELAY_MS /*延时n分钟*/)
                }
                }
            })
    }
}

@SuppressLint("CheckResult")
fun sendScreenPushMessage(msg: ScreenPushMsg?, type: Int) {
    // A null message counts as id 0 and is rejected here.
    if ((msg?.pushId ?: 0) <= 0) {
        Logger.warn(TAG, "reportPushStatus 非法消息id %d", msg?.pushId)
        return
    }
    val bundle = Bundle()
    bundle.putSerializable("pushMsg", msg)
    val message = Message()
    message.data = bundle
    message.what = type
    retryHandler.sendMessageDelayed(message ,0)
}

@SuppressLint("CheckResult")
fun reportScreenPushMessage(msg: ScreenPushMsg?, type: Int) {
    if ((msg?.pushId ?: 0) <= 0) {
        Logger.warn(TAG, "reportPushStatus 非法消息id %d", msg?.pushId ?: 0)
        return
    }
    // Only TYPE_SCREEN maps to SHOW; any other type is reported as CLICKED.
    val reportType = if (type == TYPE_SCREEN) PushEvent.SHOW else PushEvent.CLICKED
    Axis.getService(ReportService::class.java)?.apply {
        // The channel comes only from channelType via getChannelIds(), giving -1 when unmapped. A
        // null msg cannot get this far because of the id check.
        reportPushStatus(
            msg?.pushId ?: 0,
            getChannelIds()[msg?.channelType] ?: -1,
            reportType
        )?.subscribeOn(Schedulers.io())?.observeOn(Schedulers.io())?.subscribe({
            Logger.info(
                TAG,
                "tmx 上报推送消息状态 id=%d reportType=%d result=%d " + msg?.pushId + " " + reportType.code + " " + it
            )
        }, {
            Logger.error(
                TAG,
                "tmx 上报推送消息状态失败"
            )
            // Same retry scheme as push reports, but it uses screenRetryCount, so screen and push
            // failures are counted separately.
            synchronized(retryHandler) {
            if(screenRetryCount < 2) {
                screenRetryCount += 1
                sendScreenPushMessage(msg, type)
            }else{
                StatisticsReporter2.getInstance().onEvent("ReportPushFailure")

                screenRetryCount = 0
                val bundle = Bundle()
                bundle.putSerializable("pushMsg", msg)
                val message = Message()
                message.data = bundle
                message.what = type
                retryHandler.sendMessageDelayed(message, RETRY_DELAY_MS/*延时n分钟*/)
            }
            }
        })
    }
}
