/*
 * Decides whether a material item is locked behind ads, sharing, watching, payment or an app
 * install. It does this by testing bits of biRequired, scanning the item's input list, and asking
 * services looked up through Axis. Ad views are kept per material in SharedPrefs under
 * "today_watch_ad_lock_" plus the id, as an epoch-millisecond string. markAdWatched writes that
 * stamp and getAdLockRecord/getAdLockRecordById read it. needsAdUnlock and isAdLockExpired treat
 * the lock as lifted only while the stamp falls on the same day as now, as judged by DateComparer,
 * so a same-day pass needs markAdWatched to have run first that day.
 */
package com.ai.fly.utils;

import android.app.Activity;

import com.ai.fly.commopt.CommOptExtService;
import com.ai.fly.login.LoginService;
import com.bi.basesdk.pojo.MaterialItem;
import com.dralavo.commonutil.util.SharedPrefs;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.utils.InputBeanFlags;

import java.util.Date;

import tv.athena.core.axis.Axis;

/**
 * 广告、分享等解锁 Helper
 */
public class AdUnlockHelper {
    /**
     * Returns the stored millisecond stamp, or "" for a null item or when nothing is stored; it
     * reads the same key as getAdLockRecordById(item.biId).
     */
    public static String getAdLockRecord(MaterialItem item) {
        if (item != null) {
            return SharedPrefs.getString("today_watch_ad_lock_" + item.biId, "");
        }
        return "";
    }

    public static String getAdLockRecordById(String materialId) {
        return SharedPrefs.getString("today_watch_ad_lock_" + materialId, "");
    }

    public static int getUnlockAdCount(MaterialItem item) {
        return 0;
    }

    public static int getUnlockPrice(MaterialItem item) {
        return 0;
    }

    /**
     * True when any bit of the 0x41 mask is set in biRequired, so biRequired 0x01 or 0x40 gives
     * true and 0x10 gives false; item must be non-null.
     */
    public static boolean isPaidOrAdRequired(MaterialItem item) {
        boolean hasPayorAd = (item.biRequired & 0x41) != 0;
        return hasPayorAd;
    }


    /**
     * 解锁类型是否为广告
     */
    public static boolean hasAdInputOfType(MaterialItem item, String type) {
        if (item == null || item.getInputList() == null || item.getInputList().size() <= 0) {
            return false;
        }
        for (InputBean bean : item.getInputList()) {
            if (bean == null)
                continue;
            // A bean counts only when its type equals the argument and it needs either kind of ad;
            // type must be non-null, since equals is called on it.
            if (type.equals(bean.type) && (bean.needShowAd() || bean.multiPathShowAd())) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasNumLockInput(MaterialItem item) {
        if (item == null || item.getInputList() == null || item.getInputList().size() <= 0) {
            return false;
        }
        for (InputBean bean : item.getInputList()) {
            // Null beans are skipped and the scan stops at the first bean with a number lock.
            if (bean != null && (bean.haveNumLock())) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAdShowable(InputBean input) {
        return input != null && InputBeanFlags.shouldShowAd(input);
    }

    /**
     * 检查是否为多路径广告
     */
    public static boolean isMultiPathAdShowable(InputBean input) {
        return input != null && InputBeanFlags.shouldShowNumLock(input);
    }



    public static boolean checkAppInstallUnlock(Activity activity, MaterialItem item) {
        // Looks up the service on every call; item and its biRequiredExt must be non-null, and the
        // answer is whatever the service reports for that package name.
        return Axis.Companion.getService(CommOptExtService.class).checkAppInstallUnLock(activity, item.biRequiredExt.packageName);
    }

    public static boolean isShareRequired(MaterialItem item) {
        boolean needUnlock = (item.biRequired & 0x10) != 0;
        return needUnlock;
    }

    public static boolean isWatchRequired(MaterialItem item) {
        boolean needUnlock = (item.biRequired & 4) != 0;
        return needUnlock;
    }

    public static boolean isCommentUnlocked(MaterialItem item) {
        return Axis.Companion.getService(CommOptExtService.class).checkCommentUnLock(item.biId);
    }


    /**
     * Exact, case-sensitive match against four price-type strings; null matches none and gives
     * false.
     */
    public static boolean isMemberType(String priceType) {
        if ("MEMBER_ONE_YEAR".equals(priceType) || "MEMBER_THREE_MONTHS".equals(priceType) || "MEMBER_ONE_MONTHS".equals(priceType)
                || "MEMBER".equals(priceType)) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * 判断是否已经存在 custom 自定义文案
     */
    public static boolean hasCustomToast(MaterialItem item) {
        if (item != null) {
            // Only showToast value 3 counts, and the toast list also needs at least one entry.
            if (item.showToast == 3) {
                if (item.toast != null && item.toast.size() > 0) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 判断列表前两项是否均为 goods 或 external_ad
     */
    public static boolean hasGoodsOrExternalAdToasts(MaterialItem item) {
        // Only showToast 1 is considered, with at least two entries, of which only the first two
        // are checked: types goods then external_ad give true, goods then anything else gives
        // false; item must be non-null.
        if (item.showToast == 1) {
            if (item.toast != null && item.toast.size() > 1) {
                if (("goods".equals(item.toast.get(0).type) || "external_ad".equals(item.toast.get(0).type)) &&
                        ("goods".equals(item.toast.get(1).type) || "external_ad".equals(item.toast.get(1).type))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static boolean isLoggedInMember(MaterialItem item) {
        boolean isMember = false;
        LoginService loginService = Axis.Companion.getService(LoginService.class);
        // When no LoginService is registered the result falls back to false.
        if (loginService != null) {
            isMember = loginService.isMember();
        }
        return isMember;
    }

    public static boolean isFlag200Required(MaterialItem item) {
        return (item.biRequired & 0x200) != 0;
    }



    public static boolean isAdLockExpired(String materialId) {
        String lastTimeStamp = getAdLockRecordById(materialId);
        Date date = new Date();
        // Builds the current time as a decimal millisecond string, the format markAdWatched
        // stores, so DateComparer compares two strings of the same form.
        String currentTimeStamp = date.getTime() + "";
        return !DateComparer.INSTANCE.isSameDayMillis(lastTimeStamp, currentTimeStamp);
    }

    /**
     * 是否需要看广告解锁：有数字锁时直接返回 true，否则看今天是否已看过广告。
     */
    public static boolean needsAdUnlock(MaterialItem item, String type) {
        // Three outcomes: no matching ad input gives false without reading prefs; an ad input plus
        // a number lock gives true whatever is stored; an ad input without a number lock falls
        // through to the same-day check below.
        if (hasAdInputOfType(item, type)) {
            if(hasNumLockInput(item)){
                return true;
            }
        }else{
            return false;
        }
        String lastTimeStamp = getAdLockRecord(item);
        Date date = new Date();
        String currentTimeStamp = date.getTime() + "";
        return !DateComparer.INSTANCE.isSameDayMillis(lastTimeStamp, currentTimeStamp);
    }

    public static void markAdWatched(MaterialItem item) {
        if (item != null) {
            // Overwrites any earlier stamp with now; a null item writes nothing.
            SharedPrefs.putString("today_watch_ad_lock_" + item.biId, new Date().getTime() + "");
        }
    }

    public static void markAdWatched(String materialId) {
        // Uses the same key as the MaterialItem overload with biId, so a stamp written by either
        // is seen by both readers.
        SharedPrefs.putString("today_watch_ad_lock_" + materialId, new Date().getTime() + "");
    }

}
