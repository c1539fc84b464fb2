/*
 * A single page of a swipeable video preview: it shows one MomentWrap's cover, counters, like,
 * comment, share, download and "make same" controls, and plays its video in a player view borrowed
 * from the host activity. Arguments from newInstance are read in onCreate, initView sizes the
 * player and share buttons, onLazyLoad binds the moment's data, and onVisible/onInvisible attach,
 * start and pause playback and report watch time. The user's taps call methods on the
 * fragment-scoped VideoPreviewItemViewModel. Results come back through its LiveData observers
 * registered in initListener, which update counters, toasts and two progress dialogs. The
 * activity-scoped VideoPreviewViewModel holds state shared by all pages: the guide, the WhatsApp
 * share helper and the entry source.
 */
package com.ai.fly.video.preview

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Bundle
import android.os.SystemClock
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import app.ads.AdIdConfig
import app.ads.PushAdManager
import app.progress.ProgressHolder
import app.video.VideoSourceSelector
import app.videocache.PlaybackCallback
import com.ai.fly.base.service.ABTestService
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.login.LoginService
import com.ai.fly.material.edit.MaterialEditService
import com.ai.fly.user.UserService
import com.ai.fly.utils.HotCountFormatter
import com.ai.fly.utils.NavBarHelper
import com.ai.fly.video.BaseSupportFragment
import com.ai.fly.video.MomentCallback
import com.ai.fly.video.R
import com.ai.fly.video.VideoPlayCallback
import com.ai.fly.video.comment.VideoCommentBottomSheetDialogFragment
import com.ai.fly.video.preview.guide.PreviewGuide
import com.ai.fly.video.share.VideoShareBottomDialogFragment
import com.ai.fly.video.widget.LikeGestureMonitorLayout
import com.ai.fly.video.widget.PreviewVodView
import com.bi.basesdk.pojo.MaterialItem
import com.bi.basesdk.util.ScreenUtils
import com.bi.baseui.imageview.XuanCircleImageView
import com.bi.baseui.utils.ToastHelper
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.ClickUtil
import com.dralavo.commonutil.util.DisplayUtil
import tv.athena.util.toast.ToastUtil
import com.obdelia.webview.util.ImageLoader2
import com.dralavo.log.GourdLog
import com.dralavo.storage.downloader.RequestException
import com.dralavo.templatemaker.TemplateService
import com.dralavo.templatemaker.bean.ComponentResLoadStatus
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.vod.manager.VideoPreloader
import com.dralavo.vod.ui.VideoBufferLoadingView
import com.opensource.svgaplayer.SVGAImageView
import com.yy.bi.videoeditor.mediapicker.IMediaPicker
import com.yy.bimodule.resourceselector.resource.ResourceSelector
import com.yy.bimodule.resourceselector.resource.filter.FileTypeSelectableFilter
import com.yy.mobile.util.ResolutionUtils
import app.stats.StatisticsReporter2
import tv.athena.core.axis.Axis
import network.NetworkUtil
import kotlin.math.max

/**
 * Also acts as the click listener for every action button, so onClick dispatches on view id.
 */
class VideoPreviewItemFragment : BaseSupportFragment(), View.OnClickListener {
    /**
     * Scoped to this fragment, so each page has its own favor, download and template state;
     * created lazily on first use, which is in onCreate.
     */
    val viewModel by lazy {
        ViewModelProviders.of(this).get(VideoPreviewItemViewModel::class.java)
    }
    /**
     * Scoped to the host activity, so every page of the pager gets the same instance and shares
     * its guide and share helper.
     */
    private lateinit var videoPreviewViewModel: VideoPreviewViewModel
    /**
     * Set only when the A/B flag selects the WhatsApp share layout; otherwise it stays null and
     * the bind and stop calls on it do nothing.
     */
    private var whatsAppShareHelper: WhatsappSharePresenter?= null
    /**
     * The host activity when it implements MomentCallback; it owns the single shared player view
     * that each visible page attaches into its own layout.
     */
    private var performerFetcher: MomentCallback? = null
    private val layoutId = R.layout.moment_preview_fragment
    private var saveProgressDialog: Dialog?= null
    /**
     * Starts at 1 and is raised on each loop of the video, so the buffer animation is only shown
     * while the first pass is loading.
     */
    private var repeatCount: Int = 1
    /**
     * The player view's own LayoutParams object after buildVodLayoutParams has resized it; reused
     * for the cover image size and reapplied in onVisible.
     */
    private var vodLayoutParams: RelativeLayout.LayoutParams? = null
    private var videoPreviewGuide: PreviewGuide? = null
    private var progressDialog: Dialog?= null
    /**
     * Elapsed-realtime mark taken when the page becomes visible; onInvisible measures watch time
     * from it and resets it.
     */
    private var playStartTime: Long = 0
    /**
     * Entry source passed in at creation, sent with statistics and share/download calls; stays
     * "none" if the argument is missing.
     */
    private var sourceFrom = "none"
    companion object {
        @JvmStatic
        fun newInstance(enterFrom: String,
                        momentWrap: MomentWrap): VideoPreviewItemFragment {
            // The only supported way to create a page: onCreate reads both keys back from the
            // arguments bundle.
            return VideoPreviewItemFragment().apply {
                arguments = Bundle().apply {
                    putString("key_enter_source", enterFrom)
                    putSerializable("key_moment_wrap", momentWrap)
                }
            }
        }
    }

    private var moment: MomentWrap? = null

    override fun getRootLayoutId(): Int {
        return layoutId
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        sourceFrom = arguments?.getString("key_enter_source") ?: sourceFrom
        // The cast is non-null, so a fragment created without a "key_moment_wrap" argument throws
        // here.
        moment = arguments?.getSerializable("key_moment_wrap") as MomentWrap
        viewModel.setMoment(moment)
        videoPreviewViewModel = ViewModelProviders.of(requireActivity()).get(VideoPreviewViewModel::class.java)
        videoPreviewGuide = videoPreviewViewModel.getPagerGuide()
    }

