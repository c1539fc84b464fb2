package com.yy.mobile.util;

import android.os.Build;

import java.util.Locale;

/** What the device tells about itself, as the request headers and the model whitelists read it. */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    /** The model name, e.g. "Pixel 7". */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /** The Android release, e.g. "14". */
    public static String getSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /** The language of the default locale, e.g. "en". */
    public static String getSystemLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /** The default locale as web pages take it in their "lang" parameter, e.g. "en-US" (or "en"). */
    public static String getLocaleStringForWeb() {
        Locale locale = Locale.getDefault();
        String country = locale.getCountry();
        return country.isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + country;
    }
}
