/*
 * Builds and posts push notifications for PushMessage objects, either as plain title and text or
 * in one of three custom RemoteViews layouts chosen by message.style. handleMultiStyle dispatches
 * to the style methods. Each style method calls buildNotification for the shared click intent,
 * priority, channel and icons, fills its layouts, and loads pictures synchronously through Glide,
 * then passes the builder to sendNotification. On Android 8 and later the channel is created on
 * first use, and its id is kept in cachedChannelId. Smaller helpers tag action URIs, flatten a
 * JSON payload into a string map and derive notification ids.
 */
package app.push

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Build
import android.text.TextUtils
import android.widget.RemoteViews
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat
import push.payload.PushConfig
import com.bumptech.glide.Glide
import com.dralavo.commonutil.util.DisplayUtil
import com.google.gson.JsonObject
import com.melvirex.vfly.bean.PushMessage
import com.midaza.push.DefaultNotificationClickActivity
import com.midaza.push.PushManager
import com.midaza.push.R
import app.log.Logger
import java.io.File
import java.util.HashMap
import java.util.concurrent.TimeUnit
import tv.athena.util.RuntimeInfo

object PushNotificationHelper {

    private const val TAG = "whs"
    /**
     * isPushAction and appendPushActionTag share these two values as the query key and its value.
     */
    private const val PUSH_ACTION = "push"
    private const val PUSH_ACTION_TAG = "action_tag"
    private const val IMPORTANCE = "importance"
    private const val PUSH_CHANNEL_ID = "push_message"
    private const val PUSH_CHANNEL_NAME = "PushMessage"

    /**
     * Stays null until getNotificationChannelId first runs on API 26 or newer; after that it holds
     * PUSH_CHANNEL_ID, so later calls skip creating the channel.
     */
    var cachedChannelId: String? = null

    /**
     * whether the action carries the push action tag
     */
    fun isPushAction(action: String): Boolean {
        // A missing action_tag parameter gives null, which never equals "push", so the result is
        // false.
        val actionTag = Uri.parse(action).getQueryParameter(PUSH_ACTION_TAG)
        Logger.debug(TAG, "action tag = $actionTag")
        return PUSH_ACTION == actionTag
    }

    /**
     * Produces a builder with everything except content: click intent, icons, priority, ongoing
     * flag and channel. Callers add the title text or custom views and then post it.
     */
    fun buildNotification(
            context: Context,
            message: PushMessage,
            clickActivityClass: Class<out DefaultNotificationClickActivity>,
            smallIconRes: Int,
            largeIconRes: Int
    ): NotificationCompat.Builder {
        val clickIntent = Intent(context, clickActivityClass)
        // The message travels as extras so the click activity can rebuild it; SINGLE_TOP with
        // CLEAR_TOP reuses an existing instance at the top instead of stacking a new one.
        clickIntent.putExtras(message.toBundle())
        clickIntent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
        // Sticky messages (stickyPush == 1) pass IMPORTANCE_DEFAULT to the click activity; all
        // others pass IMPORTANCE_MIN.
        clickIntent.putExtra(
                IMPORTANCE,
                if (message.stickyPush == 1) NotificationManager.IMPORTANCE_DEFAULT else NotificationManager.IMPORTANCE_MIN
        )

        // UPDATE_CURRENT replaces the extras of a matching pending intent; FLAG_IMMUTABLE is
        // required when targeting Android 12 and later.
        val piFlag =
                PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        // The request code is getNotificationId, so messages with distinct positive pushIds get
        // separate pending intents. Messages that fall back to 10086 share one pending intent, and
        // the most recent extras win.
        val pendingIntent = PendingIntent.getActivity(
                context,
                getNotificationId(message),
                clickIntent,
                piFlag
        )

        // 通知优先级 在android8以下生效
        val priority =
                if (message.stickyPush ==
                        1
                ) {
                    NotificationCompat.PRIORITY_MAX
                } else {
                    NotificationCompat.PRIORITY_HIGH
                }

        // 通知channel
        val channelId =
                if (message.stickyPush == 1) {
                    context.getString(R.string.max_notification_channel_id)
                } else {
                    context.getString(R.string.default_notification_channel_id)
                }
        // getNotificationChannelId is called here and creates the push_message channel as a side
        // effect. The later setChannelId then replaces that id with the string resource chosen
        // above, and the notification uses the replacement.
        val builder =
                NotificationCompat.Builder(
                        context,
                        getNotificationChannelId(
                                context
                        )
                )
                        .setSmallIcon(smallIconRes)
                        .setLargeIcon(BitmapFactory.decodeResource(context.resources, largeIconRes))
                        .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                        .setContentIntent(pendingIntent)
                        .setAutoCancel(true)
                        .setPriority(priority)
                        .setOngoing(
                                isOngoing(
                                        message
                                )
                        )
                        .setChannelId(
                                channelId
                        )
        return builder
    }

