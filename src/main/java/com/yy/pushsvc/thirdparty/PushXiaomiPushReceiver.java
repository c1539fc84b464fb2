/*
 * Receives Xiaomi MiPush callbacks. Arrived and clicked notifications pass the raw message content
 * string to NotificationDispatcher.dispatchNotification as "NotificationArrived" or
 * "NotificationClicked" events on the "Xiaomi" channel. Pass-through messages go to
 * NotificationDispatcher.dispacthMsg instead, and each handler logs any Throwable. Command results
 * become TokenRegisterState entries. A successful register with a token also dispatches that token
 * through TokenStore, reports it to YYPushDeviceInfoHttp and notifies any token callback with
 * "xiaomi:<token>".
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.model.NotificationDispatcher;
import com.yy.pushsvc.model.TokenRegisterState;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.services.report.YYPushDeviceInfoHttp;

import java.util.List;

public class PushXiaomiPushReceiver extends PushMessageReceiver {
    private static final String TAG = "PushXiaomiPushReceiver";

    /**
     * 通知消息到达时的回调
     *
     * @param context          应用的上下文
     * @param miPushMessage    客户端可以从miPushMessage 当中提取出此通知携带的extra字段
     */
    @Override
    public final void onNotificationMessageArrived(Context context,
            MiPushMessage miPushMessage) {
        // The content string is passed unchanged rather than being built into a JSONObject here;
        // the method is final, so subclasses cannot change this path.
        try {
            NotificationDispatcher.dispatchNotification(context, "NotificationArrived", "Xiaomi",
                    miPushMessage.getContent());
        } catch (Throwable th) {
            PushLog.inst().log(TAG + "- onNotificationMessageArrived: " + Log
                    .getStackTraceString(th));
        }
    }

    /**
     * 通知消息被点击时的回调
     *
     * @param context          应用的上下文
     * @param miPushMessage    客户端可以从miPushMessage 当中提取出此通知携带的extra字段
     */
    @Override
    public final void onNotificationMessageClicked(Context context,
            MiPushMessage miPushMessage) {
        try {
            NotificationDispatcher.dispatchNotification(context, "NotificationClicked", "Xiaomi",
                    miPushMessage.getContent());
        } catch (Throwable th) {
            PushLog.inst().log(TAG + "- onNotificationMessageClicked: " + Log
                    .getStackTraceString(th));
        }
    }

    /**
     * 接收透传消息时的回调
     *
     * @param context              应用的上下文
     * @param miPushMessage        透传消息，其内容交给分发器处理
     */
    @Override
    public final void onReceivePassThroughMessage(Context context,
            MiPushMessage miPushMessage) {
        try {
            // Pass-through content takes the message path, not dispatchNotification, again as the
            // raw content string.
            NotificationDispatcher.dispacthMsg(context, "Xiaomi", miPushMessage.getContent());
        } catch (Throwable th) {
            PushLog.inst()
                    .log(TAG + "- onReceivePassThroughMessage:" + Log.getStackTraceString(th));
        }
    }

    /**
     * 获取命令执行结果时的回调
     *
     * @param context              应用的上下文
     * @param miPushCommandMessage 应答结果 具体回复内容请查看MiPushCommandMessage类
     */
    @Override
    public final void onReceiveRegisterResult(Context context,
            MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> arguments = miPushCommandMessage.getCommandArguments();
        // Only the first command argument is used; with no arguments param is null, which for a
        // successful register leads to the "401" failure below.
        String param = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        // Only the "register" command counts as registration; any other command is recorded as a
        // failed Xiaomi state with the command name in the code field.
        if ("register".equals(command)) {
            // A result code of 0 means success; any other code is stored as a string together with
            // the reason.
            if (miPushCommandMessage.getResultCode() == 0L) {
                String xiaomitoken = param;
                PushLog.inst().log(TAG + "- onReceiveRegisterResult xiaomiToken=" + xiaomitoken);
                // A non-null token records success here and is dispatched below; a null token
                // instead records failure with code "401".
                if (xiaomitoken != null) {
                    // 添加token注册状态信息
                    TokenRegisterState.getInstance()
                            .addRegisterTokenState("Xiaomi", true, null, null);
                }
                if (xiaomitoken != null) {
                    TokenStore.getInstance().dispatchToken(context, "Xiaomi", xiaomitoken);
                    // 汇报设备信息
                    YYPushDeviceInfoHttp.getInstance().addToken("Xiaomi", xiaomitoken);

                    String tokenDetail = "xiaomi:" + xiaomitoken;
                    if (YYPushCallBackManager.getInstance().getPushTokenCallBack() != null) {
                        YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(tokenDetail);
                    }
                } else {
                    // The reason is appended to the message, e.g. reason "timeout" gives
                    // "xiaomiToken is null,timeout".
                    TokenRegisterState.getInstance().addRegisterTokenState("Xiaomi", false,
                            "401", "xiaomiToken is null," + miPushCommandMessage.getReason());
                }
            } else {
                TokenRegisterState.getInstance()
                        .addRegisterTokenState("Xiaomi", false,
                                String.valueOf(miPushCommandMessage.getResultCode()),
                                miPushCommandMessage.getReason());
                PushLog.inst().log(
                        TAG + "- onReceiveRegisterResult failed, errorcode = " + miPushCommandMessage.getResultCode()
                                + ", message = " + miPushCommandMessage.toString());
            }
        } else {
            // 添加token注册状态信息
            TokenRegisterState.getInstance()
                    .addRegisterTokenState("Xiaomi", false, command,
                            miPushCommandMessage.getReason());
            PushLog.inst().log(TAG + "- onReceiveRegisterResult failed, command = " + command);
        }
    }
}
