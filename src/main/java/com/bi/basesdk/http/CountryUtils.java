/*
 * Builds and caches, in static fields, device and app values used for requests: locale country and
 * language, version name and code, a user-agent string and a common parameter suffix. Each getter
 * returns its cached value when present and otherwise reads it from the application context.
 * getCountry and getLanguage fill both locale fields at once. Failures are handled per getter:
 * some cache a fallback, while others return an empty string and try again on the next call.
 */
package com.bi.basesdk.http;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.bi.basesdk.AppService;
import com.bi.basesdk.hiido.HiidoUtil;
import com.bi.basesdk.util.ClickUtils;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.util.VersionUtil;

import java.util.Locale;

import app.log.Logger;
import textutil.FormatUtil;
import tv.athena.core.axis.Axis;

public class CountryUtils {

    /**
     * App 包名渠道，目前分为 vfly、ifly、nzfly 三个版本
     */
    public @interface AppFlavor {

    }

    /**
     * -1 means the code has not been read yet; getVersionCode reads it again while the value is 0
     * or below.
     */
    public static int versionCode = -1;

    public static String versionName;

    public static String userAgent;

    public static String country;

    public static String language;

    public static String commonParams;

    public static String getDeviceId() {
        return ClickUtils.getDeviceId();
    }

    public static String getHiidoId() {
        return HiidoUtil.getHiidoId(RuntimeContext.getApplicationContext());
    }

    /**
     * 获取通用的公参
     */
    public static String getCommonParams() {
        // Built once; for example, device id abc and language en give "&abc&en". The string always
        // contains '&', so it is never empty again and later calls return it even if a part was
        // empty when it was built.
        if (TextUtils.isEmpty(commonParams)) {
            StringBuilder buf = new StringBuilder();
            buf.append("&").append(getDeviceId());
            buf.append("&").append(getLanguage());
            commonParams = buf.toString();
        }
        return commonParams;
    }

    public static String getCountry() {
        if (country != null) {
            return country;
        }
        Locale locale = null;
        try {
            // API 24 and later expose a locale list, and its first entry is used; older versions
            // read the single locale field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = RuntimeContext.getApplicationContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = RuntimeContext.getApplicationContext().getResources().getConfiguration().locale;
            }
            country = locale.getCountry();
            language = locale.getLanguage();
            Logger.info("CommonUtils", "sSysCountry=" + country);
            return country;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A failure is not cached, so the next call tries again.
        return "";
    }

    public static String getLanguage() {
        if (language != null) {
            return language;
        }
        Locale locale = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                locale = RuntimeContext.getApplicationContext().getResources().getConfiguration().getLocales().get(0);
            } else {
                locale = RuntimeContext.getApplicationContext().getResources().getConfiguration().locale;
            }
            // Also fills country, so a following getCountry needs no lookup.
            country =  locale.getCountry();
            language = locale.getLanguage();
            return language;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String getUserAgent() {
        if (userAgent != null) {
            return userAgent;
        }
        try {
            PackageManager manager = RuntimeContext.getApplicationContext().getPackageManager();
            StringBuilder userAgentBuilder = new StringBuilder();
            versionName = getVersionName();
            versionCode = getVersionCode();

            userAgentBuilder.append(getAppPlatform());
            // For example, platform Bfly, version 1.2.3 and code 45 give "Bfly&1.2.3-45&adr"; "&"
            // and the channel are appended when the manifest's channel meta-data entry is
            // non-empty.
            userAgentBuilder.append("&").append(versionName).append('-').append(versionCode);
            userAgentBuilder.append('&').append("adr");

            ApplicationInfo appInfo = manager.getApplicationInfo(RuntimeContext.getPackageName(),
                    PackageManager.GET_META_DATA);

            Bundle bundle = appInfo.metaData;
            if (bundle != null) {
                String umengChannel = bundle.getString("UMENG_CHANNEL");
                if (!TextUtils.isEmpty(umengChannel)) {
                    userAgentBuilder.append('&').append(umengChannel);
                }
            }

            userAgent = userAgentBuilder.toString();
        } catch (Exception e) {
            e.printStackTrace();
            // An empty string is cached on failure, and because it is not null the string is never
            // rebuilt.
            userAgent = "";
        }

        return userAgent;
    }

    public static String getAppPlatform() {
        // Flags are checked in the order nz, vfly, ifly; if the service is missing or no flag is
        // set, the result is Bfly, the same as the vfly case.
        @AppFlavor String channel = "Bfly";
        AppService manager = Axis.Companion.getService(AppService.class);
        if (manager != null) {
            if (manager.isNoizzPkg()) {
                // nz, nzfly版本
                return "nz";
            }
            else if (manager.isVFlyPkg()) {
                // vfly版本
                return "Bfly";
            }
            else if (manager.isIFlyPkg()) {
                // ifly版本
                return "ifly";
            }
        }
        return channel;
    }

    public static int getVersionCode() {
        if (versionCode > 0) {
            return versionCode;
        }
        try {
            PackageManager manager = RuntimeContext.getApplicationContext().getPackageManager();
            PackageInfo info = manager.getPackageInfo(RuntimeContext.getPackageName(), 0);
            versionCode = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback 1 is above 0, so it stays cached.
            versionCode = 1;
        }
        return versionCode;
    }

    public static String getVersionName() {
        if (versionName != null) {
            return versionName;
        }
        try {
            versionName = VersionUtil.getLocalVer(RuntimeContext.getApplicationContext()).getVersionNameWithoutSnapshot();
        } catch (Exception e) {
            versionName = "";
            e.printStackTrace();
        }
        // The empty fallback passes this check because the loop has nothing to inspect, so a
        // failed read leaves versionName empty rather than "0.0.0".
        if (!isValidHeaderValue(versionName)) {
            versionName = "0.0.0";
        }
        return versionName;
    }

    public static boolean isValidHeaderValue(String str) {
        for (int i = 0, length = str.length(); i < length; i++) {
            char c = str.charAt(i);
            // Only tab and characters 0x20 to 0x7E are accepted; for example, "1.2.3" passes,
            // while a newline or any non-ASCII letter fails at its index and is logged in hex.
            if ((c <= '\u001f' && c != '\t') || c >= '\u007f') {
                Logger.warn("Header", FormatUtil.format("Unexpected char %#04x at %d value: %s", (int) c, i, str));
                return false;
            }
        }
        return true;
    }


}
