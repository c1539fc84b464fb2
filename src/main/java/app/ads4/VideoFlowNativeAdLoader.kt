/*
 * Holds one video feed native view made by createAdView and relays loading and lifecycle calls to
 * it, skipping them while videoFlowView is still null.
 */
package app.ads4

import android.content.Context
import android.view.View
import com.dralavo.toponads.widget.TopOnVideoFlowNativeUnifiedView

/**
 * TopOn video feed native ad
 *
 */
class VideoFlowNativeAdLoader : app.ads2.BannerAdLoader {

    var videoFlowView: TopOnVideoFlowNativeUnifiedView? = null

    override fun createAdView(
        context: Context,
        width: Int,
        height: Int,
        adId: String,
        callback: ((Boolean) -> Unit)?
    ): View? {
        // A later createAdView call replaces the stored reference, so later calls reach only the
        // newest view; the callback is not passed on.
        return TopOnVideoFlowNativeUnifiedView(
            context, width, height, adId
        ).also { videoFlowView = it }
    }

    override fun loadAd() {
        videoFlowView?.loadAd()
    }

    override fun resume() {
        videoFlowView?.resume()
    }

    override fun pause() {
        videoFlowView?.pause()
    }

    override fun destroy() {
        videoFlowView?.destroy()
    }
}
