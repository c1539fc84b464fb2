/*
 * Keeps one banner view made by createAdView and passes loadAd, resume, pause and destroy on to
 * it; until a view exists those calls do nothing.
 */
package app.ads4

import android.content.Context
import android.view.View
import com.dralavo.toponads.widget.TopOnBannerWrapperAdView

/**
 * TopOn banner ad
 *
 */
class BannerAdLoader : app.ads2.BannerAdLoader {
    var bannerView: TopOnBannerWrapperAdView? = null
    override fun createAdView(
        context: Context,
        width: Int,
        height: Int,
        adId: String,
        callback: ((Boolean) -> Unit)?
    ): View? {
        // Only context and adId reach the view; width, height and callback are not used.
        return TopOnBannerWrapperAdView(context, adId)
            .also { bannerView = it }
    }

    override fun loadAd() {
        bannerView?.loadAd()
    }

    override fun resume() {
        bannerView?.resume()
    }

    override fun pause() {
        bannerView?.pause()
    }

    override fun destroy() {
        bannerView?.destroy()
    }
}
