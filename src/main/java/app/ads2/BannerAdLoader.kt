package app.ads2

import android.content.Context
import android.view.View

/**
 * One kind of banner / native ad: createAdView builds its view for adId (width and height in
 * pixels; callback told whether an ad was loaded), then loadAd, resume, pause and destroy act on
 * that view.
 */
interface BannerAdLoader {
    fun createAdView(
        context: Context,
        width: Int,
        height: Int,
        adId: String,
        callback: ((Boolean) -> Unit)?
    ): View?

    fun loadAd()

    fun resume()

    fun pause()

    fun destroy()
}
