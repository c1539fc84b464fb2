/*
 * Fills an inflated self-render layout with the material of an AnyThink NativeAd. getAdRootView
 * inflates and caches the root and detaches it from any old parent. getSelfRenderView finds the
 * render container inside that root, so it returns null until the root exists. prepareClickViews
 * clears the layout, fills title, description, icon, call-to-action and media, registers those
 * views on the ATNativePrepareInfo and collects them in clickViews. showAdMedia is a lighter path
 * that hides the text, icon and close views and attaches only the SDK's media view. Both binding
 * methods look up child views by ID on every call and skip any that are absent.
 */
package nativeads

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import com.anythink.core.api.IATThirdPartyMaterial
import com.anythink.nativead.api.ATNativeImageView
import com.anythink.nativead.api.ATNativePrepareInfo
import com.anythink.nativead.api.NativeAd
import com.dralavo.overseaads.R

class NativeAdBinder(@JvmField var context: Context?) {
    /**
     * Rebuilt on each binding call: prepareClickViews adds the views it filled, and showAdMedia
     * leaves the list empty.
     */
    @JvmField
    var clickViews: MutableList<View> = ArrayList()
    /**
     * Both binding methods find their children under this view; while it is null, each lookup
     * gives null and the matching steps are skipped.
     */
    @JvmField
    var selfRenderView: View? = null
    @JvmField
    var adRootView: View? = null
    /**
     * showAdMedia hides this view, while prepareClickViews hands it to the prepare info and makes
     * it visible.
     */
    @JvmField
    var closeView: View? = null
    /**
     * The media container is not emptied here, unlike in prepareClickViews. The SDK receives the
     * container's current width, which is 0 before layout or when the container is absent.
     * LayoutParams(-1, -2) means match the parent's width and wrap the content's height.
     */
    fun showAdMedia(nativeAd: NativeAd) {
        clickViews.clear()
        val titleView = if (selfRenderView != null) selfRenderView!!.findViewById<TextView>(R.id.native_ad_title) else null
        val descView = if (selfRenderView != null) selfRenderView!!.findViewById<TextView>(R.id.native_ad_desc) else null
        val ctaView = if (selfRenderView != null) selfRenderView!!.findViewById<TextView>(R.id.native_ad_install_btn) else null
        val mediaView = if (selfRenderView != null) selfRenderView!!.findViewById<FrameLayout>(R.id.native_ad_content_image_area) else null
        val iconView = if (selfRenderView != null) selfRenderView!!.findViewById<FrameLayout>(R.id.native_ad_image) else null
        if (titleView != null) {
            titleView.visibility = View.GONE
        }
        if (descView != null) {
            descView.visibility = View.GONE
        }
        if (ctaView != null) {
            ctaView.visibility = View.GONE
        }
        if (iconView != null) {
            iconView.visibility = View.GONE
        }
        if (closeView != null) {
            closeView!!.visibility = View.GONE
        }
        val adMedia: IATThirdPartyMaterial? = nativeAd.adMaterial
        val adMediaView: View? = adMedia?.getAdMediaView(mediaView, if (mediaView != null) mediaView!!.width else 0)
        if (adMediaView != null) {
            // An Android view may have only one parent, and addView throws IllegalStateException
            // if the view is still attached elsewhere, so it is detached first.
            if (adMediaView!!.getParent() != null) {
                (adMediaView!!.getParent() as ViewGroup).removeView(adMediaView)
            }
            if (mediaView != null) {
                mediaView!!.addView(adMediaView, FrameLayout.LayoutParams(-1, -2))
            }
        }
    }

    /**
     * Inflated once without a parent and then reused; each call detaches it so the caller can add
     * it to a new container.
     */
    fun getAdRootView(): View? {
        if (adRootView == null) {
            adRootView = LayoutInflater.from(context).inflate(R.layout.topon_ad_video_flow_native, null as ViewGroup?)
        }
        if (adRootView!!.getParent() != null) {
            (adRootView!!.getParent() as ViewGroup).removeView(adRootView)
        }
        return adRootView
    }

    /**
     * Cached after the first non-null lookup; before the root is inflated it returns null and
     * tries again on the next call.
     */
    fun getSelfRenderView(): View? {
        if (selfRenderView == null) {
            selfRenderView = adRootView?.findViewById<View>(R.id.self_render_view)
        }
        return selfRenderView
    }

