package com.bi.basesdk.hiido;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Device identity for statistics. The id is made once per install and kept in the app's
 * preferences; the statistics id is the same value.
 */
public class HiidoUtil {
    private static final String PREFS = "hiido_util";
    private static final String KEY_DEVICE_ID = "device_id";

    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String deviceId = prefs.getString(KEY_DEVICE_ID, null);
        if (deviceId == null) {
            deviceId = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(KEY_DEVICE_ID, deviceId).apply();
        }
        return deviceId;
    }

    public static String getHiidoId(Context context) {
        return getDeviceId(context);
    }
}
