/*
 * Binds a user account to the device's push tokens by posting a JSON body to the bind URL on a
 * pool thread, with retries. bindAccount checks its input, records the newest ticket in
 * tempTicketInfo and starts a round through initParam only when none is running. initParam fills
 * the shared mJsonData and queues a ReportTask. That task saves the bind info, submits up to four
 * times, records failedTicketInfo on failure and passes the result code to
 * TokenStore.dispatchBindRes. Its finally block clears isRunning under the instance lock and
 * starts another round if a different ticket arrived meanwhile.
 */
package com.yy.pushsvc.services.report;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;

import com.belviren.hiidostatis.inner.util.hdid.HdidProvider;
import com.yy.pushsvc.apm.ApmReportTools;
import com.yy.pushsvc.core.AppInfo;
import com.yy.pushsvc.core.executor.PushThreadPool;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.model.TicketInfo;
import com.yy.pushsvc.model.TokenStore;
import com.yy.pushsvc.newregist.RegisterManager;
import com.yy.pushsvc.util.AppRuntimeUtil;
import com.yy.pushsvc.util.PushDBHelper;
import com.yy.pushsvc.util.PushHttpUtil;
import com.yy.pushsvc.util.StringUtil;

import org.json.JSONObject;

public class YYTokenBindHttp {
	public static String tag = "YYTokenBindHttp";
	private static final String TAG = "YYTokenBindHttp";
	private static final YYTokenBindHttp instance = new YYTokenBindHttp();

	/**
	 * Guarded by this instance's monitor: set in initParam, which runs inside synchronized
	 * bindAccount or the task's synchronized finally block, and cleared in that finally block.
	 */
	private Boolean isRunning = false;
	/**
	 * Latest ticket passed to bindAccount, including calls rejected with -103, so the finally
	 * block of ReportTask can tell whether a newer ticket is waiting.
	 */
	private TicketInfo tempTicketInfo;
	private String m_url;
	/**
	 * One object reused across rounds; keys are overwritten rather than cleared, so a key written
	 * in an earlier round stays unless a later put replaces it.
	 */
	private JSONObject mJsonData = new JSONObject();
	private static int reportState;
	public static int REPORT_SUCCESS = 0;
	public static int REPORT_FAILED = 1;
	public static int REPORT_TIMEOUT = 2;
	/**
	 * Ticket of the last round that did not reach REPORT_SUCCESS, cleared again on the next
	 * success; read through getBindFailedAccount.
	 */
	private TicketInfo failedTicketInfo;
	private static volatile String uploadFailReason;

	private YYTokenBindHttp() {

	}

	/**
	 * Builds the record that ReportTask.run saves before submitting; strings become bytes in the
	 * platform default charset, and the bind is always marked single (mMulti false).
	 */
	private PushDBHelper.PushAccountInfo getBindInfo(Context context, String sysToken, String unSysToken) {
		PushDBHelper.PushAccountInfo accountInfo = new PushDBHelper.PushAccountInfo();
		accountInfo.mAppID = AppRuntimeUtil.getAppKey(context);
		accountInfo.mAppver = AppInfo.getAppVersion();
		accountInfo.mTicket = AppRuntimeUtil.getYYAuthTicket(context).getBytes();
		accountInfo.mMulti = false;
		accountInfo.mSysToken = sysToken.getBytes();
		accountInfo.mThirdToken = unSysToken.getBytes();
		return accountInfo;
	}

	public static YYTokenBindHttp getinstance() {
		return instance;
	}

	/**
	 * Must run while holding this instance's lock, since it sets isRunning; the JSON body and the
	 * URL are prepared before the task is queued, so the worker sees them filled.
	 */
	private void initParam(Context context, TicketInfo ticketInfo) {
		isRunning = true;
		String sysToken = TokenStore.getInstance().getSysToken();
		String unsysToken = TokenStore.getInstance().getUMengToken();
		setRequestUrl();
		setReportValue(context, ticketInfo, sysToken, unsysToken);
		PushThreadPool.getPool().execute(new ReportTask(context, getBindInfo(context, sysToken, unsysToken), ticketInfo));
		PushLog.inst().log("YYPush.bindAccount, call asyncSubmitFrom, appid = " + AppRuntimeUtil.getAppKey(context) + ", ticketInfo = " + ticketInfo);
	}

