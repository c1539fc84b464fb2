/*
 * Wraps a dialog-style native view: createAdView builds the view and stores it, and the lifecycle
 * methods reach it through safe calls, so any call made before createAdView is skipped.
 */
package app.ads4

import android.content.Context
import android.view.View
import com.dralavo.toponads.widget.TopOnDialogNativeUnifiedView

/**
 * TopOn dialog native ad
 *
 */
class DialogNativeAdLoader : app.ads2.BannerAdLoader {

    var dialogView: TopOnDialogNativeUnifiedView? = null

    override fun createAdView(
        context: Context,
        width: Int,
        height: Int,
        adId: String,
        callback: ((Boolean) -> Unit)?
    ): View? {
        // The callback is handed straight to the view, so this class never calls it itself.
        return TopOnDialogNativeUnifiedView(
            context, width, height, adId, callback
        ).also { dialogView = it }
    }

    override fun loadAd() {
        dialogView?.loadAd()
    }

    override fun resume() {
        dialogView?.resume()
    }

    override fun pause() {
        dialogView?.pause()
    }

    override fun destroy() {
        dialogView?.destroy()
    }
}
