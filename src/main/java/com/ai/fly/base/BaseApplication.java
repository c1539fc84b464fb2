package com.ai.fly.base;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.os.Process;
import android.text.TextUtils;

import java.util.List;

/**
 * Base of the app's Application: knows whether this process is the main one, whether the process
 * was started for a foreground launch, and whether any activity of the app is started.
 */
public abstract class BaseApplication extends Application {

    private boolean appIsForeGroundLaunch = false;

    private int startedActivityCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                if (startedActivityCount > 0) {
                    startedActivityCount--;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    /**
     * True when the process was started to show the app in the foreground (a launch by the user),
     * false when it was started for a background job such as a push or a broadcast.
     */
    public boolean getAppIsForeGroundLaunch() {
        return appIsForeGroundLaunch;
    }

    /**
     * True while no activity of the app is started.
     */
    public boolean getAppIsBackGround() {
        return startedActivityCount <= 0;
    }

    /**
     * Records whether this process runs with foreground importance at start.
     */
    public void initProcessImportance(Context context) {
        ActivityManager.RunningAppProcessInfo processInfo = getCurrentProcessInfo(context);
        appIsForeGroundLaunch = processInfo != null
                && processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
    }

    /**
     * The main process is the one named after the package; others (":push" and the like) are not.
     */
    public boolean isMainProcess(Context context) {
        ActivityManager.RunningAppProcessInfo processInfo = getCurrentProcessInfo(context);
        return processInfo == null || TextUtils.equals(processInfo.processName, context.getPackageName());
    }

    private ActivityManager.RunningAppProcessInfo getCurrentProcessInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
        if (processes == null) {
            return null;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            if (processInfo.pid == pid) {
                return processInfo;
            }
        }
        return null;
    }
}