    // 小图通知 + 展开后的大图通知
    fun showMultiStyleExpandedNotification(message: PushMessage): Boolean {
        // Style 3: a collapsed small-picture layout plus an expanded big-picture layout. Returns
        // false without posting when neither picture URL is set, including when multiStyle is
        // null.
        val context = RuntimeInfo.getAppContext()
        // The small icon comes from first and the large icon from second.
        val icons = PushManager.notificationIcon()
        val smallIconResId =
                icons.first
        val largeIconResId =
                icons.second
        val builder = buildNotification(
                context,
                message,
                DefaultNotificationClickActivity::class.java,
                smallIconResId,
                largeIconResId
        )

        // 默认通知样式
        val remoteViews =
                RemoteViews(
                        context.packageName,
                        R.layout.multi_style_push_message_small_pic
                )
            remoteViews.setTextViewText(R.id.title_tv, message.title)
        if (!TextUtils.isEmpty(message.desc)) {
                remoteViews.setTextViewText(R.id.desc_tv, message.desc)
            }
        // The collapsed view prefers pic and falls back to bigPic; the text views above are filled
        // even when the check below then returns false.
        var showPicUrl = message.multiStyle?.pic
        if (TextUtils.isEmpty(showPicUrl)) {
            showPicUrl = message.multiStyle?.bigPic
        }
        if (TextUtils.isEmpty(showPicUrl)) {
            // 没有配图
            return false
        }
        // Requests 84x64 dp; a failed or timed-out load gives null, and the bundled default
        // background is shown instead.
        val smallPicBitmap = loadPictureAsBitmap(showPicUrl, 84, 64)
        if (smallPicBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.pic_iv, smallPicBitmap)
            } else {
                remoteViews.setImageViewResource(R.id.pic_iv, R.drawable.default_multi_style_push_bg)
            }
        builder.setCustomContentView(remoteViews)

