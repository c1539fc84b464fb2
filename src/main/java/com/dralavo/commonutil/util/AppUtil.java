/*
 * Gives app-level lookups: whether a package is installed (NameNotFoundException means false), the
 * Activity behind a Context, and the current process name. getCurrentProcessName caches
 * getProcessName's result in s_processName with double-checked locking on processNameLock.
 */
package com.dralavo.commonutil.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.dralavo.commonutil.system.RuntimeContext;

import java.util.Iterator;
import java.util.List;

/**
 * info:应用工具类
 */

public class AppUtil {
    /**
     * volatile makes the name written inside the lock visible to threads reading it in the
     * unlocked first check.
     */
    public static volatile String s_processName;
    public static final Object processNameLock = new Object();

    public static boolean isPackageInstalled(String appKey,int flags) {
        try {

            PackageInfo packageInfo = RuntimeContext.getContext().getPackageManager().getPackageInfo(appKey ,flags);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException e) {}
        return false;
    }

    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        } else if (context instanceof Activity) {
            return (Activity)context;
        } else {
            // Unwraps ContextWrapper layers recursively until an Activity is found or a Context
            // that is neither, which gives null.
            return context instanceof ContextWrapper ? getActivity(((ContextWrapper)context).getBaseContext()) : null;
        }
    }

    public static String getProcessName(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfos = manager.getRunningAppProcesses();
        if (runningAppProcessInfos == null || runningAppProcessInfos.size() <= 0) {
            return null;
        } else {
            Iterator iterator = runningAppProcessInfos.iterator();

            ActivityManager.RunningAppProcessInfo info;
            // Walks the list, skipping null entries, until one has this process's pid; running out
            // of entries gives null.
            do {
                if (!iterator.hasNext()) {
                    return null;
                }

                info = (ActivityManager.RunningAppProcessInfo)iterator.next();
            } while(info == null || info.pid != Process.myPid());

            return info.processName;
        }
    }

    public static String getCurrentProcessName(Context context) {
        if (s_processName == null) {
            synchronized(processNameLock) {
                if (s_processName == null) {
                    // A null result is not cached, so the next call queries ActivityManager again.
                    s_processName = getProcessName(context);
                }
            }
        }

        return s_processName;
    }
}
