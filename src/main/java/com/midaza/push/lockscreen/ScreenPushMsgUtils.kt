/*
 * Decides how an incoming push payload carrying a screenPush object reaches the lock screen, and
 * reports its lifecycle. handleScreenPush parses the object, stamps ids and receive time, then
 * either starts ScreenPushActivity right away or caches the message as JSON under a single prefs
 * key. showCachedScreenPushMsg later reads that cache, starts the activity on the main context and
 * blanks the entry. The report functions send show, click, close, start and finish to an upload
 * SDK, a stats reporter or the configured listener, gated by PushConfig.mode.
 */
package com.midaza.push.lockscreen

import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.text.TextUtils
import app.stats.StatisticsReporter2
import push.payload.PushConfig
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.melvirex.vfly.bean.ScreenPushMsg
import com.yy.pushsvc.BasePush
import app.log.Logger
import com.bi.basesdk.pref.CommonPrefs
import tv.athena.util.taskexecutor.CoroutinesTask
import tv.athena.util.taskexecutor.TaskFactory

private const val TAG = "ScreenPushMsgUtils"

/**
 * Returns false when PushConfig.context is unset. Otherwise it uses isInteractive on API 20 and
 * later, and the older isScreenOn below that.
 */
fun isScreenOn(): Boolean {
    PushConfig.context?.let {
        val pm = it.getSystemService(Context.POWER_SERVICE) as PowerManager
        val isScreenOn =
            if (Build.VERSION.SDK_INT >= 20) pm.isInteractive else pm.isScreenOn // check if screen is on
        Logger.i(TAG, "zqm isSreenOn: $isScreenOn")
        return isScreenOn
    }
    return false
}

/**
 * The log line is written before the context check, so it appears even when nothing is uploaded.
 */
fun reportPushClick(pushMsg: ScreenPushMsg?) {
    Logger.i(
        TAG,
        "screen push reportEfoxPushMsgClick channelType: ${pushMsg?.channelType}, msgId: ${pushMsg?.msgId}, pushId: ${pushMsg?.pushId}"
    )
    PushConfig.context?.let {
        // Hiido click upload is skipped only when mode is 1. A null message is sent with ids
        // of 0.
        if (PushConfig.mode != 1) {
            BasePush.getInstance().uploadClickEvtToHiido(it, pushMsg?.channelType, pushMsg?.msgId ?: 0, pushMsg?.pushId ?: 0)
        }
    }
}

fun reportPushShow(pushMsg: ScreenPushMsg?) {
    Logger.i(
        TAG,
        "screen push reportEfoxPushMsgShow channelType: ${pushMsg?.channelType}, msgId: ${pushMsg?.msgId}, pushId: ${pushMsg?.pushId}"
    )
    PushConfig.context?.let {
        // Show uploads use the same mode 1 exclusion as click uploads.
        if (PushConfig.mode != 1) {
            BasePush.getInstance().uploadNotificationShowEvtToHiido(
                it,
                pushMsg?.channelType,
                pushMsg?.msgId ?: 0,
                pushMsg?.pushId ?: 0,
                false
            )
        }
    }
}

/**
 * Does nothing for a null message. Ids are turned into strings, and a null channelType is sent as
 * an empty string.
 */
fun reportPushClose(pushMsg: ScreenPushMsg?) {
    pushMsg?.apply {
        val map: MutableMap<String, String> = HashMap()
        map["msgId"] = "${pushMsg.msgId}"
        map["pushId"] = "${pushMsg.pushId}"
        map["channelType"] = "${pushMsg.channelType ?: ""}"
        StatisticsReporter2.getInstance().onEventWithParams(
            "ScreenPushClose",
            "",
            HashMap(map)
        )
    }
}

fun reportPushFinish(pushMsg: ScreenPushMsg?) {
    PushConfig.apply {
        // The listener is notified only when mode is not 0, the inverse of the Hiido upload
        // rule.
        if (mode != 0) {
            PushConfig.messageListener()?.onScreenClicked(
                pushMsg
            )
        }
    }
}

/**
 * Uses the same mode gate as reportPushFinish but fires onScreenReceived. ScreenPushActivity calls
 * it on every creation through reportPushMsg.
 */
fun reportPushStart(pushMsg: ScreenPushMsg?) {
    PushConfig.apply {
        if (mode != 0) {
            PushConfig.messageListener()?.onScreenReceived(
                pushMsg
            )
        }
    }
}

/**
 * Only a message whose showed flag is false is cached, and only when PushConfig.context is set.
 * Each call overwrites the single entry, so only the latest message survives.
 */
fun cacheScreenPushMsg(pushMsg: ScreenPushMsg) {
    if (!pushMsg.showed) {
        PushConfig.context?.let {
            CommonPrefs.getInstance().putString("scr_push_msg", Gson().toJson(pushMsg))
        }
    }
}

/**
 * Reads the cache on the default context, then queues the activity start on the main context. The
 * cache is cleared right after, so a later call finds nothing.
 */
