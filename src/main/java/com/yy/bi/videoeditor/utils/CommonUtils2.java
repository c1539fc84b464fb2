/*
 * Static helpers for a call throttle, a timestamp string, the app's version name and the bare file
 * name of a path. The methods share no state except the throttle's last accepted time.
 */
package com.yy.bi.videoeditor.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.athena.util.RuntimeInfo;

public class CommonUtils2 {

    /**
     * Epoch milliseconds of the last shouldThrottle call that was let through. It starts at 0, so
     * the first call always passes.
     */
    public static long lastCheckTime;

    /**
     * A throttled call does not move lastCheckTime, so the window counts from the last accepted
     * call. With millis 1000 and a call accepted at 5000, a call at 5600 is throttled and a call
     * at 6000 passes and resets the mark.
     */
    public static boolean shouldThrottle(long millis) {
        long curr = System.currentTimeMillis();
        boolean throttle = false;
        if (curr - lastCheckTime < millis) {
            // still within the interval since the last accepted check
            throttle = true;
        } else {
            lastCheckTime = curr;
        }

        return throttle;
    }

    public static String getCurrentTimeString() {
        // The pattern gives year, month and day, a dash, then 24-hour hours, minutes and seconds,
        // with digits in the device locale.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        return sdf.format(new Date());
    }

    public static String getVersionName() {
        try {
            Context context = RuntimeInfo.getAppContext();
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // Null is returned when the package manager cannot find this app's own package.
            return null;
        }
    }

    public static String getFileNameWithoutExtension(String path) {
        if (!TextUtils.isEmpty(path)) {
            int start = path.lastIndexOf("/") + 1;
            int end = path.lastIndexOf(".");


            // There must be a dot after the last slash, with at least one character before it and
            // one after it. "/a/clip.mp4" gives "clip", while "/a/.hidden", "/a/file." and
            // "/a/b.c/file" give "", as do null and empty paths.
            if (end >= 0 && end < path.length() - 1 && start < end) {
                return path.substring(start, end);
            }
        }

        return "";
    }

}
