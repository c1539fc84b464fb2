/*
 * Collects device, locale and app-version facts, caching most of them in static fields so the
 * first call does the lookup and later calls return the stored value. getCountry falls back from
 * an in-memory override to preferences, then the SIM country, then the system locale. getUserAgent
 * assembles a string from getPkgFlavor, getAppVersion, getVersionCode and the manifest channel.
 * Paging sizes and the client tag are plain static settings changed through their setters.
 */
package com.ai.fly.utils;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import androidx.core.text.TextUtilsCompat;
import androidx.core.view.ViewCompat;

import com.ai.fly.base.R;
import com.bi.basesdk.AppService;
import com.bi.basesdk.hiido.HiidoUtil;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.util.SharedPrefs;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.TelephonyUtils;
import com.yy.mobile.util.VersionUtil;

import java.util.Locale;

import app.log.Logger;
import textutil.FormatUtil;
import tv.athena.core.axis.Axis;

public class DeviceInfoUtil {
    public static int pageLimit = 10;
    public static int pageSizeMax = 20;
    public static String clientTag = "";


    /**
     * Empty means no country is known yet; setCountry or the preference lookup in getCountry fills
     * it.
     */
    public static String countryOverride = "";
    public static String deviceId = "";
    public static String userAgent;
    public static int versionCode = -1;
    public static String versionCodeString;

    public static String sysLanguage;
    public static String sysCountry;

    public static String getCountry() {
        if (!TextUtils.isEmpty(countryOverride)) {
            return countryOverride;
        }

        // A stored preference is cached once found. The SIM and locale results below are not, so
        // those lookups run again on every call while no preference exists.
        countryOverride = SharedPrefs.getString(R.string.pre_key_server_country, "");
        if (!TextUtils.isEmpty(countryOverride)) {
            // A value from preferences is upper-cased before it is cached.
            countryOverride = countryOverride.toUpperCase();
            return countryOverride;
        }

        String country = TelephonyUtils.getSimCountry(RuntimeContext.getContext());
        if (!TextUtils.isEmpty(country)) {
            return country.toUpperCase();
        }

        return getSysCountry();
    }

    public static String getDeviceId() {
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        // A null or empty id is not kept as a usable cache: the next call asks HiidoUtil again,
        // and null is returned to the caller as "".
        deviceId = HiidoUtil.getDeviceId(RuntimeContext.getContext());
        return deviceId != null ? deviceId : "";
    }

    /**
     * 获取设备名
     */
    public static String getModel() {
        return Build.MODEL;
    }

    public static String getLanguage() {
        return getSysLanguage();
    }

    public static int getPageLimit() {
        return pageLimit;
    }

    public static int getPageSizeMax() {
        return pageSizeMax;
    }

    public static String getClientTag() {
        return clientTag;
    }

    public static String getScreenSize() {
        DisplayMetrics displayMetrics = RuntimeContext.getContext().getResources().getDisplayMetrics();
        return displayMetrics.widthPixels + "x" + displayMetrics.heightPixels;
    }

    /**
     * Reads the first configured locale (API 24 and up) or the single legacy locale, filling
     * sysCountry and sysLanguage together so a later getSysLanguage call returns at once. On an
     * exception nothing is cached and "" is returned, so the next call tries again.
     */
    public static String getSysCountry() {
        if (sysCountry != null) {
            return sysCountry;
        }
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = RuntimeContext.getContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = RuntimeContext.getContext().getResources().getConfiguration().locale;
            }
            sysCountry = locale.getCountry();
            sysLanguage = locale.getLanguage();
            Logger.i("CommonUtils", "sSysCountry=" + sysCountry);
            return sysCountry;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Mirrors getSysCountry and also fills both fields; after a failure the caches stay null and
     * "" is returned.
     */
    public static String getSysLanguage() {
        if (sysLanguage != null) {
            return sysLanguage;
        }
        try {
            Locale locale;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = RuntimeContext.getContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = RuntimeContext.getContext().getResources().getConfiguration().locale;
            }
            sysCountry = locale.getCountry();
            sysLanguage = locale.getLanguage();

            return sysLanguage;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getOsVersion() {
        return String.valueOf(Build.VERSION.RELEASE);
    }

    public static String getSdkVersion() {
        return String.valueOf(Build.VERSION.SDK_INT);
    }

    /**
     * Builds "flavor&version-code&adr", plus "&channel" when the manifest has one; for example
     * "Bfly&1.2.14-120&adr". Any exception caches "" so the build is not retried.
     */
    public static String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }

