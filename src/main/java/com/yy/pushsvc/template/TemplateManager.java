/*
 * Turns incoming push payloads into system notifications, drawing each either from a cached or
 * freshly fetched layout template or as a plain title-and-text notification.
 * dealWithTemplateNotification parses the intent's payload and picks a notification id. It cancels
 * any earlier notification under that id, then routes to sendBroadCast for templated layouts or to
 * sendDefaultBroadCast otherwise; sendBroadCast itself falls back to the plain path on old
 * platform levels or when the small layout can't be parsed. Both paths share the same rules for
 * priority, channel, ongoing flag, grouping summary and badge. The cancel intent, click intent and
 * badge calls use the context stored by init, not the one passed in, and the single instance and
 * static config are shared by every caller.
 */
package com.yy.pushsvc.template;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.yy.pushsvc.IAcquireAppState;
import com.yy.pushsvc.NotificationCounter;
import com.yy.pushsvc.YYPushManager;
import com.yy.pushsvc.activity.EFoxCustomNotificationCancelActivity;
import com.yy.pushsvc.bridge.ITemplateManager;
import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.bridge.YYPushMsgDispacher;
import com.yy.pushsvc.core.AppInfo;
import com.yy.pushsvc.core.executor.PushThreadPool;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.grouping.GroupingEntity;
import com.yy.pushsvc.grouping.GroupingManager;
import com.yy.pushsvc.model.NotifyInfo;
import com.yy.pushsvc.receiver.EFoxCustomCancelManager;
import com.yy.pushsvc.undisturb.UndisturbManager;
import com.yy.pushsvc.util.AppRuntimeUtil;
import com.yy.pushsvc.util.NotificationUtil;
import com.yy.pushsvc.util.StringUtil;

import java.util.Iterator;

import org.json.JSONObject;

public final class TemplateManager implements ITemplateManager {
    private static final String TAG = "TemplateManager";
    private static TemplateManager instance;

    private Context context;
    private CustomMsgHandler customMsgHandler;

    public static final String PUSH_NOTIFICATION_LARGE_DATA = "yycustompushlargedata";
    public static final String PUSH_NOTIFICATION_LARGE_TYPE = "yycustompushlargetype";
    public static final String PUSH_NOTIFICATION_TYPE = "yycustompushtype";
    public static final String PUSH_NOTIFICATION_DATA = "yycustompushdata";
    private static final String PUSH_NOTIFICATION_TITLE = "title";
    private static final String PUSH_NOTIFICATION_DESC = "desc";
    private static final String PUSH_NOTIFICATION_PUSHID = "pushId";
    private static final String PUSH_SHOW_TYPE = "show_type";
    private static final String TOP_MARK_KEY = "top";
    private static final int TOP_MARK_TRUE = 1;
    private static final int TOP_MARK_FALSE = 0;
    private static final String TEMPLATE_CLASSMAP = "classmap";
    private static final String TEMPLATE_SKIPLINKMAP = "skiplinkmap";
    /**
     * Badge number for the message being built; dealWithTemplateNotification sets it from the
     * payload and both send paths read it, so it is per-message state kept on the shared instance.
     */
    private int badgeCount = 0;

    // 默认通知的title
    private static final String DEFAULT_TITLE = "Hi ~";
    // 默认通知的desc
    private static final String DEFAULT_DESC = "You got one message";
    /**
     * Static, so setConfig on any reference replaces the icons, badge and image settings for every
     * later notification.
     */
    private static TemplateConfig config = new TemplateConfig();
    /**
     * Runs once, on the first getInstance, registering this instance as the callback manager's
     * template handler and adding a TemplateIntercept to the message dispatcher.
     */
    private TemplateManager() {
        // 先注册自己
        YYPushCallBackManager.getInstance().setTemplateManager(this);
        // 然后再添加一个感兴趣的事件
        YYPushMsgDispacher.getInstance().add(new TemplateIntercept());
    }

    /**
     * Returns the listener's count only when badges are enabled; a disabled badge, or a listener
     * that throws (a null listener included), yields 0.
     */
    private int getBadgeCount(JSONObject payloadJsonOb) {
        try {
            if (config.isEnableBadge()) {
                return config.getBadgeCountListener().getBadgeCount(payloadJsonOb);
            }
        } catch (Throwable throwable) {
            PushLog.inst().log(Log.getStackTraceString(throwable));
        }
        return 0;
    }