    override fun initView(savedInstanceState: Bundle?) {
        // Playback needs the activity's MomentCallback; without it performerFetcher stays null and
        // onVisible and loadVideo skip playback.
        if (this.activity is MomentCallback) {
            performerFetcher = this.activity as MomentCallback
        }
        // A missing or zero video size falls back to the screen size, so the ratio in
        // buildVodLayoutParams never divides by zero here.
        var vW = moment?.tVideo?.iWidth
        if (vW == null || vW == 0) {
            vW = DisplayUtil.getScreenWidth()
        }
        var vH = moment?.tVideo?.iHeight
        if (vH == null || vH == 0) {
            vH = DisplayUtil.getScreenHeight()
        }
        vodLayoutParams = buildVodLayoutParams(vW, vH)

        initShareButtons()

    }

    private fun initShareButtons(){
        val abTestService = Axis.getService(ABTestService::class.java)

        // The WhatsApp layout is used only when the A/B info reports videoFlowTest == 1; a missing
        // service or info selects the default share layout.
        val inWhatsUp = (abTestService?.getCurAbInfo()?.videoFlowTest == 1)
        if (inWhatsUp && abTestService != null){
            activity?.let {
                requireView().findViewById<SVGAImageView>(R.id.whatsAppShareIv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.whatsAppNumberTv).visibility = View.VISIBLE
                requireView().findViewById<TextView>(R.id.shareNumberTv).visibility = View.GONE
                // If the fragment has no activity at this point, neither layout's visibility is
                // changed.
                whatsAppShareHelper = videoPreviewViewModel.getOrCreateActivityGuide(it)
            }
        } else {
            requireView().findViewById<SVGAImageView>(R.id.whatsAppShareIv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.whatsAppNumberTv).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.shareNumberTv).visibility = View.VISIBLE
        }
    }

    override fun onLazyLoad(savedInstanceState: Bundle?) {
        bindMoment(moment)
    }

    /**
     * Null input leaves the page unchanged; otherwise the field is replaced and every counter and
     * control is refreshed from the new moment.
     */
    private fun bindMoment(x: MomentWrap?) {
        x ?: return
        moment = x
        setupCover(x.tVideo?.sVideoUrl, x.tVideo?.sCoverUrl)
        x.tUserInfo?.let { user ->
            user.sIcon?.let {
                ImageLoader2.with(this)
                        .loadCircle(requireView().findViewById<XuanCircleImageView>(R.id.userAvatarCiv), it, R.drawable.user_avatar_def)
            }
        }
        requireView().findViewById<TextView>(R.id.downloadNumberTv).text = HotCountFormatter.getMessage(x.iDownloadNum)
        updateFavorCount(x.iFavorNum)
        requireView().findViewById<TextView>(R.id.commentNumberTv).text = HotCountFormatter.getMessage(x.iCommentNum)
        requireView().findViewById<TextView>(R.id.shareNumberTv).text = HotCountFormatter.getMessage(x.iShareNum)
        // Both share counters show iShareNum, so whichever share layout initShareButtons chose
        // shows the same number.
        requireView().findViewById<TextView>(R.id.whatsAppNumberTv).text = HotCountFormatter.getMessage(x.iShareNum)
        // The heart is lit only for a logged-in user whose moment has iOperate > 0; logged-out
        // users always see it off.
        val loginEntrance = viewModel.isLoggedIn()
        if (loginEntrance) {
            requireView().findViewById<ImageView>(R.id.favorIv).isActivated = (x.iOperate > 0)
        } else {
            requireView().findViewById<ImageView>(R.id.favorIv).isActivated = false
        }

        // Types 0, 4 and 5 replace the comment box with the "make same" bar; all other types keep
        // the comment box.
        if (isTemplateType()) {
            requireView().findViewById<RelativeLayout>(R.id.addCommentRl).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.videoMakeRL).visibility = View.VISIBLE
            x.tMaterialInfo?.let { material ->
                ImageLoader2.withActivity(activity)
                        .load(requireView().findViewById<ImageView>(R.id.materialCoverIv),
                                if (!TextUtils.isEmpty(material.sMaterialIconUrl)) material.sMaterialIconUrl else "",
                                R.drawable.video_preview_material_default_icon)
                requireView().findViewById<TextView>(R.id.materialName).text =
                        if (!TextUtils.isEmpty(material.sMaterialName)) material.sMaterialName else getString(R.string.video_preview_material_default)
                requireView().findViewById<ImageView>(R.id.arrowIv).setColorFilter(Color.parseColor("#FF6C1D"), PorterDuff.Mode.SRC_IN)
            }
            // The template icon is shown only for type 4, the type that goes through the component
            // download in onClick.
            requireView().findViewById<ImageView>(R.id.templateMakeIcon).visibility = if (x.iType != 4) View.GONE else View.VISIBLE
        } else {
            requireView().findViewById<RelativeLayout>(R.id.videoMakeRL).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.addCommentRl).visibility = View.VISIBLE
        }
    }

    final override fun onVisible() {
        // Nothing is attached or bound when there is no performer view, but loadVideo and the
        // share helper below still run and return early on their own checks.
        performerFetcher?.getPerformerView()?.let {
            playStartTime = SystemClock.elapsedRealtime()
            onPlayPrepared()
            val vodView = requireView().findViewById<PreviewVodView>(R.id.vodPlayerView)
            vodView.layoutParams = vodLayoutParams
            // A width under half the screen means the stored size is too small. The size is
            // rebuilt from the moment, with null falling back to the screen and non-positive
            // values to 720x1080.
            if (vodView.layoutParams.width < DisplayUtil.getScreenWidth() / 2) {
                var vW = moment?.tVideo?.iWidth
                if (vW == null) {
                    vW = DisplayUtil.getScreenWidth()
                }
                var vH = moment?.tVideo?.iHeight
                if (vH == null) {
                    vH = DisplayUtil.getScreenHeight()
                }
                if (vW <= 0) {
                    vW = 720
                }
                if (vH <= 0) {
                    vH = 1080
                }
                vodView.layoutParams = buildVodLayoutParams(vW, vH)
            }
            val layoutParams = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT)
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT)
            // The shared player's surface is moved into this page's texture parent and stretched
            // to fill it, so the parent's size set above decides the shown video size.
            it.attachPlayerView(vodView.textureParent, layoutParams)
            // The callback ties playback events to this page: buffer animation, guide progress and
            // the loop counter.
            performerFetcher?.bindMoment(moment, vodView,object :PlaybackCallback(){
                override fun onBufferStart() {
                    if (repeatCount == 1){
                        startBufferAnim()
                    }
                }
                override fun onBufferEnd() {
                    endBufferAnim()
                }
                override fun onProgressUpdate(progress: Int, maxV: Int) {
                    getMoment()?.run {
                        // The guide gets the share icon, moment id and duration on each tick;
                        // inDefaultShare is true only when videoFlowTest == 0, so a missing
                        // service reports false.
                        val inDefaultShare = Axis.getService(ABTestService::class.java)?.getCurAbInfo()?.videoFlowTest == 0
                        videoPreviewGuide?.onPlayProgress(requireView().findViewById<SVGAImageView>(R.id.videoShareIv), lMomId, maxV, inDefaultShare)
                    }
                    super.onProgressUpdate(progress, maxV)
                }
                override fun onCacheProgressUpdate(progress: Int, maxV: Int) {
                    super.onCacheProgressUpdate(progress, maxV)
                }

                override fun onRepeatlyPlayVideo(repeatCount: Long, duration: Long, position: Long) {
                    super.onRepeatlyPlayVideo(repeatCount, duration, position)
                    // The parameter named repeatCount shadows the field, so the qualified receiver
                    // is needed to count loops on the fragment.
                    this@VideoPreviewItemFragment.repeatCount++
                }
            })
            // Gives the page's view a handle on the shared performer view.
            vodView.viewAction = it
        }
        loadVideo()

        // The helper is shared across pages, so it is rebound to this page's icon and moment each
        // time the page becomes visible.
        whatsAppShareHelper?.bindShareView(requireView().findViewById<SVGAImageView>(R.id.whatsAppShareIv), moment, sourceFrom)
    }

    override fun onInvisible() {
        val playTime = SystemClock.elapsedRealtime()
        // Whole seconds since onVisible, truncated: 2500 ms reports 2. Resetting the mark keeps a
        // later call from counting the same span twice.
        val total = (playTime - playStartTime) / 1000L
        playStartTime = playTime
        reportPlayTime(total.toInt())

        endBufferAnim()
        // Playback is paused rather than released because the same performer view is reused by the
        // next visible page.
        performerFetcher?.getPerformerView()?.pause()
        whatsAppShareHelper?.stopAnimation()
    }

    override fun initListener() {
        requireView().findViewById<SVGAImageView>(R.id.videoShareIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.commentIv).setOnClickListener(this)
        requireView().findViewById<XuanCircleImageView>(R.id.userAvatarCiv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.downloadIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.favorIv).setOnClickListener(this)
        requireView().findViewById<ImageView>(R.id.commentIv).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.addCommentRl).setOnClickListener(this)
        requireView().findViewById<SVGAImageView>(R.id.videoShareIv).setOnClickListener(this)
        requireView().findViewById<RelativeLayout>(R.id.videoMakeRL).setOnClickListener(this)
        // Gestures on the player: only a double tap acts, and a long press returns false.
        requireView().findViewById<PreviewVodView>(R.id.vodPlayerView).setLickClickListener(object : LikeGestureMonitorLayout.LikeListener {
            override fun onLongPress(): Boolean {
                return false
            }

            override fun onSingleClick() {
            }

            // A double tap always plays the heart animation, and it likes the moment only if it is
            // not already liked. Logged-out users are sent to login instead.
            override fun onDoubleClick() {
                if (viewModel.isLoggedIn()) {
                    toggleFavor(true)
                } else {
                    Axis.getService(LoginService::class.java)?.gotoLogin(activity, "videoPreview")
                }
            }
        })

        // Results for a different moment are ignored, since the ViewModel may answer after the
        // page was rebound.
        viewModel.favorState.observe(this, Observer {
            val x = moment
            if (x == null || it.momId != x.lMomId) return@Observer
            when (it.type) {
                // Type 0 with success calls onSaveCancelled, which has no body, so this branch has
                // no visible effect.
                0 -> if (it.success) {
                    onSaveCancelled()
                }

                1 -> {
                    // The favor request failed, so the local count and state are rolled back
                    if (it.success) {
                        ToastUtil.showResMessage(R.string.str_like_fail)
                        // The count never drops below zero: 0 stays 0, 5 becomes 4.
                        val newFavorCount = if (x.iFavorNum > 0) x.iFavorNum - 1 else x.iFavorNum
                        x.iFavorNum = newFavorCount
                    } else {
                        ToastUtil.showResMessage(R.string.str_dislike_fail)
                        val newFavorCount = x.iFavorNum + 1
                        x.iFavorNum = newFavorCount
                    }
                    updateFavorCount(x.iFavorNum)
                    setFavorState(!it.success)
                }
            }
        })

        viewModel.downloadState.observe(this, Observer {
            it ?: return@Observer
            // Status codes come from the ViewModel's download flow: 3 opens the dialog, 1 updates
            // it, 0 or 2 closes it.
            when (it.status) {
                // finished
                0 -> {
                    dismissSaveProgressDialog()
                    val path = it.message
                    if (path != null) {
                        viewModel.saveVideo(path, sourceFrom)
                    }
                }

                // in progress
                1 -> {
                    // Progress is treated as a fraction: 0.37 becomes 37 on the dialog.
                    onUpdateSaveProgressDialog((it.progress * 100).toInt())
                }

                // failed
                2 -> {
                    dismissSaveProgressDialog()
                    val msg = it.throwable?.message ?: getString(R.string.str_video_download_fail_please_retry)
                    ToastUtil.showMessage(msg)
                }

                // started
                3 -> {
                    showSaveProgress()
                }
            }
        })

        viewModel.saveSuccess.observe(this, Observer {
            it ?: return@Observer
            if (it) {
                ToastUtil.showResMessage(R.string.str_save_success)
            } else {
                ToastUtil.showResMessage(R.string.str_save_image_fail)
            }
        })

        viewModel.shareCount.observe(this, Observer {
            it?:return@Observer
            requireView().findViewById<TextView>(R.id.shareNumberTv).text = HotCountFormatter.getMessage(it)
            requireView().findViewById<TextView>(R.id.whatsAppNumberTv).text = HotCountFormatter.getMessage(it)
        })

        viewModel.downloadCount.observe(this, Observer {
            it?:return@Observer
            requireView().findViewById<TextView>(R.id.downloadNumberTv).text = HotCountFormatter.getMessage(it)
        })

        viewModel.commentCount.observe(this, Observer {
            it?:return@Observer
            requireView().findViewById<TextView>(R.id.commentNumberTv).text = HotCountFormatter.getMessage(it)
        })

        // Statuses 0 and 2 open the material editor when extra is a MaterialItem, and otherwise
        // toast the message; any other status only hides the loading view.
        viewModel.materialResult.observe(this, Observer {
            when (it.status) {
                0, 2 -> {
                    hideLoadingView()
                    if (it.extra is MaterialItem) {
                        Axis.getService(MaterialEditService::class.java)?.run {
                            start(context, it.extra as MaterialItem)
                        }
                    } else {
                        ToastHelper.showText(it.message)
                    }
                }
                else -> {
                    hideLoadingView()
                }
            }
        })
        // An anonymous Observer object is used so downloadStartTime persists between the start,
        // progress and end events of one component download.
        viewModel.componentStatus.observe(this, object : Observer<ComponentResLoadStatus> {
            // Set when status 3 arrives; failure, cancel and success durations are measured from
            // it in whole seconds.
            private var downloadStartTime: Long = 0
            override fun onChanged(status: ComponentResLoadStatus?) {
                status ?: return
                when (status.status) {
                    // download failed
                    2 -> {
                        dismissProgressDialog()
                        getMoment()?.sMaterialId?.let {
                            val consumeTime = (SystemClock.elapsedRealtime() - downloadStartTime) / 1000
                            val valueMap = HashMap<String, String>()
                            valueMap["videoId"] = (getMoment()?.lMomId ?: 0L).toString()
                            valueMap["country"] = Axis.getService(CommonService::class.java)?.getCountry().toString()
                            valueMap["sourceFrom"] = getSourceFrom()
                            valueMap["makeId"] = it
                            valueMap["consumeTime"] = consumeTime.toString()
                            StatisticsReporter2.getInstance().onEventWithParams("ComponentMakeDownloadFail", "content", valueMap)
                        }
                        val err = status.error
                        if (err is  RequestException) {
                            if (err.code == -10005) {
                                ToastUtil.showResMessage(R.string.str_null_network)
                            }
                        }
                        // The generic download-failed toast is shown for every failure, including
                        // the code checked just above.
                        ToastUtil.showResMessage(R.string.str_app_download_fail)
                    }
                    // download started
                    3 -> {
                        // The dialog opens at 5 so it shows movement at once;
                        // updateDownloadProgress never lowers it, so early updates below 5 do not
                        // move it back.
                        showProgressDialog()
                        updateDownloadProgress(5)
                        downloadStartTime = SystemClock.elapsedRealtime()
                    }
                    // downloading
                    1 -> {
                        updateDownloadProgress((status.progress * 100).toInt())
                    }
                    // download complete
                    0 -> {
                        dismissProgressDialog()
                        val rsp = viewModel.componentPair?.first
                        // componentPair holds the template response and its resource list from the
                        // template load; an invalid background video stops here with a toast and
                        // no picker.
                        if (viewModel.isInvalidBgVideo(rsp?.bgVideoInfo)) {
                            ToastUtil.showResMessage(R.string.tmp_bg_video_invalid)
                            return
                        }
                        getMoment()?.sMaterialId?.let {
                            val consumeTime = (SystemClock.elapsedRealtime() - downloadStartTime) / 1000
                            // Downloads finishing in under one second truncate to 0 and are not
                            // reported.
                            if (consumeTime > 0) {
                                val valueMap = HashMap<String, String>()
                                valueMap["videoId"] = (getMoment()?.lMomId ?: 0L).toString()
                                valueMap["country"] = Axis.getService(CommonService::class.java)?.getCountry().toString()
                                valueMap["sourceFrom"] = getSourceFrom()
                                valueMap["makeId"] = it
                                valueMap["consumeTime"] = consumeTime.toString()
                                StatisticsReporter2.getInstance().onEventWithParams("ComponentMakeDownloadSuccess", "content", valueMap)
                            }
                        }
                        val list = viewModel.componentPair?.second
                        // 1 = picture input, 2 = video input
                        val type = ArrayList<Int>()
                        // One entry is added per config item that needs user media. For example,
                        // effId 0 adds 1, an effId missing from effectItems adds 1, and a first
                        // input of type "video" adds 2. A negative effId, an empty input list or
                        // an unknown type adds nothing.
                        rsp?.makeInfo?.config?.forEach {
                            if (it.effId == 0) {
                                type.add(1)
                            } else if (it.effId > 0) {
                                val effectItem = rsp?.effectItems?.get(it.effId) ?: run {
                                    type.add(1)
                                    return@forEach
                                }
                                if (!effectItem.inputList.isNullOrEmpty()) {
                                    when (effectItem.inputList?.get(0)?.type) {
                                        "headsegmentimage","segmentimage", "image" -> type.add(1)
                                        "video" -> type.add(2)
                                    }
                                }
                            }
                        }
                        // A template with no media inputs launches the maker directly with an
                        // empty selection; otherwise the picker opens and the result continues in
                        // onActivityResult.
                        if (type.size > 0) {
                            // Duration is in seconds and defaults to 30, giving a maximum clip
                            // length of 30000 ms; the minimum is 1000 ms. The request code 880
                            // must match the check in onActivityResult.
                            val duration = rsp?.bgVideoInfo?.duration ?: 30
                            pickMedia(this@VideoPreviewItemFragment, 880, arrayOf("jpg","png","mp4"), type.toIntArray(), true, 4, 1, type.size, true, 1000, (duration * 1000))
                        } else {
                            activity?.run {
                                if (rsp != null && list != null) {
                                    Axis.getService(TemplateService::class.java)?.launchTemplateMakerWithSame(this, rsp , list, ArrayList())
                                }
                            }
                        }
                    }
                    // download cancelled
                    4 -> {
                        dismissProgressDialog()
                        getMoment()?.sMaterialId?.let {
                            val consumeTime = (SystemClock.elapsedRealtime() - downloadStartTime) / 1000
                            val valueMap = HashMap<String, String>()
                            valueMap["videoId"] = (getMoment()?.lMomId ?: 0L).toString()
                            valueMap["country"] = Axis.getService(CommonService::class.java)?.getCountry().toString()
                            valueMap["sourceFrom"] = getSourceFrom()
                            valueMap["makeId"] = it
                            valueMap["consumeTime"] = consumeTime.toString()
                            StatisticsReporter2.getInstance().onEventWithParams("ComponentMakeDownloadCancel", "content", valueMap)
                        }
                        ToastUtil.showResMessage(R.string.str_app_cancel_down_material)
                    }
                }
            }
        })
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful pick with code 880 from pickMedia continues; it also needs the
        // template response still held in componentPair.
        if (resultCode == Activity.RESULT_OK && requestCode == 880) {
            val results = Axis.getService(IMediaPicker::class.java)?.parseImageResults(880, resultCode, data)
            if (results.isNullOrEmpty()) return
            val rsp = viewModel.componentPair?.first
            val list = viewModel.componentPair?.second
            val host = activity
            if (host != null && rsp != null && list != null) {
                val resources = ArrayList<Pair<String, Int>>()
                for (resource in results) {
                    // Entries without a URI or with an empty path are dropped, so the list can be
                    // shorter than the picked count.
                    if (resource != null && resource.uri != null && !TextUtils.isEmpty(resource.uri.path)) {
                        val path = resource.uri.path!!
                        resources.add(Pair(path, resource.resourceType))
                    }
                }
                Axis.getService(TemplateService::class.java)?.launchTemplateMakerWithSame(host, rsp, list, resources)
            }
        }
    }

    private fun onPlayPrepared() {

    }

    private fun onSaveCancelled() {
    }

    override fun onClick(v: View?) {
        // Rapid repeat taps on the same view are ignored; a null view matches no branch below.
        if (v != null && ClickUtil.isFastClick(v)) {
            return
        }
        when (v?.id) {
            // Opening the share sheet also counts as finishing playback for the guide.
            R.id.videoShareIv -> {
                val fm = activity ?: return
                PushAdManager.showPushAd(requireActivity())
                VideoShareBottomDialogFragment.show(fm.supportFragmentManager, sourceFrom, moment)
                videoPreviewGuide?.onPlaybackFinished()
            }
            R.id.commentIv,R.id.addCommentRl -> {
                onCommentClick()
            }
            R.id.favorIv -> {
                if (!viewModel.isLoggedIn()) {
                    Axis.getService(LoginService::class.java)?.gotoLogin(activity, "videoPreview")
                    return
                }
                toggleFavor(false)
            }

            R.id.videoMakeRL -> {
                // Pending preloads are cancelled before any "make same" flow starts its own
                // downloads.
                VideoPreloader.getInstance().cancelAll()
                // Type 4 goes through component download, type 0 opens the material editor with
                // the id, and type 5 asks the ViewModel for its config. Other types do nothing.
                if (moment?.iType == 4) {
                    moment?.sMaterialId?.let {
                        val valueMap = HashMap<String, String>()
                        valueMap["videoId"] = (moment?.lMomId ?: 0L).toString()
                        valueMap["country"] = Axis.getService(CommonService::class.java)?.getCountry().toString()
                        valueMap["sourceFrom"] = sourceFrom
                        valueMap["makeId"] = it
                        StatisticsReporter2.getInstance().onEventWithParams("ComponentMakeSame", "content", valueMap)
                        checkCompDownload(it)
                    }
                } else if (moment?.iType == 0) {
                    moment?.sMaterialId?.let {
                        val valueMap = HashMap<String, String>()
                        valueMap["videoId"] = (moment?.lMomId ?: 0L).toString()
                        valueMap["country"] = Axis.getService(CommonService::class.java)?.getCountry().toString()
                        valueMap["sourceFrom"] = sourceFrom
                        valueMap["materialId"] = it
                        StatisticsReporter2.getInstance().onEventWithParams("VideoPlayMakeSame", "content", valueMap)
                        Axis.getService(MaterialEditService::class.java)?.start(activity, it)
                    }
                } else if (moment?.iType == 5) {
                    moment?.sMaterialId?.let {
                        viewModel.loadSkyMediaConf(it)
                    }
                }

            }
            R.id.userAvatarCiv -> {
                // 进入用户主页
                moment?.run {
                    val fromSource = videoPreviewViewModel.getFromSource()
                    val sourceId = videoPreviewViewModel.getSourceId()
                    var needFinish = false
                    // When the preview was opened from the user's own lists and the avatar is that
                    // same source user, or a moment they can post, the activity finishes. That
                    // returns to the previous screen instead of stacking a new homepage.
                    if (fromSource == "source_from_me" || fromSource == "source_from_favor" || fromSource == "source_from_customized_effect") {
                        if (lUid == sourceId || videoPreviewViewModel.isPostMomentEnabled(sGuid)) {
                            needFinish = true
                        }
                    }
                    if (needFinish) {
                        activity?.finish()
                        activity?.overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_from_left)
                    } else {
                        val userService = Axis.getService(UserService::class.java)
                        userService?.gotoUserHomepage(activity, lUid)
                    }
                }
            }
            R.id.downloadIv -> {
                // The download only starts when a moment is bound; the push ad is shown either
                // way.
                if (moment != null) {
                    viewModel.downloadVideo()
                }
                dismissKeyboard()
            }
        }
    }

    private fun checkCompDownload(sMaterialId: String) {
        // The save root must be set on the download service before loadTemplateConf so component
        // files land in the ".materialComponent" cache folder. If permission is denied, the empty
        // callback leaves the flow stopped.
        if (isStoragePermissionGranted()) {
            val service = Axis.getService(ComponentDownloadService::class.java)
            service?.setDefaultSaveRootPath(AppCacheFileUtil.getDirFileByName(".materialComponent")?.absolutePath)
            viewModel.loadTemplateConf(sMaterialId)
        } else {
            requestStoragePermission(111, {
                val service = Axis.getService(ComponentDownloadService::class.java)
                service?.setDefaultSaveRootPath(AppCacheFileUtil.getDirFileByName(".materialComponent")?.absolutePath)
                viewModel.loadTemplateConf(sMaterialId)
            }, {})
        }
    }

    /**
     * Any exception from dismiss is swallowed; the dialog object is kept and reused by
     * showSaveProgress.
     */
    fun dismissSaveProgressDialog() {
        saveProgressDialog?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (e: Exception) {
                }
            }
        }
    }

    fun getSourceFrom(): String {
        return sourceFrom
    }

    fun getMoment(): MomentWrap? {
        return moment
    }

    fun getScreenHeight(): Int {
        // The real display height minus the navigation bar when one is present;
        // buildVodLayoutParams subtracts a further 42 dp from this.
        var bottom = ScreenUtils.getInstance().getRealHeight()
        if (NavBarHelper.hasNavBar(requireContext())) {
            bottom -= ScreenUtils.getInstance().getNavBarHeight()
        }
        return bottom
    }

    private fun createCoverView(url: String?): ImageView {
        val ivCover = ImageView(activity)
        // The cover uses the same size as the player so it lines up with the video underneath;
        // before initView has run, it falls back to the full screen.
        val lp = RelativeLayout.LayoutParams(vodLayoutParams?.width ?: DisplayUtil.getScreenWidth(), vodLayoutParams?.height ?: DisplayUtil.getScreenHeight())
        lp.addRule(RelativeLayout.CENTER_IN_PARENT)
        ivCover.layoutParams = lp
        ivCover.scaleType = ImageView.ScaleType.CENTER_CROP
        url?.run {
            ImageLoader2.with(this@VideoPreviewItemFragment).load(ivCover, this, R.drawable.default_cover_bg_no_corner)
        }
        return ivCover
    }

    private fun setupCover(videoUrl: String?, coverUrl: String?) {
        // Hidden pages and pages without a moment get no cover; the cover URL is preferred and the
        // video URL is used when it is empty.
        if (!isHidden && moment != null) {
            requireView().findViewById<PreviewVodView>(R.id.vodPlayerView).addCoverView(createCoverView(if (!TextUtils.isEmpty(coverUrl)) coverUrl else videoUrl))
        }
    }

    /**
     * Sizes the player against a frame of screen width by (usable height - 42 dp). Example frame
     * 1080x2074, ratio 1.9204: a 1920x1080 video gives 1080x607, a 720x1280 video gives 1166x2074,
     * and a 1080x2400 video gives 1074x2386.
     */
    private fun buildVodLayoutParams(videoWidth: Int, videoHeight: Int): RelativeLayout.LayoutParams {
        var playerWidth = DisplayUtil.getScreenWidth()
        var playerHeight = getScreenHeight() - ResolutionUtils.convertDpToPixel(42F, activity).toInt()
        val videoPlayerProportion = IntArray(2)
        // Guards against a frame size of zero or less before any ratio is taken.
        if (playerWidth <= 0) {
            playerWidth = 720
        }
        if (playerHeight <= 0) {
            playerHeight = 1080
        }
        videoPlayerProportion[0] = playerWidth
        videoPlayerProportion[1] = playerHeight
        // Height over width; callers ensure videoWidth is non-zero, and a zero here would make the
        // ratio infinite.
        val videoProportion = videoHeight * 1.0f / videoWidth

        // Landscape and square videos fit the screen width, and the height follows the ratio.
        if (videoWidth >= videoHeight) {
            videoPlayerProportion[0] = playerWidth
            videoPlayerProportion[1] = (videoPlayerProportion[0] * videoProportion).toInt()
        } else {
            val playerProportion = playerHeight * 1.0f / playerWidth
            if (videoProportion <= playerProportion) {
                // Close to the player ratio: fill the height, otherwise fit the width
                if (playerProportion - videoProportion < 0.4f) {
                    // The height stays at playerHeight from the initial copy, and the width grows
                    // past the screen to keep the ratio.
                    videoPlayerProportion[0] = (playerHeight / videoProportion).toInt()
                } else {
                    videoPlayerProportion[0] = playerWidth
                    videoPlayerProportion[1] = (videoPlayerProportion[0] * videoProportion).toInt()
                }
            } else {
                // Taller than the player: enlarge by half the ratio difference
                val proportion = 1 + (videoProportion - playerProportion) / 2f
                val newHeight = playerHeight * proportion


                videoPlayerProportion[0] = (newHeight / videoProportion).toInt()
                videoPlayerProportion[1] = newHeight.toInt()
            }
        }
        // The view's existing params are changed in place and returned, so the parent must be a
        // RelativeLayout and the result is the same object the view already holds.
        val layoutParams = requireView().findViewById<PreviewVodView>(R.id.vodPlayerView).layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = videoPlayerProportion[0]
        layoutParams.height = videoPlayerProportion[1]
        return layoutParams
    }

    private fun dismissProgressDialog() {
        progressDialog?.let {
            if (it.isShowing) {
                try {
                    it.dismiss()
                } catch (e: Exception) {
                }
                // Cleared only when it was showing, so the next showProgressDialog builds a fresh
                // dialog.
                progressDialog = null
            }
        }
    }

    /**
     * Called with true from a double tap and false from the heart button. The count and state
     * change locally first, and the favorState observer rolls them back if the request fails.
     */
    private fun toggleFavor(localAnimOnly: Boolean) {
        // 喜欢与取消喜欢动画
        val x = moment ?: return
        // Double-tapping an already-liked moment only replays the animation, so a double tap never
        // unlikes.
        val heartEnable = x.iOperate > 0
        if (heartEnable && localAnimOnly) {
            playFavorAnimation(requireView().findViewById<View>(R.id.favorAnimationView))
            return
        }
        // When getNetworkType() returns -1, nothing changes and no request is sent.
        if (NetworkUtil.getNetworkType() == -1) return
        val newState = !heartEnable
        if (newState) {
            playFavorAnimation(requireView().findViewById<View>(R.id.favorAnimationView))
            val newFavorCount = x.iFavorNum + 1
            x.iFavorNum = newFavorCount
        } else {
            val newFavorCount = if (x.iFavorNum > 0) x.iFavorNum - 1 else x.iFavorNum
            x.iFavorNum = newFavorCount
        }
        updateFavorCount(x.iFavorNum)
        setFavorState(newState)
        viewModel.postFavor(newState)
    }

    private fun setFavorState(newState: Boolean) {
        // Writes iOperate on the shared moment object so a later bindMoment shows the same heart
        // state.
        moment?.iOperate = if (newState) 1 else 0
        requireView().findViewById<ImageView>(R.id.favorIv).isActivated = (newState)
    }

    private fun updateFavorCount(iFavorNum: Int) {
        requireView().findViewById<TextView>(R.id.favorNumberTv).text = HotCountFormatter.getMessage(iFavorNum)
    }

    private fun isTemplateType(): Boolean {
        var type = false
        // Type 4 also gets the template icon in bindMoment.
        if (moment?.iType == 0 || moment?.iType == 4 || moment?.iType == 5) {
            type = true
        }
        return type
    }

    private fun reportPlayTime(playTime: Int) {
        // Watch time is only reported for pages entered from "enter_from_popular"; a missing
        // moment reports id 0 and empty strings.
        if (videoPreviewViewModel.getEnterFrom() == "enter_from_popular") {
            GourdLog.info("VideoPreviewItemFragmentreportVideoPlay")
            val momentId = moment?.lMomId ?: 0L
            val materialId = moment?.sMaterialId ?: ""
            val materialType = moment?.sMaterialType ?: ""
            viewModel.reportPlay(playTime, momentId, materialId, materialType)
        }
    }

    private fun startBufferAnim() {
        view?.findViewById<VideoBufferLoadingView>(R.id.bufferLoadingView)?.startAnim()
    }

    private fun endBufferAnim() {
        view?.findViewById<VideoBufferLoadingView>(R.id.bufferLoadingView)?.endAnim()
    }

    private fun onCommentClick() {
        if (!viewModel.isLoggedIn()) {
            Axis.getService(LoginService::class.java)?.gotoLogin(activity, "videoPreview")
            return
        }
        // The sheet is shown on the activity's fragment manager, so it needs a live activity that
        // is not finishing.
        if (activity == null || activity?.isDestroyed == true || activity?.isFinishing == true) return
        VideoCommentBottomSheetDialogFragment.newInstance(moment)
                .show(requireActivity().supportFragmentManager, "commentBottomSheetDialogFragment")
    }

    private fun playFavorAnimation(favorAnimationView: View?) {
        if (favorAnimationView == null) return
        favorAnimationView.setBackgroundResource(R.drawable.ic_favor_heart)
        favorAnimationView.visibility = View.VISIBLE
        // The heart is made visible for the animation and hidden again in onAnimationEnd.
        val anim = AnimationUtils.loadAnimation(context, R.anim.favor)
        anim.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationStart(animation: Animation) {}

            override fun onAnimationEnd(animation: Animation) {
                favorAnimationView.visibility = View.GONE
            }

            override fun onAnimationRepeat(animation: Animation) {}
        })
        favorAnimationView.startAnimation(anim)
    }

    private fun dismissKeyboard() {
        // Show push ad
        activity?.run {
            PushAdManager.showPushAd(this)
        }
    }

    private fun loadVideo() {
        if (isHidden) return
        val x = moment ?: return
        val videoUrl = x.tVideo?.sVideoUrl
        val quicVideoUrl = x.tVideo?.sQuicVideoUrl
        // Playback needs at least one URL, a performer and its view; any missing piece returns
        // without touching the player.
        if (TextUtils.isEmpty(quicVideoUrl) && TextUtils.isEmpty(videoUrl)) return
        val performer = performerFetcher ?: return
        val vodView = performer.getPerformerView() ?: return

        // The QUIC URL wins when present; the plain URL is the fallback.
        val videoSelectedUrl = when {
            !TextUtils.isEmpty(quicVideoUrl) -> quicVideoUrl
            !TextUtils.isEmpty(videoUrl) -> videoUrl
            else -> null
        }

        // When the shared player already holds this URL, the page view is told so it can react to
        // the same source instead of a new one.
        if (videoSelectedUrl != null && videoSelectedUrl == vodView.getUrl()) {
            requireView().findViewById<PreviewVodView>(R.id.vodPlayerView).onChangeToSameUrl()
        }

        // On each play event, the URL is matched again against the plain URL and the moment's
        // transcoded variants.
        requireView().findViewById<PreviewVodView>(R.id.vodPlayerView).setVideoPlayerViewCallBack(object : VideoPlayCallback {
            override fun handlePlayEvent(url: String, repeatCount: Int, pos: Int): Boolean {
                return VideoSourceSelector.matchAndPlay(vodView, url, videoUrl,"", VideoSourceSelector.toPreviewVideos(getMoment()?.tVideo?.vTransVideo))
            }
            override fun onVideoStart() {
            }
        })
        // Passes both URLs and the transcoded list; VideoSourceSelector makes the final choice.
        VideoSourceSelector.selectVideoSource(vodView, videoUrl, quicVideoUrl,
                VideoSourceSelector.toPreviewVideos(moment?.tVideo?.vTransVideo))
    }


    /**
     * Opens the resource picker for the template inputs. inputType values of 1 stay 1 and any
     * other value becomes 2. At the call site maxPhotoSize is the number of inputs, minCount is 1,
     * and the duration range is in milliseconds.
     */
    @SuppressLint("WrongConstant")
    fun pickMedia(fragment: Fragment?, requestCode: Int, formats: Array<String>, inputType: IntArray, needCutCount:Boolean, maxCount: Int, minCount: Int, maxPhotoSize: Int, isVideo:Boolean, minDuration: Int, maxDuration: Int) {
        val inputTypeMedia = IntArray(inputType.size)
        for (i in inputType.indices) {
            inputTypeMedia[i] = if (inputType[i] == 1) {
                1
            } else {
                2
            }
        }
        ResourceSelector.newBuilder(fragment)
            .setType(3)
            .setNeedCamera(false)
            .setRequestCode(requestCode)
            .setMultiSelect(needCutCount)
            .setTargetDuration(maxCount)
            .setMaxNumber(maxPhotoSize)
            .setMinNumber(minCount)
            .setDefaultInputType(inputTypeMedia)
            .setSelectableFilters(FileTypeSelectableFilter(1, *formats))
            .setFixedNumber(true)
            .setVideoDurationRange(minDuration, maxDuration)
            .start()
    }

    private fun showProgressDialog() {
        val host = activity ?: return
        // Built once through MaterialEditService and not cancellable by touching outside; its
        // progress is reset to 0 on every show.
        if (progressDialog == null) {
            progressDialog = Axis.getService(MaterialEditService::class.java)?.createDownloadProgressDialog(host, AdIdConfig.getAdmobIds()?.materialEditDownloadAdId)
            progressDialog?.setCanceledOnTouchOutside(false)
        }
        (progressDialog as? ProgressHolder)?.progress = 0
        // Cancelling closes the dialog and stops the component tasks, and the componentStatus
        // observer then handles status 4 if it is posted.
        progressDialog?.setOnCancelListener {
            dismissProgressDialog()
            viewModel.cancelComponentTasks()
        }
        progressDialog?.show()
    }

    fun showSaveProgress() {
        val host = activity ?: return
        // Kept after dismissal and reused, unlike progressDialog; it is shown only when not
        // already visible, so repeated starts do not stack.
        if (saveProgressDialog == null) {
            saveProgressDialog = Axis.getService(MaterialEditService::class.java)?.createDownloadProgressDialog(host, AdIdConfig.getAdmobIds()?.materialEditDownloadAdId)
            saveProgressDialog?.setCanceledOnTouchOutside(false)
        }
        (saveProgressDialog as? ProgressHolder)?.progress = 0
        // Cancelling closes the dialog, shows a toast and stops the ViewModel's video download.
        saveProgressDialog?.setOnCancelListener {
            dismissSaveProgressDialog()
            ToastUtil.showResMessage(R.string.str_app_cancel_generate)
            viewModel.cancelDownload()
        }
        if (saveProgressDialog != null && saveProgressDialog?.isShowing == false) {
            saveProgressDialog?.show()
        }
    }

    fun onUpdateSaveProgressDialog(progress: Int) {
        // Updates are dropped unless the dialog is showing and the fragment is still attached.
        if (saveProgressDialog != null && saveProgressDialog?.isShowing == true && activity != null && isAdded) {
            (saveProgressDialog as ProgressHolder).progress = progress
        }
    }

    private fun updateDownloadProgress(progress: Int) {
        if (progressDialog != null && progressDialog?.isShowing == true && activity != null && isAdded) {
            (progressDialog as? ProgressHolder)?.let {
                val p = it.progress
                // Progress only moves forward: at 40, a late update of 35 keeps 40.
                val newProgress = max(p, progress)
                it.progress = newProgress
            }
        }
    }
}
