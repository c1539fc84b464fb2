/*
 * Tracks whether the app is in the foreground or the background by registering activity lifecycle
 * callbacks on the Application. On each change it reports an event through PushReporter with a
 * timestamp. appStateTracker builds a reporting listener and passes it to track, which registers
 * callbacks for onActivityStarted and onActivityStopped. Those callbacks check the process
 * importance through isBackgroundRunning and update the static mIsAppOnBackground flag through
 * setAppOnBackground. All registered callbacks share the static fields, and isAppOnBackground
 * returns the current flag.
 */
package com.yy.pushsvc.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.yy.pushsvc.core.log.PushLog;
import com.yy.pushsvc.services.report.PushReporter;

import java.util.List;

public class AppStateTracker {
    private static final String TAG = "AppStateTracker";

    /**
     * Stays false until the first foreground transition, so the very first onActivityStarted
     * passes the gate even though the background flag also starts out false.
     */
    private static boolean isFirstFlag = false;
    private static boolean mIsAppOnBackground = false;

    /**
     * Any Throwable from registration is logged instead of thrown, so after a failure tracking
     * stays off and isAppOnBackground keeps returning false.
     */
    public static void appStateTracker( Context c ) {
        try {
            track(c, new AppStateChangeListener() {
                @Override
                public void appTurnIntoBackGround() {
                    Log.d(TAG,"appTurnIntoBackGround");
                    // The event value is the wall-clock time in milliseconds, as a decimal string.
                    PushReporter.getInstance().reportEvent(
                            "reportAppBackgroupTime",
                            String.valueOf(System.currentTimeMillis()));
                }
                @Override
                public void appTurnIntoForeground() {
                    Log.d(TAG,"appTurnIntoForeground");
                    PushReporter.getInstance().reportEvent(
                            "reportAppFrontTime",
                            String.valueOf(System.currentTimeMillis()));
                }
            });
        } catch (Throwable t) {
            PushLog.inst().log("AppStateTracker- appStateTracker: "+t);
        }
    }

    public static boolean isAppOnBackground( ) {
        return mIsAppOnBackground;
    }

    /**
     * Returns true only when this app's process is found and its importance is neither FOREGROUND
     * nor VISIBLE. A missing ActivityManager, a null process list, no matching process or any
     * exception all yield false, which the callbacks treat as foreground.
     */
    private static boolean isBackgroundRunning(Activity activity) {
        try {
            String packageName = activity.getPackageName();
            ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager == null)
                return false;
            // Find this app's process and check its importance
            List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();
            if(procInfos == null)
                return false;
            for(ActivityManager.RunningAppProcessInfo processInfo : procInfos){
                // Matches the process whose name equals the package name, ignoring case, so only
                // the process named after the package is examined.
                if(processInfo.processName.equalsIgnoreCase(packageName)){
                    return !(processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                            || processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE);
                }
            }
        } catch (Throwable t) {
            PushLog.inst().log("AppStateTracker isBackgroundRunning error"+t);
        }
        return false;
    }

    private static void setAppOnBackground( boolean isAppOnBackground ) {
        PushLog.inst().log(String.format("AppStateTracker setAppOnBackground mIsAppOnBackground %s to -> isAppOnBackground %s",mIsAppOnBackground,isAppOnBackground));
        mIsAppOnBackground = isAppOnBackground;
    }

    public interface AppStateChangeListener {
        void appTurnIntoBackGround();
        void appTurnIntoForeground();
    }

    /**
     * No-op base class so track can override just the two callbacks it needs; the private
     * constructor still allows the anonymous subclass declared inside this class.
     */
    public static class SimpleActivityLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {
        private SimpleActivityLifecycleCallbacks() {}

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

        }

        @Override
        public void onActivityStarted(Activity activity) {

        }

        @Override
        public void onActivityResumed(Activity activity) {

        }

        @Override
        public void onActivityPaused(Activity activity) {

        }

        @Override
        public void onActivityStopped(Activity activity) {

        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

        }

        @Override
        public void onActivityDestroyed(Activity activity) {

        }
    }

    /**
     * Resolves an Application from ctx, falling back to its application context. If neither is an
     * Application, it logs and returns without registering any callbacks.
     */
    private static void track(final Context ctx, final AppStateChangeListener appStateChangeListener ) {
        Context c = ctx;
        if ( !(ctx instanceof Application) ) {
            c = ctx.getApplicationContext();
        }
        if (!(c instanceof Application)) {
            Log.e(TAG,"ctx is not application!!");
            return;
        }
        Application app = (Application) c;
        app.registerActivityLifecycleCallbacks(new SimpleActivityLifecycleCallbacks() {
            @Override
            public void onActivityStarted(Activity activity) {
                // Runs the check when the flag says background, or on the first start ever; while
                // the app is already foreground, later starts are ignored.
                if ( isAppOnBackground() || !isFirstFlag ) {
                    // A start counts as a return to foreground only when the process importance is
                    // foreground or visible, or cannot be determined.
                    if ( !isBackgroundRunning(activity) ) {
                        PushLog.inst().log("AppStateTracker onActivityStarted, APP background -> foreground");
                        //置首次状态位到已状态
                        isFirstFlag = true;
                        //置状态位到 前台
                        setAppOnBackground(false);

                        if ( null != appStateChangeListener ) {
                            appStateChangeListener.appTurnIntoForeground();
                        }
                    }
                }
            }
            @Override
            public void onActivityStopped(Activity activity) {
                if ( null == activity ) return;
                // Only a foreground-to-background change is acted on; while the app is already
                // background, further stops are skipped.
                if ( !isAppOnBackground() ) {
                    boolean _isBg = isBackgroundRunning(activity);
                    // The flag is written even when the result is false, which keeps it at
                    // foreground; the listener fires only on a real switch to background.
                    setAppOnBackground(_isBg);
                    if ( _isBg ) {
                        PushLog.inst().log("AppStateTracker onActivityStopped, APP foreground -> background");
                        if ( null != appStateChangeListener ) {
                            appStateChangeListener.appTurnIntoBackGround();
                        }
                    }
                }
            }

        });
    }

}
