/*
 * Shows a full-screen vertical pager of video moments that opens at a chosen moment, plays every
 * page through one shared player view, and pages in further moments from the view model. The
 * launch helpers put ids, source tags and a paging cursor into the Intent, and any moment list is
 * parked in TempDataStore under a random key. initView reads these back, preferring saved state,
 * then seeds the view model and builds the ViewPager2 and its adapter. initListener then wires
 * LiveData observers that feed list, position and load status into the pager and the refresh
 * footer. Each touch passes through a horizontal-swipe detector before normal dispatch: a left
 * swipe opens the user page for the moment's lUid and a right swipe closes, and for three sources
 * closing hands the list back to the caller under another TempDataStore key.
 */
package com.ai.fly.video.preview

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ads.AdIdConfig
import app.ads.PushAdManager
import app.storage.PlayerConfig
import app.video.MomentVideoMapper
import app.videocache.PlayerBinding
import com.ai.fly.base.service.IndiaCheckService
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.login.LoginService
import com.ai.fly.settings.SettingService
import com.ai.fly.share.StayInTTReceiver
import com.ai.fly.user.UserService
import com.ai.fly.utils.InterstitialAdHelper
import com.ai.fly.utils.TempDataStore
import com.ai.fly.video.MomentCallback
import com.ai.fly.video.R
import com.ai.fly.video.preview.guide.PreviewGuide
import com.ai.fly.view.BottomListDialog
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.bi.basesdk.util.ScreenUtils
import com.dralavo.commonutil.thread.ThreadUtil
import com.dralavo.commonutil.util.ClickUtil
import tv.athena.util.toast.ToastUtil
import com.dralavo.vod.manager.VideoPreloader
import com.dralavo.vod.performer.VideoPerformerView
import com.dralavo.widget.MultiStatusView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener
import com.dralavo.commonutil.util.DisplayUtil
import com.yy.transvod.player.PlayerOptions
import network.NetworkUtil
import playerstats.VideoStatisticsReporter
import tv.athena.core.axis.Axis
import java.util.ArrayList
import java.util.UUID
import kotlin.math.abs

/**
 * 视频播放-二级页
 */

@Route(path = "/moment/preview")
class VideoPreviewActivity : BizBaseActivity(), View.OnClickListener, MomentCallback, OnLoadMoreListener {

    /**
     * ARouter's inject reads this from the "videoId" extra, but initView first sets it from
     * "key_moment_id" and injects afterwards, so a "videoId" extra, when present, overrides it.
     */
    @JvmField
    @Autowired(name = "videoId")
    var videoId: Long = 0
    /**
     * Key of the moment list in TempDataStore; it survives recreation through saved state and is
     * removed in finish.
     */
    lateinit var mSharedMemoryId: String
    var fromSource: String = "source_from_popular"
    var enterFromSource: String = "enter_from_push"
    private var performer: VideoPerformerView? = null
    private var pageChanging: Boolean = false

    private val multiStatusView: MultiStatusView by lazy {
        findViewById<MultiStatusView>(R.id.multiStatusView)
    }

    val viewModel: VideoPreviewViewModel by lazy {
        ViewModelProviders.of(this).get(VideoPreviewViewModel::class.java)
    }

    lateinit var mPagerAdapter: VideoPreviewPagerAdapter
    /**
     * Index of the page on screen; it stays -1 until the first page or position event, and until
     * then handleTouchSwipe ignores every touch.
     */
    private var currentPos = -1
    /**
     * lMomId of the selected moment, or -1; it is saved to state and returned to the caller.
     */
    private var curSelId: Long = -1
    var guideHelper: PreviewGuide? = null

    private val stayInTTReceiver = StayInTTReceiver();

    override fun getPerformerView(): VideoPerformerView? {
        return performer
    }

    override fun getLayoutId(): Int {
        return R.layout.moment_preview_activity
    }

    override fun requestActivityFeature(): Int {
        return 64
    }

