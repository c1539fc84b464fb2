/*
 * Shows a material preview in one of two modes: a still or animated image loaded with Glide, or a
 * video played through a VideoPerformerView inside the videoPlayer view. newInstance puts the
 * URLs, an Option and PreviewVideos into the arguments, and onCreate reads them back. initView
 * picks the mode from Option and creates the player only when some video source exists. Playback
 * starts after videoPlayer's first layout, or from onResume if the fragment was not yet added
 * then. startPlayback shows a cover, attaches the player view and picks the source 500 ms later on
 * the main-thread handler, which onDestroy cancels.
 */
package com.ai.fly.biz.material.edit

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.constraintlayout.widget.ConstraintLayout
import app.image.ImageSizeUtils
import app.storage.PlayerConfig
import app.storage.ValueProvider
import app.video.VideoSourceSelector
import com.ai.fly.R
import com.ai.fly.biz.base.BizBaseFragment
import com.ai.fly.video.VideoPlayCallback
import com.bi.basesdk.pojo.PreviewVideos
import com.dralavo.commonutil.util.UrlStringUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.integration.webp.decoder.WebpDrawable
import com.bumptech.glide.integration.webp.decoder.WebpDrawableTransformation
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.vod.performer.VideoPerformerView
import com.dralavo.vod.ui.StandardVodView
import com.yy.bi.videoeditor.interfaces.EditorCallback
import com.yy.transvod.player.PlayerOptions
import kotlinx.android.synthetic.main.material_previwer_fragment.*
import java.io.File
import java.io.Serializable
import java.util.Locale
import kotlin.jvm.JvmOverloads
import kotlin.jvm.JvmStatic

class MaterialPreviewFragment : BizBaseFragment(), EditorCallback {

    /**
     * Fixed ValueProvider that returns 1; an instance is passed to each VideoPerformerView created
     * in initView.
     */
    class DefaultSettings : ValueProvider {
        override fun getValue(): Int {
            return 1
        }
    }

    /**
     * Filled from arguments in onCreate; the layout listener reads the argument again if this is
     * still null or empty when the first layout happens.
     */
    private var videoUrl: String? = null
    private var previewUrl: String? = null
    private var option: Option? = null
    /**
     * Other encodings of the video; startPlayback hands them to VideoSourceSelector together with
     * videoUrl.
     */
    private var previewVideos: PreviewVideos? = null

    /**
     * Stays null in image-only mode or when hasNoPreviewSource is true, so every player call below
     * is null-safe.
     */
    private var player: VideoPerformerView? = null
    private var playState = 0 //0 未播放：1 页面未初始化好，等待启动：2，已经启动
    private val layoutId = R.layout.material_previwer_fragment

    /**
     * Serializable so that it can go into the arguments Bundle through putSerializable and come
     * back through getSerializable in onCreate.
     */
    class Option : Serializable {

        /**
         * When true, initView shows imageView and hides the player, and no player is created.
         */
        private var justForImagePreview = false
        /**
         * When false, the player is stretched to match its parent, and the cover in
         * createCoverView is sized exactly to the player.
         */
        private var isResultPage = false

        fun getJustForImagePreview(): Boolean {
            return justForImagePreview
        }

        fun isResultPage(): Boolean {
            return isResultPage
        }

        fun setJustForImagePreview(justForImagePreview: Boolean) {
            this.justForImagePreview = justForImagePreview
        }

        fun setResultPage(isResultPage: Boolean) {
            this.isResultPage = isResultPage
        }
    }

    override fun getRootLayoutId(): Int {
        return layoutId
    }

