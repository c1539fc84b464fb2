/*
 * Fills a native banner layout for one ad, or hides the self-rendered parts when the ad is an
 * express ad that renders itself. Calls run in the same order as the other renderers:
 * inflateRootView, then selfRenderViewSafely, then renderAdView. Here the views are cast to
 * non-null types, so a missing self-render container or child view throws instead of being
 * skipped. Only closeView is passed to the prepare info; title, button, the loaded icon and the
 * main image view are collected in clickViews.
 */
package nativeads

import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.anythink.nativead.api.ATNativeImageView
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.NativeAd
import com.dralavo.overseaads.R

class DialogRender3(var context: Context?) {
    var clickViews = mutableListOf<View>()
    var rootView: View? = null
    var closeView: View? = null
    var selfRenderView: View? = null

    /**
     * Inflates the banner layout once and detaches it from any old parent before returning it.
     */
    fun inflateRootView(): View? {
        if (rootView == null) {
            rootView =
                LayoutInflater.from(context)
                    .inflate(R.layout.topon_ad_native_banner, null)
        }

        if (rootView!!.parent != null) {
            (rootView!!.parent as ViewGroup).removeView(rootView)
        }

        return rootView
    }

    /**
     * Stays null until inflateRootView has run, and retries the lookup on each read while null.
     */
    val selfRenderViewSafely: View?
        get() {
            if (selfRenderView == null) selfRenderView = rootView?.findViewById(R.id.self_render_view)
            return selfRenderView
        }

    fun renderAdView(nativeAd: NativeAd, nativePrepareInfo: ATNativePrepareInfo) {
        clickViews.clear()

        val adMaterial = nativeAd.adMaterial
        val nativeAdTitle = selfRenderView?.findViewById<View>(R.id.native_ad_title) as TextView
        val native_ad_install_btn =
            selfRenderView?.findViewById<View>(R.id.native_ad_install_btn) as TextView
        val native_ad_from = selfRenderView?.findViewById<View>(R.id.native_ad_from) as TextView
        val native_ad_image = selfRenderView?.findViewById<View>(R.id.native_ad_image) as FrameLayout

        nativePrepareInfo.closeView = closeView

        nativeAdTitle.text = ""
        native_ad_install_btn.text = ""
        native_ad_from.text = ""
        nativeAdTitle.text = ""
        native_ad_image.removeAllViews()

        // Only logs the type: "1" is logged as Video, "2" as Image, and any other value as 0.
        // Nothing else depends on it.
        when (adMaterial.adType) {
            "1" -> Log.i("NativeDemoRender", "Ad type:" + "Video")
            "2" -> Log.i("NativeDemoRender", "Ad type:" + "Image")
            else -> {
                Log.i("NativeDemoRender", "Ad type:" + 0)
            }
        }

        // Express ads render themselves: hide the self-rendered parts and stop here
        if (nativeAd.isNativeExpress) {
            nativeAdTitle.setVisibility(GONE)
            native_ad_install_btn.setVisibility(GONE)
            native_ad_image.setVisibility(GONE)
            closeView?.setVisibility(GONE)
            // Returning here leaves clickViews empty and the texts blank.
            return
        } else {
            // Re-shows the parts an earlier express render may have hidden, since the same views
            // are reused.
            nativeAdTitle.setVisibility(VISIBLE)
            native_ad_install_btn.setVisibility(VISIBLE)
            native_ad_image.setVisibility(VISIBLE)
            closeView?.setVisibility(VISIBLE)
        }

        val adIconView = adMaterial.adIconView
        val atNativeImageView = ATNativeImageView(context)
        // Without an SDK icon view, the icon URL is loaded into a new clickable image view. An SDK
        // icon view is added to the area but not to clickViews.
        if (adIconView == null) {
            native_ad_image.addView(atNativeImageView)
            atNativeImageView.setImage(adMaterial.iconImageUrl)
            clickViews.add(atNativeImageView)
        } else {
            native_ad_image.addView(adIconView)
        }

        // adChoice: the URL is only checked, no view is created for it
        TextUtils.isEmpty(adMaterial.adChoiceIconUrl)

        // The main image view gets MATCH_PARENT params and is collected as clickable.
        val mediaView = ATNativeImageView(context)
        mediaView.setImage(adMaterial.mainImageUrl)
        val layoutParams =
            FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
            )
        mediaView.layoutParams = layoutParams

        clickViews.add(mediaView)

        // There is no empty check here; TextView shows a null text as empty.
        nativeAdTitle.text = adMaterial.title
        native_ad_install_btn.text = adMaterial.callToActionText

        // The source text is shown only when it is non-empty, and it is not made clickable.
        if (!TextUtils.isEmpty(adMaterial.getAdFrom())) {
            native_ad_from.text = adMaterial.getAdFrom() ?: ""
            native_ad_from.visibility = VISIBLE
        } else {
            native_ad_from.visibility = GONE
        }
        // Title and button are always clickable for non-express ads, even when their text is
        // empty.
        clickViews.add(nativeAdTitle)
        clickViews.add(native_ad_install_btn)

    }

}
