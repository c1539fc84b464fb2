/*
 * Wraps a non-cancelable modal that shows an SVGA animation, a progress bar and a progress
 * message, sized to the screen width. After construction, callers can attach a close listener,
 * then show, update with setProgress and dismiss. show posts a runnable that reveals the close
 * button after closeDelaySeconds, and dismiss hides the button again and removes that runnable.
 * closeDelaySeconds starts at 0, so the button appears on the next main-loop pass.
 */
package com.dralavo.templatemaker.widget

import android.app.Activity
import android.app.Dialog
import android.content.res.Configuration
import android.util.DisplayMetrics
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import com.bi.baseui.widget.BaseCallback
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.templatemaker.R
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.lang.ref.WeakReference

/**
 * Make template 的dialog，进度条和消息
 */
class MakeProgressDialog(context: Activity) : BaseCallback {

    /**
     * Holds the close view through a WeakReference so the posted runnable does not keep it
     * strongly reachable.
     */
    class CloseButtonRunnable(closeTv: ImageView) : Runnable {

        private val closeViewRef: WeakReference<ImageView> = WeakReference(closeTv)

        override fun run() {
            closeViewRef.get()?.apply {
                visibility = View.VISIBLE
            }
        }

    }

    val activity: Activity?
    val dialog: Dialog
    private lateinit var closeIv: ImageView
    private lateinit var animationSIv: SVGAImageView
    private lateinit var progressPb: ProgressBar
    private lateinit var messageTv: TextView

    private var progress = 0
    private var closeDelaySeconds = 0L
    private lateinit var closeTvShownRunable: Runnable

    private val svgaParser: SVGAParser = SVGAParser(RuntimeContext.getApplicationContext())

    init {
        activity = context
        dialog = Dialog(context, R.style.com_dialog)
        dialog.setContentView(R.layout.tmplate_make_progress_dialog)
        // 为对话框设置内容

        val orientation = context.resources?.configuration?.orientation ?: Configuration.ORIENTATION_LANDSCAPE
        val isLandscape = orientation == Configuration.ORIENTATION_LANDSCAPE

        val dm = DisplayMetrics()
        val wm = dialog.window?.windowManager
        val display = wm?.defaultDisplay // 默认为获取主屏幕
        display?.getMetrics(dm)
        val params = dialog.window?.attributes
        // Example: on a 1080-pixel-wide screen the dialog is 540 wide in landscape and 864 in
        // portrait.
        params?.width = if (isLandscape) (dm.widthPixels * 0.5).toInt() else (dm.widthPixels * 0.8).toInt()
        dialog.window?.attributes = params

        // The back key does not dismiss it.
        dialog.setCancelable(false)

        initViews()
    }

    /**
     * 设置进度
     */
    fun setProgress(progress: Int) {
        this.progress = progress
        progressPb.progress = progress

        // The integer progress is formatted into the video_make_progress string.
        messageTv.text = activity?.getString(R.string.video_make_progress, progress)
    }

    fun getSvgaParser() = svgaParser

    fun getProgress() = progress

    fun setCloseClickListener(listener: View.OnClickListener) {
        closeIv.setOnClickListener(listener)
    }

    fun setCancelOnOutside(cancel: Boolean) {
        dialog.setCanceledOnTouchOutside(cancel)
    }

    fun show() {
        // Skips showing when the activity is gone, since a dialog cannot be attached to it.
        if (activity == null || activity.isDestroyed) {
            // activity已死
            return
        }
        dialog.show()
        // The parse callback in initViews may already have started the animation.
        if (!animationSIv.isAnimating) {
            animationSIv.startAnimation()
        }

        // A new runnable is made on every show; only the latest is kept, so dismiss can remove
        // only that one.
        closeTvShownRunable = CloseButtonRunnable(closeIv)
        // Seconds are converted to milliseconds for postDelayed.
        ThreadUtil.getMainHandler()?.postDelayed(closeTvShownRunable, closeDelaySeconds * 1000)
    }

    fun dismiss() {
        dialog.dismiss()
        animationSIv.stopAnimation()
        closeIv.visibility = View.GONE

        // Before any show closeTvShownRunable is still unassigned and there is nothing to remove.
        if (this::closeTvShownRunable.isInitialized) {
            val mainHandler = ThreadUtil.getMainHandler()
            mainHandler.removeCallbacks(closeTvShownRunable)
        }
    }

    private fun initViews() {
        closeIv = dialog.findViewById(R.id.closeIv)
        animationSIv = dialog.findViewById(R.id.animationSIv)
        progressPb = dialog.findViewById(R.id.progressPb)
        messageTv = dialog.findViewById(R.id.messageTv)
        // On success the parsed animation is set and played; on error nothing happens and the view
        // stays without animation.
        svgaParser.decodeFromAssets("template_making.svga", object : SVGAParser.ParseCompletion {
            override fun onComplete(videoItem: SVGAVideoEntity) {
                val drawable = SVGADrawable(videoItem)
                animationSIv.setImageDrawable(drawable)
                animationSIv.startAnimation()
            }

            override fun onError() {
            }
        })
    }

}
