/*
 * Holds one lazily created TopOn open-ad helper and reads open-ad settings stored as JSON in
 * shared preferences. showOpenAd and postShowOpenAd both reach the helper through getOpenAd.
 */
package app.ads

import com.ad.admob.OpenAdConfig
import com.ai.fly.utils.HandlerExt
import com.dralavo.commonutil.util.SharedPrefs
import app.log.Logger
import app.json.JsonUtils

object OpenAdManager {
    private var openAd: TopOnOpenAdHelper? = null

    @JvmStatic
    fun showOpenAd() {
        getOpenAd().showOpenAd()
    }

    /**
     * The helper is built on the first call with the interstitialOpenAd id current at that moment;
     * later changes in AdIdConfig do not reach it.
     */
    fun getOpenAd(): TopOnOpenAdHelper {
        if (openAd == null) {
            val ids = AdIdConfig.getAdmobIds()?.interstitialOpenAd
            openAd = TopOnOpenAdHelper(ids, true)
        }
        return openAd!!
    }


    fun getOpenAdConfig(): OpenAdConfig {
        // Reparsed from preferences on every call; when parsing yields null, a default
        // OpenAdConfig is returned.
        var result = JsonUtils.fromJson(SharedPrefs.getString("key_app_open_ad_config", ""), OpenAdConfig::class.java)
        if (result == null) {
            result = OpenAdConfig()
        }
        Logger.i("HotOpenAdUtil", "result $result")
        return result
    }

    /**
     * Defers showOpenAd by delayDuration through HandlerExt.postDelayed.
     */
    fun postShowOpenAd(delayDuration: Long) {
        HandlerExt.postDelayed(Runnable {
            showOpenAd()
        }, delayDuration)
    }
}