	/**
	 * 绑定账号
	 */
	public synchronized int bindAccount(Context context, TicketInfo ticketInfo) {

		if (context == null) {
			return -101;
		}

		// Return codes: -101 for a null context, a null ticket or an empty uid, -100 for biz
		// platform type, -103 when a round is already running, and 0 when a round was started.
		if (RegisterManager.getInstance().isBizPlatformType()) {
			return -100;
		}

		if (ticketInfo == null) {
			PushLog.inst().log("YYPush.bindAccountByHttp, can't bind null ticketInfo");
			return -101;
		}

		if (StringUtil.isNullOrEmpty(ticketInfo.uid)) {
			PushLog.inst().log("YYPush.bindAccountByHttp, can't error ticketInfo!!" + ticketInfo);
			return -101;
		}
		// Stored before the isRunning check, so when bindAccount is called twice during one round,
		// only the last ticket is retried afterwards.
		tempTicketInfo = ticketInfo;
		if (isRunning) {
			return -103;
		}
		initParam(context, ticketInfo);
		return 0;
	}

	/**
	 * Called before each attempt, so tokens that arrive between retries are picked up; it rewrites
	 * only the non-empty token keys on top of the values setReportValue put.
	 */
	private boolean isTokenValid() {
		try {
			String tokenId = TokenStore.getInstance().getTokenID();
			String unsysToken = TokenStore.getInstance().getUMengToken();
			String sysToken = TokenStore.getInstance().getSysToken();
			String fcmToken = TokenStore.getInstance().getFcmToken();

			if (StringUtil.isNullOrEmpty(tokenId)) {
				uploadFailReason = "yyToken is null";
				PushLog.inst().log("YYTokenBindHttp.isTokenValid " + uploadFailReason);
				return false;
			}

			boolean tokenInvalid;
			// Abroad, an FCM token or a system token is enough; otherwise the non-system token or
			// the system token. For example, an empty system token with a non-empty FCM token
			// passes abroad.
			if (AppInfo.isAbroad()) {
				tokenInvalid = StringUtil.isNullOrEmpty(fcmToken) && StringUtil.isNullOrEmpty(sysToken);
			} else {
				tokenInvalid = StringUtil.isNullOrEmpty(unsysToken) && StringUtil.isNullOrEmpty(sysToken);
			}

			if (tokenInvalid) {
				uploadFailReason = "thirdPathToken & sysToken is null";
				PushLog.inst().log("YYTokenBindHttp.isTokenValid " + uploadFailReason);
				return false;
			}

			mJsonData.put("tokenID", tokenId);
			if (!StringUtil.isNullOrEmpty(unsysToken)) {
				mJsonData.put("thirdtokenNonSys", unsysToken);
			}

			// When both the non-system token and the FCM token are set, the FCM token is the value
			// that stays under thirdtokenNonSys.
			if (!StringUtil.isNullOrEmpty(fcmToken)) {
				mJsonData.put("thirdtokenNonSys", fcmToken);
			}

			if (!StringUtil.isNullOrEmpty(sysToken)) {
				mJsonData.put("thirdtokenSys", sysToken);
			}
			mJsonData.put("thirdtokenMask", String.valueOf(TokenStore.getInstance().getTokenMask()));
			return true;
		} catch (Exception e) {
			PushLog.inst().log(tag + ".isTokenValid exception:" + e.toString());
		}
		return false;
	}

	private void setReportValue(Context context, TicketInfo ticketInfo, String sysToken, String unSysToken) {
		try {
			int tokenMask = TokenStore.getInstance().getTokenMask();
			PushLog.inst().log("YYTokenBindHttp.setReportValue ticket:" + ticketInfo + ", mask=" + tokenMask);

			mJsonData.put("appID", AppRuntimeUtil.getAppKey(context));
			mJsonData.put("ticket", AppRuntimeUtil.getYYAuthTicket(context));
			mJsonData.put("sdkVer", String.valueOf(AppInfo.getYYPushVersionNo()));
			mJsonData.put("appVer", AppInfo.getAppVersion());
			mJsonData.put("term", "1");
			mJsonData.put("multiBind", false);
			mJsonData.put("tokenID", TokenStore.getInstance().getTokenID());
			mJsonData.put("thirdtokenSys", sysToken);
			mJsonData.put("thirdtokenNonSys", unSysToken);
			mJsonData.put("thirdtokenMask", String.valueOf(tokenMask));
			mJsonData.put("hdid", HdidProvider.getHdid(context));
			mJsonData.put("appTicket", ticketInfo.appTicket);
			mJsonData.put("account", ticketInfo.uid);
			mJsonData.put("appTicketType", String.valueOf(ticketInfo.tickType));
		} catch (Throwable exception) {
			PushLog.inst().log("YYTokenBindHttp.setReportValue exception " + Log.getStackTraceString(exception));
		}
	}

	private void setRequestUrl() {
		m_url = UrlConstans.getbindUrl();
	}

	public TicketInfo getBindFailedAccount() {
		return failedTicketInfo;
	}

