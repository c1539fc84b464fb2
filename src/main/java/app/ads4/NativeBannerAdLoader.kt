/*
 * Holds one native-banner view built by createAdView and passes loadAd, resume, pause and destroy
 * on to it; before creation the safe calls make those calls do nothing.
 */
package app.ads4

import android.content.Context
import android.view.View
import com.dralavo.toponads.widget.TopOnNativeBannerUnifiedView

/**
 * TopOn native banner ad
 *
 */
class NativeBannerAdLoader : app.ads2.BannerAdLoader {

    var nativeBannerView: TopOnNativeBannerUnifiedView? = null

    override fun createAdView(
        context: Context,
        width: Int,
        height: Int,
        adId: String,
        callback: ((Boolean) -> Unit)?
    ): View? {
        // Built from context, size and adId; the callback parameter is not passed on.
        return TopOnNativeBannerUnifiedView(
            context, width, height, adId
        ).also { nativeBannerView = it }
    }

    override fun loadAd() {
        nativeBannerView?.loadAd()
    }

    override fun resume() {
        nativeBannerView?.resume()
    }

    override fun pause() {
        nativeBannerView?.pause()
    }

    override fun destroy() {
        nativeBannerView?.destroy()
    }
}
