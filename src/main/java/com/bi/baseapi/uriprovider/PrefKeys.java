/*
 * Preference key names held as interface constants; the value of PREF_URI_SETTING is the key that
 * EnvUriSetting reads and writes for the stored Env ordinal.
 */
package com.bi.baseapi.uriprovider;

import com.yy.mobile.util.DontProguardClass;

/**
 * 可配置的URI key常量文件. <br>
 */
@DontProguardClass
public interface PrefKeys {

    /**
     * 记录配置uri设置preference的Key.<br>
     */
    String PREF_URI_SETTING = "PREF_URI_SETTING";

    String IS_SP_BLOCK_HANDLE = "IS_SP_BLOCK_HANDLE";

    String SPLASH_CACHE_USER_TIME = "SPLASH_CACHE_USER_TIME";

    String ENCODE_PARAM_LOCAL_BITRATE="ENCODE_PARAM_LOCAL_BITRATE";

    String ENCODE_PARAM_LOCAL_QUALITY="ENCODE_PARAM_LOCAL_QUALITY";
}
