/*
 * Registers with the Heytap push SDK under the channel name "OPPO" when the device brand is OPPO
 * (compared case-insensitively) and both an app key and an app secret are configured. register
 * keeps the last context passed in for getContext and re-checks support. It then initializes the
 * SDK and registers with a new PushOppoRegisterCallBack, which receives the result.
 */
package com.yy.pushsvc.register;

import com.heytap.msp.push.HeytapPushManager;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.services.report.PushReporter;
import com.yy.pushsvc.thirdparty.PushOppoRegisterCallBack;
import com.yy.pushsvc.util.AppRuntimeUtil;
import com.yy.pushsvc.util.StringUtil;

public class RegisterOppo implements IRegister {
	private static final String TAG = "RegisterOppo";

	private static RegisterOppo instance = null;

	private Context mContext;

	public static RegisterOppo getInstance() {
		if (instance == null) {
			synchronized(RegisterOppo.class) {
				if (instance == null) {
					instance = new RegisterOppo();
				}
			}
		}
		return instance;
	}
	public Context getContext(){
		return mContext;
	}

	@Override
	public void init(IAddChannelLister lister) {
		lister.addChannel("OPPO",this);
	}

	@Override
	public boolean isSupport(Context context) {
		try {
			String appKey = AppRuntimeUtil.getOpushAppkey(context);
			String appSecret = AppRuntimeUtil.getOpushAppSecret(context);

			boolean result=android.os.Build.BRAND.equalsIgnoreCase("OPPO")&& !StringUtil.isNullOrEmpty(appKey)&& !StringUtil.isNullOrEmpty(appSecret);;

			// the secret itself is never written to the log, only whether it is configured
			PushLog.inst().log(TAG+ ".isSupportOpush:" + result + ",appKey:"+appKey + ",appSecret set:"+!StringUtil.isNullOrEmpty(appSecret));
			return result;
		} catch(Exception e){
			PushLog.inst().log(TAG+ ".isSupportOpush exception:" + Log.getStackTraceString(e));
			return false;
		}
	}

	@Override
	public boolean register(Context cxt, Object... params) {
		// Stored before the support check, so getContext returns the last context even when the
		// device was unsupported.
		mContext = cxt;
		boolean res = true;
		try{
			PushLog.inst().log(TAG+ "- register, begin");
			if(!isSupport(cxt)) {
				PushLog.inst().log(TAG+ "- register, unSupport");
				return false;
			}
	// The inner catch covers SDK init, registration and reporting, and the outer one covers the
	// support check and logging; both turn any throw into a false result.
	try {
		HeytapPushManager.init(cxt, true);
		HeytapPushManager.register(cxt, AppRuntimeUtil.getOpushAppkey(cxt), AppRuntimeUtil.getOpushAppSecret(cxt),new PushOppoRegisterCallBack());
		PushReporter.getInstance().reportNotificationEventToHiido("RegisterOppo");
	}catch (Throwable th){
		res = false;
		PushLog.inst().log(TAG+ "- register, failed:" + th);
	}
		}catch(Throwable th) {
			PushLog.inst().log(TAG+ "- register, erro=" + th);
			res = false;
		}
		return res;
	}

}
