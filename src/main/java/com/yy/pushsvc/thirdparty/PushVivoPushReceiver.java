/*
 * Receives vivo push events. On a notification click, msgid, pushid and payload are read from the
 * message params, defaulting to 0, 0 and empty, and dispatched as a "NotificationClicked" event on
 * the "vivo" channel. A non-empty registration id is reported to YYPushDeviceInfoHttp, recorded as
 * a successful state, and dispatched through TokenStore. It is also sent to any token callback as
 * "vivo:<id>"; an empty id records a failed state instead.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;
import android.text.TextUtils;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.model.NotificationDispatcher;
import com.yy.pushsvc.model.TokenRegisterState;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.services.report.YYPushDeviceInfoHttp;
import com.yy.pushsvc.util.StringUtil;

import java.util.Map;

import org.json.JSONObject;

public class PushVivoPushReceiver extends OpenClientPushMessageReceiver {

    @Override
    public void onNotificationMessageClicked(Context context, UPSNotificationMessage message) {
        try {
            PushLog.inst().log("PushVivoPushReceiver.onNotificationMessageClicked message:" + message.getParams());
            Map<String, String> params = message.getParams();
            // A non-numeric msgid or pushid makes parseLong throw; the catch logs it and nothing
            // is dispatched. A msgid of 0 is not filtered here and is dispatched as-is.
            long msgid = params.containsKey("msgid") ? Long.parseLong(params.get("msgid"))
                    : 0;
            long pushid = params.containsKey("pushid") ? Long.parseLong(params.get("pushid"))
                    : 0;
            String payload = params.containsKey("payload") ? params.get("payload")
                    : "";
            final JSONObject pushMsg = new JSONObject();
            pushMsg.put("msgid", msgid);
            pushMsg.put("pushid", pushid);
            pushMsg.put("payload", payload);

            NotificationDispatcher.dispatchNotification(context, "NotificationClicked", "vivo",
                    pushMsg);
        } catch (Exception e) {
            PushLog.inst()
                    .log("PushVivoPushReceiver.onNotificationMessageClicked unmarshall failed: " + StringUtil
                            .exception2String(e));
        }
    }

    @Override
    public void onReceiveRegId(Context context, String regid) {
        // TextUtils.isEmpty is true for both null and "", so either records a failure with an
        // empty code.
        if (TextUtils.isEmpty(regid)) {
            PushLog.inst().log("PushVivoPushReceiver.onReceiveRegId vivo token is empty");
            TokenRegisterState.getInstance()
                    .addRegisterTokenState("vivo", false, "", "vivo token is empty");
        } else {
            PushLog.inst().log("PushVivoPushReceiver.onReceiveRegId vivo token:" + regid);
            // 汇报设备信息
            YYPushDeviceInfoHttp.getInstance().addToken("vivo", regid);
            // 添加token注册状态信息
            TokenRegisterState.getInstance().addRegisterTokenState("vivo", true, "", "");

            // Dispatches synchronously on the receiver's calling thread.
            TokenStore.getInstance().dispatchToken(context, "vivo", regid);

            String tokenDetail = "vivo:" + regid;
            if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null) {
                YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(tokenDetail);
            }
        }
    }
}
