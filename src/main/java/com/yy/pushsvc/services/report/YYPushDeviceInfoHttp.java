/*
 * Reports the device's third-party push tokens to a token server over HTTP. A single instance
 * keeps a map from channel mask to TokenUploadState. init() fills the shared request JSON and
 * seeds the map from TokenStore, and addToken() inserts newly registered tokens; both hand a
 * ReporPushDeviceInfoTask to PushThreadPool. The task posts every entry not yet marked uploaded,
 * marks the types the server echoes back as uploaded, and retries on failure; retryUpload()
 * schedules another task while any entry is pending. TokenReporter turns channel names into start,
 * success and failure events, and init, addToken, retryUpload and the task all stop early for the
 * biz platform type.
 */
package com.yy.pushsvc.services.report;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;

import com.belviren.hiidostatis.inner.util.hdid.HdidProvider;
import com.yy.pushsvc.YYPushManager;
import com.yy.pushsvc.apm.ApmReportTools;
import com.yy.pushsvc.core.AppInfo;
import com.yy.pushsvc.core.executor.PushThreadPool;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.manager.ReportTokenRequestManager;
import com.yy.pushsvc.model.PushChannelType;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.model.TokenUploadState;
import com.yy.pushsvc.newregist.RegisterManager;
import com.yy.pushsvc.services.report.token.IReportThirdToken;
import com.yy.pushsvc.services.report.token.YYPushDeviceInfoHttpOptimize;
import com.yy.pushsvc.util.AppRuntimeUtil;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.StringUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YYPushDeviceInfoHttp implements IReportThirdToken {
	private final static String TAG = "YYPushDeviceInfoHttp";
	/**
	 * Outcome codes held in mReportState: 0 success, 1 failure, 2 not finished; run() starts each
	 * task at REPORT_TIMEOUT.
	 */
	private final static int REPORT_SUCCESS = 0;
	private final static int REPORT_FAILED = REPORT_SUCCESS + 1;
	private final static int REPORT_TIMEOUT = REPORT_SUCCESS + 2;
	/**
	 * Both implementations are built eagerly at class load; getInstance() only chooses between
	 * them.
	 */
	private static YYPushDeviceInfoHttp instance = new YYPushDeviceInfoHttp();
	private static YYPushDeviceInfoHttpOptimize optimizeInstance = new YYPushDeviceInfoHttpOptimize();

	/**
	 * Request body shared by every task of this instance: setReportValue() fills the fixed fields
	 * and doSubmit() adds or overwrites thirdToken before each post.
	 */
	private JSONObject mJsonData;
	/**
	 * Channel mask to token plus upload flag; a state change replaces the whole TokenUploadState,
	 * so each key holds one token.
	 */
	private ConcurrentHashMap<Integer, TokenUploadState> mThirdPartyTokenMap;
	private String m_url;
	/**
	 * Static, so once init() sets it, later init() calls only log; retryUpload() also requires it
	 * to be set.
	 */
	private static volatile boolean isUploadDeviceInfo = false;

	private YYPushDeviceInfoHttp() {
		mThirdPartyTokenMap = new ConcurrentHashMap<>();
		mJsonData = new JSONObject();
	}

	/**
	 * The optimize flag is read on every call, so callers may get different objects if that flag
	 * changes between calls.
	 */
	public static IReportThirdToken getInstance() {
		if (ReportTokenRequestManager.getInstance().isEnableOptimize()) {
			PushLog.inst().log(TAG, "get optimize instance");
			return optimizeInstance;
		} else {
			PushLog.inst().log(TAG, "get old instance");
			return instance;
		}
	}

	/**
	 * Seeds entries with uploaded=false. AppInfo.isAbroad() picks one of the two store tokens,
	 * keyed 128 when abroad and 4 otherwise. The system token's key comes from exact,
	 * case-sensitive matches: Build.MANUFACTURER gives 1, 2 or 64, Build.BRAND gives 32, and
	 * anything else falls to 16.
	 */
	private void initTokens() {
		PushLog.inst().log(TAG + ".initTokens");
		String umengToken = TokenStore.getInstance().getUMengToken();
		String fcmToken = TokenStore.getInstance().getFcmToken();
		String sysToken = TokenStore.getInstance().getSysToken();

		if (AppInfo.isAbroad()) {
			if (!StringUtil.isNullOrEmpty(fcmToken)) {
				TokenUploadState tokenUploadState = new TokenUploadState(fcmToken, false);
				mThirdPartyTokenMap.put(128, tokenUploadState);
				PushLog.inst().log(TAG + ".saveThirdPartyTokenToMapFromDb get fcm token from db");
			}
		} else {
			if (!StringUtil.isNullOrEmpty(umengToken)) {
				TokenUploadState tokenUploadState = new TokenUploadState(umengToken, false);
				mThirdPartyTokenMap.put(4, tokenUploadState);
				PushLog.inst().log(TAG + ".saveThirdPartyTokenToMapFromDb get umeng token from db");
			}
		}

		if (!StringUtil.isNullOrEmpty(sysToken)) {
			PushLog.inst().log(TAG + ".saveThirdPartyTokenToMapFromDb get thirdParty token from db");
			String factory = Build.MANUFACTURER;
			if (factory.equals("Xiaomi")) {
				TokenUploadState tokenUploadState = new TokenUploadState(sysToken, false);
				mThirdPartyTokenMap.put(1, tokenUploadState);
			} else if (factory.equals("HUAWEI")) {
				TokenUploadState tokenUploadState = new TokenUploadState(sysToken, false);
				mThirdPartyTokenMap.put(2, tokenUploadState);
			} else if (Build.BRAND.equals("OPPO")) {
				TokenUploadState tokenUploadState = new TokenUploadState(sysToken, false);
				mThirdPartyTokenMap.put(32, tokenUploadState);
			} else if (factory.equals("vivo")) {
				TokenUploadState tokenUploadState = new TokenUploadState(sysToken, false);
				mThirdPartyTokenMap.put(64, tokenUploadState);
			} else {
				TokenUploadState tokenUploadState = new TokenUploadState(sysToken, false);
				mThirdPartyTokenMap.put(16, tokenUploadState);
			}
		}
	}

	/**
	 * A JSONException stops at the failing put and keeps the fields already written; doSubmit()
	 * later refills tokenID if it was stored empty.
	 */
	private void setReportValue() {
		try {
			Context context = YYPushManager.getInstance().getContext();
			String hdid = HdidProvider.getHdid(context);
			PushLog.inst().log(TAG + ".setReportValue hdid:" + hdid);
			mJsonData.put("appID", AppRuntimeUtil.getAppKey(context));
			mJsonData.put("tokenID", TokenStore.getInstance().getTokenID());
			mJsonData.put("ticket", AppRuntimeUtil.getYYAuthTicket(context));
			mJsonData.put("sdkVer", AppInfo.getYYPushVersionNo());
			mJsonData.put("appVer", AppInfo.getAppVersion());
			mJsonData.put("hdid", hdid);
			mJsonData.put("term", "1");
		} catch (JSONException e) {
			PushLog.inst().log(TAG + ".setReportValue exception " + e.getMessage());
		}
	}

	/**
	 * m_url is only set here, from init(); a task posts to whatever it holds when doSubmit() runs.
	 */
	private void setRequestUrl() {
		m_url = UrlConstans.getTokenUrl();
	}

	/**
	 * onRegToken runs before the biz-platform check, so RegisterManager sees every token even when
	 * nothing is uploaded here.
	 */
	@Override
	public void addToken(String channel, String token) {
		RegisterManager.getInstance().onRegToken(channel, token);
		if (RegisterManager.getInstance().isBizPlatformType()) {
			return;
		}
		PushLog.inst().log(TAG + ".addThirdpartyToken type : " + channel + ",token:" + token);
		try {
			int type = PushChannelType.toMask(channel);
			boolean bContains = mThirdPartyTokenMap.containsKey(type);
			if (bContains) {
				String mapToken = mThirdPartyTokenMap.get(type).getToken();
				// An identical token keeps its entry and upload flag and schedules nothing; a
				// different one drops the entry so the new token starts unuploaded.
				if (!StringUtil.isNullOrEmpty(mapToken) && mapToken.equals(token)) {
					PushLog.inst().log(TAG + ".addThirdpartToken token already insert");
					return;
				} else {
					PushLog.inst().log(TAG + ".addThirdpartToken token updated, upload again");
					mThirdPartyTokenMap.remove(type);
				}
			}

			TokenUploadState tokenUploadState = new TokenUploadState(token, false);
			mThirdPartyTokenMap.put(type, tokenUploadState);
			PushLog.inst().log(TAG + ".addThirdpartyToken execute ReporPushDeviceInfoTask");
			// Each call starts a separate task, and concurrent tasks share the map and mJsonData.
			PushThreadPool.getPool().execute(new ReporPushDeviceInfoTask());
		} catch (Throwable e) {
			PushLog.inst().log(TAG + ".addThirdpartyToken exception:" + Log.getStackTraceString(e));
		}
	}

	@Override
	public void init() {
		if (RegisterManager.getInstance().isBizPlatformType()) {
			return;
		}

		// The flag is set before the setup steps, so a later call made while these run is treated
		// as already done.
		if (!isUploadDeviceInfo) {
			isUploadDeviceInfo = true;
			setRequestUrl();
			setReportValue();
			initTokens();
			// With nothing stored, no task is scheduled here; addToken() schedules one once a
			// token arrives.
			if (mThirdPartyTokenMap.size() != 0) {
				PushLog.inst().log(TAG + ".doReportThiradpartyTokenTask execute ReporPushDeviceInfoTask");
				PushThreadPool.getPool().execute(new ReporPushDeviceInfoTask());
			} else {
				PushLog.inst().log(TAG + ".doReportThiradpartyTokenTask db has no token.");
			}
		} else {
			PushLog.inst().log(TAG + ".doReportThiradpartyTokenTask is already upload thirdparty token");
		}
	}

	@Override
	public void retryUpload() {
		if (RegisterManager.getInstance().isBizPlatformType()) {
			return;
		}

		// Schedules a task only after init() has run and at least one entry is still not uploaded;
		// the scan stops at the first pending entry.
		if (isUploadDeviceInfo && mThirdPartyTokenMap.size() > 0) {
			boolean needUpload = false;
			for (Map.Entry<Integer, TokenUploadState> entry : mThirdPartyTokenMap.entrySet()) {
				if (!entry.getValue().getIsUploaded()) {
					needUpload = true;
					break;
				}
			}
			if (needUpload) {
				PushThreadPool.getPool().execute(new ReporPushDeviceInfoTask());
			}
		}
	}

	/**
	 * Each run reads the map as it is at that moment, so an entry added during a run may be sent
	 * by this task or left for the next.
	 */
	public class ReporPushDeviceInfoTask implements Runnable {

		private int mReportState;
		private volatile String responseContent;
		private volatile String uploadFailReason;
		private JSONObject mResponseContent;

		/**
		 * Returns true only for HTTP 200 with a non-empty body; every failure path leaves its
		 * cause in uploadFailReason for run().
		 */
		private boolean doSubmit() {
			try {
				JSONArray jsonArray = new JSONArray();
				for (Map.Entry<Integer, TokenUploadState> entry : mThirdPartyTokenMap.entrySet()) {
					JSONObject json = new JSONObject();
					boolean isUpload = entry.getValue().getIsUploaded();
					if (!isUpload) {
						json.putOpt("token", entry.getValue().getToken());
						json.putOpt("type", entry.getKey());
						jsonArray.put(json);
					}
				}
				if (jsonArray.length() == 0) {
					PushLog.inst().log(TAG + ".doSubmit has no thirdparty token, do not upload");
					uploadFailReason = "has no thirdParty token";
					return false;
				}
				mJsonData.put("thirdToken", jsonArray);

				// Covers a tokenID that was empty when setReportValue() ran but is known now.
				if (TokenStore.getInstance().getTokenID() != null && !TokenStore.getInstance().getTokenID().equals("")) {
					String jsonTokenID = mJsonData.getString("tokenID");
					if (jsonTokenID == null || jsonTokenID.equals("")) {
						mJsonData.put("tokenID", TokenStore.getInstance().getTokenID());
					}
					PushLog.inst().log(TAG + ".doSubmit yytoken is not null");
				}

				// the auth ticket is kept out of the log
				JSONObject logParams = new JSONObject(mJsonData.toString());
				// Removing the field from a reparsed copy leaves mJsonData, which is posted next,
				// unchanged.
				logParams.remove("ticket");
				PushLog.inst().log(TAG + ".doSubmit params=" + logParams.toString());
				long startConnectServer = SystemClock.uptimeMillis();
				boolean test = AppInfo.instance().getOptConfig().optTestModle;
				PushHttpUtil.PushHttpResp resp = PushHttpUtil.post(m_url, mJsonData.toString(), test);
				// uptimeMillis measures the elapsed time independently of wall-clock changes; the
				// status code goes to the APM report as a string.
				long estime = SystemClock.uptimeMillis() - startConnectServer;
				ApmReportTools.reportRegToken(estime,"" + resp.statusCode);
				int code = resp.statusCode;
				// Written before the status check, so a 200 whose resp.reason is "OK" leaves
				// "httpStatusCode:200, reason:OK", which run() recognises.
				uploadFailReason = "httpStatusCode:" + code + ", reason:" + resp.reason;
				if (code != 200) {
					PushLog.inst().log(TAG + ".doSubmit postfrom data error " + code);
					return false;
				} else {
					responseContent = resp.result;
					try {
						mResponseContent = new JSONObject(responseContent);
						// Only types echoed back by the server are replaced with uploaded=true and
						// get a success event; other entries stay pending even when this call
						// returns true.
						if (mResponseContent.has("thirdToken")) {
							JSONArray jsonArrayToken = new JSONArray(mResponseContent.getString("thirdToken"));
							for (int i = 0; i < jsonArrayToken.length(); i++) {
								JSONObject temp = (JSONObject) jsonArrayToken.get(i);
								if (temp.has("type")) {
									int type = temp.getInt("type");
									String token = mThirdPartyTokenMap.get(type).getToken();
									mThirdPartyTokenMap.remove(type);
									TokenUploadState tokenUploadState = new TokenUploadState(token, true);
									mThirdPartyTokenMap.put(type, tokenUploadState);
									TokenReporter.getInstance().reportHiido(TokenReporter.getInstance().SUCCESS, PushChannelType.toChannel(type));
								}
							}
						}
					} catch (Exception e) {
						uploadFailReason = e.toString();
						e.printStackTrace();
					}

					PushLog.inst().log(TAG + ".doSubmit result content:" + responseContent);
					if (responseContent == null || responseContent.isEmpty()) {
						uploadFailReason = "reposeContent is null or empty";
						return false;
					}
				}

			} catch (Exception e) {
				uploadFailReason = e.toString();
				PushLog.inst().log(TAG + ".doSubmit exception:" + e);
				return false;
			}

			return true;
		}

		/**
		 * Emits start events for pending entries, makes up to three attempts, then emits failure
		 * events for whatever is still pending.
		 */
		@Override
		public void run() {
			if (RegisterManager.getInstance().isBizPlatformType()) {
				return;
			}

			uploadFailReason = "uploadInitState";
			mReportState = REPORT_TIMEOUT;
			for (Map.Entry<Integer, TokenUploadState> entry : mThirdPartyTokenMap.entrySet()) {
				boolean isUpload = entry.getValue().getIsUploaded();
				if (!isUpload) {
					TokenReporter.getInstance().reportHiido(TokenReporter.getInstance().START, PushChannelType.toChannel(entry.getKey()));
				}
			}

			// Counting down from 4 with --i > 0 runs the body for i = 3, 2 and 1, so there are at
			// most three attempts. A 3000 ms sleep follows every failure, including the third, and
			// an interrupt ends the retries early.
			for (int i = 4; --i > 0; ) {
				if (doSubmit()) {
					mReportState = REPORT_SUCCESS;
					break;
				} else {
					mReportState = REPORT_FAILED;
					try {
						Thread.sleep(3000);
					} catch (InterruptedException e) {
						uploadFailReason = e.getMessage();
						PushLog.inst().log(TAG + ".run sleep exception " + e.getMessage());
						break;
					}
				}
			}

			// Both the plain-success reason and the untouched initial reason get the response body
			// appended; for example "uploadInitState" becomes "uploadInitState null" when no
			// response was read.
			if (uploadFailReason.equals("httpStatusCode:200, reason:OK")) {
				uploadFailReason = uploadFailReason + " " + responseContent;
			} else if (uploadFailReason.equals("uploadInitState")) {
				uploadFailReason = uploadFailReason + " " + responseContent;
			}

			// Entries marked uploaded by an earlier attempt in this run are skipped, so only
			// channels that never got an echo are reported as failed.
			for (Map.Entry<Integer, TokenUploadState> entry : mThirdPartyTokenMap.entrySet()) {
				boolean isUpload = entry.getValue().getIsUploaded();
				if (!isUpload) {
					TokenReporter.getInstance().reportHiido(TokenReporter.getInstance().FAIL, PushChannelType.toChannel(entry.getKey()));
				}
			}
		}
	}

	/**
	 * Eagerly built singleton that maps a state code and a channel name from
	 * PushChannelType.toChannel() to an event name for PushReporter.
	 */
	public static class TokenReporter {
		private static TokenReporter instance = new TokenReporter();

		public static TokenReporter getInstance() {
			return instance;
		}

		/**
		 * Instance fields holding 1, 2 and 3, compared by value in reportHiido().
		 */
		public int START = 1;
		public int SUCCESS = START + 1;
		public int FAIL = SUCCESS + 1;

		/**
		 * Keys must match the channel names exactly, including case, or the lookup returns null
		 * and nothing is reported.
		 */
		public Map<String, String> startMap = new HashMap<String, String>() {{
			put("Umeng", "report_upush_token");
			put("Xiaomi", "report_xiaomi_token");
			put("HUAWEI", "report_huawei_token");
			put("Meizu", "report_meizu_token");
			put("OPPO", "report_oppo_token");
			put("vivo", "report_vivo_token");
			put("FCM", "report_fcm_token");
			put("GeTui", "report_getui_token");
			put("JiGuang", "report_jiguang_token");
		}};
		public Map<String, String> successMap = new HashMap<String, String>() {{
			put("Umeng", "report_upush_token_success");
			put("Xiaomi", "report_xiaomi_token_success");
			put("HUAWEI", "report_huawei_token_success");
			put("Meizu", "report_meizu_token_success");
			put("OPPO", "report_oppo_token_success");
			put("vivo", "report_vivo_token_success");
			put("FCM", "report_fcm_token_success");
			put("GeTui", "report_getui_token_success");
		}};
		public Map<String, String> failMap = new HashMap<String, String>() {{
			put("Umeng", "report_upush_token_failure");
			put("Xiaomi", "report_xiaomi_token_failure");
			put("HUAWEI", "report_huawei_token_failure");
			put("Meizu", "report_meizu_token_failure");
			put("OPPO", "report_oppo_token_failure");
			put("vivo", "report_vivo_token_failure");
			put("FCM", "report_fcm_token_failure");
			put("GeTui", "report_getui_token_failure");
		}};

		/**
		 * An unknown channel, or JiGuang on success or fail, has no event and is not reported. Any
		 * state other than the three leaves the event empty, which goes to the log and the reporter
		 * unchanged.
		 */
		public void reportHiido(int state, String channel) {
			String event = "";
			if (state == START) {
				event = startMap.get(channel);
			} else if (state == SUCCESS) {
				event = successMap.get(channel);
			} else if (state == FAIL) {
				event = failMap.get(channel);
			}
			if (event == null) {
				return;
			}

			Log.i("reportHiidoT", event);
			PushReporter.getInstance().reportNotificationEventToHiido(event);
		}
	}

}
