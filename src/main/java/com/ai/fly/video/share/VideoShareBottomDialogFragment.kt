/*
 * Shows a bottom-sheet dialog of share, save, copy-link, delete, report and video-wallpaper
 * actions for one MomentWrap, with a VideoShareBottomViewModel doing the downloads, copies and
 * channel shares. Each click logs a statistics event, then either hands a numeric share code to
 * the view model or acts at once. The view model answers through LiveData observers registered in
 * initListener. A finished download comes back as a file path and is routed by mViewModel.type
 * through handleShareTarget, either to a channel or to a storage-permission request whose copy
 * result lands in the copyResult observer. For wallpaper the copied file goes to a video cropper,
 * and onActivityResult applies the cropped file stored in videoPath.
 */
package com.ai.fly.video.share

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import share.link.ShortLinkResponse.PostUiEvent
import com.ai.fly.event.MomentDeleteEvent
import com.ai.fly.event.MomentUpdateEvent
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.service.ShareService
import com.ai.fly.base.widget.CommonProgressDialog
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.biz.base.BizBaseDialogFragment
import com.ai.fly.share.TikTokShareUtils
import com.ai.fly.video.R
import com.ai.fly.view.AlertDialogHelper
import com.ai.wallpaper.WallpaperService
import com.bi.basesdk.util.ScreenUtils
import com.bi.baseui.dialog.ProgressLoadingDialog
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.AppUtil
import tv.athena.util.toast.ToastUtil
import com.dralavo.log.GourdLog
import com.yy.bi.videoeditor.mediapicker.IMediaPicker
import com.yy.mobile.util.DimenConverter
import java.io.File
import media.store.MediaStoreHelper
import org.greenrobot.eventbus.EventBus
import tv.athena.core.axis.Axis
import app.stats.StatisticsReporter2
import network.NetworkUtil

/**
 * Handles the action rows itself through onClick, while the channel buttons are handled by the
 * adapter's child-click listener.
 */
class VideoShareBottomDialogFragment : BizBaseDialogFragment(), View.OnClickListener {
    /**
     * Filled from the "key_moment" argument in onCreate and passed into analytics, delete and
     * update events; when it is null, event ids fall back to 0.
     */
    private var moment: MomentWrap? = null


    /**
     * Assigned in onCreate, so initView, the observers and every click handler rely on onCreate
     * having run first.
     */
    private lateinit var mViewModel: VideoShareBottomViewModel

    /**
     * Set in initView; true for the moment's owner or for a local video, and decides which of the
     * delete and report rows is shown.
     */
    private var isOwner = false
    private var canSetWallpaper = false

    /**
     * Each installed flag starts true and is only corrected by the check methods called at the
     * start of initView, so before then every channel counts as installed.
     */
    private var isFacebookInstalled = true
    private var isInstagramInstalled = true
    private var isWhatsappInstalled = true
    private var isMessengerInstalled = true
    private var isTiktokInstalled = true


    /**
     * Created in initView and filled in initData; the child-click listener in initListener is
     * attached through a safe call, so if the adapter does not exist yet that listener is skipped
     * without error.
     */
    private var shareAdapter: VideoShareAdapter? = null

    /**
     * Output path handed to the video cropper by startVideoCrop; onActivityResult and the
     * wallpaper methods read it back once cropping ends.
     */
    private var videoPath: String? = null

    /**
     * A single progress dialog reused across downloads, created lazily in showSaveProgress.
     */
    private var saveProgressDialog: CommonProgressDialog? = null
    /**
     * Non-null from its build in showLoadingDialog until its onDismiss callback resets it, after
     * which the next call builds a new one.
     */
    private var loadingDialog: ProgressLoadingDialog? = null

    /**
     * Tag of the calling screen, "none" by default; sent with every analytics event and compared
     * with "enter_from_popular" in reportVideoShare.
     */
    private var sourcePage = "none"

    /**
     * Latest PostUiEvent from the view model; getShareText builds the Facebook and WhatsApp
     * caption from it.
     */
    private var shareInfo: PostUiEvent? = null


    companion object {

        /**
         * Builds the dialog with the source tag and the serialized moment as arguments and shows
         * it; a null moment means nothing is shown at all. The argument keys must match the ones
         * read back in onCreate.
         */
        @JvmStatic
        fun show(
            fragmentManager: FragmentManager,
            fromSource: String,
            moment: MomentWrap?
        ) {
            if (moment != null) {
                VideoShareBottomDialogFragment().apply {
                    arguments = Bundle().apply {
                        putString("key_preview_source", fromSource)
                        putSerializable("key_moment", moment)
                    }
                }.show(fragmentManager, "VideoShareBottomDialogFragment")
            }
        }
    }

