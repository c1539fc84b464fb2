/*
 * Keeps a launcher badge count in step with a persisted unread total. addBadge and
 * reduceBadgeCount read the total from the "SP_BADGEUTIL" preferences file, adjust it, write it
 * back and then push the result to the launcher through ShortcutBadger. clearCount resets both the
 * stored total and the badge to zero. When Build.BRAND matches the excluded brand string (ignoring
 * case), all three public methods do nothing, and each one logs and swallows any Throwable.
 */
package com.yy.pushsvc.template;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.yy.pushsvc.core.log.PushLog;

import me.leolin.shortcutbadger.ShortcutBadger;

class BadgeUtil {
    private static final String TAG = "BadgeUtil";
    /**
     * The methods below pass the same string literals rather than these constants, so editing a
     * constant alone does not change where the count is stored.
     */
    private static final String SP_BADGEUTIL = "SP_BADGEUTIL";
    private static final String SP_UNREAD_COUNT = "SP_UNREAD_COUNT";

    public BadgeUtil() {
    }

    public static void addBadge(Context context, int count) {
        try {
            if (!Build.BRAND.equalsIgnoreCase("xiaomi")) {
                PushLog.inst().log("BadgeUtil,addBadge,count=" + count);
                // The raw sum is stored before clamping, so only the shown value is limited to
                // 0..99. For example, a stored 98 plus 5 stores 103 and displays 99.
                int totalCount = addCountSP(context, count);
                if (totalCount <= 0) {
                    totalCount = 0;
                }

                if (totalCount > 99) {
                    totalCount = 99;
                }

                ShortcutBadger.applyCount(context, totalCount);
            }
        } catch (Throwable e) {
            PushLog.inst().log("BadgeUtil,erro=" + e);
        }

    }

    private static int addCountSP(Context context, int count) {
        int totalCount = getUnReadCount(context) + count;
        SharedPreferences sharedPreferences = context.getSharedPreferences("SP_BADGEUTIL", Context.MODE_PRIVATE);
        // apply() writes to disk asynchronously but updates the in-memory preferences at once, so
        // the next getUnReadCount already sees this value.
        sharedPreferences.edit().putInt("SP_UNREAD_COUNT", totalCount).apply();
        return totalCount;
    }

    public static void clearCount(Context context) {
        try {
            if (!Build.BRAND.equalsIgnoreCase("xiaomi")) {
                PushLog.inst().log("BadgeUtil,clearCount");
                clearCountSP(context);
                ShortcutBadger.applyCount(context, 0);
            }
        } catch (Throwable e) {
            PushLog.inst().log("BadgeUtil,erro=" + e);
        }

    }

    private static void clearCountSP(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SP_BADGEUTIL", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("SP_UNREAD_COUNT", 0).apply();
    }

    private static int getUnReadCount(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("SP_BADGEUTIL", Context.MODE_PRIVATE);
        return sharedPreferences.getInt("SP_UNREAD_COUNT", 0);
    }

    public static void reduceBadgeCount(Context context, int count) {
        try {
            if (!Build.BRAND.equalsIgnoreCase("xiaomi")) {
                PushLog.inst().log("BadgeUtil,reduceBadgeCount,count=" + count);
                // The stored total is floored at zero here but, unlike in addBadge, it is not
                // capped at 99 before display.
                int totalCount = reduceCountSP(context, count);
                ShortcutBadger.applyCount(context, totalCount);
            }
        } catch (Throwable e) {
            PushLog.inst().log("BadgeUtil,erro=" + e);
        }

    }

    private static int reduceCountSP(Context context, int count) {
        // Example: a stored 3 minus a count of 5 gives -2, which is stored and returned as 0.
        int totalCount = getUnReadCount(context) - count;
        if (totalCount <= 0) {
            totalCount = 0;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences("SP_BADGEUTIL", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt("SP_UNREAD_COUNT", totalCount).apply();
        return totalCount;
    }
}
