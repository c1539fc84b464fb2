/*
 * Shows one video moment in a swipeable page: a cover image, then a player view borrowed from the
 * host activity while the page is visible, plus share, download and post buttons. The moment and
 * entry source come from fragment arguments and are stored in fields that the other methods read.
 * On becoming visible the page attaches the shared player, chooses a source URL and starts timing,
 * and on becoming invisible it reports the watch time and pauses. A post click goes through
 * submitVideoTask to the view model, whose postStatus LiveData drives ProgressObserver.
 * ProgressObserver mixes real progress with simulated handler ticks in a progress dialog.
 */
package com.ai.fly.video.look

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.widget.CommonProgressDialog
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.login.LoginService
import com.ai.fly.video.BaseSupportFragment
import com.ai.fly.video.MomentCallback
import com.ai.fly.video.R
import com.ai.fly.video.VideoPlayCallback
import com.ai.fly.video.share.VideoShareBottomDialogFragment
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.ClickUtil
import tv.athena.util.toast.ToastUtil
import com.dralavo.commonutil.util.UrlHashUtil
import com.obdelia.webview.util.ImageLoader2
import com.dralavo.vod.performer.VideoPerformerView
import app.image.ImageSizeUtils
import kotlinx.android.synthetic.main.video_look_fragment.*
import app.video.VideoSourceSelector
import app.moment.VideoPostParams
import app.stats.StatisticsReporter2
import tv.athena.core.axis.Axis
import java.io.File
import kotlin.math.max
import kotlin.math.min

class VideoLookItemFragment : BaseSupportFragment(), View.OnClickListener {

    /**
     * Scoped to this fragment and built lazily on first access, which happens in initListener when
     * the observers are registered.
     */
    val mVideoPreviewItemViewModel by lazy {
        ViewModelProviders.of(this).get(VideoLookItemViewModel::class.java)
    }

    /**
     * Set only when the host activity implements MomentCallback; while it is null, every player
     * call below is skipped through safe calls.
     */
    private var performerFetcher: MomentCallback? = null

    private var progressDialog: CommonProgressDialog? = null

    /**
     * Keeps "none" when the arguments carry no entry source; it is passed on to the share dialog.
     */
    private var enterSource = "none"

    /**
     * Elapsed-realtime mark taken in onVisible when a player view exists, and read and reset in
     * onInvisible.
     */
    private var startTimeMillis: Long = 0


    override fun getRootLayoutId(): Int = layoutId

    override fun initListener() {
        videoShareIv.setOnClickListener(this)
        downloadIv.setOnClickListener(this)
        postIv.setOnClickListener(this)

        // The result is a pair whose first value marks success; a null emission is ignored.
        mVideoPreviewItemViewModel.downloadState.observe(this) { result ->
            run {
                result ?: return@run
                if (result.first) {
                    ToastUtil.showResMessage(R.string.str_save_success)
                } else {
                    ToastUtil.showResMessage(R.string.str_save_image_fail)
                }
            }
        }
        mVideoPreviewItemViewModel.postStatus.observe(this, progressObserver)
    }

