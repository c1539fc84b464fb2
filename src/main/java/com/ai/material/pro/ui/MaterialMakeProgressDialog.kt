/*
 * Implements ProgressDialog2 with a non-cancelable Dialog showing an SVGA animation, a progress
 * bar with percent text, a close icon revealed after a delay, and, for eligible users, a native
 * ad. The constructor sizes the window, binds the views, starts decoding the animation and then
 * requests the ad. show() posts a delayed runnable that reveals the close icon. dismiss() stops
 * the animation, hides the icon again and removes that runnable. setShowCloseBtnDelay affects only
 * later show() calls.
 */
package com.ai.material.pro.ui

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import com.ai.fly.base.service.IndiaCheckService
import com.ai.fly.login.LoginService
import com.ai.material.proeditorimpl.R
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.thread.ThreadUtil
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import com.yy.bi.videoeditor.interfaces.ProgressDialog2
import app.ads.AdIdConfig
import ad.service.AdServiceHolder
import app.ads2.BannerAdLoader
import java.lang.ref.WeakReference
import tv.athena.core.axis.Axis

class MaterialMakeProgressDialog(context: Activity) : ProgressDialog2 {

    private val context: Activity?
    private lateinit var animationSIv: SVGAImageView
    private val dialog: Dialog

    /**
     * Decoding uses the application context, so the parser does not hold the activity.
     */
    private val svgaParser = SVGAParser(RuntimeContext.getApplicationContext())
    val parser: SVGAParser
        get() = svgaParser

    private lateinit var messageTv: TextView
    private lateinit var closeIv: ImageView
    private lateinit var progressPb: ProgressBar
    private lateinit var adContainerFl: FrameLayout
    /**
     * Destroyed by the dialog's dismiss listener set in init.
     */
    private var gpAdLoader: BannerAdLoader? = null

    /**
     * In seconds; show() multiplies it by 1000. At the default 0, the close icon appears right
     * after show.
     */
    private var closeButtonDelayShownDuration: Int = 0
    private lateinit var closeTvShownRunnable: Runnable

    init {
        this.context = context
        dialog = Dialog(context, R.style.com_dialog)
        dialog.setContentView(R.layout.pro_make_progress_dialog)
        // When no configuration is available, the dialog is sized as landscape.
        val orientation = context.resources?.configuration?.orientation ?: Configuration.ORIENTATION_LANDSCAPE
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        val matrix = DisplayMetrics()
        dialog.window?.windowManager?.defaultDisplay?.getMetrics(matrix)
        val layoutParams = dialog.window?.attributes
        // Half the display width in landscape and 80% otherwise; e.g. a 1080 px portrait width
        // gives 864.
        layoutParams?.width = (matrix.widthPixels * if (isLandscape) 0.5 else 0.8).toInt()
        dialog.window?.attributes = layoutParams
        dialog.setCancelable(false)
        dialog.setOnDismissListener {
            gpAdLoader?.destroy()
        }

        // initView must come first because setAdView uses adContainerFl, a lateinit view bound
        // there.
        initView()
        setAdView()
    }

    private fun initView() {
        closeIv = dialog.findViewById(R.id.closeIv)
        animationSIv = dialog.findViewById(R.id.animationSIv)
        progressPb = dialog.findViewById(R.id.progressPb)
        messageTv = dialog.findViewById(R.id.messageTv)
        adContainerFl = dialog.findViewById(R.id.adContainerFl)
        // Decoding completes asynchronously; on error nothing happens and the image view stays
        // empty.
        parser.decodeFromAssets("material_making.svga", object : SVGAParser.ParseCompletion {
            override fun onError() {

            }

            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                animationSIv.setImageDrawable(drawable)
                animationSIv.startAnimation()
            }

        })
    }

    private fun setAdView() {
        val loginService = Axis.getService(LoginService::class.java)
        // Members, users for whom the check service disables ad loading, and builds missing an ad
        // unit id all skip the ad entirely.
        if (loginService?.isMember == true) {
            return
        }
        val indiaCheckService = Axis.getService(IndiaCheckService::class.java)
        if (indiaCheckService?.admobAdLoadDisable() == true) {
            return
        }
        val admobIds = AdIdConfig.getAdmobIds() ?: return
        val unitId = admobIds.materialEditCompositeAdId ?: return
        context?.also {
            adContainerFl.removeAllViews()
            val gpService = AdServiceHolder.getInstance().getAdService()
            // The loader is kept even if no ad view is created, so loadAd still runs and the
            // dismiss listener still destroys it.
            gpAdLoader = gpService?.createDialogNativeUnifiedAdLoader()
            gpAdLoader?.also { adLoader ->
                val adView = adLoader.createAdView(it, adId = unitId)
                adView?.also {
                    it.layoutParams = FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    adContainerFl.addView(it)
                }
            }
            gpAdLoader?.loadAd()
        }
    }

    override fun dismiss() {
        dialog.dismiss()
        // After this, isAnimating is false, so a later show() restarts the animation.
        animationSIv.stopAnimation()
        closeIv.visibility = View.GONE
        // closeTvShownRunnable is lateinit and set only in show(); before a successful show there
        // is nothing to remove.
        if (this::closeTvShownRunnable.isInitialized) {
            ThreadUtil.getMainHandler().removeCallbacks(closeTvShownRunnable)
        }
    }

    override fun isShowing(): Boolean {
        return dialog.isShowing
    }

    override fun setCanceledOnTouchOutside(canceledOnTouchOutside: Boolean) {
        dialog.setCanceledOnTouchOutside(canceledOnTouchOutside)
    }

    /**
     * The listener goes on the close icon; the dialog itself stays non-cancelable.
     */
    override fun setOnCancelListener(listener: View.OnClickListener) {
        closeIv.setOnClickListener(listener)
    }

    /**
     * Does nothing; the text is set only by setProgress.
     */
    fun setMessage(message: String?) {

    }

    override fun setProgress(progress: Int) {
        progressPb.progress = progress
        // The message is the video_make_progress string formatted with the same int that is given
        // to the bar.
        messageTv.text = context?.getString(R.string.video_make_progress, progress)
    }

    override fun setShowCloseBtnDelay(delay: Int) {
        closeButtonDelayShownDuration = delay
    }

    /**
     * Does nothing, like the String overload.
     */
    override fun setMessage(@StringRes resid: Int) {
    }

    override fun show() {
        // For a destroyed activity, show does nothing and no runnable is posted.
        if (context != null && !context.isDestroyed) {
            dialog.show()
            if (!animationSIv.isAnimating) {
                animationSIv.startAnimation()
            }
            // Each show posts a new runnable and replaces this field, so dismiss removes only the
            // latest one.
            closeTvShownRunnable = CloseShownRunnable(closeIv)
            ThreadUtil.getMainHandler().postDelayed(closeTvShownRunnable, (closeButtonDelayShownDuration.toLong() * 1000))
        }
    }

    /**
     * Holds the close icon weakly; if the view has been collected by the time run fires, nothing
     * is changed.
     */
    class CloseShownRunnable(closeTv: ImageView) : Runnable {

        private val closeTv: WeakReference<ImageView>

        init {
            this.closeTv = WeakReference(closeTv)
        }

        override fun run() {
            closeTv.get()?.visibility = View.VISIBLE
        }
    }
}
