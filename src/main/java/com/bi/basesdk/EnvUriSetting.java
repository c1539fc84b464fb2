/*
 * Chooses and stores the server environment. Non-debuggable builds get Env.Product; debuggable
 * builds read the ordinal saved under PREF_URI_SETTING, with Env.Dev as the default. setUriSetting
 * saves the choice, then re-initialises IUriProviderCore and notifies EnvHostRegistry.
 */
package com.bi.basesdk;

import com.bi.baseapi.uriprovider.Env;
import com.bi.baseapi.uriprovider.IUriProviderCore;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DontProguardClass;
import com.yy.mobile.util.pref.CommonPref;

import app.hostenv.EnvHostRegistry;

import app.log.Logger;

import tv.athena.core.axis.Axis;

/**
 * 接口配置动态化.
 */
@DontProguardClass
public class EnvUriSetting {

    public static Env getUriSetting() {
        // release版本-固定返回正式配置
        int ordinal = Env.Product.ordinal();
        if (BasicConfig.getInstance().isDebuggable()) {
            ordinal = CommonPref.instance().getInt("PREF_URI_SETTING", Env.Dev.ordinal());
            Logger.i("Env", "getUriSetting ordinal=" + ordinal);
        }
        // The stored value is an index into Env's declaration order, so reordering Env changes
        // which environment a saved value selects; an out-of-range value throws.
        return Env.values()[ordinal];
    }

    public static boolean isTest() {
        return getUriSetting() == Env.Dev;
    }

    public static void setUriSetting(Env uri) {
        Logger.i("Env", "setUriSetting uri=" + uri);
        // A null uri is not stored but is still passed to both calls below.
        if (uri != null) {
            CommonPref.instance().putInt("PREF_URI_SETTING", uri.ordinal());
        }
        Axis.Companion.getService(IUriProviderCore.class).uriProviderInit(uri);
        EnvHostRegistry.notifyEnvChanged(uri);
    }
}
