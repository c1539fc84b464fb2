/*
 * Receives OPPO data messages through the HeyTap compatible callback service, forwarding each to
 * the base class with the application context instead of the given context, then logging the
 * message content at error level.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import com.heytap.msp.push.mode.DataMessage;

/**
 * 自定义扩展OPPO消息透传服务.
 */
public class PushOppoMsgService extends CompatibleDataMessageCallbackService {
    private static final String TAG = "PushOppoMsgService";
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context.getApplicationContext(), dataMessage);
        Log.e(TAG, "processMessage DataMessage: " + dataMessage.getContent());
    }
}
