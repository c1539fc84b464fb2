package com.yy.pushsvc.bridge;

import android.content.Context;

import org.json.JSONArray;

import java.util.Map;

/**
 * What the push SDK tells the app: bind results, messages, notification arrival, click and
 * cancel, unread messages and channel tokens.
 */
public interface IPushCallback {
    void onAppBindRes(int code, String channelType, Context context);

    void onAppUnbindRes(int code, String channelType, Context context);

    void onNotificationArrived(long msgId, byte[] msgBody, String channelType, Context context, int action);

    void onNotificationCancel(long msgId, byte[] msgBody, String channelType, Context context);

    void onNotificationClicked(long msgId, byte[] msgBody, String channelType, Context context, int action);

    void onPushMessageReceived(long msgId, byte[] msgBody, String channelType, Context context, Map<String, String> data);

    void onPushUnreadMsgReceived(Context context, String pushType, JSONArray extra);

    void onTokenReceived(String type, byte[] token, boolean isThirdParty, Context context);
}