        // 大图式样
        val bigRemoteViews =
                RemoteViews(
                        context.packageName,
                        R.layout.multi_style_push_message_big_pic
                )
        bigRemoteViews.setTextViewText(R.id.title_tv, message.title)
        // Only the expanded layout shows the logo from PushConfig.
        val appIconResId =
                PushConfig.pushLogoResId()
            bigRemoteViews.setImageViewResource(R.id.pushLogoIv, appIconResId)
        if (!TextUtils.isEmpty(message.desc)) {
                bigRemoteViews.setTextViewText(R.id.desc_tv, message.desc)
            }
        // The expanded view prefers bigPic, the reverse of the collapsed order, so a message with
        // only one URL uses it in both views.
        var pic =
                message.multiStyle?.bigPic
        if (TextUtils.isEmpty(pic)) {
            pic = message.multiStyle?.pic
        }
        if (TextUtils.isEmpty(pic)) {
            // 没有配图
            return false
        }
        // Width -1 requests the full screen width, with a height of 157 dp.
        val bigPic = loadPictureAsBitmap(pic, -1, 157)
        if (bigPic != null) {
                bigRemoteViews.setImageViewBitmap(R.id.big_pic_iv, bigPic)
            } else {
                bigRemoteViews.setImageViewResource(
                    R.id.big_pic_iv,
                    R.drawable.default_multi_style_push_bg
                )
            }
        builder.setCustomBigContentView(bigRemoteViews)
        sendNotification(message, builder)
        return true
    }

    /**
     * Returns false for a null message, an empty title or an unknown style. Maps style 1 to the
     * small-picture layout, 2 to the button layout and 3 to the expanded layout. Any exception
     * thrown while building or posting is logged and also yields false.
     */
    fun handleMultiStyle(message: PushMessage?): Boolean {
            if (message == null || TextUtils.isEmpty(message.title)) {
                return false
            }
            try {
                return when (message.style) {
                    1 -> {
                        showMultiStyleSmallNotification(message)
                    }
                    2 -> {
                        showMultiStyleButtonNotification(message)
                    }
                    3 -> {
                        showMultiStyleExpandedNotification(message)
                    }
                    else -> false
                }
            } catch (e: Exception) {
                e.printStackTrace()
                Logger.error(TAG, "处理多样式推送消息异常: $e, cause=${e.cause}")
            }
        return false
    }

    // 按钮式样
    fun showMultiStyleButtonNotification(message: PushMessage):
            Boolean {
        // Style 2: small-picture layout with a button whose label comes from multiStyle.btnText
        // when that is set.
        val context = RuntimeInfo.getAppContext()
        val icons = PushManager.notificationIcon()
        val smallIconResId =
                icons.first
        val largeIconResId =
                icons.second
        val builder = buildNotification(
                context, message,
                DefaultNotificationClickActivity::class.java, smallIconResId, largeIconResId
        )

        // 默认通知样式
        val remoteViews =
                RemoteViews(
                        context.packageName,
                        R.layout.multi_style_push_message_small_pic_btn
                )
            remoteViews.setTextViewText(R.id.title_tv, message.title)
        if (!TextUtils.isEmpty(message.desc)) {
                remoteViews.setTextViewText(R.id.desc_tv, message.desc)
            }
        // 没有配图
        if (message.multiStyle != null &&
            TextUtils.isEmpty(
                message.multiStyle?.pic
            )
        ) {
            return false
        }
        // A null multiStyle passes the check above. The path is then null, loading returns null
        // and the default background is used, so the notification is still posted.
        val defaultBitmap =
                loadPictureAsBitmap(message.multiStyle?.pic, 84, 64)
        if (defaultBitmap != null) {
                remoteViews.setImageViewBitmap(R.id.pic_iv, defaultBitmap)
            } else {
                remoteViews.setImageViewResource(R.id.pic_iv, R.drawable.default_multi_style_push_bg)
            }
        // Without btnText, the button keeps the label defined in its layout.
        if (message.multiStyle != null &&
            !TextUtils.isEmpty(message.multiStyle?.btnText)
        ) {
            remoteViews.setTextViewText(R.id.make_btn, message.multiStyle?.btnText)
        }
        builder.setCustomContentView(remoteViews)
        sendNotification(message, builder)
        return true
    }

    fun showMultiStyleSmallNotification(message: PushMessage):
            Boolean {
        // Style 1: only the collapsed small-picture layout. It follows the same picture rules as
        // the button style, including posting with the default background when multiStyle is null.
        val context = RuntimeInfo.getAppContext()
        val icons = PushManager.notificationIcon()
        val smallIconResId =
                icons.first
        val largeIconResId =
                icons.second
        val builder = buildNotification(
                context, message,
                DefaultNotificationClickActivity::class.java, smallIconResId, largeIconResId
        )
        val remoteViews =
                RemoteViews(context.packageName, R.layout.multi_style_push_message_small_pic)

        remoteViews.setTextViewText(R.id.title_tv, message.title)
        if (!TextUtils.isEmpty(message.desc)) {
                remoteViews.setTextViewText(R.id.desc_tv, message.desc)
            }
        // 没有配图
        if (message.multiStyle != null &&
            TextUtils.isEmpty(
                message.multiStyle?.pic
            )
        ) {
            return false
        }
        val pic = loadPictureAsBitmap(message.multiStyle?.pic, 84, 64)
        if (pic != null) {
                remoteViews.setImageViewBitmap(R.id.pic_iv, pic)
            } else {
                remoteViews.setImageViewResource(R.id.pic_iv, R.drawable.default_multi_style_push_bg)
            }
        builder.setCustomContentView(remoteViews)
        sendNotification(message, builder)
        return true
    }

    /**
     * Appends the push action tag to the action.
     */
    fun appendPushActionTag(action: String): String {
        return "$action&$PUSH_ACTION_TAG=$PUSH_ACTION"
    }

    //  channel 创建（8.0以上）
    fun getNotificationChannelId(context: Context?): String {
        // Channels exist only from API 26; older versions get an empty id, and no channel is
        // created.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return ""
        }

        if (cachedChannelId != null) {
            return cachedChannelId!!
        }

        // IMPORTANCE_HIGH allows heads-up display; once a channel exists, its importance is under
        // user control, and creating it again does not change it.
        val channel =
                NotificationChannel(
                        PUSH_CHANNEL_ID,
                        PUSH_CHANNEL_NAME,
                        NotificationManager.IMPORTANCE_HIGH
                )
        channel.description = PUSH_CHANNEL_NAME
        channel.enableVibration(true)
        // context is dereferenced only on API 26 and later, and a null there throws.
        val manager = context!!.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        manager.createNotificationChannel(channel)
        cachedChannelId = PUSH_CHANNEL_ID
        return cachedChannelId!!
    }

    /*
    图片两种加载方式
    本地 路径
    网络 路径
    */
    fun loadPictureAsBitmap(path: String?, width: Int, height: Int): Bitmap? {
        // A null or empty path returns null without calling Glide.
        if (TextUtils.isEmpty(path)) {
            return null
        }

        try {
            // Width -1 means the full screen width in pixels; other widths and the height are
            // given in dp and converted by DisplayUtil.
            val screenWidth =
                    if (width == -1) DisplayUtil.getScreenWidth() else DisplayUtil.dpToPx(
                            width.toFloat()
                    )
            val bitmap: Bitmap?
            bitmap = if (path!!.startsWith("http")) {
                    Glide.with(RuntimeInfo.getAppContext())
                        .asBitmap()
                        .load(path)
                        .submit(
                            screenWidth,
                            DisplayUtil.dpToPx(height.toFloat())
                        )
                        .get(10, TimeUnit.SECONDS)
                } else {
                    Glide.with(RuntimeInfo.getAppContext())
                        .asBitmap()
                        .load(File(path))
                        .submit(
                            screenWidth,
                            DisplayUtil.dpToPx(height.toFloat())
                        )
                        .get(10, TimeUnit.SECONDS)
                }
            return bitmap
        } catch (e: Exception) {
            e.printStackTrace()
            Logger.error(TAG, "loadPictureAsBitmap fail")
        }
        return null
    }

    /*
     检测通知是否常驻
    */
    fun isOngoing(message: PushMessage?): Boolean {
        // Only ongoing == 1 makes the notification ongoing, which stops it being swiped away; a
        // null message or any other value gives false.
        var isOnoing = false
        message?.let {
                isOnoing = (it.ongoing == 1)
            }
        return isOnoing
    }

    fun parsePayloadToMap(payloadJson: JsonObject): HashMap<String, String> {
        // Flattens the known payload keys into strings. pushId and id are read as longs and
        // default to "-1", and the other keys default to "". Only absent keys get these defaults;
        // a non-numeric pushId or id makes asLong throw. For example, {"pushId": 42} gives pushId
        // "42", id "-1" and "" for the rest.
        val payloadMap =
                HashMap<String, String>()
        payloadMap["pushId"] =
                payloadJson.get("pushId")?.asLong?.toString()
                        ?: "-1"
        payloadMap["id"] =  payloadJson.get("id")?.asLong?.toString()
            ?: "-1"
        payloadMap["action"] =
                payloadJson.get("action")?.asString ?: ""
        payloadMap["title"] =
                payloadJson.get("title")?.asString ?: ""
        payloadMap["desc"] =
                payloadJson.get("desc")?.asString ?: ""
        payloadMap["yypushskiplink"] = payloadJson.get(
                "yypushskiplink")?.asString ?: ""
        payloadMap["channelType"] = payloadJson.get(
                "channelType")?.asString ?: ""
        return payloadMap
    }

    /**
     * 获取通知栏的id，pushId 有效时使用消息生成的id，否则使用默认的id
     */
    fun getNotificationId(message: PushMessage?): Int {
        // Used only as the PendingIntent request code; posting itself always uses
        // createNotificationId. A null message or a pushId of 0 or below shares 10086.
        if (message != null && message.pushId > 0) {
            return message.createNotificationId()
        }
        return 10086
    }

    fun sendDefaultNotification(message: PushMessage) {
            // Posts a plain title-and-text notification; an empty title only logs a warning, and
            // nothing is posted. This path uses PushConfig.context, which must be non-null here,
            // while the style paths use RuntimeInfo's app context.
            if (TextUtils.isEmpty(message.title)) {
                Logger.warn(
                        TAG,
                        "sendDefaultNotification fail: title empty. channel=%s id=%s",
                        message.channelType,
                        message.id
                )
                return
            }
            val context = PushConfig.context!!
            val smallIconResId =
                    PushManager.notificationIcon().first
            val largeIconResId =
                    PushManager
                            .notificationIcon().second
            val builder = buildNotification(
                    context,
                    message,
                    DefaultNotificationClickActivity::class.java,
                    smallIconResId,
                    largeIconResId
            )
        builder.setContentTitle(message.title)
        if (!TextUtils.isEmpty(message.desc)) {
                builder.setContentText(message.desc)
            }
            val notificationManager = NotificationManagerCompat.from(
                    PushConfig.context!!)
            val notificationId = message.createNotificationId()
            Logger.debug("Notification", "sendDefaultNotification notifyId=$notificationId")
            // pushGroup -1 groups the notification under its pushId string, so notifications from
            // the same push stack together; any other value leaves it ungrouped.
            if (message.pushGroup == -1) {
                builder.setGroup(message.pushId.toString())
            }
            // Posting with an id that is already shown replaces that notification instead of
            // adding a new one.
            notificationManager.notify(notificationId, builder.build())
    }

    fun sendNotification(message: PushMessage, builder: NotificationCompat.Builder) {
            // Shared by the three style methods; it applies the same id and grouping rules as
            // sendDefaultNotification.
            val notificationManager = NotificationManagerCompat.from(RuntimeInfo.getAppContext())
            val notificationId = message.createNotificationId()
            Logger.debug("Notification", "sendNotify notifyId=$notificationId")
            if (message.pushGroup == -1) {
                builder.setGroup(message.pushId.toString())
            }
            notificationManager.notify(notificationId, builder.build())
    }

}