    /**
     * Text and child views are reset first so a reused layout shows nothing left over from an
     * earlier ad. A text field with non-empty material is filled, registered and made visible; an
     * empty one is set to GONE.
     */
    fun prepareClickViews(nativeAd: NativeAd, nativePrepareInfo: ATNativePrepareInfo) {
        clickViews.clear()
        val iAdMaterial: IATThirdPartyMaterial? = nativeAd.adMaterial
        val titleView = if (selfRenderView != null) selfRenderView!!.findViewById<TextView>(R.id.native_ad_title) else null
        val descView = if (selfRenderView != null) selfRenderView!!.findViewById<TextView>(R.id.native_ad_desc) else null
        val ctaView = if (selfRenderView != null) selfRenderView!!.findViewById<TextView>(R.id.native_ad_install_btn) else null
        val mediaView = if (selfRenderView != null) selfRenderView!!.findViewById<FrameLayout>(R.id.native_ad_content_image_area) else null
        val iconView = if (selfRenderView != null) selfRenderView!!.findViewById<FrameLayout>(R.id.native_ad_image) else null
        nativePrepareInfo.setCloseView(closeView)
        titleView?.text = ""
        descView?.text = ""
        ctaView?.text = ""
        mediaView?.removeAllViews()
        iconView?.removeAllViews()
        val title = iAdMaterial?.title
        if (!TextUtils.isEmpty(title)) {
            titleView?.text = title
            nativePrepareInfo.setTitleView(titleView)
            titleView?.also { clickViews.add(it) }
            titleView?.visibility = View.VISIBLE
        } else {
            titleView?.visibility = View.GONE
        }
        val subTitle = iAdMaterial?.descriptionText
        if (!TextUtils.isEmpty(subTitle)) {
            descView?.text = subTitle
            nativePrepareInfo.setDescView(descView)
            descView?.also { clickViews.add(it) }
            descView?.visibility = View.VISIBLE
        } else {
            descView?.visibility = View.GONE
        }
        val adLogoView = iAdMaterial?.adIconView
        val iconUrl = iAdMaterial?.iconImageUrl
        val iconImageView = ATNativeImageView(context)
        // The icon source is chosen in order: the SDK's own icon view, then an image loaded from
        // iconUrl, else the icon area is set to INVISIBLE, which keeps its space.
        if (adLogoView != null) {
            iconView?.addView(adLogoView)
            nativePrepareInfo.setIconView(adLogoView)
            clickViews.add(adLogoView)
            iconView?.visibility = View.VISIBLE
        } else if (!TextUtils.isEmpty(iconUrl)) {
            iconView?.addView(iconImageView)
            iconImageView.setImage(iconUrl)
            nativePrepareInfo.setIconView(iconImageView)
            clickViews.add(iconImageView)
            iconView?.visibility = View.VISIBLE
        } else {
            iconView?.visibility = View.INVISIBLE
        }
        val ctaTitle: String? = iAdMaterial?.callToActionText
        if (!TextUtils.isEmpty(ctaTitle)) {
            ctaView?.text = ctaTitle
            nativePrepareInfo.setCtaView(ctaView)
            ctaView?.also { clickViews.add(it) }
            ctaView?.visibility = View.VISIBLE
        } else {
            ctaView?.visibility = View.GONE
        }
        // The width argument is 0 when the container is missing, just as in showAdMedia.
        val adMediaView: View? = iAdMaterial!!.getAdMediaView(mediaView, if (mediaView != null) mediaView.width else 0)
        if (closeView != null) {
            if (closeView != null) {
                closeView!!.visibility = View.VISIBLE
            }
        }
        if (adMediaView != null) {
            if (adMediaView!!.getParent() != null) {
                (adMediaView!!.getParent() as ViewGroup).removeView(adMediaView)
            }
            mediaView?.addView(adMediaView, FrameLayout.LayoutParams(-1, -1))
            // Returning here skips the fallback image, and the SDK media view is not added to
            // clickViews.
            return
        }
        // Without an SDK media view, the main image URL fills the container at full size and is
        // added to clickViews.
        val atNativeImageView = ATNativeImageView(context)
        atNativeImageView.setImage(iAdMaterial?.mainImageUrl)
        val layoutParams = FrameLayout.LayoutParams(-1, -1)
        atNativeImageView.setLayoutParams(layoutParams)
        mediaView?.addView(atNativeImageView, layoutParams)
        clickViews.add(atNativeImageView)
    }
}