fun showCachedScreenPushMsg(context: Context?) {
    context?.let {
        TaskFactory.newTask {
            val pushMsg = getCachedPushMsg()
            Logger.i(TAG, "pushMsg = $pushMsg")
            pushMsg?.let {
                TaskFactory.newTask {
                    ScreenPushActivity.start(context, pushMsg)
                }.setWorkContext(CoroutinesTask.mainContext).execute()

                // This runs on the background task without waiting for the queued start to run.
                clearCachedPushMsg()
            }
        }.setWorkContext(CoroutinesTask.defaultContext).execute()

    }
}

/**
 * Returns null when PushConfig.context is unset, when the entry is empty (including after
 * clearCachedPushMsg), or when JSON parsing fails.
 */
fun getCachedPushMsg(): ScreenPushMsg? {
    PushConfig.context?.apply {
        val cachePushMsg = CommonPrefs.getInstance().getString("scr_push_msg")
        if (!TextUtils.isEmpty(cachePushMsg)) {
            return try {
                Gson().fromJson(
                    cachePushMsg,
                    ScreenPushMsg::class.java
                )
            } catch (e: Exception) {
                e.printStackTrace()
                null
            }
        }
    }
    return null
}

/**
 * Writes an empty string rather than removing the key; getCachedPushMsg treats that as no message.
 */
fun clearCachedPushMsg() {
    PushConfig.context?.apply {
        CommonPrefs.getInstance()
            .putString("scr_push_msg", "")
    }
}

/**
 * Starts the activity on the main context; a null context drops the message without a log.
 */
fun startScreenPushActivity(context: Context?, pushMsg: ScreenPushMsg) {
    TaskFactory.newTask {
        context?.let {
            Logger.i(TAG, "zqm ScreenPushActivity.start")
            ScreenPushActivity.start(context, pushMsg)
        }
    }.setWorkContext(CoroutinesTask.mainContext).execute()
}

/**
 * Returns true once a non-empty screenPush object is found, whether the message is shown, cached
 * or ignored for an unknown showType. Returns false when the payload lacks that object or
 * PushConfig.context is unset.
 */
fun handleScreenPush(
    context: Context?,
    channelType: String?,
    msgId: Long,
    json: JsonObject?
): Boolean {
    var screenPushJsonObject: JsonElement? = null
    var screenPushStr: String? = null
    if (json != null) {
        screenPushJsonObject = json["screenPush"]
    }
    if (screenPushJsonObject != null) {
        // asJsonObject throws if screenPush is not a JSON object.
        screenPushStr = screenPushJsonObject.asJsonObject.toString()
    }
    Logger.i(TAG, "zqm screenPushStr = $screenPushStr")
    if (PushConfig.context == null) {
        return false
    }
    if (!TextUtils.isEmpty(screenPushStr)) {
        val kgManager = PushConfig.context?.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // This text is used only in the log line below.
        val text: String = if (kgManager.isKeyguardLocked || !isScreenOn()) {
            "锁屏了"
        } else {
            "屏幕亮着的"
        }
        Logger.i(TAG, "zqm text: $text")
        val screenPushMsg =
            Gson().fromJson(
                screenPushJsonObject,
                ScreenPushMsg::class.java
            )
        // pushId comes from the outer payload, not from screenPush, and defaults to 0 when it is
        // absent.
        val pushId = json?.get("pushId")?.asLong ?: 0L
        screenPushMsg?.apply {
            this.msgId = msgId
            this.pushId = pushId
            this.channelType = channelType
            this.receivedTime = SystemClock.elapsedRealtime()
        }
        when {
            // showType 1 is shown at once when the device is locked or the screen is off. For
            // example, an unlocked device with its screen on gets the message cached for
            // showCachedScreenPushMsg instead.
            screenPushMsg?.showType == 1 -> {
                if (kgManager.isKeyguardLocked || !isScreenOn()) {
                    Logger.i(TAG, "zqm 锁屏了 ")
                    startScreenPushActivity(context, screenPushMsg)
                } else {
                    TaskFactory.newTask {
                        cacheScreenPushMsg(screenPushMsg) // 屏幕亮着的情况下先缓存起来，熄灭之后再显示
                    }.setWorkContext(CoroutinesTask.defaultContext).execute()
                }
            }
            // showType 2 ignores the lock state. It starts at once only when sound is enabled, and
            // a missing pushSettings counts as disabled, so the message is cached.
            screenPushMsg?.showType == 2 -> {
                val hasSound = PushConfig.pushSettings?.isSoundEnabled() ?: false
                if (hasSound) {
                    startScreenPushActivity(context, screenPushMsg)
                } else {
                    TaskFactory.newTask {
                        cacheScreenPushMsg(screenPushMsg)
                    }.setWorkContext(CoroutinesTask.defaultContext).execute()
                }
            }
        }
        return true
    }
    return false
}
