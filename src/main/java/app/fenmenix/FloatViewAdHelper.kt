/*
 * Shows a floating image ad in a given container, driven by the remote config object
 * "floatview_ad_config". loadConfigIfNotMember checks membership, then loadFenmeNixConfig reads
 * the config, clears the container and picks one random image. showFenmeNix adds a Glide-loaded
 * ImageView and sets a container click that opens the link in the ad web view and reports
 * statistics. Each load replaces the earlier view and reassigns the click listener.
 */
package app.fenmenix

import android.content.Context
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.ImageView
import app.stats.StatisticsReporter2
import com.ai.fly.login.LoginService
import com.ai.fly.utils.AdIdCache
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DecodeFormat
import com.bumptech.glide.load.resource.gif.GifOptions
import com.dralavo.config.RemoteConfigCenter
import com.dralavo.webview.WebViewService
import app.log.Logger
import java.util.Random
import tv.athena.core.axis.Axis

/**
 * 全局浮动广告
 */
class FloatViewAdHelper(val context: Context, private val container: ViewGroup) {

    /**
     * Last config fetched; null when the remote object is absent, replaced on every load.
     */
    private var floatViewAdConfig: FloatViewAdConfig? = null

    fun loadFenmeNixConfig() {
        floatViewAdConfig = RemoteConfigCenter.getObject("floatview_ad_config", FloatViewAdConfig::class.java)
        floatViewAdConfig?.let {
            // Returning here happens before the container is cleared, so views from an earlier
            // load stay visible.
            if (!it.isShow) {
                return
            }
            container.removeAllViews()
            // Exceptions while picking or showing are logged, not rethrown.
            try {
                val random = Random()
                val size = it.randomImages.size
                if (size > 0) {
                    // With no images nothing is shown; with one, nextInt is skipped; with three,
                    // picIndex is 0, 1 or 2.
                    val picIndex = if (size > 1) {
                        random.nextInt(size)
                    } else 0
                    showFenmeNix(it.randomImages[picIndex], it.adH5Link)
                    Logger.i(TAG, "initFenmeNixConfig picIndex $picIndex")
                }
            } catch (e: Exception) {
                Logger.e(TAG, "initFenmeNixConfig exception" + e.message)
            }
        }
    }

    private fun showFenmeNix(picUrl: String, link: String) {
        var jumpUrl = link
        // With an id, every "{gaid}" placeholder in the link is replaced, braces included;
        // without one, only the exact "&lzdid={gaid}" fragment is dropped.
        val adId: String? = AdIdCache.getAdId()
        if (!TextUtils.isEmpty(adId)) {
            jumpUrl = link.replace("{gaid}", adId!!)
        } else {
            jumpUrl = link.replace("&lzdid={gaid}", "")
        }
        val resultLink = jumpUrl
        val imageButton = ImageView(context)
        imageButton.scaleType = ImageView.ScaleType.FIT_CENTER

        container.addView(imageButton, ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        // GIF frames are decoded as ARGB_8888.
        Glide.with(context).load(picUrl)
            .set(GifOptions.DECODE_FORMAT, DecodeFormat.PREFER_ARGB_8888)
            .into(imageButton)
        // The listener sits on the container, not the image, so the whole container is clickable;
        // resultLink is captured at show time.
        container.setOnClickListener {
            Logger.d(TAG, "initFenmeNixView $resultLink")
            Axis.getService(WebViewService::class.java)?.toAdWebView(context, resultLink)
            StatisticsReporter2.getInstance().onEvent("ClickFenmeNixView")
        }
        StatisticsReporter2.getInstance().onEvent("ShowFenmeNixView")
    }

    fun loadConfigIfNotMember() {
        val loginService = Axis.getService(LoginService::class.java)
        // A missing login service also skips the ad, the same as a member.
        if (loginService != null && !loginService.isMember) {
            loadFenmeNixConfig()
        }
    }

    companion object {
        private const val TAG = "FloatViewAdHelper"
    }
}
