package com.yy.mobile.util;

import android.content.Context;
import android.telephony.TelephonyManager;

/** What the SIM card tells of its operator and country; empty when there is no SIM or no telephony. */
public final class TelephonyUtils {

    private TelephonyUtils() {
    }

    /** The SIM operator's MCC+MNC, e.g. "46000". */
    public static String getSimOperator(Context context) {
        TelephonyManager manager = telephonyManager(context);
        String operator = manager == null ? null : manager.getSimOperator();
        return operator == null ? "" : operator;
    }

    /** The SIM's ISO country code, e.g. "in". */
    public static String getSimCountry(Context context) {
        TelephonyManager manager = telephonyManager(context);
        String country = manager == null ? null : manager.getSimCountryIso();
        return country == null ? "" : country;
    }

    private static TelephonyManager telephonyManager(Context context) {
        if (context == null) {
            return null;
        }
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }
}
