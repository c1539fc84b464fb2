/*
 * Builds the Intent that opens EFoxCustomNotificationClickActivity when a templated notification
 * is tapped. It rewrites the push JSON into the payload extra and attaches the message, push,
 * channel and notification identifiers under the keys these constants name.
 */
package com.yy.pushsvc.template;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.yy.pushsvc.activity.EFoxCustomNotificationClickActivity;
import com.yy.pushsvc.core.log.PushLog;

import org.json.JSONObject;

public class ClickIntentUtil {
    public static final String YYPUSH_SKIPLINK = "yypushskiplink";
    public static final String PAYLOAD = "payload";
    private static final String TAG = "ClickIntentUtil";
    public static final String NOTIFICATION_ID = "notificationId";
    public static final String PUSHI_D = "pushId";
    public static final String CHANNEL_TYPE = "channelType";
    public static final String MSG_ID = "msgId";

    public ClickIntentUtil() {
    }

    public static Intent getLuluboxIntent(Context context, String pushDataJson, String luluBoxData, String pushId, int notification_id, long msgId, String channelType) {
        Intent intent = null;

        try {
            // The intent exists before the JSON is parsed, so invalid pushDataJson still returns a
            // non-null intent, just without extras. Null comes back only if constructing the
            // Intent itself throws.
            intent = new Intent(context, EFoxCustomNotificationClickActivity.class);
            JSONObject jsonObject = new JSONObject(pushDataJson);
            jsonObject.put("push_style", "efox");
            jsonObject.put("yypushskiplink", luluBoxData);
            // The two custom data fields are dropped from the copied payload, and every other
            // field of the original JSON is kept.
            jsonObject.remove("yycustompushdata");
            jsonObject.remove("yycustompushlargedata");
            intent.putExtra("payload", jsonObject.toString());
            intent.putExtra("msgId", msgId);
            intent.putExtra("pushId", pushId);
            intent.putExtra("channelType", channelType);
            intent.putExtra("notificationId", notification_id);
        } catch (Throwable e) {
            PushLog.inst().log("ClickIntentUtilgetLuluboxIntent " + Log.getStackTraceString(e));
        }

        return intent;
    }
}
