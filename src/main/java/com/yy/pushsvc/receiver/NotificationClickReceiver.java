/*
 * Handles a tap on a pushed notification and rejects intents without a payload extra. It clears
 * the notification's counter, repush and grouping state, cancels the notification and collapses
 * the status bar, then hands the click on. IM messages go out as a broadcast with the raw fields,
 * while every other channel is wrapped in a JSON object and passed to
 * NotificationDispatcher.dispatchNotification.
 */
package com.yy.pushsvc.receiver;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.yy.pushsvc.NotificationCounter;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.grouping.GroupingManager;
import com.yy.pushsvc.model.NotificationDispatcher;
import com.yy.pushsvc.repush.RepushManager;
import com.yy.pushsvc.util.NotificationUtil;

import org.json.JSONObject;

@Deprecated
public class NotificationClickReceiver extends BroadcastReceiver{

	public static final String     NOTIFICATION_TYPE = "notification_type";

	private static final String TAG = "NotificationClickReceiver";


	@Override
	@SuppressLint("LongLogTag")
	public void onReceive(Context context, Intent intent) {
		try{
			// A null intent fails here with an exception that the outer catch logs.
			if (!intent.hasExtra("payload"))
			{
				Log.e(TAG,"onReceive: no payload!");
				return;
			}
			long msgId = intent.getLongExtra("msgId", 0);
			String pushId = intent.getStringExtra("pushId");
			String channelType = intent.getStringExtra("channelType");
			int notificationId = intent.getIntExtra("notificationId", 0);
			String payload = intent.getStringExtra("payload");
			// Defaults to 1 when the sender did not set the type.
			int notification_type = intent.getIntExtra(NOTIFICATION_TYPE, 1);
			long pushId_long = 0;
			// A pushId that is not a number, for example "abc", is logged and leaves pushId_long
			// at 0 instead of aborting the click.
			try{
				if (!TextUtils.isEmpty(pushId))
				{
					pushId_long = Long.valueOf(pushId);
				}
			}catch (Throwable e){
				PushLog.inst().log("NotificationClickReceiver.onCreate, exception:" + e);
			}

			NotificationCounter.getInstance().onCancelNotification(NotificationUtil.createNotificationId(msgId));

            RepushManager.getInstance().removeAll();


            GroupingManager.removePush("" + notificationId);

			NotificationUtil.cancleNotification(context, notificationId);
			NotificationUtil.collapseStatusBar(context);
			if ("IM".equals(channelType))
			{
				NotificationDispatcher.sendBroadcast(context, "NotificationClicked",
						channelType, msgId, payload, pushId_long, notification_type);
			}else{
				// The keys are payload, msgid and pushid; msgid and pushid are 0 when their extras
				// were missing or unparsable.
				JSONObject jobj=new JSONObject();
				jobj.put("payload", payload);
				jobj.put("msgid",msgId);
				jobj.put("pushid",pushId_long);
				NotificationDispatcher.dispatchNotification(context, "NotificationClicked",
						channelType, jobj, notification_type);
			}

		}catch(Throwable e){
			PushLog.inst().log("NotificationClickReceiver.onCreate, exception:" + e);
		}
	}
}
