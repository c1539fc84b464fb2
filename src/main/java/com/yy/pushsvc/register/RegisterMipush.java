/*
 * Registers with Xiaomi's MiPush under the channel name "Xiaomi", but only on Xiaomi-made MIUI
 * devices whose app has a Xiaomi appId and appKey configured. register re-checks isSupport,
 * optionally registers a Xiaomi network-status receiver, then calls MiPushClient.registerPush and
 * reports the attempt. isMiUi reads the system build properties and falls back to the manufacturer
 * when they cannot be read.
 */
package com.yy.pushsvc.register;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.push.service.receivers.NetworkStatusReceiver;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.services.report.PushReporter;
import com.yy.pushsvc.util.AppRuntimeUtil;
import com.yy.pushsvc.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class RegisterMipush implements IRegister {
	private static final String TAG = "RegisterMipush";

	private static IRegister instance = null;

	public static IRegister getInstance() {
		if (instance == null) {
			synchronized(RegisterMipush.class) {
				if (instance == null) {
					instance = new RegisterMipush();
				}
			}
		}
		return instance;
	}

	/**
	 * Opens build.prop in the system root directory, and any one of the three MIUI properties
	 * being present counts as MIUI. A read failure returns true only when the manufacturer is
	 * exactly "Xiaomi". A failure while closing the stream propagates as IOException.
	 */
	private boolean isMiUi() throws IOException{
		InputStream is = null;
		try{
			Properties properties = new Properties();
			// 读取MIUI版本信息
			File file = new File(Environment.getRootDirectory(), "build.prop");
			is = new FileInputStream(file);
			properties.load(is);
			return properties.getProperty("ro.miui.ui.version.code", null) != null
					|| properties.getProperty("ro.miui.ui.version.name", null) != null
					|| properties.getProperty("ro.miui.internal.storage", null) != null;
		}catch(Exception e){
			if (Build.MANUFACTURER != null && Build.MANUFACTURER.equals("Xiaomi")) {
				PushLog.inst().log(TAG+".isMiUi" + " miphone exception:" + e);
				return true;
			}else{
				PushLog.inst().log(TAG+".isMiUi" + " not miphone exception:" + e);
				return false;
			}
		} finally{
			if(null != is)
				is.close();
		}
	}

	/**
	 * Off by default; setXMNetReceiverEnable must be called before register for the network
	 * receiver to be registered.
	 */
	private boolean isXMNetReceiverEnable = false;

	private void registerXiaoMiNetWorkChangeReceiver(Context cxt){
		try {
			PushLog.inst().log(TAG+".registerXiaoMiNetWorkChangeReceiver");
			// Each call registers a fresh receiver, so calling register again with the flag on
			// adds another one.
			cxt.registerReceiver(new NetworkStatusReceiver(), new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
		}catch (Throwable th){
			PushLog.inst().log(TAG+".registerXiaoMiNetWorkChangeReceiver//erro=" + th);
		}
	}

	@Override
	public void init(IAddChannelLister lister) {
		lister.addChannel("Xiaomi", this);
	}

	@Override
	public boolean isSupport(Context context) {
		try {
			String appId = AppRuntimeUtil.getXiaomiAppid(context);
			String appKey = AppRuntimeUtil.getXiaomiAppkey(context);
			// The && order means isMiUi reads the file only after the manufacturer check passes;
			// any throw, such as from a null manufacturer, yields false.
			boolean result = android.os.Build.MANUFACTURER.equals("Xiaomi") &&
					isMiUi() && !StringUtil.isNullOrEmpty(appId) && !StringUtil.isNullOrEmpty(appKey);
			PushLog.inst().log(TAG + ".isSupportMipush:" + result + ",appId:" + appId + ",appkey:" + appKey);
			return result;
		} catch(Throwable th){
			PushLog.inst().log(TAG + ".isSupportMipush exception: " + Log.getStackTraceString(th));
			return false;
		}
	}

	@Override
	public boolean register(Context cxt, Object... params) {
		boolean res = true;
		try{
			PushLog.inst().log(TAG+ "- register, begin");
			if(!isSupport(cxt)) {
				PushLog.inst().log(TAG+ "- register, unSupport");
				return false;
			}
			if(isXMNetReceiverEnable) {
				registerXiaoMiNetWorkChangeReceiver(cxt);
			}
			MiPushClient.registerPush(cxt, AppRuntimeUtil.getXiaomiAppid(cxt), AppRuntimeUtil.getXiaomiAppkey(cxt));
			PushReporter.getInstance().reportNotificationEventToHiido("RegisterXiaomi");
		}catch(Throwable th) {
			PushLog.inst().log(TAG+ "- register, onFailure!" + th);
			res = false;
		}
		return res;
	}

	public void setXMNetReceiverEnable(boolean flag){
		isXMNetReceiverEnable = flag;
	}
}
