/*
 * Builds a feed-style native view in createAdView, stores it in flowView and passes loading and
 * lifecycle calls on to it, logging creation and loading under TAG with this loader and its
 * current view.
 */
package app.ads4

import android.content.Context
import android.view.View
import app.ads3.LogForwarder
import com.dralavo.toponads.widget.TopOnFlowNativeUnifiedView

/**
 * TopOn feed native ad
 *
 */
class FlowNativeAdLoader : app.ads2.BannerAdLoader {

    var flowView: TopOnFlowNativeUnifiedView? = null

    override fun createAdView(
        context: Context,
        width: Int,
        height: Int,
        adId: String,
        callback: ((Boolean) -> Unit)?
    ): View? {
        return TopOnFlowNativeUnifiedView(
            context, width, height, adId, callback
        ).also {
            // Assigned before the log line so the message shows the new view.
            flowView = it
            LogForwarder.log(TAG, "createAdView == $this loadAd,  nativeFlow $flowView")
        }
    }

    override fun loadAd() {
        flowView?.loadAd()
        // Logged even when flowView is null, and the message then shows null.
        LogForwarder.log(TAG, "loadAd == $this loadAd,  nativeFlow $flowView")
    }

    override fun resume() {
        flowView?.resume()
    }

    override fun pause() {
        flowView?.pause()
    }

    override fun destroy() {
        flowView?.destroy()
    }

    companion object {
        const val TAG = "TopOnFlowNativeAdLoader"
    }
}
