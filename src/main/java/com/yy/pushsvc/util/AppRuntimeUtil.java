/*
 * Reads the host app's push settings from its manifest meta-data and tells which process is
 * running. getMetaDataParmas loads the application's meta-data bundle once and caches it in a
 * static field that every getter shares. Each getter turns a missing key into an empty string.
 * Xiaomi values given to setXiaoInfo take precedence over the manifest ones. The process checks
 * match this process's pid against the running app processes.
 */
package com.yy.pushsvc.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Process;

import com.yy.pushsvc.core.log.PushLog;

/**
 * The host's push settings (the push app key, the push server and the vendor channel keys, read
 * from the manifest's meta-data, the Xiaomi keys also handed to init) and which process runs.
 */
public class AppRuntimeUtil {
    private static final String TAG = "AppRuntimeUtil";

    public static final String META_APP_KEY = "com.yy.pushsvc.APP_KEY";
    public static final String META_EFOX_APP_ID = "com.yy.pushsvc.EFOX_APP_ID";
    public static final String META_SERVER = "com.yy.pushsvc.SERVER";
    public static final String META_XIAOMI_APP_ID = "com.yy.pushsvc.XIAOMI_APP_ID";
    public static final String META_XIAOMI_APP_KEY = "com.yy.pushsvc.XIAOMI_APP_KEY";
    public static final String META_OPPO_APP_KEY = "com.yy.pushsvc.OPPO_APP_KEY";
    public static final String META_OPPO_APP_SECRET = "com.yy.pushsvc.OPPO_APP_SECRET";

    /**
     * Set on the first successful read and not reloaded after that; volatile so other threads see
     * it.
     */
    private static volatile Bundle metaData;
    /**
     * Null until setXiaoInfo runs; passing null there brings back the manifest values.
     */
    private static volatile String xiaomiAppid;
    private static volatile String xiaomiAppkey;

    public static void setXiaoInfo(String appid, String appkey) {
        xiaomiAppid = appid;
        xiaomiAppkey = appkey;
    }

    public static Bundle getMetaDataParmas(Context context) {
        // A null context before the first load gives an empty bundle and leaves the cache unset,
        // so a later call with a context still loads it.
        if (metaData == null && context != null) {
            try {
                ApplicationInfo info = context.getPackageManager()
                        .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
                // An app with no meta-data caches an empty bundle, so the package lookup is not
                // repeated.
                metaData = info.metaData != null ? info.metaData : new Bundle();
            } catch (Throwable t) {
                PushLog.inst().log(TAG, "getMetaDataParmas failed: " + t);
                // A failed lookup is not cached, and the next call tries again.
                return new Bundle();
            }
        }
        return metaData != null ? metaData : new Bundle();
    }

    private static String getMeta(Context context, String key) {
        Object value = getMetaDataParmas(context).get(key);
        // Non-string entries are turned into text with String.valueOf, so an integer 123 becomes
        // "123".
        return value == null ? "" : String.valueOf(value);
    }

    public static String getAppKey(Context context) {
        return getMeta(context, META_APP_KEY);
    }

    public static String getPushEfoxAppId(Context context) {
        return getMeta(context, META_EFOX_APP_ID);
    }

    public static String getPushServer(Context context) {
        return getMeta(context, META_SERVER);
    }

    /** The push SDK has no login ticket of its own; the account's ticket comes with bindAccount. */
    public static String getYYAuthTicket(Context context) {
        return "";
    }

    public static String getXiaomiAppid(Context context) {
        return xiaomiAppid != null ? xiaomiAppid : getMeta(context, META_XIAOMI_APP_ID);
    }

    public static String getXiaomiAppkey(Context context) {
        return xiaomiAppkey != null ? xiaomiAppkey : getMeta(context, META_XIAOMI_APP_KEY);
    }

    public static String getOpushAppkey(Context context) {
        return getMeta(context, META_OPPO_APP_KEY);
    }

    public static String getOpushAppSecret(Context context) {
        return getMeta(context, META_OPPO_APP_SECRET);
    }

    public static String getCurrentProcessName(Context context) {
        if (context == null) {
            return "";
        }
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am != null && am.getRunningAppProcesses() != null) {
            int pid = Process.myPid();
            for (ActivityManager.RunningAppProcessInfo info : am.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        // Used when the activity manager or its process list is unavailable, or when no entry has
        // this pid.
        return context.getApplicationInfo().processName;
    }

    public static boolean isMainProcess(Context context) {
        // The main process is named exactly after the package, while secondary processes carry a
        // suffix such as :pushservice.
        return context != null && context.getPackageName().equals(getCurrentProcessName(context));
    }

    public static boolean isPushserviceProcess(Context context) {
        String name = getCurrentProcessName(context);
        // True only for a process whose name ends with :pushservice.
        return name != null && name.endsWith(":pushservice");
    }
}