    /**
     * Lazily creates the single instance with double-checked locking, so the constructor's
     * registrations happen once.
     */
    public static TemplateManager getInstance() {
        if (instance == null) {
            synchronized (TemplateManager.class) {
                if (instance == null) {
                    instance = new TemplateManager();
                }
            }
        }
        return instance;
    }

    /**
     * 通过外部流入的扩展字段内容判断是否是常驻通知
     * clear为2且应用未打开，或clear为3时为常驻通知
     */
    private boolean getOnGoing(JSONObject payloadJsonOb) {
        boolean onGoing = false;
        try {
            int clearType;
            JSONObject pushSdkJs = payloadJsonOb.optJSONObject("pushsdk");
            // A payload without a "pushsdk" object makes optJSONObject return null and this call
            // throw, which the catch turns into false; a missing "clear" key counts as 1, which is
            // never ongoing.
            clearType = pushSdkJs.optInt("clear", 1);
            IAcquireAppState appState = YYPushManager.getInstance().acquireAppState;
            // Clear type 2 is ongoing only if an app-state source was set and reports the app not
            // open; for example clear=2 with no acquireAppState gives false, while clear=3 is
            // ongoing regardless.
            if (appState != null && !appState.isOpenApp() && clearType == 2) {
                onGoing = true;
            }
            if (clearType == 3) {
                onGoing = true;
            }
        } catch (Throwable throwable) {
            PushLog.inst().log("TemplateManager,noGoing , erro = " + throwable);
        }
        return onGoing;
    }

    /**
     * 通过外部流入的扩展字段内容判断是否以高优先级展示通知
     * 策略开启、show_type为1、今日已点击且应用在前台时返回false
     */
    private boolean getSuspend(JSONObject payloadJsonOb) {
        // Starts true, so a disabled strategy, a missing pushsdk object (through the catch) or a
        // missing app-state source all keep the high-priority treatment.
        boolean needSuspond = true;
        try {
            if (AppInfo.instance().getOptConfig().suspendStrategyEnable) {
                JSONObject pushSdkJs = payloadJsonOb.optJSONObject("pushsdk");
                int showType = pushSdkJs.optInt(PUSH_SHOW_TYPE, 0);
                IAcquireAppState appState = YYPushManager.getInstance().acquireAppState;
                if (appState != null) {
                    boolean isTodayClick = appState.isTodayClick();
                    // All three must hold to drop to normal priority: show_type 1, a click already
                    // recorded today, and the app in the foreground.
                    if (showType == 1 && isTodayClick &&
                            !NotificationUtil.isAppIsInBackground(YYPushManager.getInstance().getContext())) {
                        needSuspond = false;
                    }
                }
            }
        } catch (Throwable throwable) {
            PushLog.inst().log("TemplateManager,suspend , erro = " + throwable);
        }
        return needSuspond;
    }

    /**
     * 通过外部流入的扩展字段内容判断是否是top消息为其
     */
    private boolean getTopMask(JSONObject payloadJsonOb) {
        boolean top = false;
        try {
            int topType;
            JSONObject pushSdkJs = payloadJsonOb.optJSONObject("pushsdk");
            // Only top value 1 marks a top message; a missing key, any other value, or a missing
            // pushsdk object (through the catch) gives false.
            topType = pushSdkJs.optInt(TOP_MARK_KEY, 0);
            if (topType == TOP_MARK_TRUE) {
                top = true;
            }
        } catch (Throwable throwable) {
            PushLog.inst().log("TemplateManager,top , erro = " + throwable);
        }
        return top;
    }

