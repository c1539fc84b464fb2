/*
 * Tracks whether the app is in the foreground by listening to activity lifecycle callbacks and
 * asking ActivityManager about the app's own process. A start while flagged as background posts
 * foreground events. A stop that finds the process backgrounded or the screen locked posts a
 * background event. The flag starts true, so the first started activity that finds the process in
 * the foreground triggers the foreground events. The same callbacks keep a list of created, not
 * yet destroyed activities.
 */
package com.bi.minivideo.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Bundle;

import com.bi.baseapi.app.AppForeGroundStateEvent;
import com.bi.baseapi.config.IForeBackgroundCore;
import com.bi.minivideo.main.camera.localvideo.event.IForeBackgroundClient_onBack2foreground_EventArgs;
import com.yy.mobile.util.log.MLog;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.sly.Sly;

@ServiceRegister(serviceInterface = IForeBackgroundCore.class)
public class ForeBackgroundCoreImpl implements IForeBackgroundCore {

    private static final String TAG = "ForeBackgroundCore";
    public Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    /**
     * Live list returned by getmActivity; callers see later additions and removals.
     */
    public List<Activity> activities = new ArrayList<>();
    public boolean appInBackground = true;

    /**
     * Finds the process whose name matches the package name, ignoring case. It counts as
     * background when its importance is neither foreground nor foreground service, or when the
     * keyguard restricts input. A missing ActivityManager, a null process list, no matching
     * process or any exception all yield false, meaning foreground.
     */
    public final boolean isProcessInBackground(final Activity activity) {
        try {
            final String packageName = activity.getPackageName();
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(
                    Context.ACTIVITY_SERVICE);

            KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(
                    Context.KEYGUARD_SERVICE);

            if (activityManager == null) {
                return false;
            }
            List<ActivityManager.RunningAppProcessInfo> appProcesses =
                    activityManager.getRunningAppProcesses();
            if (appProcesses == null) {
                return false;
            }

            for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
                // The name of the process that this object is associated with.
                if (appProcess.processName.equalsIgnoreCase(packageName)) {
                    boolean isBackground = appProcess.importance
                            != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND &&
                            appProcess.importance
                                    != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND_SERVICE;

                    boolean isLocked = keyguardManager.inKeyguardRestrictedInputMode();
                    return isBackground || isLocked;
                }
            }
        } catch (Exception e) {
            MLog.error(TAG, "isBackgroundRunning error", e);
        }
        return false;
    }

    @Override
    public Application.ActivityLifecycleCallbacks getActivityLifecycleCallbacks() {
        // Created lazily on the first call; later calls return the same instance.
        if (lifecycleCallbacks == null) {
            lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
                @Override
                public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    activities.add(activity);
                }

                @Override
                public void onActivityStarted(Activity activity) {
                    // Events are posted only on a background-to-foreground change; starting
                    // another activity while already in the foreground does nothing.
                    if (activity != null && appInBackground && !isProcessInBackground(activity)) {
                        appInBackground = false;
                        MLog.info(TAG, "%s onActivityStarted, APP background -> foreground", activity);
                        Sly.Companion.postMessage(new IForeBackgroundClient_onBack2foreground_EventArgs());
                        Sly.Companion.postMessage(new AppForeGroundStateEvent(true));
                    }
                }

                @Override
                public void onActivityResumed(Activity activity) {
                }

                @Override
                public void onActivityPaused(Activity activity) {
                }

                @Override
                public void onActivityStopped(Activity activity) {
                    if (activity != null) {
                        boolean theFrontAndLater = isProcessInBackground(activity);
                        // The background event fires only on a foreground-to-background change.
                        // The flag is always set to the latest check, so a stop while still in the
                        // foreground keeps it false.
                        if (!appInBackground && theFrontAndLater) {
                            MLog.info(TAG, "%s onActivityStopped, APP foreground -> background", activity);
                            Sly.Companion.postMessage(new AppForeGroundStateEvent(false));
                        }
                        appInBackground = theFrontAndLater;
                    }
                }

                @Override
                public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
                }

                @Override
                public void onActivityDestroyed(Activity activity) {
                    activities.remove(activity);
                }
            };
        }

        return lifecycleCallbacks;
    }

    @Override
    public List<Activity> getmActivity() {
        return activities;
    }

    @Override
    public boolean isAppOnBackground() {
        return appInBackground;
    }
}