        try {
            PackageManager manager = RuntimeContext.getContext().getPackageManager();
            StringBuilder Builder = new StringBuilder();
            // These calls also fill the appVersion and versionCode caches as a side effect.
            appVersion = getAppVersion();
            versionCode = getVersionCode();
            Builder.append(getPkgFlavor());
            Builder.append("&");
            Builder.append(appVersion);
            Builder.append('-');
            Builder.append(versionCode);
            Builder.append('&');
            Builder.append("adr");

            String channel = "";
            // The channel comes from the UMENG_CHANNEL meta-data entry and is appended only when
            // present and non-empty.
            ApplicationInfo ai = manager.getApplicationInfo(RuntimeContext.getPackageName(), PackageManager.GET_META_DATA);
            if (ai.metaData != null) {
                channel = ai.metaData.getString("UMENG_CHANNEL");
                if (!TextUtils.isEmpty(channel)) {
                    Builder.append('&');
                    Builder.append(channel);
                }
            }

            userAgent = Builder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            userAgent = "";
        }
        return userAgent;
    }

    public static int getVersionCode() {
        // Only positive values count as cached: the initial -1 triggers a lookup, and a failed
        // lookup stores 1.
        if (versionCode > 0) {
            return versionCode;
        }

        try {
            versionCode = RuntimeContext.getContext().getPackageManager().getPackageInfo(RuntimeContext.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            versionCode = 1;
        }
        return versionCode;
    }

    public static String getVersionCodeString() {
        if (versionCodeString == null) {
            // Cached on first use, so it keeps whatever getVersionCode returned at that moment,
            // including the failure value 1.
            versionCodeString = String.valueOf(getVersionCode());
        }
        return versionCodeString;
    }

    public static String appVersion;

    /**
     * @return apk version name, such: 1.2.14
     */
    public static String getAppVersion() {
        // Once set, even to "" after an exception, the value is returned without another lookup.
        if (appVersion != null) {
            return appVersion;
        }

        try {
            appVersion = VersionUtil.getLocalVer(BasicConfig.getInstance().getAppContext()).getVersionNameWithoutSnapshot();
        } catch (Exception e) {
            e.printStackTrace();
            appVersion = "";
        }

        // A name holding control or non-ASCII characters is replaced by "0.0.0". An empty name
        // passes this check and stays "".
        if (!isValidHeaderValue(appVersion)) {
            appVersion = "0.0.0";
        }

        return appVersion;
    }

    /**
     * @return apk flavor, such: ifly, Bfly, nz.
     */
    public static String getPkgFlavor() {
        // Flags are tested in order nz, Bfly, ifly. With no AppService or no flag set, the result
        // is "Bfly".
        AppService appService = Axis.Companion.getService(AppService.class);
        if (appService != null) {
            if (appService.isNoizzPkg()) {
                return "nz";
            } else if (appService.isVFlyPkg()) {
                return "Bfly";
            } else if (appService.isIFlyPkg()) {
                return "ifly";
            }
        }

        return "Bfly";
    }

    /**
     * 判断header值是否合法
     */
    public static boolean isValidHeaderValue(String value) {
        // Rejects control characters below 0x20 except tab, and anything from 0x7f up, which
        // covers all non-ASCII text. For example, "1.2\n" fails at index 3 and the first bad
        // character is logged.
        int length = value.length();
        for (int i = 0; i < length; i++) {
            char c = value.charAt(i);
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                Logger.i("Header", FormatUtil.format("Unexpected char %#04x at %d value: %s", (int) c, i, value));
                return false;
            }
        }
        return true;
    }

    public static boolean isRtl() {
        // Uses the current default Locale on each call, not the cached sysLanguage.
        return TextUtilsCompat.getLayoutDirectionFromLocale(Locale.getDefault()) == ViewCompat.LAYOUT_DIRECTION_RTL;
    }

    /**
     * Expects "left,top,right,bottom" as numbers and truncates each: "1.9,2,30,40" gives
     * (1,2,30,40). Null, fewer than four parts or a non-number is caught and returns an all-zero
     * Rect, since set runs only after all four values parse.
     */
    public static Rect parseRect(String rectString) {
        Rect rect = new Rect();
        try {
            String splitText = rectString;
            String[] value = splitText.split(",");
            rect.set((int) Float.parseFloat(value[0]), (int) Float.parseFloat(value[1]),
                    (int) Float.parseFloat(value[2]), (int) Float.parseFloat(value[3]));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rect;
    }

    public static void setPageLimit(int pageLimit) {
        DeviceInfoUtil.pageLimit = pageLimit;
    }

    public static void setPageSizeMax(int pageSizeMax) {
        DeviceInfoUtil.pageSizeMax = pageSizeMax;
    }

    public static void setClientTag(String clientTag) {
        DeviceInfoUtil.clientTag = clientTag;
    }

    public static void setCountry(String country) {
        // Empty input is ignored. Otherwise the value is cached and stored exactly as given; only
        // a later read from preferences in getCountry upper-cases it.
        if (TextUtils.isEmpty(country)) {
            return;
        }

        countryOverride = country;
        SharedPrefs.putString(R.string.pre_key_server_country, country);
    }

}
