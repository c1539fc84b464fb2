/*
 * Turns a channel's delivery into a call on the app's IPushCallback. The methods that take text
 * parse it as JSON and pass it to the JSONObject methods, which read "msgid" and "payload" and
 * pick the callback method. The callback is looked up on each call, so a callback set later is
 * used from then on; with none set, the message is only logged and dropped. The methods that take
 * text, and sendBroadcast, catch any Throwable, including one thrown by the callback, and log it.
 */
package com.yy.pushsvc.model;

import android.content.Context;

import com.yy.pushsvc.bridge.IPushCallback;
import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.core.log.PushLog;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Hands what a push channel delivered (messages, notification arrival and clicks) to the app's
 * push callback. A message is a JSON object with "payload", "msgid", "pushid" and, for data
 * messages, the channel's data map under "MsgData".
 */
public class NotificationDispatcher {

    private static final String TAG = "NotificationDispatcher";

    public static final String EVENT_CLICKED = "NotificationClicked";
    public static final String EVENT_ARRIVED = "NotificationArrived";

    public static void dispatchNotification(Context context, String event, String channel, String content) {
        try {
            // An arrival or click sent this way carries notification type 0.
            dispatchNotification(context, event, channel, new JSONObject(content), 0);
        } catch (Throwable t) {
            PushLog.inst().log(TAG + ".dispatchNotification bad content from " + channel + ": " + t);
        }
    }

    public static void dispatchNotification(Context context, String event, String channel, JSONObject msg) {
        dispatchNotification(context, event, channel, msg, 0);
    }

    public static void dispatchNotification(Context context, String event, String channel, JSONObject msg,
                                            int notificationType) {
        IPushCallback callback = YYPushCallBackManager.getInstance().getPushCallback();
        if (callback == null || msg == null) {
            PushLog.inst().log(TAG + ".dispatchNotification dropped " + event + " from " + channel);
            return;
        }
        // A missing msgid gives 0. The payload's UTF-8 bytes form the body, and a missing payload
        // gives an empty array.
        long msgId = msg.optLong("msgid", 0);
        byte[] body = msg.optString("payload", "").getBytes(StandardCharsets.UTF_8);
        PushLog.inst().log(TAG + ".dispatchNotification " + event + " channel=" + channel + " msgid=" + msgId);
        // Calling equals on the constant tolerates a null event. An event other than these two is
        // logged but reaches no callback.
        if (EVENT_CLICKED.equals(event)) {
            callback.onNotificationClicked(msgId, body, channel, context, notificationType);
        } else if (EVENT_ARRIVED.equals(event)) {
            callback.onNotificationArrived(msgId, body, channel, context, notificationType);
        }
    }

    /** A channel's pass-through message given as JSON text. */
    public static void dispacthMsg(Context context, String channel, String content) {
        try {
            innerDispacthMsg(context, channel, new JSONObject(content));
        } catch (Throwable t) {
            PushLog.inst().log(TAG + ".dispacthMsg bad content from " + channel + ": " + t);
        }
    }

    public static void innerDispacthMsg(Context context, String channel, JSONObject msg) {
        IPushCallback callback = YYPushCallBackManager.getInstance().getPushCallback();
        if (callback == null || msg == null) {
            PushLog.inst().log(TAG + ".innerDispacthMsg dropped message from " + channel);
            return;
        }
        long msgId = msg.optLong("msgid", 0);
        byte[] body = msg.optString("payload", "").getBytes(StandardCharsets.UTF_8);
        Map<String, String> data = new HashMap<>();
        // MsgData is optional; when it is absent or not an object, the callback still gets an
        // empty map, never null.
        JSONObject msgData = msg.optJSONObject("MsgData");
        if (msgData != null) {
            Iterator<String> keys = msgData.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns values that are not text into text, so a number 5 becomes "5".
                data.put(key, msgData.optString(key));
            }
        }
        PushLog.inst().log(TAG + ".innerDispacthMsg channel=" + channel + " msgid=" + msgId);
        callback.onPushMessageReceived(msgId, body, channel, context, data);
    }

    /** A click or arrival given as separate fields (IM channel). */
    public static void sendBroadcast(Context context, String event, String channel, long msgId, String payload,
                                     long pushId, int notificationType) {
        try {
            JSONObject msg = new JSONObject();
            // In org.json, putting a null payload removes the key, so dispatchNotification then
            // reads "" and sends an empty body.
            msg.put("payload", payload);
            msg.put("msgid", msgId);
            // pushid rides along, but dispatchNotification reads only msgid and payload.
            msg.put("pushid", pushId);
            dispatchNotification(context, event, channel, msg, notificationType);
        } catch (Throwable t) {
            PushLog.inst().log(TAG + ".sendBroadcast failed: " + t);
        }
    }
}
