/*
 * Runs a looping SVGA animation on a share button for the moment being previewed, and stops it for
 * moments whose button has been clicked. bindShareView is called for each bound view. It resets
 * the previously bound view when the moment changes and stores the moment in the activity-scoped
 * share view model. It then plays either the cached drawable or one decoded from assets. A click
 * records the moment id in an in-memory set, so later binds of that moment leave the animation
 * stopped, and then hands the click to the listener from setClickListener.
 */
package com.ai.fly.video.preview

import android.text.TextUtils
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.video.R
import com.ai.fly.video.preview.guide.PreviewGuide
import com.ai.fly.video.share.VideoShareBottomViewModel
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.log.GourdLog
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity

class WhatsappShareAnimator constructor(activity: FragmentActivity) {

    private var svgaParser: SVGAParser? = SVGAParser(activity)
    private var drawable: SVGADrawable? = null
    val viewModel =
        ViewModelProviders.of(activity).get(VideoShareBottomViewModel::class.java)
    private val svgaPath = "video_whatsapp_share.svga"
    /**
     * Ids of moments whose button was clicked; the set lasts only as long as this instance.
     */
    private val sharedMomentIds = HashSet<Long>()
    private var shareView: SVGAImageView? = null
    private var clickListener: View.OnClickListener? = null

    fun setClickListener(clickListener: View.OnClickListener) {
        this.clickListener = clickListener
    }

    fun bindShareView(
        shareIv: SVGAImageView?,
        momentWrap: MomentWrap?,
        from: String
    ) {
        // Compared with the moment bound last time; when both ids are null they are equal and no
        // reset happens.
        if (momentWrap?.lMomId != viewModel.moment?.lMomId) {
            shareView?.stopAnimation()
            shareView?.clearAnimation()
            // The view being released goes back to 44dp wide before the new view takes over.
            shareView?.layoutParams = shareView?.layoutParams?.apply {
                width = DisplayUtil.dpToPx(44f)
            }
            shareIv?.setImageResource(R.drawable.video_flow_abtest_whatsapp)
        }

        shareView = shareIv

        viewModel.moment = momentWrap

        shareIv?.apply {
            loops = -1
            // Captured before decoding, so the same params can be applied again once the drawable
            // arrives.
            val params = layoutParams
            // The drawable is cached on the first successful load and reused by later binds.
            this@WhatsappShareAnimator.drawable?.let {
                // cache svga drawable
                shareIv.setImageDrawable(it)
                playAnimation(this, momentWrap)
            } ?: kotlin.run {
                loadSvga(this, svgaPath) {
                    this@WhatsappShareAnimator.drawable = it
                    shareIv.setImageDrawable(it)
                    playAnimation(this, momentWrap)
                    shareIv.layoutParams = params
                }
            }
        }
        shareIv?.setOnClickListener {
            shareIv.run {
                if (isAnimating) stopAnimation()

                momentWrap?.apply {
                    GourdLog.info("whs add mSharedMomentIdSet.hashCode:${sharedMomentIds.hashCode()}")
                    sharedMomentIds.add(this.lMomId)
                }
            }

            // The external listener runs after the id is recorded, and it also runs when
            // momentWrap is null.
            clickListener?.onClick(it)
        }
    }

    private fun playAnimation(shareIv: SVGAImageView?, momentWrap: MomentWrap?) {
        GourdLog.info("whs startAnimation 11 shareIv.hashCode:${shareIv.hashCode()}")
        if (momentWrap != null && sharedMomentIds.contains(momentWrap.lMomId)) {
            shareIv?.stopAnimation()
        } else {
            GourdLog.info("whs startAnimation 22 shareIv.hashCode:${shareIv.hashCode()}")
            shareIv?.startAnimation()
        }
    }

    private fun loadSvga(
        shareSvgaIv: SVGAImageView?,
        animPath: String,
        callback: PreviewGuide.EntityCallback
    ) {
        // Nothing is decoded for a null view or an empty path; the result comes back through
        // SvgaLoadCallback.
        shareSvgaIv ?: return
        if (!TextUtils.isEmpty(animPath)) {
            svgaParser!!.decodeFromAssets(animPath, SvgaLoadCallback(shareIv = shareSvgaIv, drawableCallback = callback))
        }
    }

    class SvgaLoadCallback(var shareIv: SVGAImageView? = null, var drawableCallback: PreviewGuide.EntityCallback? = null) :
        SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            val drawable = SVGADrawable(videoItem)
            shareIv?.let {
                drawableCallback?.onReady(drawable)
            }
        }

        /**
         * Errors are ignored, which leaves drawable null, so the next bind decodes again.
         */
        override fun onError() {
        }
    }

    fun stopAnimation() {
        // Stops only the view from the latest bind.
        shareView?.stopAnimation()
    }

}
