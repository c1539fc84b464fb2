package com.ai.fly.utils

import app.key.KeyChangeListener
import com.ai.fly.R
import com.ai.fly.push.VFlyPushConfig
import com.dralavo.commonutil.util.SharedPrefs
import com.yy.mobile.util.pref.SharedPrefUtils
import tv.athena.config.manager.AppConfig

/**
 * Copies values of the server-side app config (AppConfig) to where the app reads them: the
 * app-open ad config, the push registration settings and the ad platform. Each value is applied
 * at once when present and again whenever the config changes it.
 */
object AppConfigUtils {

    private const val KEY_APP_OPEN_AD_CONFIG = "app_open_ad_config"
    private const val KEY_PUSH_REG_TYPE = "push_reg_type"
    private const val KEY_PUSH_CUSTOM_HOST = "push_custom_host"
    private const val KEY_PUSH_UPLOAD = "push_upload"
    private const val KEY_AD_PLATFORM = "ad_platform"

    /** Read by OpenAdManager.getOpenAdConfig. */
    fun observeAppOpenAdConfig() {
        observe(KEY_APP_OPEN_AD_CONFIG) { SharedPrefs.putString("key_app_open_ad_config", it) }
    }

    fun observePushRegType() {
        observe(KEY_PUSH_REG_TYPE) { value -> value.toIntOrNull()?.let { VFlyPushConfig.setRegType(it) } }
    }

    fun observePushCustomHost() {
        observe(KEY_PUSH_CUSTOM_HOST) { VFlyPushConfig.setCustomHost(it) }
    }

    fun observePushUpload() {
        observe(KEY_PUSH_UPLOAD) { value -> value.toIntOrNull()?.let { VFlyPushConfig.setPushUpload(it) } }
    }

    fun observeAdPlatform() {
        observe(KEY_AD_PLATFORM) { SharedPrefUtils.put(R.string.pre_key_ad_platform, it) }
    }

    private fun observe(key: String, apply: (String) -> Unit) {
        val current = AppConfig.getString(key, "")
        if (current.isNotEmpty()) {
            apply(current)
        }
        AppConfig.addListener(key, object : KeyChangeListener {
            // AppConfig hands the listener the key's new value.
            override fun keyChanged(value: String) {
                if (value.isNotEmpty()) {
                    apply(value)
                }
            }
        })
    }
}
