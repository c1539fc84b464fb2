/*
 * Handles the broadcast sent when a pushed notification is cancelled. It reads the message id,
 * payload, notification id and channel type from the intent, drops that notification from grouping
 * and clears pending repushes. It then reports the cancel to the push callback and notifies the
 * listeners kept in a static list. Any failure, including a missing callback, is caught and
 * logged, so a bad intent never crashes the receiver.
 */
package com.yy.pushsvc.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.grouping.GroupingManager;
import com.yy.pushsvc.repush.RepushManager;

import java.util.ArrayList;
import java.util.List;

@Deprecated
public class NotificationCancelReceiver extends BroadcastReceiver {
    private static final String TAG = "NotificationCancelRecei";
    /**
     * Shared instance used for listener registration; the copy the system creates for a broadcast
     * shares the same static listener list.
     */
    private static NotificationCancelReceiver instance = new NotificationCancelReceiver();

    public static NotificationCancelReceiver getInstance() {
        return instance;
    }

    public static interface OnCancelListener{
        void onCancle(String payload);
    }

    /**
     * Listeners are only ever added here, and registerListener skips one that is already present.
     */
    private static final List<OnCancelListener> listeners = new ArrayList<>();

    @Override
    public void onReceive(Context context, Intent intent) {
        try{
            PushLog.inst().log(TAG + "- onReceive: " + intent);
            if(null != intent) {
                // Missing extras fall back to 0, so an intent without notificationId removes the
                // grouping key "0".
                long msgId = intent.getLongExtra("msgId", 0);
                String payload = intent.getStringExtra("payload");
                int notificationId = intent.getIntExtra("notificationId", 0);
                String channelType = intent.getStringExtra("channelType");
                PushLog.inst().log(TAG + "- onReceive: notificationId="+notificationId);
                GroupingManager.removePush("" + notificationId);
                RepushManager.getInstance().removeAll();
                // An empty or missing payload is passed as an empty byte array, while the
                // listeners below still get the raw string, which may be null.
                YYPushCallBackManager.getInstance().getPushCallback().onNotificationCancel(
                        msgId, TextUtils.isEmpty(payload)? "".getBytes() : payload.getBytes(), channelType, context);
                RepushManager.getInstance().removeAll();
                for(OnCancelListener listener : listeners) {
                    listener.onCancle(payload);
                }
            }
        } catch (Throwable th) {
            PushLog.inst().log(TAG + "- onReceive: " + Log.getStackTraceString(th));
        }
    }

    public void registerListener(OnCancelListener listener) {
        if(!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

}