    /**
     * 直接通过 startActivity 拉起的时候，只能取到momentId 部分数据
     * 通过【launchFromViewWithList】拉起的时候，可以提前知道 momentList 等数据
     * <p>列表数据通过 mSharedMemoryId 的方式保存临时对象
     */
    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // On recreation, the saved values are copied back into the Intent, so the rest of initView
        // reads a single source whether the activity was launched or restored.
        savedInstanceState?.let { s ->
            s.getString("key_moment_list_share_id")?.let {
                intent.putExtra("key_moment_list_share_id", it)
            }
            // -1 means nothing was selected, so only a real id is copied.
            if (s.getLong("key_cur_sel_id", -1L) != -1L) {
                val curSelId = s.getLong("key_cur_sel_id")
                intent.putExtra("key_cur_sel_id", curSelId)
            }
        }

        videoId = intent.getLongExtra("key_moment_id", 0)
        // Without a shared id a new UUID is used, the lookup below finds nothing, and the list
        // starts empty until loadMomentDetail or paging fills it.
        mSharedMemoryId = intent.getStringExtra("key_moment_list_share_id")
                ?: UUID.randomUUID().toString()

        // A null result (key unknown or dropped) is replaced by an empty list.
        val list = TempDataStore.get<List<MomentWrap>>(mSharedMemoryId)
        (list ?: arrayListOf()).apply {
            curSelId = intent.getLongExtra("key_cur_sel_id", -1)
            viewModel.updateMomentList(this, curSelId)
        }

        fromSource = intent.getStringExtra("key_source") ?: "source_from_popular"
        enterFromSource = intent.getStringExtra("key_enter_source") ?: "enter_from_push"
        val extId = intent.getLongExtra("key_ext_id", 0L)

        ARouter.getInstance().inject(this@VideoPreviewActivity)
        viewModel.setSourceId(extId)
        viewModel.setFromSource(fromSource)
        viewModel.setEnterFrom(enterFromSource)

        // Sets the next-page cursor: -1 for a single source (no paging), 0 for push entry,
        // otherwise the caller's cursor; after recreation the saved cursor is used as is. Example:
        // fromSource "source_from_single" with extNextId 30 gives -1, and initData then closes the
        // footer.
        if (savedInstanceState == null) {
            val extNextId = intent.getLongExtra("key_ext_next_id", -1)
            when {
                "source_from_single" == fromSource -> viewModel.setNextId(-1)
                "enter_from_push" == enterFromSource -> viewModel.setNextId(0)
                else -> viewModel.setNextId(extNextId)
            }
        } else {
            viewModel.setNextId(savedInstanceState.getLong("key_ext_next_id", -1))
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore("source_from_single" != fromSource)
        // A single player view is shared by all pages; bindMoment swaps in the callbacks of the
        // page being bound.
        performer = VideoPerformerView(this, createPlayerOptions())
        performer?.createPlayer()
        // 预加载优化
        val pool = RecyclerView.RecycledViewPool()
        // Keeps at most 2 recycled views of view type 0 and one cached item; with
        // offscreenPageLimit 1, only the neighbouring pages stay built.
        pool.setMaxRecycledViews(0, 2)
        findViewById<ViewPager2>(R.id.viewpager2).apply {
            (getChildAt(0) as RecyclerView).apply {
                setRecycledViewPool(pool)
                setItemViewCacheSize(1)
            }
            offscreenPageLimit = 1
        }

        mPagerAdapter = VideoPreviewPagerAdapter(this)
        mPagerAdapter.enterFrom = enterFromSource
        findViewById<ViewPager2>(R.id.viewpager2).apply {
            adapter = mPagerAdapter
        }

        // 初始化屏幕尺寸
        ScreenUtils.getInstance().init(this)
    }

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        // A negative cursor means this source cannot page, so the footer is closed at once.
        if (viewModel.getNextId() < 0) {
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        }
        val favoriteViewData = if (viewModel.getMoments().isEmpty()) null else viewModel.getMoments()[0]
        // A named video that is not already the first item is pinned and fetched; list launches
        // pass no key_moment_id, so videoId 0 skips this.
        if (videoId > 0 && (favoriteViewData == null || favoriteViewData.lMomId != videoId)) {
            viewModel.setPinnedMomId(videoId)
            viewModel.loadMomentDetail(videoId)
        }

