package com.midaza.push.processor

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import app.push.CityNameProvider
import app.push.PushNotificationHelper
import app.push.PushStatusReporter
import app.stats.StatisticsReporter2
import push.payload.PushConfig
import com.dralavo.commonutil.thread.ThreadUtil
import com.google.gson.JsonParser
import com.melvirex.vfly.bean.PushMessage
import com.midaza.push.DefaultNotificationClickActivity
import com.midaza.push.PushManager
import com.midaza.push.R
import app.log.Logger
import tv.athena.util.RuntimeInfo

class ProfileStyleProcessor : DefaultPushCallback() {

    @JvmField
    val logTag = "MaterialProfileStyle"

    override fun handleIntent(intent: Intent): Boolean {
        intent.extras?.let {
            val nonNullMap = mutableMapOf<String, String>()
            for (key in it.keySet()) {
                val value = it.getBundleString(key)
                if (value != null) {
                    nonNullMap[key] = value
                }
            }
            // Every extra is copied as a string, and "from" is then forced to "1" whatever the
            // intent carried.
            nonNullMap["from"] = "1"
            val pushData = PushMessage.newBuilder(nonNullMap).build()
            val action = pushData.action
            if (TextUtils.isEmpty(action)) {
                Logger.w("whs", "onClickNotification title=%s 跳转地址为空", "fcm")
            } else {
                Logger.d("whs", "onClickNotification channel=%s action=%s",
                        "fcm",
                        action
                )
                //notify click
                PushStatusReporter.reportReceivedStatus(pushData)
                PushConfig.aliasListener()?.onAliasSet(
                        PushNotificationHelper.appendPushActionTag(action)
                )
                return true
            }
        }
        return false
    }

    override fun onNotificationClicked(pushMsgId: Long, body: ByteArray?, from: String?, context: Context?, userAction: Int) {
        StatisticsReporter2.getInstance().onEventWithParams("OnNotificationClicked", "UrlNickNameStyle", HashMap())
    }

    override fun onPushMessageReceived(pushMsgId: Long, body: ByteArray?, from: String?, context: Context?, data: MutableMap<String, String>?) {
        body?.let { msgBody ->
            val text = String(msgBody)
            Logger.i(logTag, "onPushMessageReceived msgBody = $text")
            val jsonObject = try {
                JsonParser().parse(text).asJsonObject
            } catch (e: Exception) {
                null
            }
            jsonObject?.let {
                // Any of these fields may be missing and is then null; showNotification falls back
                // to the message title and desc.
                val picUrl = it.get("pic_url")?.asString
                val customTitle = it.get("custom_title")?.asString
                val customDesc = it.get("custom_desc")?.asString
                val pushMessage = PushMessage.newBuilder(text).setMsgId(pushMsgId).setChannelType(from).build()
                pushMessage?.let { pushMessageData ->
                    //notify arrive
                    PushStatusReporter.reportArrivedStatus(pushMessageData)
                    pushMessageData.action?.let {
                        // Show is reported only when notifications are enabled, but
                        // showNotification still runs.
                        if (NotificationManagerCompat.from(RuntimeInfo.getAppContext()).areNotificationsEnabled()) {
                            PushStatusReporter.reportShowEvent(pushMessageData)
                        }
                        showNotification(pushMessageData, customTitle, customDesc, picUrl)
                    }
                }
            }
        }
    }

    fun showNotification(message: PushMessage, customTitle: String?, customDesc: String?, picUrl: String?) {
        val cityName = CityNameProvider.getCityName()
        var title = message.title
        var desc = message.desc
        //标题、描述中的 $$ 替换为城市名
        if (customTitle != null && customTitle.contains("\$\$") && !TextUtils.isEmpty(cityName)) {
            title = customTitle.replace("\$\$", cityName!!, true)
        }
        if (customDesc != null && customDesc.contains("\$\$") && !TextUtils.isEmpty(cityName)) {
            desc = customDesc.replace("\$\$", cityName!!, true)
        }
        val context = RuntimeInfo.getAppContext()
        val icons = PushManager.notificationIcon()
        val builder = PushNotificationHelper.buildNotification(context, message,
                DefaultNotificationClickActivity::class.java, icons.first, icons.second)
        val views = RemoteViews(context.packageName, R.layout.multi_style_push_message_small_pic)
        views.setTextViewText(R.id.title_tv, title)
        // This checks the message desc, not the substituted one, so custom desc text is not shown
        // when the message has no desc.
        if (!TextUtils.isEmpty(message.desc)) {
            views.setTextViewText(R.id.desc_tv, desc)
        }
        //后台加载图片，主线程更新通知
        ThreadUtil.submitRunnable {
            val bitmap = PushNotificationHelper.loadPictureAsBitmap(picUrl, 84, 64)
            ThreadUtil.postToMain {
                if (bitmap != null) {
                    views.setImageViewBitmap(R.id.pic_iv, bitmap)
                } else {
                    views.setImageViewResource(R.id.pic_iv, R.drawable.default_multi_style_push_bg)
                }
                builder.setCustomContentView(views)
                sendNotify(message, builder)
            }
        }
    }

    fun sendNotify(message: PushMessage, builder: NotificationCompat.Builder) {
        val notificationManager = NotificationManagerCompat.from(RuntimeInfo.getAppContext())
        val notifyId = message.createNotificationId()
        // A pushGroup of -1 groups the notification under its pushId.
        if (message.pushGroup == -1) {
            builder.setGroup(message.pushId.toString())
        }
        Logger.v("Notification", "profile sendNotify notifyId=$notifyId")
        notificationManager.notify(notifyId, builder.build())
    }

    /**
     * Bundle数据按照字符串类型获取数据
     */
    fun Bundle.getBundleString(key: String): String? {
        return get(key)?.let {
            if (it is String) {
                it
            } else
                it.toString()
        }
    }
}
