package com.dralavo.commonutil.system;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;

/**
 * The application context for code that has none at hand. The application hands itself in with
 * {@link #init(Context)} as early as attachBaseContext.
 */
public final class RuntimeContext {
    private static Context sContext;
    private static String sProcessName;
    /** Set once the app's startup steps are done; reading some stores before that is a mistake. */
    public static volatile boolean startupFinished = false;

    private RuntimeContext() {
    }

    public static void init(Context context) {
        sContext = context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static Context getAppContext() {
        return sContext;
    }

    public static Context getApplicationContext() {
        if (sContext == null) {
            return null;
        }
        Context applicationContext = sContext.getApplicationContext();
        return applicationContext != null ? applicationContext : sContext;
    }

    public static Application getApplication() {
        Context context = getApplicationContext();
        return context instanceof Application ? (Application) context : null;
    }

    public static String getPackageName() {
        return sContext.getPackageName();
    }

    /** The name of this process, e.g. the package name for the main process. */
    public static String getCurProcessName() {
        if (sProcessName != null) {
            return sProcessName;
        }
        if (sContext != null) {
            ActivityManager manager = (ActivityManager) sContext.getSystemService(Context.ACTIVITY_SERVICE);
            if (manager != null && manager.getRunningAppProcesses() != null) {
                int pid = Process.myPid();
                for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                    if (info.pid == pid) {
                        sProcessName = info.processName;
                        return sProcessName;
                    }
                }
            }
            sProcessName = sContext.getPackageName();
        }
        return sProcessName;
    }
}
