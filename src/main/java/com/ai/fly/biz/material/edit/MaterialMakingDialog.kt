/*
 * Shows a non-cancelable progress dialog with an SVGA animation decoded from assets, a progress
 * bar with a percent message, and for non-members a native ad. The constructor sizes the window,
 * binds the views, starts the asset decode, installs the dismiss listener and loads the ad, so
 * every setter can be used right after construction. show() restarts the animation and posts a
 * delayed runnable that reveals the close button after durationSeconds. hideDialog() undoes this,
 * and any dismissal destroys the ad loader.
 */
package com.ai.fly.biz.material.edit

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.annotation.StringRes
import com.ai.fly.R
import com.ai.fly.base.service.IndiaCheckService
import com.ai.fly.login.LoginService
import com.ai.fly.view.DialogProvider
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.thread.ThreadUtil
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import app.ads.AdIdConfig
import ad.service.AdServiceHolder
import app.ads2.BannerAdLoader
import tv.athena.core.axis.Axis
import java.lang.ref.WeakReference

class MaterialMakingDialog(context: Activity) : DialogProvider {
    private val activity: Activity?
    private val svgaParser: SVGAParser = SVGAParser(RuntimeContext.getApplicationContext())
    private val dialog: Dialog
    private  lateinit var adContainer: FrameLayout
    private var adLoader: BannerAdLoader? = null
    private lateinit var closeImageView: ImageView
    private lateinit var animationView: SVGAImageView
    private lateinit var progressBar: ProgressBar
    private lateinit var messageView: TextView
    /**
     * Read only when show() posts the close runnable, so setDuration must come before show(); at 0
     * the close button appears on the next main-loop pass.
     */
    private var durationSeconds: Long = 0
    private lateinit var closeTvRunnable: Runnable

    override fun getDialog(): Dialog {
        return dialog
    }

    fun hideDialog() {
        dialog.dismiss()
        animationView.stopAnimation()
        closeImageView.visibility = View.GONE
        // The runnable is first assigned in show(), so this check stops hideDialog() from throwing
        // if the dialog was never shown.
        if (::closeTvRunnable.isInitialized) {
            ThreadUtil.getMainHandler().removeCallbacks(closeTvRunnable)
        }
    }

    fun getSvgaParser(): SVGAParser {
        return svgaParser
    }

    private fun bindViews() {
        closeImageView = dialog.findViewById<View>(R.id.closeIv) as ImageView
        animationView = dialog.findViewById<View>(R.id.animationSIv) as SVGAImageView
        progressBar = dialog.findViewById<View>(R.id.progressPb) as ProgressBar
        messageView = dialog.findViewById<View>(R.id.messageTv) as TextView
        adContainer = dialog.findViewById<View>(R.id.adContainerFl) as FrameLayout
        getSvgaParser().decodeFromAssets("material_making.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                animationView.setImageDrawable(drawable)
                animationView.startAnimation()
            }

            // Decode failures are ignored and the animation area stays empty.
            override fun onError() {}
        })
    }

    fun isDialogShowing(): Boolean {
        return dialog.isShowing
    }

    private fun loadAd() {
        // No ad for members, or when IndiaCheckService reports that admob loading is disabled; a
        // missing service counts as neither.
        if (Axis.getService(LoginService::class.java)?.isMember() == true) {
            return
        }

        if (Axis.getService(IndiaCheckService::class.java)?.admobAdLoadDisable() == true) {
            return
        }

        AdIdConfig.getAdmobIds()?.let { admobIds ->
            admobIds.materialEditCompositeAdId?.let { adId ->
                activity?.let { activity ->
                    adContainer.removeAllViews()
                    val adManager = AdServiceHolder.getInstance().getAdService()
                    adLoader = adManager?.createDialogNativeUnifiedAdLoader()
                    adLoader?.let {
                        it.createAdView(activity, adId = adId)?.let {
                            it.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT)
                            adContainer.addView(it)
                        }
                    }
                    // Runs even when createAdView returned null, so the loader can still load
                    // without a view in the container.
                    adLoader?.loadAd()
                }
            }
        }
    }

    fun setDuration(duration: Long) {
        durationSeconds = duration
    }

    fun setCancelableOnTouchOutside(cancel: Boolean) {
        dialog.setCanceledOnTouchOutside(cancel)
    }

    fun setCloseClickListener(closeClickListener: View.OnClickListener) {
        closeImageView.setOnClickListener(closeClickListener)
    }

    init {
        this.activity = context
        dialog = Dialog(context, R.style.com_dialog)
        dialog.setContentView(R.layout.dialog_material_make_progress)
        // Falls back to landscape when resources or configuration are null, which picks the
        // narrower width.
        val orientation = context.getResources()?.getConfiguration()?.orientation ?: Configuration.ORIENTATION_LANDSCAPE
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE
        val dm = DisplayMetrics()
        dialog.window?.windowManager?.defaultDisplay?.getMetrics(dm)
        val params = dialog.window?.attributes
        // Landscape takes half the screen width and portrait 80%; for example, 1080 px in portrait
        // gives 864 px.
        params?.width = (dm.widthPixels * (if (isLandscape) 0.5 else 0.8)).toInt()
        dialog.window?.attributes = params
        dialog.setCancelable(false)
        bindViews()
        setupDismissListener()
        loadAd()
    }

    private fun setupDismissListener() {
        dialog.setOnDismissListener { onDialogDismissed(it) }
    }

    private fun onDialogDismissed(dialog: DialogInterface?) {
        // Runs on every dismissal, including hideDialog(), so the ad loader does not outlive the
        // dialog.
        adLoader?.destroy()
    }

    fun updateProgress(progress: Int) {
        progressBar.progress = progress
        messageView?.text = activity?.getString(R.string.video_make_progress, progress)
    }

    fun show() {
        // Skips showing on a finished activity, whose window can no longer host a dialog.
        if (activity == null || activity.isDestroyed) return
        dialog.show()
        // The decode callback may already have started the animation; this restarts it after
        // hideDialog() stopped it.
        if (!animationView.isAnimating) {
            animationView.startAnimation()
        }
        closeTvRunnable = CloseRunnable(closeImageView)
        // Converts the seconds to milliseconds; a duration of 5 posts with a 5000 ms delay.
        ThreadUtil.getMainHandler().postDelayed(closeTvRunnable, durationSeconds * 1000)
    }

    fun setMessage(@StringRes res: Int) {
    }

    /**
     * Holds the close button weakly, so a pending post on the main handler does not keep the view
     * and its dialog alive.
     */
    private class CloseRunnable(closeTv: ImageView) : Runnable {
        private val closeViewRef: WeakReference<ImageView>
        override fun run() {
            closeViewRef.get()?.setVisibility(View.VISIBLE)
        }

        init {
            closeViewRef = WeakReference(closeTv)
        }
    }

}
