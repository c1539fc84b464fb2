/*
 * Chain interceptor that hands push intents carrying a payload to TemplateManager when the
 * template option is on and the intent is a template notification. It returns true only when
 * dealWithTemplateNotification succeeded, after reporting the arrival to YYPushMsgDispacher with 1
 * as the last argument and registering the intent with RepushManager. Every other case returns
 * false.
 */
package com.yy.pushsvc.template;

import android.content.Context;
import android.content.Intent;

import com.yy.pushsvc.bridge.YYPushMsgDispacher;
import com.yy.pushsvc.core.AppInfo;
import com.yy.pushsvc.repush.RepushManager;

public class TemplateIntercept implements YYPushMsgDispacher.IChainIntercept {
    private static final String TAG = "TemplateIntercept";

    public TemplateIntercept() {
    }

    public boolean intercept(Intent intent, Context context) {
        if (intent.hasExtra("payload")) {
            if (AppInfo.instance().getOptConfig().optEnableTemplate && TemplateManager.getInstance().isTemplateNotification(intent)) {
                if (TemplateManager.getInstance().dealWithTemplateNotification(context, intent)) {
                    YYPushMsgDispacher.getInstance().onNotificationArrived(intent.getLongExtra("MsgID", 0L), intent.getLongExtra("PushID", 0L), intent.getByteArrayExtra("payload"), intent.getStringExtra("ChannelType"), context, 1);
                    RepushManager.getInstance().addMsg(intent);
                    return true;
                }

                return false;
            }
        }

        return false;
    }

    public int getPriority() {
        return 99;
    }
}