    /**
     * Builds a templated notification: parses the small layout from modleJson and, if
     * isLargeModle, the large one from largeModleJson, then applies the same priority, channel,
     * grouping and badge rules as the plain path. The built notification and its id are handed to
     * customUtil.handlePushImages rather than posted from this method.
     */
    private void sendBroadCast(Context context, String modleJson, JSONObject payloadJsonOb, String largeModleJson,
                               int notificationId, boolean isLargeModle, long msgid, String channeltype, int priority) {

        // A payload matched by the do-not-disturb rules produces no notification on either path.
        if (UndisturbManager.isUndisturb(payloadJsonOb)) {
            return;
        }

        // 一些机型弹框有问题，拿不到通知栏的宽高，导致版式无法正常渲染
        if (Build.VERSION.SDK_INT <= 21) {
            sendDefaultBroadCast(context, payloadJsonOb, notificationId, msgid, channeltype);
            return;
        }
        // OPPO devices up to level 22 also take the plain path; equalsIgnoreCase accepts the brand
        // in any letter case.
        if (Build.BRAND.equalsIgnoreCase("oppo") && Build.VERSION.SDK_INT <= 22) {
            sendDefaultBroadCast(context, payloadJsonOb, notificationId, msgid, channeltype);
            return;
        }
        YYPushCustomViewUtil customUtil = new YYPushCustomViewUtil();
        String title = "";
        String desc = "";
        boolean isTop = false;
        boolean isOnGoing = false;
        boolean isSuspend = false;
        int priority2 = priority;
        String channelIdToUse = "";

        if (payloadJsonOb == null) {
            return;
        }
        try {
            // Added before the click and cancel intents below serialise payloadJsonOb.toString(),
            // so both carry this style tag.
            payloadJsonOb.put("push_style", "efox");
            // optString without a fallback yields an empty string for a missing title or desc,
            // unlike the plain path's default texts.
            title = payloadJsonOb.optString(PUSH_NOTIFICATION_TITLE);
            desc = payloadJsonOb.optString(PUSH_NOTIFICATION_DESC);
            isTop = getTopMask(payloadJsonOb);
            isOnGoing = getOnGoing(payloadJsonOb);
            isSuspend = getSuspend(payloadJsonOb);
            // Worked cases: not suspend gives DEFAULT whatever the top mark; suspend with top
            // gives MAX; suspend without top gives HIGH.
            if (!isSuspend) {
                priority2 = NotificationCompat.PRIORITY_DEFAULT;
            } else if (isTop) {
                priority2 = NotificationCompat.PRIORITY_MAX;
            } else {
                priority2 = NotificationCompat.PRIORITY_HIGH;
            }

            String pushId = payloadJsonOb.optString(PUSH_NOTIFICATION_PUSHID);
            // The same helper is initialised twice, first with false for the small template; each
            // parse result depends on the most recent init call.
            customUtil.init(pushId, msgid, channeltype, notificationId,
                    payloadJsonOb, context, false, modleJson, config.getImgFailCallback());

            ViewEntity smallViewEntity = customUtil.parsePushCustomContent();
            // If the small template can't be parsed, the message is still shown, as a plain
            // notification.
            if (smallViewEntity == null) {
                sendDefaultBroadCast(context, payloadJsonOb, notificationId, msgid, channeltype);
                return;
            }
            ViewEntity bigViewEntity = null;
            // When the large layout fails to parse, bigViewEntity stays null and the notification
            // keeps only the small layout.
            if (isLargeModle) {
                customUtil.init(pushId, msgid, channeltype, notificationId,
                        payloadJsonOb, context, true, largeModleJson, config.getImgFailCallback());

                bigViewEntity = customUtil.parsePushCustomContent();
            }
            // Builder
            NotificationCompat.Builder notify2 = new NotificationCompat.Builder(context, (String) null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                notify2.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            }
            if (bigViewEntity != null) {
                // push有个大图版式
                notify2.setCustomBigContentView(bigViewEntity.mRemoteView);
                // The large layout is reused for the heads-up popup only when the config enables
                // it.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && config.isEnableCustomHeadsUpContentView()) {
                    notify2.setCustomHeadsUpContentView(bigViewEntity.mRemoteView);
                }
            }

            int largeIconResourceId = config.getLargeIconResourceId();
            Bitmap LargeIconBitmap = BitmapFactory.decodeResource(context.getResources(), largeIconResourceId);

            // A null click intent here leaves the notification without a content intent, whereas
            // the plain path drops the message in that case.
            Intent intent = getClassIntent(payloadJsonOb, notificationId, msgid, channeltype);
            PendingIntent startAppPIntent = null;
            if (intent != null) {
                // The request code is the notification id, and FLAG_UPDATE_CURRENT makes a later
                // message with the same id replace this intent's extras.
                startAppPIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }
            // Auto-cancel is off, so a tap does not remove the notification by itself; when the
            // user dismisses it, the delete intent opens the cancel activity with the full
            // payload.
            notify2.setCustomContentView(smallViewEntity.mRemoteView).
                    setContentIntent(startAppPIntent).
                    setWhen(System.currentTimeMillis()).
                    setPriority(priority2).
                    setOngoing(isOnGoing).
                    setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS).
                    setContentTitle(title).
                    setContentText(desc).
                    setLargeIcon(LargeIconBitmap).setAutoCancel(false).
                    setSmallIcon(config.getSmallIconResourceId())
                    .setDeleteIntent(getCancleIntent(payloadJsonOb.toString(), notificationId, msgid, channeltype));
            // When badges are enabled, the same count goes onto the notification and is added to
            // the launcher badge, using the context from init.
            if (config.isEnableBadge()) {
                notify2.setNumber(badgeCount).setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
                BadgeUtil.addBadge(TemplateManager.this.context, badgeCount);
            }

