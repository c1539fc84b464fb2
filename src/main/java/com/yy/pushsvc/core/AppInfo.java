package com.yy.pushsvc.core;

import android.content.Context;

import tv.athena.util.RuntimeInfo;

/**
 * What the push SDK knows of its host: the SDK version, the app's version, whether it runs abroad
 * (FCM instead of Umeng) and the optional features it was set up with.
 */
public class AppInfo {
    private static final String PUSH_VERSION = "1.2.11-vfly";

    private static final AppInfo instance = new AppInfo();

    private final OptConfig optConfig = new OptConfig();
    private boolean isNeedAccountSync = false;

    /** Optional features; all are off unless the host turns them on. */
    public static class OptConfig {
        public boolean optTestModle = false;
        public boolean optEnableExtReport = false;
        public boolean optEnableOutline = false;
        public boolean optEnableTemplate = false;
        public long optMaxDelayShowTime = 0;
        public boolean suspendStrategyEnable = false;

        @Override
        public String toString() {
            return "OptConfig{test=" + optTestModle + ", extReport=" + optEnableExtReport + ", outline="
                    + optEnableOutline + ", template=" + optEnableTemplate + ", maxDelayShowTime="
                    + optMaxDelayShowTime + ", suspendStrategy=" + suspendStrategyEnable + "}";
        }
    }

    public static AppInfo instance() {
        return instance;
    }

    public OptConfig getOptConfig() {
        return optConfig;
    }

    public boolean getIsNeedAccountSync() {
        return isNeedAccountSync;
    }

    /** This build is the overseas one: its third-party channel is FCM. */
    public static boolean isAbroad() {
        return true;
    }

    public static String getYYPushVersionNo() {
        return PUSH_VERSION;
    }

    public static String getAppVersion() {
        Context context = RuntimeInfo.getAppContext();
        if (context == null) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Throwable t) {
            return "";
        }
    }
}
