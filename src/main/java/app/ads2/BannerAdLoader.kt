package app.ads2

import android.content.Context
import android.view.View
import android.view.ViewGroup

/**
 * One kind of banner / native ad: createAdView builds its view for adId (width and height in
 * pixels; callback told whether an ad was loaded), then loadAd, resume, pause and destroy act on
 * that view.
 */
interface BannerAdLoader {
    fun createAdView(
        context: Context,
        width: Int = ViewGroup.LayoutParams.MATCH_PARENT,
        height: Int = ViewGroup.LayoutParams.WRAP_CONTENT,
        adId: String,
        callback: ((Boolean) -> Unit)? = null
    ): View?

    fun loadAd()

    fun resume()

    fun pause()

    fun destroy()
}
