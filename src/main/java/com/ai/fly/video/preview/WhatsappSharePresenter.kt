/*
 * Shares the previewed video to WhatsApp from an animated share button, and shows download
 * progress while the video is fetched. At construction it records whether WhatsApp is installed
 * and starts observing the download status of the activity-scoped view model, which drives a
 * reusable progress dialog. bindShareView attaches the button to a moment, runs a cached SVGA
 * animation, and stops it for moments already shared. A click reports a stats event, starts the
 * download for non-local videos, and sets viewModel.type to 8. The observer's success branch needs
 * that type before it hands the downloaded file to WhatsApp.
 */
package com.ai.fly.video.preview

import app.stats.StatisticsReporter2
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import app.ads.PushAdManager
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.widget.CommonProgressDialog
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.video.R
import com.ai.fly.video.preview.guide.PreviewGuide
import com.ai.fly.video.share.VideoShareBottomViewModel
import com.dralavo.commonutil.util.AppUtil
import com.dralavo.commonutil.util.DisplayUtil
import tv.athena.util.toast.ToastUtil
import com.dralavo.log.GourdLog
import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView
import com.opensource.svgaplayer.SVGAParser
import com.opensource.svgaplayer.SVGAVideoEntity
import java.io.File
import tv.athena.core.axis.Axis

class WhatsappSharePresenter constructor(val activity: FragmentActivity) {

    private var svgaParser: SVGAParser? = SVGAParser(activity)
    private var drawable: SVGADrawable? = null
    private var progressDialog: CommonProgressDialog? = null
    private var enterFrom: String? = null

    private val svgaPath = "video_whatsapp_share.svga"

    /**
     * Defaults to true and is set once in init, so a change in install state while this presenter
     * lives is not noticed.
     */
    private var whatsappInstalled = true
    private val sharedMomentIds = HashSet<Long>()
    private val viewModel =
        ViewModelProviders.of(activity).get(VideoShareBottomViewModel::class.java)
    private var shareView: SVGAImageView? = null

    init {
        checkWhatsappInstalled()
        observeDownloadState()
    }

    private fun checkWhatsappInstalled() {
        // check whatsapp is installed
        whatsappInstalled = AppUtil.isPackageInstalled("com.whatsapp", 0)
    }

    fun dismiss() {
        dismissProgressDialog()
    }

    fun dismissProgressDialog() {
        if (progressDialog?.isShowing == true) {
            // Any exception thrown by dismiss is swallowed.
            try {
                progressDialog?.dismiss()
            } catch (t: Exception) {
            }
        }
    }

    private fun observeDownloadState() {
        PushAdManager.reloadAd(activity)
        // The activity is the lifecycle owner here, so updates stop when it is destroyed; status
        // codes not listed below are ignored.
        viewModel.downloadStatus.observe(activity) { resultState ->
            resultState ?: return@observe
            when (resultState.status) {
                // loading
                3 -> showProgressDialog()
                // success
                0 -> {
                    dismissProgressDialog()
                    // On success the message holds the downloaded file path; sharing happens only
                    // when a click has set type 8 and the file still exists.
                    resultState.message?.apply {
                        if (viewModel.type == 8) {
                            if (File(this).exists()) {
                                viewModel.shareToWhatsapp(activity, this, null)
                            }
                        }
                    }
                }
                // failed
                2 -> {
                    dismissProgressDialog()
                    // Uses the throwable's message if there is one, otherwise the generic
                    // download-failed string.
                    ToastUtil.showMessage(
                        resultState.throwable?.message
                            ?: activity.getString(R.string.str_video_download_fail_please_retry)
                    )
                }
                // progress
                1 -> {
                    // Scaled by 100 and truncated toward zero, e.g. 0.257 gives 25.
                    val loadDownloadProgress = (resultState.progress * 100).toInt()
                    updateProgress(loadDownloadProgress)
                }
            }
        }
    }


    private fun updateProgress(progress: Int) {
        // Updates that arrive while the dialog is hidden, or after the activity is destroyed, are
        // dropped.
        if (progressDialog?.isShowing == true && !activity.isDestroyed) {
            progressDialog?.setProgress(progress)
        }
    }