    override fun getRootLayoutId(): Int {
        return R.layout.layout_video_share_bottom_dialog
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it outlives
        // configuration changes but is not shared with the host activity.
        mViewModel = ViewModelProviders.of(this).get(VideoShareBottomViewModel::class.java)
        arguments?.let {
            // A missing source tag falls back to "none"; a missing moment stays null.
            sourcePage = it.getString("key_preview_source") ?: "none"
            moment = it.getSerializable("key_moment") as MomentWrap?
        }
        // The view model receives the same moment object that this fragment keeps, so both sides
        // describe the same video.
        mViewModel.moment = moment
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Anchors the window to the bottom with the DialogAnimation window animation and a
        // transparent background, so only the layout's own drawing is visible.
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.let {
            it.setGravity(Gravity.BOTTOM)
            it.setWindowAnimations(R.style.DialogAnimation)
            it.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        return dialog
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        dialog?.let {
            // Stretches the window to full width while keeping its height fitted to the content.
            it.window?.let { window ->
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }

            // Looks up the platform title divider by resource name; a null result is skipped by
            // the safe call, and any divider found is made transparent.
            val divider = it.findViewById<View>(resources.getIdentifier("android:id/titleDivider", null, null))
            divider?.setBackgroundColor(Color.TRANSPARENT)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The installed flags are refreshed each time the view is built, so an app installed or
        // removed while the dialog was closed is picked up on the next show.
        checkFacebookInstalled()
        checkInstagramInstalled()
        checkWhatsappInstalled()
        checkMessengerInstalled()
        checkTiktokInstalled()
        // A local video always counts as owned, so it shows Delete and never Report.
        isOwner = mViewModel.isMomentOwner() || mViewModel.isLocalVideo()
        canSetWallpaper = mViewModel.isVideoWallpaperEnabled()
        // Delete and Report use opposite conditions, so exactly one of the two rows is visible.
        requireView().findViewById<LinearLayout>(R.id.deleteVideo).visibility = if (isOwner) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.reportVideo).visibility = if (!isOwner) View.VISIBLE else View.GONE
        // Copy link is hidden for local videos; onClick repeats the local check as a guard.
        requireView().findViewById<LinearLayout>(R.id.copyLinks).visibility = if (!mViewModel.isLocalVideo()) View.VISIBLE else View.GONE
        requireView().findViewById<LinearLayout>(R.id.wallpaperVideo).visibility = if (canSetWallpaper) View.VISIBLE else View.GONE

        shareAdapter = VideoShareAdapter(activity)

        // Channel buttons scroll horizontally in a single row.
        requireView().findViewById<RecyclerView>(R.id.shareRecycler).layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        requireView().findViewById<RecyclerView>(R.id.shareRecycler).adapter = shareAdapter
    }

    @Suppress("DEPRECATION")
    override fun initData() {
        super.initData()

        // With no ShareService registered the adapter gets no data and no channel buttons appear.
        val shareService = Axis.getService(ShareService::class.java)
        shareService?.let {
            val shareList = it.getShareList(null)
            val commonService = Axis.getService(CommonService::class.java)
            // The country string is uppercased before comparing, so "in" and "IN" both match; a
            // null country or a missing CommonService skips the filter.
            if (commonService?.country?.toUpperCase() == "IN") {
                // Copies into a new mutable list so the list returned by getShareList is left
                // untouched, and removes only the first "Tiktok" entry.
                val mutableShareList = shareList.toMutableList().apply {
                    remove("Tiktok")
                }
                shareAdapter?.setNewData(mutableShareList)
            } else {
                shareAdapter?.setNewData(shareList)
            }

        }
    }

    override fun initListener() {
        requireView().findViewById<LinearLayout>(R.id.copyLinks).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.saveToDcim).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.deleteVideo).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.reportVideo).setOnClickListener(this)
        requireView().findViewById<LinearLayout>(R.id.wallpaperVideo).setOnClickListener(this)
        // Each PostUiEvent hides the loading view and replaces shareInfo, which getShareText reads
        // later.
        mViewModel.postUiEvent.observe(this, Observer {
            hideLoadingView()
            shareInfo = it
        })
        // Download lifecycle for the selected video; its statuses drive the progress dialog and,
        // on success, the routing of the saved file.
        mViewModel.downloadStatus.observe(this, Observer {
            if (it == null)
                return@Observer
            when (it.status) {
                // started
                3 -> {
                    showSaveProgress()
                }

                // progress update
                1 -> {
                    // progress is scaled by 100 and truncated, so a value of 0.456 shows as 45.
                    onUpdateSaveProgressDialog((100 * it.progress).toInt())
                }

                // success, message holds the saved file path
                0 -> {
                    dismissSaveProgressDialog()
                    // mViewModel.type is matched against the codes in handleShareTarget, the same
                    // numbers the click handlers pass to onShareTypeSelected, for example 8 for
                    // WhatsApp; a null message skips routing without any notice.
                    it.message?.let { filePath ->
                        handleShareTarget(filePath, mViewModel.type)
                    }

                }

                // failure
                2 -> {
                    dismissSaveProgressDialog()
                    // Prefers the error's own message and falls back to the generic retry text
                    // when there is none.
                    val message = it.throwable?.message ?: getString(R.string.str_video_download_fail_please_retry)
                    ToastUtil.showMessage(message)
                }
                else -> {}
            }
        })

        // The message field does three jobs: loading text while started, the value passed to
        // shareToInstagram on success, and the toast text on failure.
        mViewModel.shareInsStatus.observe(this, Observer {
            if (it == null)
                return@Observer
            when (it.status) {
                // started
                1 -> {
                    showLoadingDialog(it.message)
                }
                // success
                0 -> {
                    hideLoadingDialog()
                    mViewModel.shareToInstagram(activity, it.message)
                }
                // failure
                2 -> {
                    hideLoadingDialog()
                    ToastUtil.showMessage(it.message)
                }
                else -> {}
            }
        })

        // Result of copyVideoFile as a pair of success flag and copied path; only types 5 and 17
        // react, and any other type is ignored.
        mViewModel.copyResult.observe(this, Observer {
            if (it == null)
                return@Observer
            if (mViewModel.type == 5){
                if (it.first) {
                    ToastUtil.showResMessage(R.string.str_save_success)
                } else {
                    ToastUtil.showResMessage(R.string.str_save_image_fail)
                }
            }else if (mViewModel.type == 17){
                // Cropping needs both success and a non-empty path, plus an attached activity; for
                // example (true, "") shows the wallpaper failure toast instead.
                if (it.first && !TextUtils.isEmpty(it.second)) {
                    activity?.let { activity ->
                        startVideoCrop(it.second!!)
                    }
                } else {
                    ToastUtil.showResMessage(R.string.str_live_wallpaper_fail)
                }
            }

        })
        // Outcome of copyMomentUrl from the copy-link row: true shows the copied hint, false the
        // share failure toast.
        mViewModel.copySuccess.observe(this, Observer {
            if (it == null)
                return@Observer
            if (it) {
                ToastUtil.showResMessage(R.string.copy_links_tips)
            } else {
                ToastUtil.showResMessage(R.string.str_share_fail)
            }
        })

        // A network type of -1 stops a channel tap before any event, share or saveShareList call
        // happens.
        shareAdapter?.setOnItemChildClickListener { adapter, view, position ->
            if (NetworkUtil.getNetworkType() == -1) {
                ToastUtil.showResMessage(R.string.net_null)
                return@setOnItemChildClickListener
            }
            // Labels are matched as exact strings, so they must equal the entries produced by
            // ShareService.getShareList.
            val label = shareAdapter?.getItem(position)
            when (label) {
                "WhatsApp" -> {
                    if (isWhatsappInstalled) {
                        if (!mViewModel.isLocalVideo()) {
                            // Every channel branch follows one pattern: an online moment logs
                            // VideoPreviewShare, may report the share and routes with lookShare
                            // false, while a local video logs videoLookShare and routes with
                            // lookShare true and no moment.
                            HashMap<String, String>().also { map ->
                                map["videoId"] = (moment?.lMomId ?: 0L).toString()
                                map["shareType"] = "whatsapp"
                                val commonService = Axis.getService(CommonService::class.java)
                                // Calling toString on a null country yields the text "null", so
                                // the map always gets a country entry.
                                map["country"] = commonService?.country.toString()
                                map["sourceFrom"] = sourcePage
                                StatisticsReporter2.getInstance().onEventWithParams("VideoPreviewShare", "content", map)

                            }
                            // Counts the share only when the dialog came from the popular feed;
                            // see reportVideoShare.
                            reportVideoShare(moment, "whatsapp")
                            shareToChannel("whatsapp", false, moment)
                        } else {
                            HashMap<String, String>().also { map ->
                                map["videoId"] = (moment?.lMomId ?: 0L).toString()
                                map["shareType"] = "whatsapp"
                                val commonService = Axis.getService(CommonService::class.java)
                                map["country"] = commonService?.country.toString()
                                map["sourceFrom"] = sourcePage
                                StatisticsReporter2.getInstance().onEventWithParams("videoLookShare", "content", map)
                            }
                            shareToChannel("whatsapp", true, null)
                        }
                        // Code 8 selects the WhatsApp branch in handleShareTarget; Facebook,
                        // Instagram, Messenger, Tiktok and Other use 6, 7, 9, 11 and 12 the same
                        // way.
                        mViewModel.onShareTypeSelected(8)
                    } else {
                        // A missing app ends the tap here, so that channel is not passed to
                        // saveShareList.
                        ToastUtil.showMessage(getString(R.string.str_whatsapp_is_not_installed))
                        return@setOnItemChildClickListener
                    }
                }
                "Facebook" -> {
                    if (isFacebookInstalled) {
                        if (!mViewModel.isLocalVideo()) {
                            HashMap<String, String>().also { map ->
                                map["videoId"] = (moment?.lMomId ?: 0L).toString()
                                map["shareType"] = "facebook"
                                val commonService = Axis.getService(CommonService::class.java)
                                map["country"] = commonService?.country.toString()
                                map["sourceFrom"] = sourcePage
                                StatisticsReporter2.getInstance().onEventWithParams("VideoPreviewShare", "content", map)

                            }
                            reportVideoShare(moment, "facebook")
                            shareToChannel("facebook", false, moment)
                        } else {
                            HashMap<String, String>().also { map ->
                                map["videoId"] = (moment?.lMomId ?: 0L).toString()
                                map["shareType"] = "facebook"
                                val commonService = Axis.getService(CommonService::class.java)
                                map["country"] = commonService?.country.toString()
                                map["sourceFrom"] = sourcePage
                                StatisticsReporter2.getInstance().onEventWithParams("videoLookShare", "content", map)
                            }
                            shareToChannel("facebook", true, null)
                        }
                        mViewModel.onShareTypeSelected(6)
                    } else {
                        ToastUtil.showMessage(getString(R.string.str_facebook_is_not_installed))
                        return@setOnItemChildClickListener
                    }
                }
                "Instagram" -> {
                    if (isInstagramInstalled) {
                        if (!mViewModel.isLocalVideo()) {
                            HashMap<String, String>().also { map ->
                                map["videoId"] = (moment?.lMomId ?: 0L).toString()
                                map["shareType"] = "instagram"
                                val commonService = Axis.getService(CommonService::class.java)
                                map["country"] = commonService?.country.toString()
                                map["sourceFrom"] = sourcePage
                                StatisticsReporter2.getInstance().onEventWithParams("VideoPreviewShare", "content", map)

                            }
                            reportVideoShare(moment, "instagram")
                            shareToChannel("instagram", false, moment)
                        } else {
                            HashMap<String, String>().also { map ->
                                map["videoId"] = (moment?.lMomId ?: 0L).toString()
                                map["shareType"] = "instagram"
                                val commonService = Axis.getService(CommonService::class.java)
                                map["country"] = commonService?.country.toString()
                                map["sourceFrom"] = sourcePage
                                StatisticsReporter2.getInstance().onEventWithParams("videoLookShare", "content", map)
                            }
                            shareToChannel("instagram", true, null)
                        }
                        mViewModel.onShareTypeSelected(7)
                    } else {
                        ToastUtil.showMessage(getString(R.string.str_instagram_is_not_installed))
                        return@setOnItemChildClickListener
                    }
                }
                "Messenger" -> {
                    if (isMessengerInstalled) {
                        if (!mViewModel.isLocalVideo()) {
                            HashMap<String, String>().also { map ->
                                map["videoId"] = (moment?.lMomId ?: 0L).toString()
                                map["shareType"] = "messenger"
                                val commonService = Axis.getService(CommonService::class.java)
                                map["country"] = commonService?.country.toString()
                                map["sourceFrom"] = sourcePage
                                StatisticsReporter2.getInstance().onEventWithParams("VideoPreviewShare", "content", map)

                            }
                            reportVideoShare(moment, "messenger")
                            shareToChannel("messenger", false, moment)
                        } else {
                            HashMap<String, String>().also { map ->
                                map["videoId"] = (moment?.lMomId ?: 0L).toString()
                                map["shareType"] = "messenger"
                                val commonService = Axis.getService(CommonService::class.java)
                                map["country"] = commonService?.country.toString()
                                map["sourceFrom"] = sourcePage
                                StatisticsReporter2.getInstance().onEventWithParams("videoLookShare", "content", map)
                            }
                            shareToChannel("messenger", true, null)
                        }
                        mViewModel.onShareTypeSelected(9)
                    } else {
                        ToastUtil.showMessage(getString(R.string.str_messenger_is_not_installed))
                        return@setOnItemChildClickListener
                    }
                }
                "Tiktok" -> {
                    if (isTiktokInstalled) {
                        if (!mViewModel.isLocalVideo()) {
                            HashMap<String, String>().also { map ->
                                map["videoId"] = (moment?.lMomId ?: 0L).toString()
                                map["shareType"] = "tiktok"
                                val commonService = Axis.getService(CommonService::class.java)
                                map["country"] = commonService?.country.toString()
                                map["sourceFrom"] = sourcePage
                                StatisticsReporter2.getInstance().onEventWithParams("VideoPreviewShare", "content", map)

                            }
                            reportVideoShare(moment, "tiktok")
                            shareToChannel("tiktok", false, moment)
                        } else {
                            HashMap<String, String>().also { map ->
                                map["videoId"] = (moment?.lMomId ?: 0L).toString()
                                map["shareType"] = "tiktok"
                                val commonService = Axis.getService(CommonService::class.java)
                                map["country"] = commonService?.country.toString()
                                map["sourceFrom"] = sourcePage
                                StatisticsReporter2.getInstance().onEventWithParams("videoLookShare", "content", map)
                            }
                            shareToChannel("tiktok", true, null)
                        }
                        mViewModel.onShareTypeSelected(11)
                    } else {
                        ToastUtil.showMessage(getString(R.string.str_tiktok_is_not_installed))
                        return@setOnItemChildClickListener
                    }
                }
                "Other" -> {
                    // Other has no install check, so it always proceeds.
                    if (!mViewModel.isLocalVideo()) {
                        HashMap<String, String>().also { map ->
                            map["videoId"] = (moment?.lMomId ?: 0L).toString()
                            map["shareType"] = "others"
                            val commonService = Axis.getService(CommonService::class.java)
                            map["country"] = commonService?.country.toString()
                            map["sourceFrom"] = sourcePage
                            StatisticsReporter2.getInstance().onEventWithParams("VideoPreviewShare", "content", map)

                        }
                        reportVideoShare(moment, "others")
                        shareToChannel("others", false, moment)
                    } else {
                        HashMap<String, String>().also { map ->
                            map["videoId"] = (moment?.lMomId ?: 0L).toString()
                            map["shareType"] = "others"
                            val commonService = Axis.getService(CommonService::class.java)
                            map["country"] = commonService?.country.toString()
                            map["sourceFrom"] = sourcePage
                            StatisticsReporter2.getInstance().onEventWithParams("videoLookShare", "content", map)
                        }
                        shareToChannel("others", true, null)
                    }
                    // 12 later sends the downloaded file to shareToOtherApp in handleShareTarget.
                    mViewModel.onShareTypeSelected(12)
                }
            }

            // Reached for every tap not stopped early, including a label that matches no branch,
            // so that label is still passed to saveShareList.
            val shareService = Axis.getService(ShareService::class.java)
            shareService?.saveShareList(label)
        }

    }

    /**
     * lookShare true goes to handleLookShare, false with a moment goes to handlePreviewShare, and
     * false with a null moment does nothing.
     */
    fun shareToChannel(channel: String, lookShare: Boolean, moment: MomentWrap?) {
        if (!lookShare && moment != null) {
            handlePreviewShare(channel, moment)
        }
        if (lookShare) {
            handleLookShare(channel)
        }
    }

    fun getSourcePage(): String {
        return sourcePage
    }


    /**
     * Like the channel taps, a network type of -1 stops every action row here with the no-network
     * toast.
     */
    override fun onClick(v: View?) {
        if (NetworkUtil.getNetworkType() == -1) {
            ToastUtil.showResMessage(R.string.net_null)
            return
        }
        when (v?.id) {
            R.id.saveToDcim -> {
                // An online video sets code 5, which after its download reaches the save branch of
                // handleShareTarget; a local video calls downloadMoment directly instead.
                if (!mViewModel.isLocalVideo()) {
                    HashMap<String, String>().also { map ->
                        map["videoId"] = (moment?.lMomId ?: 0L).toString()
                        val commonService = Axis.getService(CommonService::class.java)
                        map["country"] = commonService?.country.toString()
                        map["sourceFrom"] = sourcePage
                        StatisticsReporter2.getInstance().onEventWithParams("VideoPreviewSave", "content", map)

                    }
                    mViewModel.onShareTypeSelected(5)
                } else {
                    HashMap<String, String>().also { map ->
                        map["videoId"] = (moment?.lMomId ?: 0L).toString()
                        val commonService = Axis.getService(CommonService::class.java)
                        map["country"] = commonService?.country.toString()
                        map["sourceFrom"] = sourcePage
                        StatisticsReporter2.getInstance().onEventWithParams("videoLookSave", "content", map)

                    }
                    mViewModel.downloadMoment()
                }
            }

            R.id.copyLinks -> {
                // The sheet closes before the local-video check, so for a local video the tap only
                // dismisses the dialog.
                dismissAllowingStateLoss()
                if (mViewModel.isLocalVideo()) {
                    return
                }
                HashMap<String, String>().also { map ->
                    map["videoId"] = (moment?.lMomId ?: 0L).toString()
                    val commonService = Axis.getService(CommonService::class.java)
                    map["country"] = commonService?.country.toString()
                    map["sourceFrom"] = sourcePage
                    StatisticsReporter2.getInstance().onEventWithParams("VideoPreviewCopyLink", "content", map)

                }
                // The result arrives in the copySuccess observer.
                mViewModel.copyMomentUrl()
            }


            R.id.deleteVideo -> {
                if (!mViewModel.isLocalVideo()) {
                    HashMap<String, String>().also { map ->
                        map["videoId"] = (moment?.lMomId ?: 0L).toString()
                        val commonService = Axis.getService(CommonService::class.java)
                        map["country"] = commonService?.country.toString()
                        map["sourceFrom"] = sourcePage
                        StatisticsReporter2.getInstance().onEventWithParams("VideoPreviewDel", "content", map)
                    }
                } else {
                    HashMap<String, String>().also { map ->
                        map["videoId"] = (moment?.lMomId ?: 0L).toString()
                        val commonService = Axis.getService(CommonService::class.java)
                        map["country"] = commonService?.country.toString()
                        map["sourceFrom"] = sourcePage
                        StatisticsReporter2.getInstance().onEventWithParams("videoLookDel", "content", map)
                    }
                }
                // The confirmation is created from the host activity and shown before this sheet
                // dismisses itself.
                showDeleteConfirmDialog()
                dismissAllowingStateLoss()
            }
            R.id.wallpaperVideo -> {
                if (!mViewModel.isLocalVideo()) {
                    HashMap<String, String>().also { map ->
                        map["videoId"] = (moment?.lMomId ?: 0L).toString()
                        val commonService = Axis.getService(CommonService::class.java)
                        map["country"] = commonService?.country.toString()
                        map["sourceFrom"] = sourcePage
                        StatisticsReporter2.getInstance().onEventWithParams("VideoPreviewWallpaperClick", "content", map)
                    }
                } else {
                    // Unlike the other local-video events, this one carries no videoId.
                    HashMap<String, String>().also { map ->
                        val commonService = Axis.getService(CommonService::class.java)
                        map["country"] = commonService?.country.toString()
                        map["sourceFrom"] = sourcePage
                        StatisticsReporter2.getInstance().onEventWithParams("VideoLookWallpaperClick", "content", map)
                    }
                }
                // 17 starts the wallpaper path: download, storage permission, file copy, then
                // cropping from the copyResult observer.
                mViewModel.onShareTypeSelected(17)
            }
            R.id.reportVideo -> {
                dismissAllowingStateLoss()
                // Reporting is handed off by posting a MomentUpdateEvent with the current moment
                // to EventBus subscribers.
                EventBus.getDefault().post(MomentUpdateEvent(moment))
            }
            else -> {
            }
        }
    }


    /**
     * Inserts the cropped file into the media store on a worker thread and applies it as wallpaper
     * back on the main thread; with an empty videoPath nothing happens, not even the loading view.
     */
    fun setWallpaperInBackground(wallpaperService: WallpaperService) {
        if (!TextUtils.isEmpty(videoPath)) {
            showLoadingView()
            ThreadUtil.submitRunnable {
                // The display name is the file's own name, and ".wallpaperVideo" is the same name
                // createOutputVideoPath uses for its pre-Q folder.
                val outputUri = MediaStoreHelper.insertVideo(videoPath, File(videoPath).name, ".wallpaperVideo")
                // postToMain brings the result back so the view and the activity are touched only
                // on the main thread.
                ThreadUtil.postToMain { applyVideoWallpaper(outputUri, wallpaperService) }
            }
        }
    }

    /**
     * Hides the loading view before anything else; if the fragment has lost its activity by the
     * time the insert finishes, no wallpaper is set.
     */
    private fun applyVideoWallpaper(outputUri: Uri?, wallpaperService: WallpaperService) {
        hideLoadingView()
        val activity = activity ?: return
        if (outputUri != null) {
            // A media store URI is preferred; when the insert returned null the raw file path is
            // used instead.
            wallpaperService.setVideoWallpaper(activity, outputUri.toString(), 0f)
        } else {
            wallpaperService.setVideoWallpaper(activity, videoPath!!, 0f)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        when (requestCode) {
            // video cropper request
            1224 -> {
                // A null crop result, including the case where no IMediaPicker service is
                // registered, ends handling here.
                val result = Axis.getService(IMediaPicker::class.java)?.parseVideoCropResult(requestCode, resultCode, data)
                result ?: return
                // isAdded guards against results that arrive after the fragment has left its
                // activity.
                if (isAdded) {
                    // Before Android Q the cropped file path is applied directly; from Q on it is
                    // first inserted into the media store by setWallpaperInBackground.
                    if (MediaStoreHelper.isBelowAndroidQ()) {
                        if (videoPath != null) {
                            Axis.getService(WallpaperService::class.java)?.setVideoWallpaper(requireActivity(), videoPath!!, 0f)
                        }
                    } else {
                        Axis.getService(WallpaperService::class.java)?.let {
                            setWallpaperInBackground(it)
                        }
                    }
                }

            }
        }
    }


    fun showDeleteConfirmDialog() {
        // Skips the dialog when the activity is gone or finishing.
        activity?.takeIf { !it.isDestroyed && !it.isFinishing }?.let {
            AlertDialogHelper(it).apply {
                setCancelButtonTextId(R.string.btn_cancel)
                setOkButtonTextId(R.string.btn_ok)
                setMessageTextId(R.string.delete_video_dialog_msg)
                setClickListener(DialogInterface.OnClickListener { dialog, which ->
                    when (which) {
                        0 -> dialog.dismiss()
                        1 -> {
                            dialog.dismiss()
                            // Button index 1 confirms and posts MomentDeleteEvent with the
                            // local-video flag and the moment; index 0 only closes the dialog.
                            EventBus.getDefault().post(MomentDeleteEvent(mViewModel.isLocalVideo(), moment))
                        }
                    }
                })
            }.show()
        }
    }


    /**
     * Runs once storage permission is granted for saving; the copy outcome comes back through
     * copyResult, where type 5 selects the save toasts.
     */
    private fun saveFileWithPermission(filePath: String) {
        mViewModel.copyVideoFile(filePath, sourcePage)
    }

    /**
     * Shown when the storage request for saving is refused.
     */
    private fun showStoragePermissionDialog() {
        val message = getString(R.string.permission_storage)
        showPermissionDialog(message)
    }

    /**
     * Same copy as saveFileWithPermission, used for the wallpaper path; copyResult then passes
     * type 17 results on to the cropper.
     */
    private fun saveFileWithPermissionRetry(filePath: String) {
        mViewModel.copyVideoFile(filePath, sourcePage)
    }

    private fun showStoragePermissionDialogRetry() {
        val message = getString(R.string.permission_storage)
        showPermissionDialog(message)
    }


    /**
     * Sends a downloaded file to the destination picked by the share code; a path whose file does
     * not exist is logged and dropped, and codes not listed, such as 4, do nothing.
     */
    fun handleShareTarget(filePath: String, shareTarget: Int) {
        val file = File(filePath)
        if (!file.exists()) {
            GourdLog.error("file is null")
            return
        }
        when (shareTarget) {
            // other apps
            12 -> {
                mViewModel.shareToOtherApp(activity, filePath)
            }

            // Instagram
            7 -> {
                mViewModel.shareToInstagram(filePath)
            }

            // Facebook
            6 -> {
                // Facebook and WhatsApp receive the caption from getShareText, which stays null
                // until a PostUiEvent with a short URL arrives.
                mViewModel.shareFacebook(activity, filePath, getShareText())
            }

            // WhatsApp
            8 -> {
                mViewModel.shareToWhatsapp(activity, filePath, getShareText())
            }

            // Messenger
            9 -> {
                mViewModel.shareToMessenger(activity, filePath)
            }

            // Tiktok
            11 -> {
                mViewModel.shareToTikTok(activity, filePath)
            }

            // video wallpaper
            17 -> {
                // Both storage requests copy the file on grant and show the permission dialog on
                // refusal; only the number passed first differs.
                requestStoragePermission(
                        889,
                        { saveFileWithPermissionRetry(filePath) },
                        { showStoragePermissionDialogRetry() }
                )
            }
            // save to gallery
            5 -> {
                requestStoragePermission(
                        887,
                        { saveFileWithPermission(filePath) },
                        { showStoragePermissionDialog() }
                )
            }
       }

    }

    /**
     * Closes the progress dialog before the fragment goes away so it is not left on screen.
     */
    override fun onDestroy() {
        dismissSaveProgressDialog()
        super.onDestroy()
    }

    fun onUpdateSaveProgressDialog(progress: Int) {
        // Progress is dropped unless the dialog is showing and the fragment is still attached.
        if (saveProgressDialog != null && saveProgressDialog!!.isShowing && activity != null && isAdded) {
            saveProgressDialog?.setProgress(progress)
        }
    }

    fun showSaveProgress() {
        val activity = activity ?: return
        // One dialog instance is kept and reused; each start resets its message and sets progress
        // back to 0.
        if (saveProgressDialog == null) {
            saveProgressDialog = CommonProgressDialog(activity).also {
                it.setCanceledOnTouchOutside(false)
            }
        }
        saveProgressDialog?.setMessage(R.string.loading)
        saveProgressDialog?.setProgress(0)
        // Cancelling the dialog, for example with the back key, closes it, shows a cancel toast
        // and stops the download in the view model.
        saveProgressDialog?.setOnCancelListener {
            dismissSaveProgressDialog()
            ToastUtil.showResMessage(R.string.str_app_cancel_generate)
            mViewModel.cancelDownload()
        }
        // Shows only when hidden, so repeated start statuses do not stack windows.
        if (saveProgressDialog?.isShowing == false) {
            saveProgressDialog?.show()
        }

    }


    fun dismissSaveProgressDialog() {
        if (saveProgressDialog?.isShowing == true) {
            // Any exception from dismiss is swallowed so that callers such as onDestroy carry on.
            try {
                saveProgressDialog?.dismiss()
            } catch (throwable: Exception) {
            }

        }
    }

    private fun showLoadingDialog(message: String?) {
        // No dialog is built when the fragment has no activity or is detached.
        if (activity == null || isDetached) {
            return
        }
        if (loadingDialog == null) {
            // Built once as a 170 by 100 dp box with the first message; later calls while it still
            // exists keep that original text.
            loadingDialog = ProgressLoadingDialog.Builder()
                .width(DimenConverter.dip2px(activity, 170f))
                .height(DimenConverter.dip2px(activity, 100f))
                .text(message)
                .indeterminate(true)
                .canceledOnTouchOutside(false)
                .cancelable(true)
                .build()
            loadingDialog?.setDialogListener(object : ProgressLoadingDialog.DialogListener {
                // Cancelling the loading dialog calls cancelWatermarkService on the view model.
                override fun onCancel() {
                    mViewModel.cancelWatermarkService()
                }

                override fun onDismiss() {
                    loadingDialog = null
                }
            })

        }
        // Shown, keyed to this fragment with the tag SharingDialog, only when it is not already
        // added or not visible.
        if (
            loadingDialog == null || !loadingDialog!!.isAdded || !loadingDialog!!.isVisible
        ) {
            loadingDialog?.show(this, "SharingDialog")
        }
    }

    fun hideLoadingDialog() {
        // hide leaves loadingDialog set, so a later showLoadingDialog reuses it unless onDismiss
        // has cleared the field.
        loadingDialog?.hide()
    }

    fun isWhatsappInstalled(): Boolean {
        return isWhatsappInstalled
    }

    fun checkWhatsappInstalled() {
        // Checks by package name; each check method overwrites its flag and is called from
        // initView.
        isWhatsappInstalled = AppUtil.isPackageInstalled("com.whatsapp", 0)
    }

    fun isFacebookInstalled(): Boolean {
        return isFacebookInstalled
    }

    fun checkFacebookInstalled() {
        isFacebookInstalled = AppUtil.isPackageInstalled("com.facebook.katana", 0)
    }

    fun isInstagramInstalled(): Boolean {
        return isInstagramInstalled
    }

    fun checkInstagramInstalled() {
        isInstagramInstalled = AppUtil.isPackageInstalled("com.instagram.android", 0)
    }

    fun isMessengerInstalled(): Boolean {
        return isMessengerInstalled
    }

    fun checkMessengerInstalled() {
        isMessengerInstalled = AppUtil.isPackageInstalled("com.facebook.orca", 0)
    }

    fun isTiktokInstalled(): Boolean {
        return isTiktokInstalled
    }

    fun checkTiktokInstalled() {
        // TikTok detection goes through TikTokShareUtils with the current activity rather than a
        // package lookup.
        isTiktokInstalled = TikTokShareUtils.isTikTokInstalled(activity)
    }

    private fun startVideoCrop(videoPath: String) {
        // Asks the wallpaper service for a target size based on the window size; the default 554
        // by 960 stays unless at least two values come back, whose first two become width and
        // height.
        val videoWH = Axis.getService(WallpaperService::class.java)?.getVideoOptionWH(ScreenUtils.getInstance().windowWidth, ScreenUtils.getInstance().windowHeight)
        var width = 554
        var height = 960
        videoWH?.let {
            if (it.size > 1) {
                width = it[0]
                height = it[1]
            }
        }

        GourdLog.info(" VideoShareSetWallpaper crop final w = $width, h = $height")
        // The output path is stored before the cropper starts so that onActivityResult can find
        // the result file; it is empty when the input path is empty.
        this.videoPath = createOutputVideoPath(videoPath)
        // The result comes back to onActivityResult with request code 1224.
        Axis.getService(IMediaPicker::class.java)?.startVideoCropperForResult(this,
                videoPath, this.videoPath, 2000L, 30 * 1000L, width, height, 0, 3, 1224)
    }

    /**
     * Builds a fresh .mp4 name from the current time in milliseconds, such as <millis>.mp4; an
     * empty input returns an empty path.
     */
    private fun createOutputVideoPath(path: String): String {
        if (TextUtils.isEmpty(path)) {
            return ""
        }
        val outputFile: String = if (MediaStoreHelper.isBelowAndroidQ()) {
            // The file is placed inside the ".wallpaperVideo" directory, named by the timestamp.
            File(AppCacheFileUtil.getDirFileByName(".wallpaperVideo")!!, "${System.currentTimeMillis()}.mp4").absolutePath
        } else {
            // From Q on the temp cache folder is used, falling back to the app's files directory
            // when that folder neither exists nor can be created.
            var directory = AppCacheFileUtil.getDirFileByName("temp")!!
            if (!directory.exists() && !directory.mkdirs()) {
                directory = RuntimeContext.getContext().filesDir
            }
            File(directory, "${System.currentTimeMillis()}.mp4").absolutePath
        }
        return outputFile
    }

    fun getMoment(): MomentWrap? {
        return moment
    }

    fun getShareText(): String? {
        // Joins shareText and shortUrl with one space, for example "Watch u1"; with no shareInfo
        // or an empty shortUrl it returns null.
        return if (TextUtils.isEmpty(shareInfo?.shortUrl)) null else "${shareInfo?.shareText} ${shareInfo?.shortUrl}"
    }

    private fun reportVideoShare(moment: MomentWrap?, channel: String) {
        // Only shares opened from the "enter_from_popular" source are passed to reportShare; all
        // others are skipped.
        if ("enter_from_popular" == sourcePage) {
            GourdLog.info("VideoShareBottomDialogFragmentreportVideoShare")
            mViewModel.reportShare(moment, channel)
        }
    }

    fun handleLookShare(channel: String) {
    }

    fun handlePreviewShare(channel: String, moment: MomentWrap) {
    }


}
