package com.yy.pushsvc;

import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.services.report.PushReporter;
import com.yy.pushsvc.util.NotificationUtil;

import tv.athena.util.RuntimeInfo;

/**
 * What the app asks of the push SDK about a shown push: remove its notification, and report that
 * a notification was shown or clicked.
 */
public class BasePush {

    private static final BasePush INSTANCE = new BasePush();

    public static BasePush getInstance() {
        return INSTANCE;
    }

    /** Cancels the notification of a tapped push: its "notificationId", else the id made from "msgid". */
    public void removeNotification(Intent intent) {
        Context context = RuntimeInfo.getAppContext();
        if (context == null || intent == null) {
            return;
        }
        int notificationId = intent.getIntExtra("notificationId", 0);
        if (notificationId == 0) {
            try {
                String msgId = intent.getStringExtra("msgid");
                notificationId = NotificationUtil.createNotificationId(msgId == null ? 0 : Long.parseLong(msgId));
            } catch (NumberFormatException e) {
                PushLog.inst().log("BasePush.removeNotification bad msgid: " + e);
                return;
            }
        }
        NotificationUtil.cancleNotification(context, notificationId);
    }

    public void uploadClickEvtToHiido(Context context, String channelType, long msgId, long pushId) {
        PushReporter.getInstance().reportNotificationEventToHiido("NotificationClick",
                channelType + ":" + msgId + ":" + pushId, null);
    }

    public void uploadNotificationShowEvtToHiido(Context context, String channelType, long msgId, long pushId,
                                                 boolean isTemplate) {
        PushReporter.getInstance().reportNotificationEventToHiido("NotificationShow",
                channelType + ":" + msgId + ":" + pushId + ":" + isTemplate, null);
    }
}