    fun bindShareView(
        shareIv: SVGAImageView?,
        momentWrap: MomentWrap?,
        from: String
    ) {
        val currentMomentId = momentWrap?.lMomId
        val viewModelMomentId = viewModel.moment?.lMomId
        // When the moment changes, the old view stops and returns to 44dp wide, and the new view
        // shows the static icon until the animation is applied.
        if (currentMomentId != viewModelMomentId) {
            shareView?.stopAnimation()
            shareView?.clearAnimation()
            shareView?.layoutParams = shareView?.layoutParams?.apply {
                width = DisplayUtil.dpToPx(44f)
            }
            shareIv?.setImageResource(R.drawable.video_flow_abtest_whatsapp)
        }

        shareView = shareIv

        viewModel.moment = momentWrap

        shareIv?.apply {
            loops = -1
            val params = layoutParams
            // The first load decodes from assets and caches the drawable; params captured before
            // decoding are applied again after the drawable is set.
            this@WhatsappSharePresenter.drawable?.let {
                // cache svga drawable
                shareIv.setImageDrawable(it)
                playAnimation(this, momentWrap)
            } ?: kotlin.run {
                loadSvga(this, svgaPath) {
                    this@WhatsappSharePresenter.drawable = it
                    shareIv.setImageDrawable(it)
                    playAnimation(this, momentWrap)
                    shareIv.layoutParams = params
                }
            }
        }
        shareIv?.run {
            setOnClickListener {
                // Without WhatsApp a click only shows a toast and the push ad. No stats are sent,
                // no download starts and the id is not recorded, so the animation keeps running.
                if (!whatsappInstalled) {
                    ToastUtil.showMessage(activity.getString(R.string.str_whatsapp_is_not_installed))
                    PushAdManager.showPushAd(activity)
                    return@setOnClickListener
                }

                // Remote videos are downloaded first; the observer shares the file once the
                // download reports success.
                if (!viewModel.isLocalVideo()) {
                    // 视频数据统计（点击）
                    HashMap<String, String>().apply {
                        // A null moment is reported as videoId 0.
                        put("videoId", (momentWrap?.lMomId ?: 0L).toString())
                        put("shareType", "whatsapp")
                        put(
                            "country",
                            (Axis.getService(CommonService::class.java)?.getCountry()).toString()
                        )
                        put("sourceFrom", from)
                    }.run {
                        StatisticsReporter2.getInstance().onEventWithParams("VideoPreviewShare", "content", this)
                        viewModel.moment = momentWrap
                        viewModel.downloadVideo()
                        reportShareEvent(
                            "whatsapp",
                            false,
                            momentWrap,
                            from
                        )
                    }
                } else {
                    // look share
                    HashMap<String, String>().apply {
                        put("videoId", (momentWrap?.lMomId ?: 0L).toString())
                        put("shareType", "whatsapp")
                        put(
                            "country",
                            (Axis.getService(CommonService::class.java)?.getCountry()).toString()
                        )
                        put("sourceFrom", from)
                    }.run {
                        // Local videos only send the look-share event; no download is started from
                        // here.
                        StatisticsReporter2.getInstance().onEventWithParams("videoLookShare", "content", this)
                        reportShareEvent(
                            "whatsapp",
                            true,
                            null,
                            from
                        )
                    }
                }
                // Set after downloadVideo has been called; the success branch reads it when the
                // status arrives.
                viewModel.type = 8
                momentWrap?.apply {
                    GourdLog.info("whs add mSharedMomentIdSet.hashCode:${sharedMomentIds.hashCode()}")
                    // Recording the id makes later binds of this moment stop the animation instead
                    // of playing it.
                    sharedMomentIds.add(this.lMomId)
                }
                if (isAnimating) stopAnimation()

                PushAdManager.showPushAd(activity)
            }
        }
    }

    /**
     * The dialog is created once and reused; each call resets the message and progress to 0 and
     * registers the cancel handler again.
     */
    fun showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = CommonProgressDialog(activity)
                .apply {
                    setCanceledOnTouchOutside(false)
                }
        }

        progressDialog?.setMessage(R.string.loading)
        progressDialog?.setProgress(0)
        progressDialog?.setOnCancelListener {
            dismissProgressDialog()
            ToastUtil.showResMessage(R.string.str_app_cancel_generate)
            // Cancelling replaces the held download status with EMPTY before asking the view model
            // to cancel the download.
            viewModel.downloadStatus.value = ResultState.EMPTY
            viewModel.cancelDownload()
        }
        if (progressDialog?.isShowing == false) {
            progressDialog?.show()
        }
    }


    private fun reportShareEvent(
        shareType: String,
        lookShare: Boolean,
        momentWrap: MomentWrap?,
        from: String
    ) {
        // No-op
    }

    private fun loadSvga(
        shareSvgaIv: SVGAImageView?,
        animPath: String,
        callback: PreviewGuide.EntityCallback
    ) {
        // Nothing is decoded for a null view or an empty path; a decode error leaves drawable
        // null, so the next bind tries again.
        shareSvgaIv ?: return
        if (!TextUtils.isEmpty(animPath)) {
            svgaParser!!.decodeFromAssets(animPath, SvgaLoadCallback(shareIv = shareSvgaIv, drawableCallback = callback))
        }
    }

    class SvgaLoadCallback(var shareIv: SVGAImageView? = null, var drawableCallback: PreviewGuide.EntityCallback? = null) :
        SVGAParser.ParseCompletion {
        override fun onComplete(videoItem: SVGAVideoEntity) {
            val drawable = SVGADrawable(videoItem)
            // The drawable reaches the callback only when a view was given.
            shareIv?.let {
                drawableCallback?.onReady(drawable)
            }
        }

        override fun onError() {
        }
    }

    private fun playAnimation(shareIv: SVGAImageView?, momentWrap: MomentWrap?) {
        GourdLog.info("whs startAnimation 11 shareIv.hashCode:${shareIv.hashCode()}")
        // A clicked moment stays still; any other moment, including a null one, starts animating.
        if (momentWrap != null && this.sharedMomentIds.contains(momentWrap.lMomId)) {
            shareIv?.stopAnimation()
        } else {
            GourdLog.info("whs startAnimation 22 shareIv.hashCode:${shareIv.hashCode()}")
            shareIv?.startAnimation()
        }
    }

    /**
     * Affects only the view from the latest bind.
     */
    fun stopAnimation() {
        shareView?.stopAnimation()
    }

}