            notify2.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            /* 8.0适配 */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String channelId;
                String channelName;
                int importance;
                // Three fixed channels: the default HIGH one, a MAX one for top messages, and a
                // DEFAULT one when not suspend; the not-suspend check comes last so it wins, e.g.
                // a top message that is not suspend lands on channelIdNormal with
                // IMPORTANCE_DEFAULT.
                importance = NotificationManager.IMPORTANCE_HIGH;
                channelId = "channelId";
                channelName = "channelName";
                if (isTop) {
                    channelId = "channelIdMax";
                    channelName = "channelNameMax";
                    importance = NotificationManager.IMPORTANCE_MAX;
                }

                if (!isSuspend) {
                    channelId = "channelIdNormal";
                    channelName = "channelNameNormal";
                    importance = NotificationManager.IMPORTANCE_DEFAULT;
                }
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                // Creating a channel whose id already exists does not fail, so this runs on every
                // message.
                notificationManager.createNotificationChannel(channel);
                notify2.setChannelId(channelId);
                // Kept so the group summary below is posted on the same channel; it stays empty
                // below O.
                channelIdToUse = channelId;
            }

            // A null entity skips both summary and grouping; operation entities skip grouping but
            // are registered with the counter after the build.
            GroupingEntity entity = GroupingManager.getGroupEntity(payloadJsonOb);
            sendSummary(context, entity, channelIdToUse);
            setBuilderSummary(entity, notify2, notificationId);

            final Notification tempNotification = notify2.build();
            // 变长逻辑放内部处理
            customUtil.handlePushImages(tempNotification, notificationId);

            if (entity != null && entity.isOperation) {
                // Operation messages are recorded with the group's maxCount.
                NotificationCounter.getInstance().addNotificationCache(this.context, notificationId, entity.maxCount);
            }
            PushLog.inst().log("TemplateManager-sendBroadCast//payload=" + payloadJsonOb.toString());

        } catch (Throwable throwable) {
            // Any failure past the checks above is only logged; no fallback notification is shown
            // from here.
            PushLog.inst().log("TemplateManager-sendBroadCast.erro=" + throwable);
        }
    }

    /**
     * Shows a notification with only title and text, posting it directly through
     * NotificationManagerCompat; used for non-template payloads, old platforms and small templates
     * that can't be parsed.
     */
    private void sendDefaultBroadCast(Context context, JSONObject payloadJsonOb, int notificationId, long msgid, String channeltype) {
        try {
            if (UndisturbManager.isUndisturb(payloadJsonOb)) {
                return;
            }

            int priority = NotificationCompat.PRIORITY_MAX;
            // A missing title or desc falls back to the default texts.
            String title = payloadJsonOb.optString(PUSH_NOTIFICATION_TITLE, DEFAULT_TITLE);
            String desc = payloadJsonOb.optString(PUSH_NOTIFICATION_DESC, DEFAULT_DESC);
            // Added before the click and cancel intents serialise the payload, as in the templated
            // path.
            payloadJsonOb.put("push_style", "efox");

            boolean isop = getTopMask(payloadJsonOb);
            boolean isOnGoing = getOnGoing(payloadJsonOb);
            boolean isSuspend = getSuspend(payloadJsonOb);
            if (!isSuspend) {
                priority = NotificationCompat.PRIORITY_DEFAULT;
            } else if (isop) {
                priority = NotificationCompat.PRIORITY_MAX;
            } else {
                priority = NotificationCompat.PRIORITY_HIGH;
            }

            int icon = config.getSmallIconResourceId();

            NotificationCompat.Builder noBuilder = new NotificationCompat.Builder(context, (String) null);

            Intent intent = getClassIntent(payloadJsonOb, notificationId, msgid, channeltype);

            // Without a click target the message is dropped, unlike the templated path, which
            // still posts it.
            if (intent == null) {
                return;
            }
            PendingIntent startAppPIntent = PendingIntent.getActivity(context, notificationId, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);

            int largeIconResourceId = config.getLargeIconResourceId();
            final Bitmap LargeIconBitmap = BitmapFactory.decodeResource(context.getResources(), largeIconResourceId);

            String channelIdToUse = "";
            noBuilder.setContentIntent(startAppPIntent).
                    setWhen(System.currentTimeMillis()).
                    setPriority(priority).
                    setOngoing(isOnGoing).
                    setContentTitle(title).setContentText(desc).
                    setDefaults(Notification.DEFAULT_VIBRATE | Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS).
                    setLargeIcon(LargeIconBitmap).setAutoCancel(false).setSmallIcon(icon)
                    .setDeleteIntent(getCancleIntent(payloadJsonOb.toString(), notificationId, msgid, channeltype));
            if (config.isEnableBadge()) {
                noBuilder.setNumber(badgeCount).setBadgeIconType(NotificationCompat.BADGE_ICON_SMALL);
                BadgeUtil.addBadge(TemplateManager.this.context, badgeCount);
            }
            NotificationManagerCompat noManage = NotificationManagerCompat.from(context);

            /* 8.0适配 */
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                String channelId;
                String channelName;
                int importance;
                importance = NotificationManager.IMPORTANCE_HIGH;
                channelId = "channelId";
                channelName = "channelName";
                if (isop) {
                    channelId = "channelIdMax";
                    channelName = "channelNameMax";
                    importance = NotificationManager.IMPORTANCE_MAX;
                }

                if (!isSuspend) {
                    channelId = "channelIdNormal";
                    channelName = "channelNameNormal";
                    importance = NotificationManager.IMPORTANCE_DEFAULT;
                }
                NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
                notificationManager.createNotificationChannel(channel);
                noBuilder.setChannelId(channelId);
                channelIdToUse = channelId;
            }

            GroupingEntity entity = GroupingManager.getGroupEntity(payloadJsonOb);
            sendSummary(context, entity, channelIdToUse);
            setBuilderSummary(entity, noBuilder, notificationId);

            final Notification tempNotification = noBuilder.build();
            // Posting under an id already shown replaces that notification.
            noManage.notify(notificationId, tempNotification);
            if (entity != null && entity.isOperation) {
                NotificationCounter.getInstance().addNotificationCache(this.context, notificationId, entity.maxCount);
            }
            PushLog.inst().log("TemplateManager-sendDefaultBroadCast//payload=" + payloadJsonOb.toString());

        } catch (Throwable throwable) {
            PushLog.inst().log("TemplateManager-sendDefaultBroadCast.erro=" + throwable);
        }
    }

    /**
     * Delete intent that opens the cancel activity with the message id, payload string,
     * notification id and channel type; it uses the context from init and the notification id as
     * request code.
     */
    private PendingIntent getCancleIntent(String payload, int notificationId, long msgId, String channelType) {
        Intent cancleIntent = new Intent(context, EFoxCustomNotificationCancelActivity.class);
        cancleIntent.putExtra("msgId", msgId);
        cancleIntent.putExtra("payload", payload);
        cancleIntent.putExtra("notificationId", notificationId);
        cancleIntent.putExtra("channelType", channelType);

        return PendingIntent.getActivity(context, notificationId, cancleIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }

    @Override
    public void showDefaultNotification(Context context, NotifyInfo notifyInfo) {
        try {
            if (notifyInfo != null) {
                sendDefaultBroadCast(context, new JSONObject(notifyInfo.payload), NotificationUtil.createNotificationId(notifyInfo.msgid), notifyInfo.msgid, notifyInfo.channel);
            } else throw new Exception("NotifyInfo is Null");
        } catch (Throwable throwable) {
            PushLog.inst().log("TemplateManager- showDefaultNotification: " + Log.getStackTraceString(throwable));
        }
    }

    /**
     * True only when the intent's "payload" bytes decode as UTF-8 JSON containing the template
     * type key; a missing extra, empty text or bad JSON end in the catch and give false. A type
     * value of 0 still counts here, though dealWithTemplateNotification would then use the plain
     * path.
     */
    public boolean isTemplateNotification(Intent intent) {
        try {
            final byte[] payload;
            payload = intent.getByteArrayExtra("payload");
            String payloadStr = new String(payload, "UTF-8");
            if (TextUtils.isEmpty(payloadStr)) {
                throw new Exception("payload is null, unSupport template notification!");
            }
            JSONObject payloadJsonOb = new JSONObject(payloadStr);
            return payloadJsonOb.has(PUSH_NOTIFICATION_TYPE);
        } catch (Throwable throwable) {
            PushLog.inst().log("TemplateManager- isTemplateNotification: " + Log.getStackTraceString(throwable));
        }
        return false;
    }

    /**
     * Returns true once the message has been routed, even when work continues asynchronously;
     * false only when reading or parsing the intent throws, e.g. a missing payload extra.
     */
    public boolean dealWithTemplateNotification(final Context ctx, Intent intent) {
        try {
            String channeltype = intent.getStringExtra("ChannelType");
            final byte[] payload = intent.getByteArrayExtra("payload");
            final long msgid = intent.getLongExtra("MsgID", 0);
            final int priority = intent.getIntExtra("notification_priority", NotificationCompat.PRIORITY_MAX);

            int notificationId = NotificationUtil.createNotificationId(msgid);
            String payloadStr = new String(payload, "UTF-8");
            PushLog.inst().log("TemplateManager.dealWithTemplateNotification, payloadStr=" + payloadStr);
            if (TextUtils.isEmpty(payloadStr)) {
                throw new Exception("payload is null, unSupport template notification!");
            }
            final JSONObject payloadJsonOb = new JSONObject(payloadStr);
            badgeCount = getBadgeCount(payloadJsonOb);

            long uid = payloadJsonOb.optLong("notificationUid");
            int tempNotificationId;
            // A positive notificationUid replaces the msgid-based id, so messages sharing a uid
            // replace each other's notification; a uid of 0 or a missing key keeps the msgid-based
            // id.
            if (uid > 0) {
                tempNotificationId = NotificationUtil.createNotificationId(uid);
            } else {
                tempNotificationId = notificationId;
            }
            PushLog.inst().log("TemplateManager.dealWithTemplateNotification, tempNotificationId=" + tempNotificationId);

            //显示新的通知前，先关闭旧的
            NotificationUtil.cancleNotification(ctx, tempNotificationId);

            // A missing or non-positive template type takes the plain path.
            final int modleId = payloadJsonOb.optInt(TemplateManager.PUSH_NOTIFICATION_TYPE);

            if (modleId > 0) {
                // 异步
                final int largeModleId = payloadJsonOb.optInt(TemplateManager.PUSH_NOTIFICATION_LARGE_TYPE);
                final JSONObject largeModleJsonOb = payloadJsonOb.optJSONObject(TemplateManager.PUSH_NOTIFICATION_LARGE_DATA);
                boolean isLargeModle;
                // A large layout is used only when both a positive large type and a large-data
                // object are present.
                if (largeModleId > 0 && largeModleJsonOb != null) {
                    isLargeModle = true;
                } else {
                    isLargeModle = false;
                }

                PushNotModleUtil pm = PushNotModleUtil.getInstance();
                String modleJson = pm.getFromData(String.valueOf(modleId));
                String largeModleJson = "";
                if (isLargeModle) {
                    largeModleJson = pm.getFromData(String.valueOf(largeModleId));
                }

                // If a needed template isn't in the cached data (either one when large is
                // requested), both are fetched synchronously on the worker pool and the send is
                // posted to the main thread; otherwise the send happens on the calling thread.
                if (isLargeModle ? StringUtil.isNullOrEmpty(modleJson) || StringUtil.isNullOrEmpty(largeModleJson) : StringUtil.isNullOrEmpty(modleJson)) {
                    // Snapshot of this message's badge count, since another message can overwrite
                    // the shared field before the posted send runs.
                    final int badgeCount4 = badgeCount;

                    PushThreadPool.getPool().execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                final String modleJson = pm.getSyncModleJson(String.valueOf(modleId));
                                String tempLargeModleJson = "";
                                if (isLargeModle) {
                                    tempLargeModleJson = pm.getSyncModleJson(String.valueOf(largeModleId));
                                }
                                PushLog.inst().log("TemplateManager- ReGetModleJson modleJson:" + modleJson + "/largeModleJson=" + tempLargeModleJson);

                                final String largeModleJson = tempLargeModleJson;

                                PushThreadPool.getPool().executeOnMain(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Restores this message's badge count just before sending.
                                        badgeCount = badgeCount4;
                                        sendBroadCast(ctx, modleJson, payloadJsonOb, largeModleJson, tempNotificationId, isLargeModle, msgid, channeltype, priority);
                                    }
                                }, 0);
                            } catch (Throwable throwable) {
                                PushLog.inst().log("TemplateManager- ReGetModleJson exception:" + throwable);
                                badgeCount = badgeCount4;
                                // A failed fetch falls back to the plain notification with the
                                // same id.
                                sendDefaultBroadCast(ctx, payloadJsonOb, tempNotificationId, msgid, channeltype);
                            }

                        }
                    });
                } else {
                    PushLog.inst().log("TemplateManager- dealWithTemplateNotification modleJson:" + modleJson + "/largeModleJson=" + largeModleJson);
                    sendBroadCast(ctx, modleJson, payloadJsonOb, largeModleJson, tempNotificationId, isLargeModle, msgid, channeltype, priority);
                }
            } else {
                sendDefaultBroadCast(ctx, payloadJsonOb, tempNotificationId, msgid, channeltype);
            }
        } catch (Throwable throwable) {
            PushLog.inst().log("TemplateManager.dealWithTemplateNotification :" + Log.getStackTraceString(throwable));
            return false;
        }
        return true;
    }

    /**
     * Uses the config's efox app id when it is non-empty, otherwise the one read from the app's
     * runtime data, then delegates.
     */
    public TemplateManager init(Context context) {
        String appId = AppRuntimeUtil.getPushEfoxAppId(context);
        if (!TextUtils.isEmpty(TemplateManager.config.getEfoxAppid())) {
            appId = TemplateManager.config.getEfoxAppid();
        }
        return init(context, appId);
    }


    public TemplateManager init(Context context, String efoxAppId) {
        // Only the first call takes effect; later calls, even with another app id, return the same
        // instance unchanged.
        if (this.context == null) {
            this.context = context;
            customMsgHandler = new CustomMsgHandler(context);
            PushNotModleUtil.getInstance().init(context, efoxAppId);
            // On each cancel callback with badges enabled, reads pushsdk.redpoint from the payload
            // and lowers the badge by its count when the redpoint type is 101 or 102; a payload
            // lacking either object throws and is logged.
            EFoxCustomCancelManager.getInstance().registerListener(new EFoxCustomCancelManager.OnCancelListener() {
                @Override
                public void onCancel(String payload) {
                    try {
                        if (TemplateManager.getInstance().getConfig().isEnableBadge()) {
                            JSONObject pushSdkJs = new JSONObject(payload).optJSONObject("pushsdk");
                            JSONObject redPointJs = pushSdkJs.optJSONObject("redpoint");
                            int badgeCount = redPointJs.optInt("count");
                            int badgetPointType = redPointJs.optInt("type");
                            if (badgetPointType == 101 || badgetPointType == 102) {
                                TemplateManager.getInstance().reduceBadgeCount(badgeCount);
                            }
                        }
                    } catch (Throwable e) {
                        Log.e("TAG", "getBadgeCount: ", e);
                    }
                }
            });
        }
        return this;
    }

    /**
     * Builds the click intent from the payload's skip-link map; with several keys, the value of
     * the last key iterated wins, and with no map an empty action string is passed. Returns null
     * if building throws.
     */
    public Intent getClassIntent(JSONObject payloadJsonOb, int notificationId, long msgId, String channelType) {
        Intent classIntent = null;
        try {

            JSONObject templateDataJsonOb = payloadJsonOb.optJSONObject(PUSH_NOTIFICATION_DATA);
            String clickActionData = "";
            if (templateDataJsonOb != null) {
                JSONObject clickJsonOb = templateDataJsonOb.optJSONObject(TEMPLATE_SKIPLINKMAP);
                if (clickJsonOb != null) {
                    Iterator iterator = clickJsonOb.keys();
                    while (iterator.hasNext()) {
                        String key = (String) iterator.next();
                        clickActionData = clickJsonOb.getString(key);
                    }
                }
            }
            classIntent = ClickIntentUtil.getLuluboxIntent(context, payloadJsonOb.toString(), clickActionData, payloadJsonOb.optString(PUSH_NOTIFICATION_PUSHID), notificationId, msgId, channelType);

        } catch (Throwable throwable) {
            PushLog.inst().log("TemplateManager- getClassIntent: " + Log.getStackTraceString(throwable));
        }
        return classIntent;
    }

    /**
     * Posts a group summary only for non-operation entities whose group has no notification yet;
     * its id is the group name's hash code, so each group has one summary slot.
     */
    private void sendSummary(Context context, GroupingEntity entity, String channeId) {
        try {
            if (entity != null && !entity.isOperation && !GroupingManager.hasGroupNotfication(entity.groupName)) {
                NotificationCompat.Builder summaryBuilder = new NotificationCompat.Builder(context, (String) null);
                summaryBuilder.setSmallIcon(config.getSmallIconResourceId()).setCategory(NotificationCompat.CATEGORY_EVENT).setGroupSummary(true).setGroup(entity.groupName);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    summaryBuilder.setChannelId(channeId);
                }
                NotificationManagerCompat summaryManager = NotificationManagerCompat.from(context);
                summaryManager.notify(entity.groupName.hashCode(), summaryBuilder.build());
            }
        } catch (Throwable e) {
            PushLog.inst().log("TemplateManager,sendSummary:erro=" + e);
        }
    }

    /**
     * Puts the notification into the entity's named group as a child and records its id under that
     * group; operation entities and empty group names are left ungrouped.
     */
    private void setBuilderSummary(GroupingEntity entity, NotificationCompat.Builder builder, int notificationId) {
        try {
            if (entity != null && !entity.isOperation && !TextUtils.isEmpty(entity.groupName)) {
                builder.setGroupSummary(false);
                builder.setGroup(entity.groupName);
                GroupingManager.savePush(entity.groupName, "" + notificationId);
            }
        } catch (Throwable e) {
            PushLog.inst().log("TemplateManager,setBuilderSummary:erro=" + e);
        }
    }

    /**
     * 新消息过来 角标 + count
     */
    public int addBadgeCount(int count) {
        // The context comes from init; before init each badge method returns -100 and changes
        // nothing, otherwise it returns 0.
        if (context == null) {
            PushLog.inst().log("TemplateManager- addBadgeCount: ctx is null!");
            return -100; //-100 表示空值异常code
        }
        BadgeUtil.addBadge(context, count);
        return 0;
    }

    /**
     * 用户点击 角标 - count
     */
    public int reduceBadgeCount(int count) {
        if (context == null) {
            PushLog.inst().log("TemplateManager- reduceBadgeCount: ctx is null!");
            return -100; //-100 表示空值异常code
        }
        BadgeUtil.reduceBadgeCount(context, count);
        return 0;
    }

    /**
     * 外部通过调用这个方法可以清除角标
     */
    public int clearBadgeCount() {
        if (context == null) {
            PushLog.inst().log("TemplateManager- clearBadgeCount: ctx is null!");
            return -100; //-100 表示空值异常code
        }
        BadgeUtil.clearCount(context);
        return 0;
    }

    public TemplateConfig getConfig() {
        return config;
    }

    public void setConfig(TemplateConfig configParm) {
        config = configParm;
    }

    /**
     * Packs the arguments into a Bundle for the handler created by init; before init it only logs
     * an error.
     */
    public void dealWithCustomImMsg(String chatId, long fromUid, String content, int type, int delayTime) {

        if (customMsgHandler != null) {
            Bundle bundle = new Bundle();
            bundle.putString("payload", chatId);
            bundle.putLong("uid", fromUid);
            bundle.putString("uuid", content);
            bundle.putInt("delayTime", type);
            bundle.putInt("priority", delayTime);

            customMsgHandler.showNotification(bundle);
        } else {
            Log.e(TAG, "dealWithCustomImMsg: customMsgHandler is null");
        }
    }
}
