package com.yy.pushsvc.model;

import android.content.Context;
import android.content.SharedPreferences;

import com.yy.pushsvc.bridge.IPushCallback;
import com.yy.pushsvc.bridge.YYPushCallBackManager;
import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.util.PushDBHelper;

import org.json.JSONArray;
import org.json.JSONException;

import java.nio.charset.StandardCharsets;

/**
 * Keeps the tokens of this device: the YY push token ("yypush", the token id the push server
 * knows the device by) and each channel's token (FCM, Umeng, and the maker's own system channel:
 * Xiaomi, HUAWEI, OPPO, vivo ...), saved in the app's preferences, and tells the app's push
 * callback of every new token and of account bind results.
 */
public class TokenStore {
    private static final String TAG = "TokenStore";
    private static final String PREFS = "yypush_token_store";
    private static final String KEY_TOKEN = "token_";
    private static final String KEY_SYS_TYPE = "sys_type";
    private static final String KEY_JIGUANG_SWITCH = "jiguang_switch";
    private static final String KEY_BIND_APP_ID = "bind_app_id";
    private static final String KEY_BIND_APP_VERSION = "bind_app_version";
    private static final String KEY_BIND_SYS_TOKEN = "bind_sys_token";
    private static final String KEY_BIND_THIRD_TOKEN = "bind_third_token";
    private static final String KEY_UNREPORTED_STATISTICS = "unreported_statistics";

    private static final String YYPUSH = "yypush";
    private static final String FCM = "FCM";
    private static final String UMENG = "Umeng";

    private static final TokenStore instance = new TokenStore();

    private SharedPreferences prefs;

    public static TokenStore getInstance() {
        return instance;
    }

    public synchronized void init(Context context) {
        if (prefs == null && context != null) {
            prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        }
    }

    /** "" for a token not held: the reporters put it in their JSON as is and read it back with getString. */
    private String get(String key) {
        return prefs == null ? "" : prefs.getString(key, "");
    }

    /**
     * Saves the token a channel handed over and gives it to the app's push callback; "yypush" is
     * the push server's own token, every other channel's is a third-party one.
     */
    public void dispatchToken(Context context, String type, String token) {
        init(context);
        PushLog.inst().log(TAG, "dispatchToken type=" + type + " token=" + token);
        if (type == null || token == null || token.isEmpty()) {
            return;
        }
        boolean isThirdParty = !YYPUSH.equals(type);
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit().putString(KEY_TOKEN + type, token);
            if (isThirdParty && !FCM.equals(type) && !UMENG.equals(type)) {
                editor.putString(KEY_SYS_TYPE, type);
            }
            editor.apply();
        }
        IPushCallback callback = YYPushCallBackManager.getInstance().getPushCallback();
        if (callback != null) {
            callback.onTokenReceived(type, token.getBytes(StandardCharsets.UTF_8), isThirdParty, context);
        }
    }

    /** Tells the app's push callback how binding an account to this device's token ended. */
    public void dispatchBindRes(Context context, int appId, String account, int resultCode) {
        PushLog.inst().log(TAG, "dispatchBindRes appId=" + appId + " account=" + account + " code=" + resultCode);
        IPushCallback callback = YYPushCallBackManager.getInstance().getPushCallback();
        if (callback != null) {
            callback.onAppBindRes(resultCode, YYPUSH, context);
        }
    }

    public String getTokenByType(String type) {
        return get(KEY_TOKEN + type);
    }

    public String getTokenID() {
        return getTokenByType(YYPUSH);
    }

    public String getFcmToken() {
        return getTokenByType(FCM);
    }

    public String getUMengToken() {
        return getTokenByType(UMENG);
    }

    /** The token of the maker's own channel, if one registered. */
    public String getSysToken() {
        String type = get(KEY_SYS_TYPE);
        return type.isEmpty() ? "" : getTokenByType(type);
    }

    /** The channels holding a token, as the push server's channel mask. */
    public int getTokenMask() {
        int mask = 0;
        for (String channel : PushChannelType.CHANNELS) {
            String token = getTokenByType(channel);
            if (token != null && !token.isEmpty()) {
                mask |= PushChannelType.toMask(channel);
            }
        }
        return mask;
    }

    /** The push server no longer knows the device's token id: drop it, so the next login asks anew. */
    public void removeDeviceinfo() {
        if (prefs != null) {
            prefs.edit().remove(KEY_TOKEN + YYPUSH).apply();
        }
    }

    public void saveJiGuangPushSwitchToDb(Context context, String jiguangSwitch) {
        init(context);
        if (prefs != null) {
            prefs.edit().putString(KEY_JIGUANG_SWITCH, jiguangSwitch).apply();
        }
    }

    /** Keeps what the latest account bind was made with (the auth ticket is not kept). */
    public void saveBindInfo(PushDBHelper.PushAccountInfo info) {
        if (prefs == null || info == null) {
            return;
        }
        prefs.edit()
                .putString(KEY_BIND_APP_ID, info.mAppID)
                .putString(KEY_BIND_APP_VERSION, info.mAppver)
                .putString(KEY_BIND_SYS_TOKEN, info.mSysToken == null ? null : new String(info.mSysToken, StandardCharsets.UTF_8))
                .putString(KEY_BIND_THIRD_TOKEN, info.mThirdToken == null ? null : new String(info.mThirdToken, StandardCharsets.UTF_8))
                .apply();
    }

    /**
     * The push statistics not yet uploaded, handed out once (the caller uploads them); null when
     * none are waiting.
     */
    public JSONArray getUnReportedStasticsFromDb(Context context) {
        init(context);
        String saved = get(KEY_UNREPORTED_STATISTICS);
        if (saved == null || saved.isEmpty()) {
            return null;
        }
        prefs.edit().remove(KEY_UNREPORTED_STATISTICS).apply();
        try {
            JSONArray array = new JSONArray(saved);
            return array.length() == 0 ? null : array;
        } catch (JSONException e) {
            PushLog.inst().log(TAG, "getUnReportedStasticsFromDb: " + e);
            return null;
        }
    }
}