        PushAdManager.reloadAd(this)
    }

    override fun initListener() {
        viewModel.initGuide(this, findViewById(R.id.viewpager2), fromSource)
        guideHelper = viewModel.getPagerGuide()
        findViewById<ImageView>(R.id.btnCloseIv).setOnClickListener(this)
        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener(this)

        // The adapter's list-changed listener below stores each submitted list for recreation and
        // for the result.
        viewModel.getMomentsData().observe(this) { oList -> oList?.let { mPagerAdapter.submitList(it) } }

        viewModel.getPositionData().observe(this) { position ->
            position?.let {
                currentPos = it
                // Clamps into the list: position 7 with 5 moments gives 4, and -2 gives 0; with an
                // empty list min yields -1 and max turns it into 0.
                currentPos = Math.max(0, Math.min(currentPos, viewModel.getMoments().size - 1))
                findViewById<ViewPager2>(R.id.viewpager2).setCurrentItem(currentPos, false)
            }
        }

        viewModel.getState().observe(this) {
            // Code 1 closes the footer (with no-more-data when hasMore is false) and hides the
            // status view; code 2 marks the load failed and toasts the server message or the
            // generic text.
            when (it?.code) {
                1 -> {
                    if (!it.hasMore) {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                    } else {
                        findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(true)
                    }
                    multiStatusView.visibility = View.GONE
                }
                2 -> {
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore(false)
                    ToastUtil.showMessage(if (!TextUtils.isEmpty(it.message)) it.message else resources.getString(R.string.load_failed));
                }
            }
        }

        viewModel.getToastEvent().observe(this) {
            // Status 1 shows the status view in state 1, 0 hides it, and 2 switches it to the
            // error state that the click listener below retries.
            when (it?.status) {
                1 -> {
                    multiStatusView.visibility = View.VISIBLE
                    multiStatusView.status = 1
                }
                0 -> multiStatusView.visibility = View.GONE
                2 -> {
                    multiStatusView.status = 2
                    multiStatusView.setErrorText(getString(R.string.app_load_failed))
                    ToastUtil.showResMessage(R.string.app_load_failed)
                }
            }
        }

        viewModel.getLoadingState().observe(this) {
            // Any non-null value takes the deleted-video path below.
            if (it == null) {
                return@observe
            }
            // 直接点击推送进来的，如果视频被删除，清除固定的pin位置，加载默认数据
            if ("enter_from_push" == enterFromSource) {
                videoId = 0
                viewModel.setPinnedMomId(videoId)
                viewModel.reloadByFrom()
            } else { // 正常流程，视频被删除，页面直接kill
                multiStatusView.visibility = View.GONE
                multiStatusView.status = 2
                multiStatusView.setErrorText(getString(R.string.message_video_deleted_tips))
                ToastUtil.showResMessage(R.string.message_video_deleted_tips)
                finish()
            }
        }

        multiStatusView.setOnClickListener {
            // Retries only in the error state with a video id set; once the push fallback has
            // cleared videoId to 0, taps do nothing.
            if (multiStatusView.status == 2 && videoId > 0) {
                viewModel.loadMomentDetail(videoId)
            }
        }

        viewModel.getDeleteEvent().observe(this) {
            when (it?.status) {
                0 -> ToastUtil.showResMessage(R.string.delete_success)
                2 -> ToastUtil.showResMessage(R.string.delete_failure)
            }
        }

        mPagerAdapter.setCurrentListListener(object : VideoPreviewPagerAdapter.CurrentListChangedListener {
            override fun onCurrentListChanged(previousList: List<MomentWrap>, currentList: List<MomentWrap>) {
                // Each list change re-stores the view model's cached moments under the shared key.
                TempDataStore.put(mSharedMemoryId, viewModel.cachedMoments)

                // Only a change from a non-empty list to an empty one closes the page, for example
                // after the last moment is deleted; an empty list at start does not.
                if (previousList.isNotEmpty() && currentList.isEmpty()) {
                    finish()
                }
            }
        })

        viewModel.momentDetail.observe(this) {
            it?.let { showReportDialog(it) }
        }

        findViewById<ViewPager2>(R.id.viewpager2).apply {
            registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    // 倒数第五个作为预加载的时机
                    if (position >= mPagerAdapter.itemCount - 5 &&
                            !viewModel.isLoading() && !viewModel.hasNoMore()) {
                        viewModel.reloadByFrom()
                    }
                    currentPos = position

                    // Called on every page change, but it shows an ad only at index 4.
                    loadSplashAd()

                    // 记录当前选中的 moment id
                    curSelId = mPagerAdapter.getMomentAt(position)?.lMomId ?: -1L
                    pageChanging = false
                    preloadNextVideos()
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }
    }

    /**
     * Captured in onResume so that hideSystemUi adds the fullscreen flag to the existing flags
     * instead of replacing them.
     */
    private var savedUiVisibility: Int = 0

    /**
     * 隐藏状态栏
     */
    private fun hideSystemUi() {
        val decorView = window.decorView
        // From API 23 the decor-view flag is used; older versions set the window fullscreen flag
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = savedUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }

    override fun bindMoment(wrap: MomentWrap?, vararg currCallback: app.videocache.MomentCallback?) {
        // Null callbacks are dropped, and a new PlayerBinding replaces the player's callback on
        // every bind.
        performer?.apply { setCallback(PlayerBinding(*currCallback.filterNotNull().toTypedArray())) }
    }

    private var downX = 0f
    private var downY = 0f
    /**
     * One tracker serves every gesture; onDestroy recycles it, so it must not be used after that.
     */
    val velocityTracker: VelocityTracker = VelocityTracker.obtain()
    private var horizontalSwiping = false
    private var swipeConsumed: Boolean = false
    private var moveDetected: Boolean = false

    /**
     * 横向滑动处理：左滑进入用户主页，右滑关闭页面
     */
    private fun handleTouchSwipe(event: MotionEvent): Boolean {
        // The check uses >= size, so currentPos == size is rejected here.
        if (currentPos < 0 || currentPos >= mPagerAdapter.getMomentList().size || mPagerAdapter.getMomentList().size == 0) {
            return false
        }

        // downX is 0 between gestures because up and cancel reset it, so the first event of a
        // gesture records the origin even if ACTION_DOWN never arrived.
        if (downX == 0f) {
            downX = event.rawX
            downY = event.rawY
        }
        velocityTracker.addMovement(event)
        // The result is true only while a horizontal swipe is recognised; dispatchTouchEvent then
        // skips the pager, so vertical paging stops for the rest of that gesture.
        when {
            event.action == MotionEvent.ACTION_DOWN -> {
                horizontalSwiping = false
                swipeConsumed = false
                moveDetected = false
            }
            event.action == MotionEvent.ACTION_MOVE -> {
                // Units of 1000 give velocities in pixels per second.
                velocityTracker.computeCurrentVelocity(1000)
                val move = DisplayUtil.dpToPx(20f)
                val dx = abs(event.rawX - downX)
                val dy = abs(event.rawY - downY)
                // 屏蔽边缘左右滑动
                if (!isOutsideEdge(downX)) {
                    // A swipe counts as horizontal only if x speed exceeds 100 px/s, the finger
                    // has moved past 20dp, and on the first such move both the speed ratio and the
                    // distance ratio are below 0.8. Example: dx 60 and dy 30 give 0.5 and pass; dx
                    // 40 and dy 40 give 1.0 and fail.
                    if (abs(velocityTracker.xVelocity) > 100f && (dx > move || dy > move)) {
                        if (!moveDetected && !horizontalSwiping &&
                                abs((velocityTracker.yVelocity / velocityTracker.xVelocity)) < 0.8 && dy / dx < 0.8) {
                            horizontalSwiping = true
                        }
                        // Set after the first qualifying move, so the direction is decided once
                        // per gesture.
                        moveDetected = true
                    }
                }
                // swipeConsumed keeps one gesture from firing its action twice.
                if (horizontalSwiping && !swipeConsumed) {
                    handleSwipeFling(event)
                }
            }
            event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL -> {
                if (swipeConsumed) {
                    // After an action has fired, the final event reaches the views as CANCEL, so
                    // no click is delivered.
                    event.action = MotionEvent.ACTION_CANCEL
                }
                downX = 0f
                downY = 0f
                horizontalSwiping = false
                swipeConsumed = false
                moveDetected = false
            }
        }
        return horizontalSwiping
    }

    private var edgeStart = 0
    /**
     * edgeEnd is computed once, at construction, from edgeStart's starting value of 0, so only
     * points outside the screen width count as edge touches.
     */
    private var edgeEnd = DisplayUtil.getScreenWidth() - edgeStart

    private fun isOutsideEdge(rawX: Float): Boolean {
        return rawX < edgeStart || rawX > edgeEnd
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // The swipe detector runs first; once it returns true, the normal dispatch is skipped.
        return handleTouchSwipe(ev) || super.dispatchTouchEvent(ev)
    }

    override fun onClick(v: View?) {
        // 防抖
        if (v != null && ClickUtil.isFastClick(v)) {
            return
        }
        if (v?.id == R.id.btnCloseIv) {
            // The result must be set before finish for the caller to receive it.
            saveResult()
            // 判断是否弹推广
            PushAdManager.showPushAd(this)
            finish()
        }
    }

    override fun onBackPressed() {
        // Does the same as the close button; super.onBackPressed is not called.
        saveResult()
        PushAdManager.showPushAd(this)
        finish()
    }

    override fun onLoadMore(refreshLayout: RefreshLayout) {
        // A footer pull loads the next page through the same call as the preload in
        // onPageSelected.
        viewModel.reloadByFrom()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // From API 28 the content is drawn into the display cutout on the short edges.
        if (android.os.Build.VERSION.SDK_INT >= 28) {
            val param: WindowManager.LayoutParams? = window?.attributes
            param?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = param
        }
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        registerReceiver(stayInTTReceiver, StayInTTReceiver.createIntentFilter())

        val ids = AdIdConfig.getAdmobIds()
        Axis.getService(LoginService::class.java).let {
            // The interstitial is preloaded only when the login service exists and reports a
            // non-member and ad ids are configured.
            if (it != null && !it.isMember && ids != null) {
                InterstitialAdHelper.loadInterstitialAd(ids.splashAdId1, null)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        savedUiVisibility = window.decorView.systemUiVisibility
        hideSystemUi()
    }

    override fun onDestroy() {
        super.onDestroy()
        mPagerAdapter.onDestroy()
        performer?.release()
        // The preloader is a process-wide instance, so fast start, the current url and pending
        // prefetches are reset on exit.
        VideoPreloader.getInstance().setFastStart(false)
        VideoPreloader.getInstance().setCurrentUrl(null)
        VideoPreloader.getInstance().cancelAll()
        guideHelper?.release()
        VideoStatisticsReporter.flushAllCaches()
        unregisterReceiver(stayInTTReceiver)
        // Recycled last; no touch may use the tracker afterwards.
        velocityTracker.recycle()
    }

    private fun handleSwipeFling(event: MotionEvent) {
        velocityTracker.computeCurrentVelocity(1000)
        // Left swipe: x speed below -1000 px/s while moving left with a speed ratio under 0.6, or
        // a leftward drag over a sixth of the window width, for example 180 px on a 1080 px
        // window.
        if ((velocityTracker.xVelocity < -1000f && event.rawX - downX <= 0f
                        && abs(velocityTracker.yVelocity / velocityTracker.xVelocity) < 0.6)
                || (downX - event.rawX) > ScreenUtils.getInstance().windowWidth / 6) {
            // 向左滑动，进入用户主页
            if (ClickUtil.isFastClick(findViewById<ConstraintLayout>(R.id.rootView))) {
                return
            }
            // handleTouchSwipe has already checked that currentPos is inside the list.
            val moment = mPagerAdapter.getMomentList()[currentPos]
            if (fromSource == "source_from_me"
                    || fromSource == "source_from_favor"
                    || fromSource == "source_from_customized_effect") {
                // For these own-content sources, nothing happens when the moment belongs to the
                // source id or isPostMomentEnabled holds; the swipe is not consumed, so later
                // moves check again.
                if (moment.lUid == viewModel.getSourceId() || viewModel.isPostMomentEnabled(moment.sGuid)) {
                    return
                }
            }
            Axis.getService(UserService::class.java)?.gotoUserHomepage(this, moment.lUid)
            swipeConsumed = true
        } else if ((velocityTracker.xVelocity > 1000f && event.rawX - downX >= 0f
                        && abs(velocityTracker.yVelocity / velocityTracker.xVelocity) < 0.6)
                || (downX > 0f && event.rawX - downX > ScreenUtils.getInstance().windowWidth / 6)) {
            // Right swipe mirrors the left rule, but its drag test also requires downX > 0; the
            // result is saved before closing with a slide-out animation.
            saveResult()
            finish()
            overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_from_left)
            swipeConsumed = true
        }
    }

    private fun createPlayerOptions(): PlayerOptions {
        return PlayerConfig().createPlayerOptions()
    }

    /**
     * Prefetches up to five moments after the current one. Example: currentPos 3 with 20 items
     * gives indices 4 to 8; currentPos 18 gives only index 19.
     */
    private fun preloadNextVideos() {
        if (!NetworkUtil.isConnected(this)) return
        if (getPerformerView() == null) {
            return
        }
        // The position is checked against the adapter's list before subList is used.
        if (currentPos >= mPagerAdapter.getMomentList().size) {
            return
        }
        val start = currentPos + 1
        var end = mPagerAdapter.itemCount
        if (start + 5 <= end) {
            end = start + 5
        }
        if (start < end) {
            val subVideos: List<MomentWrap> = mPagerAdapter.getMomentList().subList(start, end)
            val list = MomentVideoMapper.toVideoItems(subVideos)
            if ((list?.size ?: 0) > 0) {
                // Fast start is switched on only when there is something to prefetch; onDestroy
                // switches it off.
                VideoPreloader.getInstance().setFastStart(true)
                VideoPreloader.getInstance().prefetch(list)
            }
        }
    }

    private fun clearShareCache() {
        TempDataStore.remove(mSharedMemoryId)
    }

    override fun finish() {
        super.finish()
        // Removes the shared list; saveResult stores the returned list under a separate "result_"
        // key, so that copy survives.
        clearShareCache()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("key_moment_list_share_id", mSharedMemoryId)
        // Stores the adapter's list, which is what is on screen, so recreation restores the same
        // pages.
        TempDataStore.put(mSharedMemoryId, mPagerAdapter.getMomentList())
        outState.putLong("key_cur_sel_id", curSelId)
        outState.putLong("key_ext_next_id", viewModel.getNextId())
        super.onSaveInstanceState(outState)
    }

    private fun saveResult() {
        // Only popular, category and template-collection sources return their list to the caller.
        if (fromSource == "source_from_popular" || fromSource == "source_from_category" || fromSource == "source_from_custom_tmp") {
            // A copy of the view model cache goes under "result_" plus the shared id, and the
            // caller finds it through the result extra.
            val data = ArrayList(viewModel.cachedMoments)
            val tmpShareId = "result_" + mSharedMemoryId
            TempDataStore.put(tmpShareId, data)

            val intent = Intent()
            intent.putExtra("result_moment_list_share_id", tmpShareId)
            intent.putExtra("result_source", fromSource)
            intent.putExtra("result_cur_sel_id", curSelId)
            intent.putExtra("result_ext_id", viewModel.getSourceId())
            intent.putExtra("result_ext_next_id", viewModel.getNextId())
            setResult(Activity.RESULT_OK, intent)
        }
    }

    private fun showReportDialog(momentWrap: MomentWrap) {
        // The menu has a single item, so any click opens feedback with type 5 and the moment id.
        val menus = listOf<String>(getString(R.string.fb_report))
        val dialog = BottomListDialog(this, menus)
        dialog.show(object : BottomListDialog.OnBottomItemClickListener {
            override fun onItemClick(which: Int, txt: String) {
                Axis.getService(SettingService::class.java)
                        ?.gotoFeedback(this@VideoPreviewActivity,
                                5, momentWrap.lMomId.toString())
            }
        })
    }

    private fun loadSplashAd() {
        // A missing IndiaCheckService counts as ads enabled.
        val adLoadDisable = Axis.getService(IndiaCheckService::class.java)?.admobAdLoadDisable()
                ?: false
        val ids = AdIdConfig.getAdmobIds()
        if (!adLoadDisable) {
            // A missing LoginService counts as a member, so no ad is shown.
            val isMember = Axis.getService(LoginService::class.java)?.isMember ?: true
            // The interstitial shows only on reaching index 4, 200 ms later, on the main thread.
            if (!isMember && currentPos == 4) {
                ThreadUtil.postDelayedToMain(Runnable {
                    ids?.splashAdId1?.let { InterstitialAdHelper.showInterstitialAd(this@VideoPreviewActivity, it) }
                }, 200)
            }
        }
    }

    companion object {
        @JvmStatic
        fun launch(context: Context, momentId: Long, extId: Long, fromSource: String, enterFromSrc: String, extNextId: Long) {
            // Passes no source view, so no scale-up animation is used.
            launchFromView(context, null, momentId, extId, fromSource, enterFromSrc, extNextId)
        }

        @JvmStatic
        fun launchFromView(context: Context, view: View?, momentId: Long, extId: Long, fromSource: String, enterFromSrc: String, extNextId: Long) {
            val intent = Intent(context, VideoPreviewActivity::class.java)
            intent.putExtra("key_moment_id", momentId)
            intent.putExtra("key_ext_id", extId)
            intent.putExtra("key_source", fromSource)
            intent.putExtra("key_enter_source", enterFromSrc)
            intent.putExtra("key_ext_next_id", extNextId)

            var opts: Bundle? = null
            // The scale-up animation is used only when the source view is laid out with a non-zero
            // size.
            if (view != null && view.width > 0 && view.height > 0) {
                opts = ActivityOptionsCompat.makeScaleUpAnimation(view, 1, 0, view.width, view.height).toBundle()
            }
            // The context must be an Activity, since the cast fails otherwise; the caller receives
            // the result under request code 66.
            ActivityCompat.startActivityForResult((context as Activity), intent, 66, opts);
        }

        @JvmStatic
        fun launchFromViewWithList(context: Context, view: View?,
                                   dataList: List<MomentWrap>, curSelId: Long, extId: Long,
                                   fromSource: String, enterFromSrc: String, extNextId: Long) {
            val intent = Intent(context, VideoPreviewActivity::class.java)
            val uId = UUID.randomUUID().toString()
            // Only the key travels in the Intent; no key_moment_id is put, so videoId is 0 and
            // initData fetches no detail.
            TempDataStore.put(uId, dataList)
            intent.putExtra("key_moment_list_share_id", uId)
            intent.putExtra("key_cur_sel_id", curSelId)
            intent.putExtra("key_ext_id", extId)
            intent.putExtra("key_source", fromSource)
            intent.putExtra("key_enter_source", enterFromSrc)
            intent.putExtra("key_ext_next_id", extNextId)

            var opts: Bundle? = null
            if (view != null && view.width > 0 && view.height > 0) {
                opts = ActivityOptionsCompat.makeScaleUpAnimation(view, 1, 0, view.width, view.height).toBundle()
            }
            ActivityCompat.startActivityForResult((context as Activity), intent, 66, opts);
        }

        @JvmStatic
        fun launchWithList(context: Context,
                           dataList: List<MomentWrap>,
                           curSelId: Long,
                           extId: Long, fromSource: String, enterFromSrc: String, extNextId: Long) {
            // Passes a null view, so no launch animation is used.
            launchFromViewWithList(context, null, dataList, curSelId, extId,
                    fromSource, enterFromSrc, extNextId)
        }
    }
}
