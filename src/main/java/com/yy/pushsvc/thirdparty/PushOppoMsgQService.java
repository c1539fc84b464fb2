/*
 * Receives OPPO data messages through the HeyTap DataMessageCallbackService, lets the base class
 * process each one, then logs its content at error level under this class's tag.
 */
package com.yy.pushsvc.thirdparty;

import android.content.Context;
import android.util.Log;

import com.heytap.msp.push.service.DataMessageCallbackService;

import com.heytap.msp.push.mode.DataMessage;

public class PushOppoMsgQService extends DataMessageCallbackService {
    private String TAG = "PushOppoMsgQService";

    @Override
    public void processMessage(final Context context, DataMessage dataMessage)  {
        super.processMessage(context, dataMessage);
        android.util.Log.e(TAG, "processMessage DataMessage: " + dataMessage.getContent());
    }
}
