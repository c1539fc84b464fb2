/*
 * Keeps persistent crash counters in CommonPrefs and static flags for the app's foreground state,
 * all driven through onCrashEvent. Event 1 resets the flags, raises the uncatch counter and hooks
 * activity lifecycle callbacks plus a shutdown receiver. Events 2 to 5 mark the session's crash as
 * counted, and 2 and 3 also bump the java or native counter. Event 6 builds a report map, hands it
 * to a callback and resets the counters. The uncatch counter stays raised while an activity is in
 * front, so a process that dies there without another event leaves it above zero.
 */
package com.bi.basesdk.crash;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.bi.basesdk.pref.CommonPrefs;
import com.yy.mobile.util.log.MLog;

import java.util.HashMap;
import java.util.Map;

/**
 * 用于crash状态的统计
 */

public class CrashStateTracker {

    public static boolean activityStarted;
    public static Activity currentActivity;
    /**
     * Starts true so markCrashCounted does nothing until event 1 clears it; after that, only the
     * first of events 2 to 5 takes effect.
     */
    public static boolean crashCounted = true;
    public static ShutdownReceiver shutdownReceiver;

    // activityStarted的get/set方法
    public static boolean isActivityStarted() {
        return activityStarted;
    }

    public static boolean setActivityStarted(boolean activityStarted) {
        CrashStateTracker.activityStarted = activityStarted;
        return CrashStateTracker.activityStarted;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    public static Activity setCurrentActivity(Activity currentActivity) {
        CrashStateTracker.currentActivity = currentActivity;
        return CrashStateTracker.currentActivity;
    }

    // crashCounted的只读方法
    public static boolean isCrashCounted() {
        return crashCounted;
    }

    /**
     * 其它未捕获crash
     * 计算策略为: 赋上一个初始值，在回到前台(activity start事件)时增大标记，在activity stop(进后台)后消除标记
     */
    public static void recordUncatchCrash() {
        incrementUncatchCrashFlag();
    }

    /**
     * 在activity退出前前调用，主动减少标记
     */
    public static void decrementUncatchCrashFlag() {
        clearUncatchCrashFlag();
    }

    public static void clearUncatchCrashFlag() {
        int uncatchCrash = CommonPrefs.getInstance().getInt("uncatch_crash_flag");
        // Never goes below 0: a stored 0 stays 0, and a stored 3 becomes 2.
        uncatchCrash = uncatchCrash > 0 ? uncatchCrash - 1 : 0;
        CommonPrefs.getInstance().putInt("uncatch_crash_flag", uncatchCrash);
    }

    public static void incrementUncatchCrashFlag() {
        int uncatchCrash = CommonPrefs.getInstance().getInt("uncatch_crash_flag");
        // A stored 0 or negative value becomes 1; any positive value rises by 1.
        uncatchCrash = uncatchCrash > 0 ? uncatchCrash + 1 : 1;
        CommonPrefs.getInstance().putInt("uncatch_crash_flag", uncatchCrash);
    }

    /**
     * @return true-crash未被统计过；false-crash已被统计过
     */
    public static boolean markCrashCounted() {
        // Clearing also lowers the uncatch counter, so a session already recorded through events 2
        // to 5 stops being counted as an uncatch crash as well.
        if (!crashCounted) {
            crashCounted = true;
            clearUncatchCrashFlag();
            return true;
        }
        return false;
    }

    public interface CrashReportCallback {
        void onReport(Map<String, String> crashCommonInfo);
    }

    public static Object onCrashEvent(int eventType, Object data) {
        // 1：初始化
        if (1 == eventType) {
            if (!(data instanceof Application)) {
                return null;
            }

            crashCounted = false;
            currentActivity = null;
            activityStarted = false;

            // uncatch 累加上一个初始值
            incrementUncatchCrashFlag();

            Application application = (Application) data;
            application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // 检查当前是否处于crash时的前台activity的的状态,t：激活，f：不是或app从切后台过来
                    if (isActivityStarted() && getCurrentActivity() == null && !isCrashCounted()) {
                        recordUncatchCrash();
                    }

                    setCurrentActivity(activity);
                    setActivityStarted(true);
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    // 切换到后台
                    if (getCurrentActivity() == activity) {
                        if (!isCrashCounted()) {
                            // uncatch 恢复/消除上一个初始值
                            decrementUncatchCrashFlag();
                        }
                        setCurrentActivity(null);
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                }
            });

            // The static field keeps the receiver from being registered twice if event 1 repeats.
            if (shutdownReceiver == null) {
                shutdownReceiver = new ShutdownReceiver();
                IntentFilter ssBroadcastIntentFilter = new IntentFilter(
                        Intent.ACTION_SHUTDOWN);
                application.registerReceiver(shutdownReceiver, ssBroadcastIntentFilter);
            }
        } else if (2 == eventType) {
            // 2：java crash
            if (markCrashCounted()) {
                int javaCatchCrash = CommonPrefs.getInstance().getInt("java_catch_crash_flag");
                javaCatchCrash = javaCatchCrash > 0 ? javaCatchCrash + 1 : 1;
                CommonPrefs.getInstance().putInt("java_catch_crash_flag", javaCatchCrash);
            }
        } else if (3 == eventType) {
            // 3：native crash
            if (markCrashCounted()) {
                int nativeCatchCrash = CommonPrefs.getInstance().getInt("native_catch_crash_flag");
                nativeCatchCrash = nativeCatchCrash > 0 ? nativeCatchCrash + 1 : 1;
                CommonPrefs.getInstance().putInt("native_catch_crash_flag", nativeCatchCrash);
            }
        } else if (4 == eventType) {
            markCrashCounted();
        } else if (5 == eventType) {
            // 5：关机时也会触发
            markCrashCounted();
        } else if (6 == eventType) {
            // 6：生成一个相关参数集并回调
            if (!(data instanceof CrashReportCallback)) {
                return null;
            }

            int uncatchCrash = CommonPrefs.getInstance().getInt("uncatch_crash_flag");
            // Discounts this session's own raise. With an activity in front, or before any
            // activity started, the init raise is still in the counter, so one is subtracted;
            // after going to background, stop already removed it. Example: a stored 3 with an
            // activity in front reports 2.
            uncatchCrash = uncatchCrash < 1 ? 0 : (currentActivity == null && activityStarted ? uncatchCrash : (uncatchCrash - 1));
            int nativeCatchCrash = CommonPrefs.getInstance().getInt("native_catch_crash_flag");
            nativeCatchCrash = nativeCatchCrash < 0 ? 0 : nativeCatchCrash;
            int javaCatchCrash = CommonPrefs.getInstance().getInt("java_catch_crash_flag");
            javaCatchCrash = javaCatchCrash < 0 ? 0 : javaCatchCrash;

            Map<String, String> crashCommonInfo = new HashMap<String, String>();
            crashCommonInfo.put("skey", uncatchCrash > 0 ? "1" : "0");
            crashCommonInfo.put("mema", String.valueOf(uncatchCrash));
            crashCommonInfo.put("vlen", String.valueOf(javaCatchCrash));
            crashCommonInfo.put("mem", String.valueOf(nativeCatchCrash));

            // 消除所有crash标记
            CommonPrefs.getInstance().putInt("native_catch_crash_flag", 0);
            CommonPrefs.getInstance().putInt("java_catch_crash_flag", 0);
            // The uncatch counter restarts at 1 while an activity is in front, matching this
            // session's raise, and at 0 otherwise.
            CommonPrefs.getInstance().putInt("uncatch_crash_flag", currentActivity == null ? 0 : 1);

            ((CrashReportCallback) data).onReport(crashCommonInfo);
        }

        // Returns Boolean true for every event type, handled or unknown; null only when event 1 or
        // 6 gets data of the wrong type.
        return true;
    }


    public static class ShutdownReceiver extends BroadcastReceiver {

        public ShutdownReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A shutdown is routed through event 5 so it marks the crash as counted, keeping an
            // ordinary power-off from looking like an uncatch crash later.
            if (intent.getAction().equals(Intent.ACTION_SHUTDOWN)) {
                // Do on system Shutdown.
                MLog.info("ShutdownBroadcastReceiver", "Shut down this system, ShutdownBroadcastReceiver onReceive()");
                onCrashEvent(5, null);
            }
        }
    }

}
