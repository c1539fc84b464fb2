package com.yy.pushsvc.util;

import android.os.Build;
import android.text.TextUtils;

/**
 * Tells the phone maker's ROM from the build's manufacturer and brand.
 */
public class RomUtils {

    public static boolean isXiaomi() {
        return is("xiaomi") || is("redmi");
    }

    public static boolean isMeizu() {
        return is("meizu");
    }

    public static boolean isHuawei() {
        return is("huawei") || is("honor");
    }

    public static boolean is360() {
        return is("360") || is("qiku");
    }

    /** Manufacturer, brand, model and Android version in one line, for the SDK's log. */
    public static String getRomInfo() {
        return Build.MANUFACTURER + " " + Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    private static boolean is(String maker) {
        return contains(Build.MANUFACTURER, maker) || contains(Build.BRAND, maker);
    }

    private static boolean contains(String value, String maker) {
        return !TextUtils.isEmpty(value) && value.toLowerCase().contains(maker);
    }
}
