/*
 * Receives Firebase Cloud Messaging callbacks and feeds them into the push pipeline. A data
 * message with a nonzero msgid is wrapped in a JSONObject holding payload, msgid, pushid and the
 * raw data map, then handed to NotificationDispatcher.innerDispacthMsg on the "FCM" channel. A new
 * token is first unwrapped from its JSON form if it has one, then reported to YYPushDeviceInfoHttp
 * and dispatched through TokenStore on PushThreadPool. It is also passed to any registered token
 * callback as "fcm:<token>". The static isDealFcmToken flag is shared by all instances and limits
 * the TokenStore dispatch to once until setDealFcmToken resets it.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.core.executor.PushThreadPool;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.model.NotificationDispatcher;
import com.yy.pushsvc.model.TokenRegisterState;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.services.report.PushReporter;
import com.yy.pushsvc.services.report.YYPushDeviceInfoHttp;

import org.json.JSONException;
import org.json.JSONObject;

public class PushFirebaseMessagingService  extends FirebaseMessagingService {
    private static final String TAG = "PushFirebaseMessagingService";

    /**
     * Static and volatile so every service instance and pool thread reads the same value; once
     * true, later onNewToken calls skip the TokenStore dispatch.
     */
    private static volatile boolean isDealFcmToken = false;

    public static boolean isDealFcmToken() {
        return isDealFcmToken;
    }

    /**
     * Returns true only when the string parses as a JSON object that has a "token" key; a plain
     * token string fails to parse, the exception is caught and false is returned, so callers fall
     * back to the raw string.
     */
    private boolean isJsonObject(String token) {
        try {
            JSONObject jsonObject = new JSONObject(token);
            if (jsonObject.has("token")) {
                PushLog.inst().log(TAG + ".isJsonObject getToken from fcm , token:" + jsonObject.getString("token"));
                return true;
            }
            return false;
        } catch (Exception e) {
            PushLog.inst().log(TAG + ".isJsonObject exception:" + e);
            return false;
        }
    }

    public static void setDealFcmToken(boolean isDealFcmToken) {
        PushFirebaseMessagingService.isDealFcmToken = isDealFcmToken;
    }

    @Override
    public void onDeletedMessages() {
        super.onDeletedMessages();
    }

    /**
     * 接收远程消息，msgid 为 0 的消息会被过滤
     *
     * @note remoteMessage.getData()  fcm给客户自定义的数据
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        try {
            PushLog.inst().log(TAG + "- onMessageReceived receive msg");
            if (remoteMessage != null) {
                // Defaults used when a key is missing: empty payload and ids of 0, so a message
                // without msgid is dropped below.
                String payload = "";
                long msgid = 0;
                long pushid = 0;
                if (remoteMessage.getData().size() > 0) {
                    PushLog.inst().log(TAG + "- onMessageReceived: data=" + remoteMessage.getData());
                    if(remoteMessage.getData().containsKey("payload"))
                    {
                        payload = remoteMessage.getData().get("payload");
                    }
                    if(remoteMessage.getData().containsKey("msgid"))
                    {
                       // A non-numeric msgid makes Long.parseLong throw; the outer catch swallows
                       // it and the message is never dispatched.
                       msgid = Long.parseLong(remoteMessage.getData().get("msgid"));
                    }
                    if(remoteMessage.getData().containsKey("pushid"))
                    {
                        pushid = Long.parseLong(remoteMessage.getData().get("pushid"));
                    }
                    // Filters messages without a usable msgid, e.g. data {"payload":"x"} leaves
                    // msgid 0 and returns here before any dispatch.
                    if(msgid == 0) {
                        PushLog.inst().log(TAG + "- onMessageReceived msgid is 0 filter this msg");
                        return;
                    }
                    JSONObject pushMsg = new JSONObject();
                    try {
                        pushMsg.put("payload" , payload);
                        pushMsg.put("msgid" , msgid);
                        pushMsg.put("pushid" , pushid);
                        // The whole data map is attached as MsgData, so downstream code can read
                        // keys other than payload, msgid and pushid.
                        pushMsg.put("MsgData" , remoteMessage.getData());
                        NotificationDispatcher.innerDispacthMsg(this, "FCM", pushMsg);
                    } catch (Throwable throwable) {
                        PushLog.inst().log(TAG + "- onMessageReceived failed:" + throwable);
                    }
                }

                // Notification content is only logged here; it is not dispatched.
                if(remoteMessage.getNotification() != null) {
                    PushLog.inst().log(TAG + "- onMessageReceived Notification Body: " + remoteMessage.getNotification().getBody());
                }
            }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMessageSent(String msgId) {
        super.onMessageSent(msgId);
    }

    /**
     * token 生成及后续更新时回调，isDealFcmToken 保证 token 只分发一次
     */
    @Override
    public void onNewToken(final String token) {
        try {
            PushReporter.getInstance().init(getApplicationContext());
            final String trueToken;
            // The token may arrive as a raw string or as a JSON object such as {"token":"abc"}, in
            // which case "abc" is used as trueToken.
            if (isJsonObject(token)) {
                JSONObject jsonObject = new JSONObject(token);
                trueToken = jsonObject.getString("token");
            } else {
                trueToken = token;
            }
            PushLog.inst().log(TAG + "- onNewToken:" + trueToken);
            // 汇报设备信息
            YYPushDeviceInfoHttp.getInstance().addToken("FCM" , trueToken);
            final Context context = getApplicationContext();
            // Dispatch runs asynchronously on the shared pool, so the token callback further down
            // may fire before TokenStore has received the token.
            PushThreadPool.getPool().execute(new Runnable() {
                @Override
                public void run() {
                    if (!isDealFcmToken) {
                        isDealFcmToken = true;
                        // 添加token注册状态信息
                        TokenRegisterState.getInstance().addRegisterTokenState("FCM", true, null, null);
                        // Unwraps the original token the same way as trueToken above, so
                        // TokenStore gets the same value.
                        if (isJsonObject(token)) {

                            try {
                                JSONObject jsonObject = new JSONObject(token);
                                TokenStore.getInstance().dispatchToken(context, "FCM", jsonObject.getString("token"));
                            } catch (JSONException e) {
                                PushLog.inst().log(TAG + "- onNewToken: " + e);
                            }
                        } else {
                            TokenStore.getInstance().dispatchToken(context, "FCM", token);
                        }
                    }
                }
            });

            // The callback runs on every onNewToken, unlike the guarded TokenStore dispatch; the
            // "fcm:" prefix marks the channel.
            String tokenDetail = "fcm:" + trueToken;
            if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null) {
                YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(tokenDetail);
            }
        } catch (Throwable e) {
            PushLog.inst().log(TAG + ".onNewToken exception:" + e);
        }
    }

    @Override
    public void onSendError(String msgId, Exception e) {
        super.onSendError(msgId, e);
    }
}
