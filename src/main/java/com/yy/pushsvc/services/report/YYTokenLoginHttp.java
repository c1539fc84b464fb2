/*
 * Registers the device with the push server and learns its push token. registerYYPush queues a
 * pool task that sets the login URL, fills mJsonData with device and token fields, and calls
 * syncSubmitFrom. syncSubmitFrom runs doSubmit up to four times with growing pauses, then reads
 * tokenID from the reply, dispatches it to TokenStore and the token callback, and stores the
 * ctrlPolicy switch. isRunning is set on the worker thread and cleared when the task ends.
 */
package com.yy.pushsvc.services.report;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.belviren.hiidostatis.inner.util.hdid.HdidProvider;
import com.yy.pushsvc.apm.ApmReportTools;
import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.core.AppInfo;
import com.yy.pushsvc.core.executor.PushThreadPool;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.newregist.RegisterManager;
import com.yy.pushsvc.util.AppRuntimeUtil;
import com.yy.pushsvc.util.PushHttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class YYTokenLoginHttp {
	public static String TAG = "YYTokenLoginHttp";
	private static final YYTokenLoginHttp instance = new YYTokenLoginHttp();
	/**
	 * Keeps the last non-empty reply body across calls; syncSubmitFrom parses it after the retry
	 * loop.
	 */
	private String reposeContent;
	private String mUrl;
	private boolean isRunning = false;
	private JSONObject mJsonData = new JSONObject();
	private static int reportState;
	public static int REPORT_SUCCESS = 0;
	public static int REPORT_FAILED = 1;
	public static int REPORT_TIMEOUT = 2;
	private static volatile String uploadFailReason;

	private YYTokenLoginHttp() {

	}

	public static YYTokenLoginHttp getInstance() {
		return instance;
	}

	/**
	 * The non-system token field takes the FCM token abroad and the other non-system token
	 * otherwise, and the token mask goes in as a number.
	 */
	private void setReportValue(Context context) {
		try {
			PushLog.inst().log("YYTokenLoginHttp.setReportValue");
			JSONObject deviceInfo = new JSONObject();
			deviceInfo.put("android_sdk_ver", Build.VERSION.SDK);
			deviceInfo.put("app_ver", AppInfo.getAppVersion());
			mJsonData.put("deviceInfo", deviceInfo);
			mJsonData.put("appid", AppRuntimeUtil.getAppKey(context));
			mJsonData.put("sdkVer", AppInfo.getYYPushVersionNo());
			mJsonData.put("verify", "");
			mJsonData.put("hdid", HdidProvider.getHdid(context));
			mJsonData.put("cliType", 0);
			mJsonData.put("tokenID", TokenStore.getInstance().getTokenID());
			mJsonData.put("thirdtokenSys", TokenStore.getInstance().getSysToken());

			String unSysToken = "";
			if (AppInfo.isAbroad()) {
				unSysToken = TokenStore.getInstance().getFcmToken();
			} else {
				unSysToken = TokenStore.getInstance().getUMengToken();
			}
			mJsonData.put("thirdtokenNonSys", unSysToken);
			mJsonData.put("thirdtokenMask", TokenStore.getInstance().getTokenMask());
		} catch (JSONException e) {
			PushLog.inst().log("YYTokenLoginHttp.setReportValue exception " + e.getMessage());
		}
	}

	private void setRequestUrl() {
		mUrl = UrlConstans.getLoginUrl();
	}

	private boolean doSubmit() {
		try {
			PushLog.inst().log(TAG + ".doSubmit start to upload");
			long start = SystemClock.uptimeMillis();
			String data = mJsonData.toString();
			PushHttpUtil.PushHttpResp result = PushHttpUtil.post(mUrl, data, AppInfo.instance().getOptConfig().optTestModle);
			PushLog.inst().log(TAG, "doSubmit post json:" + data);
			long time = SystemClock.uptimeMillis() - start;
			ApmReportTools.reportLogin(time, result.statusCode + "");
			int statusCode = result.statusCode;
			uploadFailReason = "httpStatusCode:" + statusCode + ", reason:" + result.reason;
			// Success needs HTTP 200, a non-empty body and a resCode that is absent or equal to
			// 200.
			if (statusCode != 200) {
				PushLog.inst().log(TAG + ".doSubmit postfrom data error " + statusCode);
				return false;
			}

			reposeContent = result.result;
			PushLog.inst().log(TAG + ".doSubmit, mResult.content = " + this.reposeContent);

			if (null == reposeContent || reposeContent.isEmpty()) {
				uploadFailReason = "reposeContent is null or empty statusCode:" + statusCode;
				return false;
			}

			JSONObject jsonData = new JSONObject(this.reposeContent);
			if (jsonData.has("resCode")) {
				int resCode = jsonData.getInt("resCode");
				if (resCode != 200) {
					PushLog.inst().log(TAG + ".doSubmit post from push server resCode:" + resCode);
					uploadFailReason = "push server return resCode:" + resCode;

					// A 401 reply also removes the stored device info, so later attempts in this
					// loop post the body already built, which still holds the old tokenID.
					if (resCode == 401) {
						PushLog.inst().log(TAG + ".doSubmit post from data errorcode is 401, remove yyToken from db");
						TokenStore.getInstance().removeDeviceinfo();
					}
					return false;
				}
			}

		} catch (Exception e) {
			uploadFailReason = Log.getStackTraceString(e);
			PushLog.inst().log(TAG + ".doSubmit, post failed: " + Log.getStackTraceString(e));
			return false;
		}

		return true;
	}

	private void syncSubmitFrom(Context context) {

		uploadFailReason = "uploadInitState";
		int retryTime = 5;
		reportState = REPORT_TIMEOUT;
		// Makes four attempts (retryTime 4, 3, 2, 1), sleeping 5500, 6000, 6500 and 7000 ms after
		// each failure, the last included; an interrupt stops the loop early.
		while (--retryTime > 0) {
			if (doSubmit()) {
				reportState = REPORT_SUCCESS;
				break;
			} else {
				try {
					reportState = REPORT_FAILED;
					Thread.sleep(5000 + (5 - retryTime) * 500);
				} catch (InterruptedException e) {
					uploadFailReason = e.getMessage();
					PushLog.inst().log(TAG + ".run sleep exception " + e.getMessage());
					break;
				}
			}
		}

		try {
			// When no reply body has been stored, the request body is examined instead, so
			// ctrlPolicy is not found there.
			JSONObject jsonData = reposeContent == null ? mJsonData : new JSONObject(reposeContent);
			if (reportState == REPORT_SUCCESS) {
				// 注册成功
				String token = jsonData.getString("tokenID");

				TokenStore.getInstance().dispatchToken(context, "yypush", token);

				if (token != null && YYPushCallBackManager.getInstance().getPushTokenCallBack() != null) {
					PushLog.inst().log(TAG + ".onToken , call IYYPushTokenCallback.onSuccess, token = " + token);
					YYPushCallBackManager.getInstance().getPushTokenCallBack().onSuccess(token);
				}

			}
			// Looks up "ctrlPolicy" in the parsed reply.
			if (jsonData.has("ctrlPolicy")) {
				// The switch value is stored as the text "true" or "false"; a non-boolean value
				// throws and ends processing in the catch.
				JSONObject ctrlPolicy = jsonData.getJSONObject("ctrlPolicy");
				if (ctrlPolicy.has("JiGuangPushSwitch")) {
					String jiguangSwitch = String.valueOf(ctrlPolicy.getBoolean("JiGuangPushSwitch"));
					PushLog.inst().log(TAG + ".syncSubmitFrom JiGuangPushSwitch:" + jiguangSwitch);
					TokenStore.getInstance().saveJiGuangPushSwitchToDb(context, jiguangSwitch);
				} else {
					PushLog.inst().log(TAG + ".syncSubmitFrom jsonData ctrlPolicy has no JiGuangPushSwitch");
				}
			} else {
				PushLog.inst().log(TAG + ".syncSubmitFrom jsonData  has no ctrlPolicy");
			}
		} catch (Exception e) {
			PushLog.inst().log(TAG + ".syncSubmitFrom failed: " + Log.getStackTraceString(e));
		}
	}

	public void registerYYPush(final Context context) {
		// Only a check: the flag is set later inside the queued task, so a call made before that
		// task starts is not rejected.
		if (isRunning) {
			return;
		}

		if (RegisterManager.getInstance().isBizPlatformType()) {
			return;
		}

		PushThreadPool.getPool().execute(new Runnable() {
			public void run() {
				// Cleared after the try/catch, so the flag drops even when setup or submission
				// throws.
				isRunning = true;
				try {
					PushLog.inst().log(TAG + ".registerYYPush, begin to registerYYPush.");
					setRequestUrl();
					setReportValue(context);
					PushLog.inst().log("YYPush.registerYYPush, call syncSubmitFrom, appid = " + AppRuntimeUtil.getAppKey(context));
					syncSubmitFrom(context);
				} catch (Throwable e) {
					PushLog.inst().log(TAG, "registerYYPush erro");
				}
				isRunning = false;
			}

		});

	}
}
