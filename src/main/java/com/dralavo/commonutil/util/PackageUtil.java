/*
 * isPackageInstalled asks the given Context's PackageManager for the package and reports false
 * when it throws NameNotFoundException; isCollectionEmpty treats null as empty.
 */
package com.dralavo.commonutil.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.Collection;

public class PackageUtil {


    /**
     * 检测包是否安装
     *
     * @param appKey <br/>"com.tencent.mobileqq" qq<br/>"com.eg.android.AlipayGphone" 支付宝<br/>
     * @return true 安装了
     */
    public static boolean isPackageInstalled(Context context, String appKey, int flags) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appKey, flags);
            return packageInfo != null;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        // Reached only after NameNotFoundException; other exceptions propagate.
        return false;
    }

    public static boolean isCollectionEmpty(Collection c) {
        return c == null || c.size() == 0;
    }
}
