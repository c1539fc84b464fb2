/*
 * Fills the flow-style native ad layout, which has slots for title, icon, call-to-action and media
 * only; it has no description or source text. The order of calls is the same as in DialogRender:
 * inflateRootView, then selfRenderViewSafely, then renderAdView or showAdMedia. The render methods
 * read the selfRenderView field directly and skip every view step while it is null. Each present
 * part is registered on the prepare info and collected in clickViews, which is cleared at the
 * start of each call.
 */
package nativeads

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import app.ads3.LogForwarder
import com.anythink.nativead.api.ATNativeImageView
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.NativeAd
import com.dralavo.overseaads.R

class DialogRender2(var context: Context?) {
    /**
     * Clickable views from the latest render call; empty after showAdMedia.
     */
    var clickViews = mutableListOf<View>()
    var rootView: View? = null
    /**
     * Assigned from outside; shown and handed to the prepare info by renderAdView, hidden by
     * showAdMedia.
     */
    var closeView: View? = null
    var selfRenderView: View? = null

    /**
     * Inflates the flow layout once and reuses it, detaching it from any old parent so it can be
     * added to another container.
     */
    fun inflateRootView(): View? {
        if (rootView == null) {
            rootView =
                LayoutInflater.from(context)
                    .inflate(R.layout.topon_ad_flow_native, null)
        }

        if (rootView!!.parent != null) {
            (rootView!!.parent as ViewGroup).removeView(rootView)
        }

        return rootView
    }

    /**
     * Returns null until inflateRootView has run; after the first successful lookup the cached
     * container is returned.
     */
    val selfRenderViewSafely: View?
        get() {
            if (selfRenderView == null) selfRenderView = rootView?.findViewById(R.id.self_render_view)
            return selfRenderView
        }

    /**
     * Same per-part rule as DialogRender: a non-empty part is shown, registered and made
     * clickable, and an empty one is hidden. Old contents are cleared first because the views are
     * reused.
     */
    fun renderAdView(nativeAd: NativeAd, nativePrepareInfo: ATNativePrepareInfo) {
        clickViews.clear()
        val adMaterial = nativeAd.adMaterial
        val nativeAdTitle: TextView? = selfRenderView?.findViewById(R.id.native_ad_title)
        val native_ad_install_btn: TextView? =
            selfRenderView?.findViewById(R.id.native_ad_install_btn)
        val mediaContainer: FrameLayout? =
            selfRenderView?.findViewById(R.id.native_ad_content_image_area)
        val native_ad_image: FrameLayout? =
            selfRenderView?.findViewById(R.id.native_ad_image)

        nativePrepareInfo.closeView = closeView

        nativeAdTitle?.text = ""
        native_ad_install_btn?.text = ""
        mediaContainer?.removeAllViews()
        native_ad_image?.removeAllViews()


        //setTitle
        val title = adMaterial?.title
        // A null or empty title gives GONE and leaves titleView unset.
        if (!TextUtils.isEmpty(title)) {
            nativeAdTitle?.text = title
            nativePrepareInfo.titleView = nativeAdTitle
            nativeAdTitle?.let { clickViews.add(it) }
            nativeAdTitle?.visibility = VISIBLE
        } else {
            nativeAdTitle?.visibility = GONE
        }

        //setIconImage
        val adIconView = adMaterial?.adIconView
        val iconUrl = adMaterial?.iconImageUrl
        val atNativeImageView = ATNativeImageView(context)
        // The SDK icon view wins over the icon URL. With neither, the area is INVISIBLE, so the
        // title keeps its position.
        if (adIconView != null) {
            native_ad_image?.addView(adIconView)
            nativePrepareInfo.iconView = adIconView
            clickViews.add(adIconView)
            native_ad_image?.visibility = VISIBLE
        } else if (!TextUtils.isEmpty(iconUrl)) {
            native_ad_image?.addView(atNativeImageView)
            atNativeImageView.setImage(iconUrl)
            nativePrepareInfo.iconView = atNativeImageView
            clickViews.add(atNativeImageView)
            native_ad_image?.visibility = VISIBLE
        } else {
            native_ad_image?.visibility = INVISIBLE
        }

        //setCallToActionText
        val callToActionText = adMaterial?.callToActionText
        // The call-to-action is hidden with GONE and ctaView stays unset when the text is null or
        // empty.
        if (!TextUtils.isEmpty(callToActionText)) {
            native_ad_install_btn?.text = callToActionText
            nativePrepareInfo.ctaView = native_ad_install_btn
            native_ad_install_btn?.let { clickViews.add(it) }
            native_ad_install_btn?.visibility = VISIBLE
        } else {
            native_ad_install_btn?.visibility = GONE
        }
        //setMediaView
        val mediaView = adMaterial.getAdMediaView(mediaContainer, mediaContainer?.width ?: 0)
        // The close view is made visible for every normal render.
        closeView?.setVisibility(VISIBLE);

        // The media view is requested with the container width, or 0 if the container is missing.
        // When present it is detached and fills the container without being clickable; otherwise
        // the main image URL fills it and that image view is clickable.
        if (mediaView != null) {
            if (mediaView.parent != null)
                (mediaView.parent as ViewGroup).removeView(mediaView)
            mediaContainer?.addView(
                mediaView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            )
        } else {
            val imageView = ATNativeImageView(context)
            imageView.setImage(adMaterial.mainImageUrl)
            val layoutParams =
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT
                )
            imageView.layoutParams = layoutParams
            mediaContainer?.addView(imageView, layoutParams)
            clickViews.add(imageView)
        }

        LogForwarder.log("FlowNativeAdRender", "showAd renderAdView end")
    }

    /**
     * Hides title, button, icon area and close view, then shows only the media view at
     * wrap-content height. The prepare info is not touched and clickViews stays empty.
     */
    fun showAdMedia(nativeAd: NativeAd) {
        clickViews.clear()
        val nativeAdTitle: TextView? = selfRenderView?.findViewById(R.id.native_ad_title)
        val native_ad_install_btn: TextView? =
            selfRenderView?.findViewById(R.id.native_ad_install_btn)
        val mediaContainer: FrameLayout? =
            selfRenderView?.findViewById(R.id.native_ad_content_image_area)
        val native_ad_image: FrameLayout? =
            selfRenderView?.findViewById(R.id.native_ad_image)

        nativeAdTitle?.visibility = GONE
        native_ad_install_btn?.visibility = GONE
        native_ad_image?.visibility = GONE
        closeView?.setVisibility(GONE);


        //setMediaView
        val mediaView =
            nativeAd.adMaterial?.getAdMediaView(mediaContainer, mediaContainer?.width ?: 0)
        if (mediaView != null) {
            if (mediaView.parent != null)
                (mediaView.parent as ViewGroup).removeView(mediaView)
            mediaContainer?.addView(
                mediaView,
                FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT
                )
            )
        }
    }


}
