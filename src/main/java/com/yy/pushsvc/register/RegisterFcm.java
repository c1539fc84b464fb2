/*
 * Registers with Firebase Cloud Messaging under the channel name "FCM" and hands the resulting
 * token to the push service. register only starts the token request. The completion listener later
 * unwraps the token and dispatches it to TokenStore and device-info reporting, gated by a
 * PushFirebaseMessagingService flag. It also passes an "fcm:"-prefixed copy to the host token
 * callback and records the outcome in TokenRegisterState; isSupport returns true on every device.
 */
package com.yy.pushsvc.register;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.yy.pushsvc.bridge.IYYPushTokenCallback;
import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.model.TokenRegisterState;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.report.PushReport4Fcm;
import com.yy.pushsvc.services.report.PushReporter;
import com.yy.pushsvc.services.report.YYPushDeviceInfoHttp;
import com.yy.pushsvc.thirdparty.PushFirebaseMessagingService;
import com.yy.pushsvc.util.JsonUtil;

import org.json.JSONObject;

public class RegisterFcm implements IRegister {
	private static final String TAG = "RegisterFcm";

	private static IRegister instance = null;
	
	public static IRegister getInstance() {
		if (instance == null) {
			synchronized(RegisterFcm.class) {
				if (instance == null) {
					instance = new RegisterFcm();
				}
			}
		}
		return instance;
	}


	@Override
	public void init(IAddChannelLister lister) {
		lister.addChannel("FCM", this);
	}
	
	@Override
	public boolean isSupport(Context cxt){
			return true;
	}
	
	@Override
	public boolean register(final Context cxt, Object...params) {
		boolean res = true;
		try{
			OnCompleteListener<String> listener = new OnCompleteListener<String>() {
				@Override
				public void onComplete(@NonNull Task<String> task) {
					// A failed task also reaches onFailure, which records the failed state, so
					// this path only logs.
					if (!task.isSuccessful()) {
						PushLog.inst().log(TAG + "- registerFcm failed:" + task.getException());
						return;
					}
					// Get new FCM registration token
					String token = task.getResult() != null ? task.getResult() : "";
					PushLog.inst().log(TAG, "fetch token: " + token);

					if(TextUtils.isEmpty(token)) {
						TokenRegisterState.getInstance().addRegisterTokenState("FCM",
								false, null, null);
						return;
					}

					// The token is expected as a JSON object with a "token" field; if parsing
					// throws, the assignment is skipped and the raw string is kept.
					try {
						token = JsonUtil.getStringFromJsonObject(
								new JSONObject(token), "token");
					} catch (Throwable th) {
						PushLog.inst().log(TAG+ "- registerFcm failed: " + th);
					}
					PushLog.inst().log(TAG+ "- registerFcm: " + token);
					// The flag is set before dispatching, so later completions skip TokenStore and
					// device-info reporting while still informing the host callback.
					if(!PushFirebaseMessagingService.isDealFcmToken()) {
						PushFirebaseMessagingService.setDealFcmToken(true);
						TokenStore.getInstance().dispatchToken(cxt, "FCM", token);
						YYPushDeviceInfoHttp.getInstance().addToken("FCM", token);
					}
					// For example, a token "abc" reaches the host callback as "fcm:abc", while the
					// store and device info above received it unprefixed.
					token = "fcm:"+token;

					IYYPushTokenCallback tokenCallback = YYPushCallBackManager.getInstance().getPushTokenCallBack();
					if(tokenCallback != null) {
						tokenCallback.onSuccess(token);
					} else {
						Log.e(TAG, "onComplete: IYYPushTokenCallback is Null");
					}
					TokenRegisterState.getInstance().addRegisterTokenState("FCM", true, null, null);
				}
			};
			OnFailureListener failureListener = new OnFailureListener() {
				@Override
				public void onFailure(@NonNull Exception e) {
					PushLog.inst().log(TAG+ "- registerFcm onFailure:" + e);
					TokenRegisterState.getInstance().addRegisterTokenState("FCM", false, null, null);
				}
			};
			FirebaseMessaging.getInstance().getToken().addOnFailureListener(failureListener).addOnCompleteListener(listener);
			PushReporter.getInstance().reportNotificationEventToHiido("RegisterFCM");
		}  catch (Throwable th) {
			PushLog.inst().log(TAG+ "- registerFcm exception:" + th);
			res = false;
		}
		// Runs after the try, so it reports even when registration threw.
		PushReport4Fcm.reportGooglePlayServiceToHiido(cxt);
		return res;
	}
}
