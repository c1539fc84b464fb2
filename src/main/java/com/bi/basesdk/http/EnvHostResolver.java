/*
 * Picks which of an EnvHost's URLs to use. Non-debuggable builds always get the product host.
 * Debuggable builds follow the environment setting: with Product selected they use the pre-release
 * or product host, and with any other setting they use the test host.
 */
package com.bi.basesdk.http;

import com.bi.baseapi.uriprovider.Env;
import com.bi.basesdk.EnvUriSetting;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.CommonUtils;

public final class EnvHostResolver {

    public static String resolveHost(EnvHost host) {
        // 只有调试包才开放线下环境切换, 非调试包最终使用正式环境
        if (BasicConfig.getInstance().isDebuggable()) {
            if (EnvUriSetting.getUriSetting() == Env.Product) {
                // 预发布
                if (CommonUtils.isEnvProductPre()) {
                    return host.getPreHost();
                }
                // 正式
                return host.getProductHost();
            } else {
                // 测试
                return host.getTestHost();
            }
        } else {
            return host.getProductHost();
        }
    }

}
