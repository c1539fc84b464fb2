/*
 * Fills a reusable dialog-style native ad layout from an ad's material, and tells the native ad
 * SDK which views hold the title, description, icon, call-to-action, close button and source.
 * Calls must run in order: inflateRootView, then selfRenderViewSafely, then renderAdView or
 * showAdMedia. Both render methods read the selfRenderView field directly, so before it is set
 * every lookup returns null and every view step is skipped. renderAdView fills each part the
 * material provides and hides the rest; showAdMedia hides everything except the media view. Both
 * start by clearing clickViews, so the list holds the views collected by the latest call.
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

class DialogRender(var context: Context?) {
    /**
     * Views collected as clickable during the last render; rebuilt from empty on each render call.
     */
    var clickViews = mutableListOf<View>()
    var rootView: View? = null
    /**
     * Assigned from outside; renderAdView passes it to the prepare info and shows it, showAdMedia
     * hides it.
     */
    var closeView: View? = null
    var selfRenderView: View? = null

    /**
     * Inflates the layout with no parent on the first call and returns the same instance
     * afterwards. Detaching it from any current parent lets the caller add it to a new container,
     * since Android rejects adding a view that already has a parent.
     */
    fun inflateRootView(): View? {
        if (rootView == null) {
            rootView =
                LayoutInflater.from(context)
                    .inflate(R.layout.topon_ad_dialog_item, null)
        }

        if (rootView!!.parent != null) {
            (rootView!!.parent as ViewGroup).removeView(rootView)
        }

        return rootView
    }

    /**
     * Looks up the self-render container only while the cached field is null. It returns null if
     * inflateRootView has not run yet, and the next read tries the lookup again.
     */
    val selfRenderViewSafely: View?
        get() {
            if (selfRenderView == null) selfRenderView = rootView?.findViewById(R.id.self_render_view)
            return selfRenderView
        }

    /**
     * Fills the cached self-render views from the ad's material. Each present part is shown,
     * registered on nativePrepareInfo and, except the source text, added to clickViews; each
     * missing part is hidden.
     */
    fun renderAdView(nativeAd: NativeAd, nativePrepareInfo: ATNativePrepareInfo) {
        clickViews.clear()
        val adMaterial = nativeAd.adMaterial
        val nativeAdTitle: TextView? = selfRenderView?.findViewById(R.id.native_ad_title)
        val native_ad_desc: TextView? = selfRenderView?.findViewById(R.id.native_ad_desc)
        val native_ad_install_btn: TextView? =
            selfRenderView?.findViewById(R.id.native_ad_install_btn)
        val native_ad_from: TextView? = selfRenderView?.findViewById(R.id.native_ad_from)
        val mediaContainer: FrameLayout? =
            selfRenderView?.findViewById(R.id.native_ad_content_image_area)
        val native_ad_image: FrameLayout? =
            selfRenderView?.findViewById(R.id.native_ad_image)

        nativePrepareInfo.closeView = closeView

        // The views are reused across ads, so old text and child views are cleared first;
        // otherwise a part missing from this ad would still show the previous ad's value.
        nativeAdTitle?.text = ""
        native_ad_desc?.text = ""
        native_ad_install_btn?.text = ""
        native_ad_from?.text = ""
        mediaContainer?.removeAllViews()
        native_ad_image?.removeAllViews()


        //setTitle
        val title = adMaterial?.title
        // TextUtils.isEmpty treats null and "" alike, so a missing title hides the view with GONE
        // and does not set titleView.
        if (!TextUtils.isEmpty(title)) {
            nativeAdTitle?.text = title
            nativePrepareInfo.titleView = nativeAdTitle
            nativeAdTitle?.let { clickViews.add(it) }
            nativeAdTitle?.visibility = VISIBLE
        } else {
            nativeAdTitle?.visibility = GONE
        }

        //setDescText
        val descriptionText = adMaterial?.descriptionText
        if (!TextUtils.isEmpty(descriptionText)) {
            native_ad_desc?.text = descriptionText
            nativePrepareInfo.descView = native_ad_desc
            native_ad_desc?.let { clickViews.add(it) }
            native_ad_desc?.visibility = VISIBLE
        } else {
            native_ad_desc?.visibility = GONE
        }

        //setIconImage
        val adIconView = adMaterial?.adIconView
        val iconUrl = adMaterial?.iconImageUrl
        val atNativeImageView = ATNativeImageView(context)
        // Icon priority: the view supplied by the SDK, then an image loaded from the icon URL. If
        // neither exists the area becomes INVISIBLE and keeps its space, unlike the texts, which
        // use GONE.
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
        // The close view is shown for every rendered ad, whether or not media is available.
        closeView?.setVisibility(VISIBLE);

        // The media view is requested with the container's width, which is 0 if the container is
        // missing or not yet laid out. A returned media view is detached from any previous parent
        // and fills the container, but it is not added to clickViews. Otherwise the main image URL
        // is loaded into a new image view that fills the container and is clickable.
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

        val adFrom = adMaterial.adFrom
        // The source text is shown only when it is non-empty, and it is never made clickable.
        if (!TextUtils.isEmpty(adFrom)) {
            native_ad_from?.text = adFrom
            native_ad_from?.visibility = VISIBLE
        } else {
            native_ad_from?.visibility = GONE
        }
        // Set after the branch, so the SDK receives this view even when it is GONE.
        nativePrepareInfo.adFromView = native_ad_from
        LogForwarder.log("DialogNativeUnifiedView", "showAd renderAdView end")
    }

    /**
     * Media-only mode: hides every self-rendered field and the close view, then adds the media
     * view with wrap-content height so the container takes the media's height. It leaves
     * nativePrepareInfo untouched and clickViews empty. When the material or its media view is
     * null, only the visibility changes happen.
     */
    fun showAdMedia(nativeAd: NativeAd) {
        clickViews.clear()
        val nativeAdTitle: TextView? = selfRenderView?.findViewById(R.id.native_ad_title)
        val native_ad_desc: TextView? = selfRenderView?.findViewById(R.id.native_ad_desc)
        val native_ad_install_btn: TextView? =
            selfRenderView?.findViewById(R.id.native_ad_install_btn)
        val native_ad_from: TextView? = selfRenderView?.findViewById(R.id.native_ad_from)
        val mediaContainer: FrameLayout? =
            selfRenderView?.findViewById(R.id.native_ad_content_image_area)
        val native_ad_image: FrameLayout? =
            selfRenderView?.findViewById(R.id.native_ad_image)

        nativeAdTitle?.visibility = GONE
        native_ad_desc?.visibility = GONE
        native_ad_install_btn?.visibility = GONE
        native_ad_from?.visibility = GONE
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