    override fun initView(savedInstanceState: Bundle?) {

        if (activity is MomentCallback) {
            performerFetcher = activity as MomentCallback
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // Repeated fast taps are dropped; a null view passes through with a null id, so the when
        // below matches no branch.
        if (v != null && ClickUtil.isFastClick(v)) {
            return
        }

        when (id) {
            R.id.videoShareIv -> {
                val fragMgr = activity?.supportFragmentManager
                if (fragMgr != null) {
                    VideoShareBottomDialogFragment.show(fragMgr, enterSource, moment)
                }
            }
            R.id.downloadIv -> {
                moment?.let {
                    mVideoPreviewItemViewModel.download(it)
                }
                // Runs even when moment is null and no download was requested.
                afterDownloadRequest()
            }
            // A logged-out user is sent to login, and a second post after success only shows a
            // toast. Otherwise the click is reported with uid and country, which become the text
            // "null" when the service is absent, and the post is submitted.
            R.id.postIv -> if (!mVideoPreviewItemViewModel.isLoggedIn()) {
                Axis.getService(LoginService::class.java)?.gotoLogin(activity, "videoLook")
            } else {
                if (mVideoPreviewItemViewModel.isPostSuccess()) {
                    ToastUtil.showResMessage(R.string.str_app_had_post_video)
                    return
                }
                val map = hashMapOf<String, String>()
                map["uid"] = Axis.getService(LoginService::class.java)?.uid.toString()
                map["country"] = Axis.getService(CommonService::class.java)?.country.toString()
                map["fromStr"] = "videoLook"
                StatisticsReporter2.getInstance().onEventWithParams("videoLookPostClick", "content", map)
                submitVideoTask()
            }
        }
    }

    // 下载请求发出，可以对 UI 进行特殊处理
    fun afterDownloadRequest() {

    }

    /**
     * Reapplies the moment read from the arguments so the cover is shown.
     */
    override fun onLazyLoad(savedInstanceState: Bundle?) {
        setMoment(moment)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enterSource = arguments?.getString("key_enter_source") ?: enterSource
        // The arguments must hold a non-null MomentWrap under this key, as newInstance stores it;
        // otherwise the cast throws.
        moment = arguments?.getSerializable("key_moment_wrap") as MomentWrap
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes pending tick messages so the main-thread handler stops updating the dialog after
        // the fragment is gone.
        progressObserver.cancelTick()
    }

    override fun onInvisible() {
        val now = SystemClock.elapsedRealtime()
        // Integer division truncates, e.g. 2500 ms gives 2 seconds; the mark is then moved to now.
        val watchDurationSeconds = (now - startTimeMillis) / 1000
        startTimeMillis = now
        reportWatchDuration(watchDurationSeconds.toInt())
        performerFetcher?.getPerformerView()?.pause()
    }

    /**
     * 可见时
     */
    override fun onVisible() {
        // Inside apply, this is the shared performer view; with no player view, timing and
        // attaching are skipped.
        performerFetcher?.getPerformerView()?.apply {
            startTimeMillis = SystemClock.elapsedRealtime()
            prepareVideoPlayer()

            val videoWidth = moment?.tVideo?.iWidth ?: 0
            val videoHeight = moment?.tVideo?.iHeight ?: 0

            // Missing video dimensions fall back to 0 before being fitted to the screen.
            val (w, h) = calculateVideoSize(videoWidth, videoHeight)

            // Moves the shared player texture into this page's own player container and routes its
            // callbacks here.
            attachPlayerView(vodPlayerView.textureParent, RelativeLayout.LayoutParams(w, h))
            setCallback(vodPlayerView)
            vodPlayerView.viewAction = this
        }

        bindVideoPlayer()

        moment?.let { mVideoPreviewItemViewModel.clearNewFlag(it.lMomId) }
    }

    fun prepareVideoPlayer() {

    }

    /**
     * Recreated on each bind. It forwards play events to VideoSourceSelector.matchAndPlay, passing
     * the plain video URL and the transcoded preview list, and returns its result.
     */
    private inner class PlayerCallback(
        private val performerView: VideoPerformerView,
        private val videoUrl: String?
    ) : VideoPlayCallback {

        override fun onVideoStart() {
        }

        override fun handlePlayEvent(url: String, statusCode: Int, extra: Int): Boolean {
            return VideoSourceSelector.matchAndPlay(
                performerView,
                url,
                videoUrl,
                "",
                VideoSourceSelector.toPreviewVideos(moment?.tVideo?.vTransVideo)
            )
        }
    }

    fun bindVideoPlayer() {
        // Skips hidden pages, pages without a moment, and moments with neither URL.
        if (isHidden || moment == null) return
        val videoUrl = moment?.tVideo?.sVideoUrl
        val quicVideoUrl = moment?.tVideo?.sQuicVideoUrl
        if (TextUtils.isEmpty(quicVideoUrl) && TextUtils.isEmpty(videoUrl)) {
            return
        }

        performerFetcher?.getPerformerView()?.apply {
            // An already playing player is left alone, so showing the page again does not restart
            // playback.
            if (!isPlaying()) {
                // The QUIC URL wins when present; e.g. empty QUIC and video "a.mp4" gives "a.mp4".
                val url = when {
                    !TextUtils.isEmpty(quicVideoUrl) -> quicVideoUrl
                    !TextUtils.isEmpty(videoUrl) -> videoUrl
                    else -> null
                }
                // Tells the page's player view when the chosen URL equals the one already loaded.
                if (url != null && url == getUrl()) {
                    vodPlayerView.onChangeToSameUrl()
                }

                vodPlayerView.setVideoPlayerViewCallBack(
                    PlayerCallback(performerView = this, videoUrl = videoUrl)
                )

                // 播放 url
                VideoSourceSelector.selectVideoSource(
                    this,
                    videoUrl,
                    quicVideoUrl,
                    VideoSourceSelector.toPreviewVideos(moment?.tVideo?.vTransVideo)
                )
            }
        }
    }

    private fun calculateVideoSize(videoWidth: Int, videoHeight: Int): IntArray {
        return ImageSizeUtils.screenFitSize(videoWidth, videoHeight)
    }

    /**
     * Builds a stable path in the "temp" cache directory from a hash of the given URL, so the same
     * URL always maps to the same file. Returns null when the directory is missing or the URL is
     * empty.
     */
    private fun buildCoverFilePath(path: String): String? {
        val tempDir = AppCacheFileUtil.getDirFileByName("temp")
        if (tempDir?.exists() == true && !TextUtils.isEmpty(path)) {
            return File(tempDir, "vfly_${UrlHashUtil.hash(path)}.jpg").absolutePath
        }
        return null
    }

    fun getMoment(): MomentWrap? {
        return moment
    }

    /**
     * defaultUrl wins when non-empty; setMoment passes the cover URL there and the video URL as
     * the fallback.
     */
    fun showCover(url: String?, defaultUrl: String?) {
        if (isHidden) return
        moment?.let {
            val coverUrl = if (!TextUtils.isEmpty(defaultUrl)) defaultUrl else url

            val coverView = createCoverImage(coverUrl)
            vodPlayerView.addCoverView(coverView)
        }
    }

    /**
     * The cover gets the same fitted size as the player and is centred and center-cropped; a null
     * URL leaves it without a loaded image.
     */
    fun createCoverImage(url: String?): ImageView {
        val imageView = ImageView(activity)

        val videoWidth = moment?.tVideo?.iWidth ?: 0
        val videoHeight = moment?.tVideo?.iHeight ?: 0

        val (w, h) = calculateVideoSize(videoWidth, videoHeight)
        val params = RelativeLayout.LayoutParams(w, h)
        params.addRule(RelativeLayout.CENTER_IN_PARENT)

        imageView.layoutParams = params
        imageView.scaleType = ImageView.ScaleType.CENTER_CROP

        url?.let { ImageLoader2.with(this).load(imageView, it, R.drawable.default_cover_bg_no_corner) }

        return imageView
    }

    private val progressObserver = ProgressObserver()

    /**
     * Maps postStatus codes as used below: 3 starts a post, 1 carries real progress, 2 is failure
     * and 0 is success.
     */
    inner class ProgressObserver : Observer<ResultState> {
        // Set when a post starts, so failure and success can report elapsed time.
        private var startMillis = 0L
        private var targetProgress: Int = 0
        // Shown progress; real updates never lower it, and ticks raise it one step at a time.
        var progress: Int = 0

        fun cancelTick() {
            handler.removeMessages(0)
        }

        // 进度低时快速推进，越接近完成越慢，到 95 后停止
        private fun scheduleTick() {
            when {
                progress < 50 -> {
                    handler.sendEmptyMessageDelayed(0, (100 + Math.random() * 300).toInt().toLong())
                }
                progress < 75 -> {
                    handler.sendEmptyMessageDelayed(0, 2000)
                }
                progress < 95 -> {
                    handler.sendEmptyMessageDelayed(0, 3000)
                }
                else -> {
                    handler.removeMessages(0)
                }
            }
        }

        override fun onChanged(result: ResultState?) {
            if (result == null) {
                return
            }

            when (result.status) {
                1 -> {
                    // A fraction of 0.42 becomes 42; if ticks had already reached 60, the shown
                    // value stays 60 while ticking continues.
                    this.targetProgress = (result.progress * 100).toInt()
                    this.progress = max(this.targetProgress, this.progress)

                    updateProgressDialog(progress)
                }
                3 -> {
                    // Resets the simulated progress and opens or reuses the dialog before the
                    // first tick.
                    startMillis = SystemClock.elapsedRealtime()
                    progress = 0
                    showPostDialog()
                    scheduleTick()
                }

                // Stops ticking and closes the dialog, then reports the error and the fail status
                // with the time since the post started.
                2 -> {
                    cancelTick()
                    dismissProgressDialog()
                    ToastUtil.showResMessage(R.string.material_video_post_fail)

                    val elapsesRealtime = SystemClock.elapsedRealtime() - startMillis

                    mVideoPreviewItemViewModel.reportPostError(moment?.tVideo?.sVideoUrl ?: "", "video_look", elapsesRealtime, result.throwable)
                    mVideoPreviewItemViewModel.reportPostStatus("videoLookPostFail", "video_look", elapsesRealtime)
                }

                // Reports success with the elapsed time, then calls the onPostSucceeded hook.
                0 -> {
                    cancelTick()
                    dismissProgressDialog()
                    ToastUtil.showResMessage(R.string.material_video_post_success)
                    val elapses = SystemClock.elapsedRealtime() - startMillis
                    mVideoPreviewItemViewModel.reportPostStatus("videoLookPostSuceess", "video_look", elapses)

                    onPostSucceeded()
                }
            }
        }

        // Runs on the main looper so dialog updates happen on the UI thread. It clears queued
        // ticks before stepping, so only one tick is ever pending, and it caps progress at 100.
        private val handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                if (msg.what == 0) {
                    removeMessages(0)
                    progress += 1
                    progress = min(progress, 100)
                    updateProgressDialog(progress)

                    scheduleTick()
                }
            }
        }
    }

    private fun updateProgressDialog(progress: Int) {
        // Updates only while the dialog is showing and the fragment is still attached.
        if (progressDialog?.isShowing == true && isAdded) {
            progressDialog?.setProgress(progress)
        }
    }

    private fun dismissProgressDialog() {
        if (progressDialog?.isShowing == true) {
            // Any exception thrown by dismiss is ignored.
            try {
                progressDialog?.dismiss()
            } catch (e: Exception) {
            }
        }
    }

    fun onPostSucceeded() {

    }

    /**
     * Filled from the arguments in onCreate and replaced by setMoment.
     */
    private var moment: MomentWrap? = null

    fun setMoment(moment: MomentWrap?) {
        // A null moment is ignored and the current one is kept.
        moment ?: return
        this.moment = moment

        val videoUrl = moment.tVideo?.sVideoUrl

        showCover(videoUrl, moment.tVideo?.sCoverUrl)
    }

    fun reportWatchDuration(duration: Int) {
    }

    /**
     * The dialog needs an activity and is created once, then reused for later posts. Cancelling it
     * closes it, cancels the post in the view model and reports a cancel with -1 as the elapsed
     * time. show is called only when the dialog is not already up.
     */
    private fun showPostDialog() {
        if (progressDialog == null) {
            progressDialog = activity?.let { CommonProgressDialog(it) }
            progressDialog?.setCanceledOnTouchOutside(false)
        }
        progressDialog?.setMessage(R.string.str_app_post_video_ing)
        progressDialog?.setProgress(0)
        progressDialog?.setOnCancelListener { _ ->
            run {
                dismissProgressDialog()
                ToastUtil.showResMessage(R.string.str_app_cancel_generate)
                this.mVideoPreviewItemViewModel.cancelPost()
                mVideoPreviewItemViewModel.reportPostStatus("videoLookPostCancel", "video_look", -1)
            }
        }
        if (progressDialog?.isShowing != true) {
            progressDialog?.show()
        }
    }

    fun submitVideoTask() {
        // Needs video info and a cover path; the cover path is derived from the video URL, so an
        // empty URL or a missing temp directory ends the submit silently.
        val videoInfo = moment?.tVideo ?: return

        val coverFilePath = buildCoverFilePath(videoInfo.sVideoUrl) ?: return

        if (TextUtils.isEmpty(videoInfo.sVideoUrl) || TextUtils.isEmpty(coverFilePath)) return

        val params = VideoPostParams(2, videoInfo.sVideoUrl, coverFilePath)

        mVideoPreviewItemViewModel.postVideo(params)
    }

    /**
     * Packs both values under the keys that onCreate reads back.
     */
    companion object {
        /**
         * 入参必须是非空的实例
         */
        @JvmStatic
        fun newInstance(enterFrom: String, momentWrap: MomentWrap): VideoLookItemFragment {
            val fragment = VideoLookItemFragment()
            val args = Bundle()
            args.putString("key_enter_source", enterFrom)
            args.putSerializable("key_moment_wrap", momentWrap)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * The layout whose views back the synthetic references such as videoShareIv and vodPlayerView.
     */
    private val layoutId = R.layout.video_look_fragment
}