    override fun initListener() {
        super.initListener()
        object : MaterialEditResultBaseFragment.OnShareListener {

        }

        // If player is still null at this point, no callback is set and viewAction becomes null.
        player?.setCallback(videoPlayer)
        videoPlayer.viewAction = player

        // The start waits for layout because createCoverView reads videoPlayer.width and height,
        // which are 0 before the view is measured.
        videoPlayer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                videoPlayer?.let { view ->
                    view.viewTreeObserver.removeOnGlobalLayoutListener(this)

                    if (videoUrl.isNullOrEmpty()) {
                        videoUrl = arguments?.getString("KEY_VIDEO_URL")
                    }

                    startPlayerIfAdded(view, videoUrl, previewUrl)
                }
            }
        })
    }

    /**
     * Returns true only when videoUrl is null or empty and also previewVideos is null or has empty
     * av1, h264 and h265. For example, an empty videoUrl with a non-empty h265 list returns false.
     */
    private fun hasNoPreviewSource(): Boolean {
        if (videoUrl.isNullOrEmpty() == false) {
            return false
        }

        var videos = previewVideos ?: return true
        if (videos.av1.isNullOrEmpty() == false) {
            return false
        }
        if (videos.h264.isNullOrEmpty() == false) {
            return false
        }
        if (videos.h265.isNullOrEmpty() == false) {
            return false
        }
        return true
    }

    override fun initView(savedInstanceState: Bundle?) {

        var option = option
        if (option != null && option.getJustForImagePreview() == true) {
            imageView.visibility = View.VISIBLE
            videoPlayer.visibility = View.GONE

            loadPreviewImage(videoUrl, previewUrl)

            return
        } else {
            imageView.visibility = View.GONE
            videoPlayer.visibility = View.VISIBLE

            // Any earlier player is released before it is replaced, so repeated initView calls
            // keep at most one native player.
            if (!hasNoPreviewSource()) {
                player?.release()
                player = VideoPerformerView(activity, createPlayerOptions(), DefaultSettings())
                player?.createPlayer()
            }

            option?.run {
                if (!isResultPage()) {
                    // The cast assumes videoPlayer sits in a ConstraintLayout; clearing
                    // dimensionRatio lets MATCH_PARENT take effect in both directions.
                    val params = videoPlayer.layoutParams as ConstraintLayout.LayoutParams
                    params.width = ConstraintLayout.LayoutParams.MATCH_PARENT
                    params.height = ConstraintLayout.LayoutParams.MATCH_PARENT
                    params.dimensionRatio = null
                    videoPlayer.layoutParams = params
                }
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            videoUrl = getString("KEY_VIDEO_URL")
            previewUrl = getString("KEY_PREVIEW_URL")
            option = getSerializable("KEY_OPTION") as? Option
            previewVideos = getSerializable("KEY_PREVIEW_VIDEOS") as? PreviewVideos
        }
    }


    override fun onDestroy() {
        super.onDestroy()
        // Cancels the delayed block posted by startPlayback, because a posted Runnable's message
        // has what 0. The player is released after that.
        handler.removeMessages(0)
        player?.release()
    }

    override fun onPause() {
        super.onPause()
        player?.pause()
    }

    override fun onResume() {
        super.onResume()
        // playState 1 means the first layout happened while the fragment was not added, so
        // playback is started here instead.
        player?.replay()
        if (playState == 1){
            startPlayback()
        }
    }

    /**
     * EditorCallback hooks: a finish resumes the video and a cancel pauses it, and any exception
     * from the player is swallowed.
     */
    override fun onFinish() {
        try {
            player?.replay()
        } catch (ignored: Exception) {
        }
    }

    override fun onCancel2() {
        try {
            player?.pause()
        } catch (e: Exception) {

        }
    }

    /**
     * Off result pages, or when option is null, the cover is sized as follows. Its size comes from
     * UrlStringUtils.parseSize of the URL, fitted into the player's box with
     * ImageSizeUtils.targetFitSize and centred. If no size can be parsed, the cover fills the
     * whole player.
     */
    private fun createCoverView(coverUrl: String?): ImageView {

        val img = ImageView(activity)
        val option = this.option
        if (option != null && !option.isResultPage()) {
            img.layoutParams = RelativeLayout.LayoutParams(videoPlayer.width, videoPlayer.height)
        } else {

            var fitSize: IntArray? = null

            val size = UrlStringUtils.parseSize(coverUrl)

            if (size != null && size.size >= 2) {
                val w = size[0]
                val h = size[1]
                val targetW: Int = videoPlayer.width
                val targetH: Int = videoPlayer.height

                fitSize = ImageSizeUtils.targetFitSize(w, h, targetW, targetH)
            }

            val params = RelativeLayout.LayoutParams(videoPlayer.width, videoPlayer.height)
            fitSize?.run {
                if (this.size >= 2) {
                    params.width = this[0]
                    params.height = this[1]
                }
            }
            params.addRule(RelativeLayout.CENTER_IN_PARENT)

            img.layoutParams = params
        }


        img.scaleType = ImageView.ScaleType.CENTER_CROP

        // Without a URL the cover is plain black. WebP goes through CenterInside for both static
        // and animated WebpDrawable frames, and other formats use a placeholder with fitCenter.
        if (TextUtils.isEmpty(coverUrl)) {
            img.setBackgroundColor(Color.BLACK)
        } else if (coverUrl != null && coverUrl.lowercase(Locale.US).endsWith(".webp")) {
            val centerInside: CenterInside = CenterInside()
            Glide.with(this)
                .load(coverUrl)
                .optionalTransform(centerInside)
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(centerInside))
                .into(img)
        } else {
            Glide.with(this).load(coverUrl).placeholder(R.drawable.app_bg_default_cover).fitCenter().into(img)
        }

        return img
    }

    /**
     * Makes sure a ".vflyVideo" folder exists, trying the app cache folder if the first lookup
     * fails. Returns null only when that folder cannot be created; in every other case it returns
     * PlayerConfig's options.
     */
    private fun createPlayerOptions(): PlayerOptions? {
        var dir = AppCacheFileUtil.getDirFileByName(".vflyVideo")
        if (dir == null || !dir.exists()) {
            val sdDir = RuntimeContext.getContext()?.cacheDir?.absolutePath
            if (sdDir != null) {
                dir = File(
                    RuntimeContext.getContext()?.cacheDir?.absolutePath + File.separator + ".vflyVideo"
                )
                if (!dir.exists()) {
                    if (!dir.mkdirs()) {
                        return null
                    }
                }
            }
        }

        return PlayerConfig().createPlayerOptions()
    }

    /**
     * Records playState 1 instead of starting when the fragment is not attached, and onResume
     * checks for this.
     */
    private fun startPlayerIfAdded(player: StandardVodView?, videoUrl: String?, previewUrl: String?) {
        if (!isAdded) {
            playState = 1
            return
        }
        startPlayback()
    }

    /**
     * The layout params are changed in place, then a new layout is requested, and paddingDp
     * becomes equal left and right padding in pixels.
     */
    fun setPlayerSize(width: Int, height: Int, paddingDp: Int) {
        videoPlayer.layoutParams.width = width
        videoPlayer.layoutParams.height = height
        videoPlayer.requestLayout()
        val paddingPx: Int = DisplayUtil.dpToPx(paddingDp.toFloat())
        videoPlayer.setPadding(paddingPx, 0, paddingPx, 0)
    }

    /**
     * previewUrl takes priority over videoUrl. Extensions are compared in lowercase with
     * Locale.US, so "A.GIF" matches ".gif" in any device locale.
     */
    fun loadPreviewImage(videoUrl: String?, previewUrl: String?) {


        imageView.scaleType = ImageView.ScaleType.FIT_CENTER

        var url = videoUrl;
        if (!previewUrl.isNullOrEmpty()) {
            url = previewUrl;
        }

        if (url?.lowercase(Locale.US)?.endsWith(".gif") == true) {

            // GIFs skip both the memory cache and the disk cache, so each load fetches and decodes
            // again.
            Glide.with(this)
                    .asGif()
                    .load(url)
                    .placeholder(R.drawable.app_bg_default_cover)
                    .skipMemoryCache(true)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(imageView)

            return
        }

        if (url?.lowercase(Locale.US)?.endsWith(".webp") == true) {
            val centerInside: CenterInside = CenterInside()

            Glide.with(this)
                    .load(url)
                .optionalTransform(centerInside)
                .optionalTransform(WebpDrawable::class.java, WebpDrawableTransformation(centerInside))
                    .into(imageView)

            return
        }

        Glide.with(this)
            .load(url)
            .placeholder(R.drawable.app_bg_default_cover)
            .fitCenter()
            .into(imageView)
    }

    private fun startPlayback(){
        // Set first so that a later onResume does not start playback a second time.
        playState = 2;
        videoPlayer.addCoverView(createCoverView(previewUrl))
        val params = RelativeLayout.LayoutParams(
            RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT
        )
        params.addRule(RelativeLayout.CENTER_IN_PARENT)
        // The player's view fills textureParent and is centred in it; the cover added above comes
        // from previewUrl.
        player?.attachPlayerView(videoPlayer.textureParent, params)
        // After 500 ms the source is chosen only if the fragment is resumed. If not, prepareUrl is
        // called with videoUrl alone, and previewVideos and the play-event callback are not used.
        handler.postDelayed({
            if (isResumed) {
                videoPlayer.setVideoPlayerViewCallBack(object : VideoPlayCallback {
                    override fun onVideoStart() {}
                    // Play events are passed to VideoSourceSelector.matchAndPlay with the same
                    // videoUrl and previewVideos, and its Boolean result is returned to the view.
                    override fun handlePlayEvent(url: String, error: Int, eventtype: Int): Boolean {
                        return VideoSourceSelector.matchAndPlay(
                            player,
                            url,
                            videoUrl,
                            "",
                            previewVideos)
                    }
                })
                VideoSourceSelector.selectVideoSource(player,
                    videoUrl,
                    "",
                    previewVideos)
            } else {
                player?.prepareUrl(videoUrl)
            }
        }, 500)
    }

    companion object {
        @JvmOverloads
        @JvmStatic
        fun newInstance(videoUrl: String?, previewUrl: String?, option: Option?, previewVideos: PreviewVideos?):
                MaterialPreviewFragment {
            // These keys must match the ones read in onCreate and in the layout listener.
            val bundle = Bundle()
            bundle.putString("KEY_VIDEO_URL", videoUrl)
            bundle.putString("KEY_PREVIEW_URL", previewUrl)
            bundle.putSerializable("KEY_OPTION", option)
            bundle.putSerializable("KEY_PREVIEW_VIDEOS", previewVideos)
            val fragment = MaterialPreviewFragment()
            fragment.setArguments(bundle)
            return fragment
        }
    }


    /**
     * Bound to the main looper, so the delayed block in startPlayback runs on the UI thread.
     */
    private val handler: Handler = Handler(Looper.getMainLooper())

}