	/**
	 * Inner (non-static) class, so it reads and writes the enclosing singleton's mJsonData, m_url,
	 * isRunning and ticket fields.
	 */
	public class ReportTask implements Runnable {
		private Context mContext;
		private PushDBHelper.PushAccountInfo mAccountInfo;
		private TicketInfo mTicketInfo;
		/**
		 * Stays -1 when no request was sent (for example when the tokens are invalid); run then
		 * dispatches -1 as the result code.
		 */
		private int statusCode = -1;
		private JSONObject responseJsonObject;
		private String reposeContent;

		public ReportTask(Context context, PushDBHelper.PushAccountInfo accountInfo, TicketInfo ticketInfo) {
			mContext = context;
			mAccountInfo = accountInfo;
			uploadFailReason = "uploadInitState";
			mTicketInfo = ticketInfo;
		}

		private boolean doSubmit() {
			try {
				if (!isTokenValid()) {
					return false;
				}

				// Log the parameters without the auth tickets
				JSONObject logParams = new JSONObject(mJsonData.toString());
				logParams.remove("ticket");
				logParams.remove("appTicket");
				PushLog.inst().log(tag + ".doSubmit params:" + logParams.toString());

				long start = SystemClock.uptimeMillis();
				PushHttpUtil.PushHttpResp mResult = PushHttpUtil.post(m_url, mJsonData.toString(), AppInfo.instance().getOptConfig().optTestModle);

				long time = SystemClock.uptimeMillis() - start;
				ApmReportTools.reportBindUid(time, mResult.statusCode + "");

				statusCode = mResult.statusCode;
				uploadFailReason = "httpStatusCode:" + this.statusCode + ", reason:" + mResult.reason;

				// Success here means HTTP 200 with a non-empty body only; resCode in the body is
				// not checked in this method but passed on by run.
				if (statusCode != 200) {
					PushLog.inst().log(tag + ".doSubmit postfrom data error " + statusCode);
					return false;
				}

				reposeContent = mResult.result;
				PushLog.inst().log(tag + ".doSubmit, mResult.content = " + this.reposeContent);

				if (null == reposeContent || reposeContent.isEmpty()) {
					uploadFailReason = "reposeContent is null or empty statusCode:" + this.statusCode;
					return false;
				}

			} catch (Exception e) {
				e.printStackTrace();
				uploadFailReason = e.toString();
				PushLog.inst().log(tag + ".doSubmit, post failed " + e.toString());
				return false;
			}

			return true;
		}

		public void run() {
			try {
				if (!RegisterManager.getInstance().isBizPlatformType()) {
					TokenStore.getInstance().saveBindInfo(mAccountInfo);

					int retryTime = 5;
					reportState = REPORT_TIMEOUT;
					// Makes four attempts (retryTime 4, 3, 2, 1) with pauses of 5500, 6000, 6500
					// and 7000 ms; the pause also follows the last failed attempt, and after four
					// failures the state remains REPORT_FAILED.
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
								PushLog.inst().log(tag + ".run sleep exception " + e.getMessage());
								break;
							}
						}
					}
					if (reportState != REPORT_SUCCESS) {
						failedTicketInfo = mTicketInfo;
					}

					if (reportState == REPORT_SUCCESS) {
						// The body is parsed only on success; a parse error jumps to the catch, so
						// dispatchBindRes is skipped for that round.
						responseJsonObject = new JSONObject(reposeContent);
						// 绑定成功
						failedTicketInfo = null;
					}
					int resultCode = statusCode;
					// A resCode in the body takes the place of the HTTP status: a body
					// {"resCode":5} dispatches 5, while a failed round dispatches the last HTTP
					// status or -1.
					if (null != responseJsonObject && responseJsonObject.has("resCode")) {
						resultCode = responseJsonObject.getInt("resCode");
					}

					// appID was stored as the app key string; JSONObject.getInt accepts a numeric
					// string, and anything else throws and skips the dispatch.
					TokenStore.getInstance().dispatchBindRes(mContext, mJsonData.getInt("appID"), mJsonData.getString("account"), resultCode);

				}

			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Takes the same lock as bindAccount, so a concurrent call either sees isRunning
				// still true and is queued in tempTicketInfo, or starts its own round after this
				// point.
				synchronized (YYTokenBindHttp.this) {
				isRunning = false;
				if (tempTicketInfo != null) {

					// tempTicketInfo normally equals the ticket that just ran, so a new round
					// starts only when uid, appTicket or ticket type differ; uid is non-empty
					// because bindAccount rejects empty ones.
					if (!mTicketInfo.uid.equals(tempTicketInfo.uid) || !TextUtils.equals(mTicketInfo.appTicket, tempTicketInfo.appTicket) || mTicketInfo.tickType != tempTicketInfo.tickType) {
						initParam(mContext, tempTicketInfo);
					}
				}
				}
			}

		}
	}
}
