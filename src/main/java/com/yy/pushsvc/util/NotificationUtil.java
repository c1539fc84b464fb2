/*
 * Static helpers for notifications and app visibility: collapsing the status bar through
 * reflection, cancelling a notification by id, deciding whether the app is in the background,
 * deriving an int notification id from a long message id, and checking notification and
 * overlay-style permissions. isFakePermission picks a check by SDK level and ROM and delegates to
 * opPermissionCheck or highVersionPermissionCheck. Both of those read an app-op mode and return
 * true for any mode other than 2. Most methods catch Throwable and fall back to a fixed default
 * instead of throwing.
 */
package com.yy.pushsvc.util;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationManagerCompat;

import com.yy.pushsvc.core.log.PushLog;

import java.lang.reflect.Method;
import java.util.List;

public class NotificationUtil {
    private static final String TAG = "NotificationUtil";

    /**
     * Looks up the "statusbar" system service and invokes its collapse method through reflection:
     * collapse on SDK 16 and below, collapsePanels above. Any failure, including a missing method,
     * is logged with its stack trace.
     */
    public static void collapseStatusBar(Context context) {
        try {
            Object service = context.getSystemService("statusbar");
            Method collapse;
            if (Build.VERSION.SDK_INT <= 16) {
                collapse = service.getClass().getMethod("collapse");
            } else {
                collapse = service.getClass().getMethod("collapsePanels");
            }
            collapse.setAccessible(true);
            collapse.invoke(service);
        } catch (Throwable t) {
            PushLog.inst().log("NotificationUtil- collapseStatusBar: "+Log.getStackTraceString(t));
        }
    }

    /**
     * 取消通知栏通知
     * @param ctx
     * @param notificationId
     */
    public static void cancleNotification(Context ctx, int notificationId) {
        NotificationManager manager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(notificationId);
    }

    /**
     * Starts from true, so an early bail-out, or an exception before any match, reports
     * background; only a null ActivityManager returns false.
     */
    public static boolean isAppIsInBackground(Context context) {
        boolean isInBackground = true;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            if (am == null)
                return false;
            // From Lollipop on, the app is foreground if any process at IMPORTANCE_FOREGROUND
            // lists this package in its pkgList. Below Lollipop, only the top activity of the most
            // recent task is compared.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                List<ActivityManager.RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
                if (runningProcesses == null)
                    return isInBackground;
                for (ActivityManager.RunningAppProcessInfo processInfo : runningProcesses) {
                    if (processInfo == null)
                        continue;
                    if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
            } else {
                // Asks for at most one task, the most recent one, whose top activity's package
                // decides the result.
                List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(1);
                if (taskInfo == null || taskInfo.size() <= 0)
                    return isInBackground;
                if (taskInfo.get(0) == null)
                    return isInBackground;
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo == null)
                    return isInBackground;
                if (componentInfo.getPackageName().equals(context.getPackageName())) {
                    isInBackground = false;
                }
            }
        } catch (Throwable t) {
            PushLog.inst().log("isAppIsInBackground,erro="+t);
        }
        return isInBackground;
    }

    /**
     * 生成通知Id
     * @param msgId
     * @return
     */
    public static int createNotificationId(long msgId) {
        // Values at or above Integer.MAX_VALUE are reduced modulo it before the cast. For example,
        // 2147483650 becomes 3 and MAX_VALUE itself becomes 0, while smaller values are cast
        // directly.
        if (msgId >= Integer.MAX_VALUE) {
            try {
                return (int) (msgId % Integer.MAX_VALUE);
            } catch (Exception e) {
                return (int) msgId;
            }
        }
        return (int) msgId;
    }

    /**
     * 是否有权限
     * @param ctx
     * @return true,有  false,没有
     */
    public static boolean isPermission(Context ctx) {
        // Becomes 1 only when notifications are enabled; an exception leaves it at 0, so the
        // method returns false.
        int der = 0;
        try {
            NotificationManagerCompat notificationManagerCompat = NotificationManagerCompat.from(ctx.getApplicationContext());
            boolean enabled = false;
            enabled = notificationManagerCompat.areNotificationsEnabled();
            if (enabled) {
                der = 1;
            } else {
                der = 0;
            }
        } catch (Throwable t) {

        }
        return der == 1;
    }

    /**
     * 虚假 权限,根据rom类型来判断是否有 接近悬浮窗权限 混合 通知权限 双重的情况 针对魅族,小米,华为
     * @param context
     * @return true,有  false,没有
     */
    public static boolean isFakePermission(Context context) {
        // Defaults to true, so below KitKat, and when a check throws, the permission counts as
        // present.
        boolean result = true;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // This branch handles SDK levels below M. On the four listed ROMs the app-op 24
                // check decides; on any other ROM the result is true.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if(RomUtils.isXiaomi() || RomUtils.isMeizu() || RomUtils.isHuawei() || RomUtils.is360()){
                        result = opPermissionCheck(context, 24);
                    } else {
                        result = true;
                    }
                } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                    result = highVersionPermissionCheck(context);
                } else {
                    result = Settings.canDrawOverlays(context);
                }
            }
        } catch (Throwable t) {
            Log.i(TAG, "isFakePermission,erro = " + t);
        }
        return result;
    }

    /**
     * Calls the hidden checkOp(int, int, String) through reflection with the calling uid and this
     * package. A mode of 2 returns false and any other mode returns true; a reflection or lookup
     * failure is logged and returns false.
     */
    @RequiresApi(api = 19)
    private static boolean opPermissionCheck(Context context, int op) {
        boolean result = false;
        try {
            AppOpsManager appOpsManager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            Method checkOp = AppOpsManager.class.getDeclaredMethod("checkOp", int.class, int.class, String.class);
            int mode = (Integer) checkOp.invoke(appOpsManager, op, Binder.getCallingUid(), context.getPackageName());
            if (2 != mode) {
                result = true;
            } else {
                result = false;
            }
        } catch (Throwable t) {
            PushLog.inst().log("NotificationUtil,opPermissionCheck,erro= "+t);
        }
        return result;
    }

    /**
     * Meizu reuses the reflective op 24 check. Other ROMs query OPSTR_SYSTEM_ALERT_WINDOW with
     * checkOpNoThrow for this process's uid, again returning false only for mode 2, and returning
     * false on a missing service or an error.
     */
    private static boolean highVersionPermissionCheck(Context context) {
        //检测是否是魅族
        if (RomUtils.isMeizu()) {
            return opPermissionCheck(context, 24);
        } else {
            boolean result = false;
            try {
                AppOpsManager mAppOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
                if (mAppOps == null) {
                    return false;
                }
                int status = mAppOps.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), context.getPackageName());
                result = (status != 2);
            } catch (Throwable t) {
                PushLog.inst().log("NotificationUtil,highVersionPermissionCheck,erro= "+t);
            }
            return result;
        }
    }
}
