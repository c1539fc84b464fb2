/*
 * Plays a vertically paged list of videos full screen, one at a time, and closes on a horizontal
 * swipe. Items come either from a list that launchWithTransition stores in ObjectCache under a
 * random tag, or from a single id that launchById passes and VideoListViewModel loads; later pages
 * are appended through the adapter's load-more callback. Scroll-idle and child attach/detach
 * callbacks choose currentPosition, and playCurrentItem, playViewHolder or the reposted
 * playRunnable bind the single shared VideoPlayerHelper to that item's texture view.
 * dispatchTouchEvent passes every touch through handleTouchIntercept first, so a recognised swipe
 * is consumed before the list sees it.
 */
package com.obdelia.luluchatchannel.playvideo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.app.ActivityOptionsCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.obdelia.luluchatchannel.R
import com.obdelia.luluchatchannel.call.CallActivity
import com.obdelia.luluchatchannel.module.bean.VideoBean
import com.obdelia.luluchatchannel.module.bean.VideoItem
import com.obdelia.luluchatchannel.player.SmallVideoPrepareManager
import com.obdelia.luluchatchannel.videolist.VideoListViewModel
import com.obdelia.luluchatchannel.widget.ChannelLoadMoreView
import com.obdelia.luluchatchannel.widget.ContentLinearLayoutManager
import com.obdelia.luluchatchannel.widget.SmarterPagerSnapHelper
import app.screen.ScreenUtils
import videoplayer.PlayerListener
import videoplayer.VideoPlayerHelper
import app.channel2.ChannelConfigProvider
import java.util.ArrayList
import java.util.HashMap
import java.util.UUID
import kotlin.math.abs

/**
 * 视频播放页：全屏展示视频列表，支持上下滑动播放和右滑退出手势。
 */
class PlayVideoActivity : AppCompatActivity() {

    /**
     * System UI visibility captured in onResume before the fullscreen bits are added; onPause
     * writes it back while the screen is still active.
     */
    private var systemUiFlags = 0
    private var velocityTracker: VelocityTracker? = null
    /**
     * Raw screen coordinates where the current gesture began; 0f means unset, so
     * handleTouchIntercept records the first event it sees after a reset.
     */
    private var downX = 0f
    private var downY = 0f
    /**
     * swiping is returned from handleTouchIntercept to consume events, exiting turns the final
     * release into a cancel once finish() has run, and gestureDecided makes the swipe test run
     * only once per gesture.
     */
    private var swiping = false
    private var exiting = false
    private var gestureDecided = false

    /**
     * Key of the ObjectCache entry that holds the initial list; onDestroy removes it.
     */
    private var sharedMemoryTag: String = ""
    private var currentPosition: Int = 0
    /**
     * Read from the same extra as currentPosition but defaulting to -1, so it keeps the launch
     * position while currentPosition follows scrolling.
     */
    private var startPosition: Int = -1
    /**
     * Copied into the view model; a negative value means no further pages exist.
     */
    private var nextId: Int = 0
    /**
     * When positive, initData loads this single video instead of reading the cached list.
     */
    private var resId: Long = 0L

    private var viewModel: VideoListViewModel? = null
    private var adapter: PlayVideoAdapter? = null
    private lateinit var snapHelper: SmarterPagerSnapHelper
    private var layoutManager: ContentLinearLayoutManager? = null
    /**
     * Adapter position of the most recently attached child; the detach callback ignores a view at
     * this position.
     */
    private var attachedPosition: Int = 0
    private var currentHolder: PlayVideoAdapter.VideoHolder? = null
    private var previousHolder: PlayVideoAdapter.VideoHolder? = null
    /**
     * Cleared at the start of onDestroy so playCurrentItem, playViewHolder and the posted runnable
     * stop starting playback.
     */
    private var active = true
    private var playerHelper: VideoPlayerHelper? = null
    /**
     * Lets the first child attached at currentPosition start playback; every play path clears it.
     */
    private var autoPlay = true
    /**
     * The first onResume skips the resume logic because the first video starts from the attach
     * callback.
     */
    private var firstResume = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Extras must be read before initViews and initData, which use nextId, resId and
        // currentPosition.
        readIntentExtras()
        setContentView(R.layout.ch_play_video_activity)
        initViews()
        initListener()
        initData()
    }

    private fun initViews() {
        // Matched by decreaseRefCount in onDestroy.
        VideoListViewModel.increaseRefCount()
        ScreenUtils.initBounds(this)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        velocityTracker = VelocityTracker.obtain()
        // One player serves the whole list and is moved from item to item by setTextureLayout.
        playerHelper = VideoPlayerHelper().apply { initialize(this@PlayVideoActivity, playerListener) }; playerHelper?.prepare()

        val vmFactory = ViewModelProvider.AndroidViewModelFactory.getInstance(application)
        viewModel = ViewModelProvider(this, vmFactory)[VideoListViewModel::class.java]
        viewModel?.nextId = nextId

        layoutManager = ContentLinearLayoutManager(baseContext).apply {
            orientation = LinearLayoutManager.VERTICAL
            isItemPrefetchEnabled = true
        }
        findViewById<RecyclerView>(R.id.videoRv).layoutManager = layoutManager
        findViewById<RecyclerView>(R.id.videoRv).setHasFixedSize(true)

        snapHelper = SmarterPagerSnapHelper().apply {
            setRecyclerView(findViewById(R.id.videoRv))
            attachToRecyclerView(findViewById(R.id.videoRv))
        }

        val recycledViewPool = RecyclerView.RecycledViewPool().apply {
            // Keeps at most four recycled holders of view type 0.
            setMaxRecycledViews(0, 4)
        }
        findViewById<RecyclerView>(R.id.videoRv).setRecycledViewPool(recycledViewPool)

        adapter = PlayVideoAdapter(this).apply {
            setLoadMoreView(ChannelLoadMoreView())
            setPreLoadNumber(6)
        }
        findViewById<RecyclerView>(R.id.videoRv).adapter = adapter
        // A negative nextId ends loading straight away, so the load-more view never requests a
        // page.
        if (viewModel!!.nextId < 0) {
            adapter?.loadMoreEnd()
        }
    }

    private fun initData() {
        // Single-video path: the videoLiveData observer appends the loaded video or, if none came
        // back, falls back to loading a page.
        if (resId > 0L) {
            viewModel?.loadVideo(resId)
            return
        }
        val cached = ObjectCache.get(sharedMemoryTag)
        if (cached is ArrayList<*> && cached.isNotEmpty()) {
            // Clamps the requested position into the list, for example position 7 with 5 items
            // becomes 4 and -2 becomes 0.
            currentPosition = if (currentPosition < 0) 0
            else if (currentPosition > cached.size - 1) cached.size - 1
            else currentPosition
            @Suppress("UNCHECKED_CAST")
            adapter?.setNewData(cached as MutableList<VideoItem>)
            // After the scroll, the attach callback sees the child at currentPosition and starts
            // it while autoPlay is still true.
            findViewById<RecyclerView>(R.id.videoRv).scrollToPosition(currentPosition)
        }
    }

    private fun initListener() {
        findViewById<ImageView>(R.id.btnClose).setOnClickListener { finish() }

        adapter?.setOnLoadMoreListener({
            viewModel?.let { it.loadPage(it.nextId) }
        }, findViewById<RecyclerView>(R.id.videoRv))

        viewModel?.stateLiveData?.observe(this) {
            if (it.success) {
                // An empty page appends nothing, but it still updates the load-more state from
                // isEnd.
                it.data?.takeIf { d -> d.isNotEmpty() }?.let { d -> adapter?.addData(d) }
                if (it.isEnd) adapter?.loadMoreEnd() else adapter?.loadMoreComplete()
            } else {
                adapter?.loadMoreFail()
            }
        }

        viewModel?.videoLiveData?.observe(this) {
            // A null bean or an id of 0 or less counts as not found and triggers a normal page
            // load.
            if ((it?.id ?: 0L) > 0L) {
                adapter?.addData(VideoItem.fromBean(it))
            } else {
                viewModel?.let { vm -> vm.loadPage(vm.nextId) }
            }
        }

        adapter?.setListener(object : PlayVideoAdapter.PlayVideoListener {
            override fun onItemClick(view: View, item: VideoItem?) {
                CallActivity.start(this@PlayVideoActivity, item?.coverUrl ?: "", item?.id ?: 0L, item?.pkgName ?: "", view, 1009)
            }
            override fun onCoverClick(view: View) {
                // A tap retries after an error, pauses while playing, or resumes otherwise, and
                // updates the pause overlay to match.
                val holder = getOrFindHolder() ?: return
                if (holder.isNeedRetry()) {
                    holder.hideLoading(); holder.showRetryVisible(false); playerHelper?.retry()
                } else if (playerHelper?.isPlaying() == true) {
                    playerHelper?.pause(); holder.showPauseVisible(true)
                } else {
                    playerHelper?.resume(); holder.showPauseVisible(false)
                }
            }
        })

        findViewById<RecyclerView>(R.id.videoRv).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Once scrolling stops, the fully visible item plays if it is a new position,
                    // or if it is the same position but the player has stopped; for example,
                    // settling back on item 3 after a pause restarts item 3.
                    val pos = layoutManager?.findFirstCompletelyVisibleItemPosition() ?: -1
                    val count = adapter?.data?.size ?: 0
                    if (pos >= 0 && count > pos) {
                        if (currentPosition != pos || playerHelper?.isPlaying() == false) {
                            currentPosition = pos
                            playCurrentItem(); autoPlay = false
                        }
                    }
                }
            }
        })

        findViewById<RecyclerView>(R.id.videoRv).addOnChildAttachStateChangeListener(object : RecyclerView.OnChildAttachStateChangeListener {
            override fun onChildViewAttachedToWindow(view: View) {
                // Records the position before the autoPlay check, so the later detach of another
                // child can tell the two apart.
                attachedPosition = findViewById<RecyclerView>(R.id.videoRv).getChildAdapterPosition(view)
                if (autoPlay && attachedPosition == currentPosition) playViewHolder(view)
            }
            override fun onChildViewDetachedFromWindow(view: View) {
                val detachedPos = findViewById<RecyclerView>(R.id.videoRv).getChildAdapterPosition(view)
                // Unbound views (position -1) and the view just attached are not treated as
                // leaving.
                if (detachedPos < 0 || attachedPosition == detachedPos) return
                if (playerHelper?.isPlaying() == true) {
                    playerHelper?.pause()
                    if (findViewById<RecyclerView>(R.id.videoRv).scrollState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        val firstVisible = layoutManager?.findFirstCompletelyVisibleItemPosition()
                        // A drag that leaves a fully visible item plays that item; otherwise playback
                        // waits for the scroll to settle.
                        if (firstVisible != null && firstVisible >= 0) { currentPosition = firstVisible; playCurrentItem() }
                    }
                }
            }
        })
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // Returning true consumes the event, so the list does not scroll during a swipe.
        if (handleTouchIntercept(ev)) return true
        return super.dispatchTouchEvent(ev)
    }

    override fun onResume() {
        super.onResume()
        // On later resumes, a paused player is prepared again and the item restarted; otherwise
        // playback resumes unless the holder is stopping.
        currentHolder?.let { if (!firstResume) {
            if (playerHelper?.isPaused() == true) { playerHelper?.prepare(); playCurrentItem() }
            else if (!it.isStopping()) playerHelper?.resume()
        }}
        systemUiFlags = window.decorView.systemUiVisibility
        applyFullscreenFlags()
        firstResume = false
        SmallVideoPrepareManager.setNetworkAvailable(true)
    }

    override fun onPause() {
        super.onPause()
        if (active) window.decorView.systemUiVisibility = systemUiFlags
        SmallVideoPrepareManager.setNetworkAvailable(false)
    }

    override fun onDestroy() {
        // Set before super.onDestroy so that any play callback arriving during teardown is
        // ignored.
        active = false
        super.onDestroy()
        // Removes a pending retry so that tryPlayCurrent does not run after the player is
        // released.
        findViewById<RecyclerView>(R.id.videoRv).removeCallbacks(playRunnable)
        playerHelper?.release()
        ObjectCache.remove(sharedMemoryTag); VideoListViewModel.decreaseRefCount()
        velocityTracker?.recycle()
    }

    private fun applyFullscreenFlags() {
        val decorView = window.decorView
        // API 19 and up lays content behind the system bars through view flags; older versions use
        // the window fullscreen flag.
        if (Build.VERSION.SDK_INT >= 19) {
            decorView.systemUiVisibility = systemUiFlags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        } else window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        if (Build.VERSION.SDK_INT >= 21) {
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.navigationBarColor = Color.BLACK
        }
    }

    private fun handleTouchIntercept(ev: MotionEvent?): Boolean {
        // Records the start point on the first event after a reset, even if that event is not
        // ACTION_DOWN.
        if (downX == 0f) { downX = ev?.rawX ?: 0f; downY = ev?.rawY ?: 0f }
        velocityTracker?.addMovement(ev)
        when {
            ev?.action == MotionEvent.ACTION_DOWN -> { swiping = false; exiting = false; gestureDecided = false }
            ev != null && (ev.action == MotionEvent.ACTION_UP || ev.action == MotionEvent.ACTION_CANCEL) -> {
                // After the screen has started to exit, the release goes to the children as a
                // cancel rather than a tap.
                if (exiting) ev.action = MotionEvent.ACTION_CANCEL
                downX = 0f; downY = 0f; swiping = false; exiting = false; gestureDecided = false
            }
            ev != null && ev.action == MotionEvent.ACTION_MOVE -> {
                // Velocity is computed in pixels per second.
                velocityTracker?.computeCurrentVelocity(1000)
                val threshold = ScreenUtils.dpToPx(this, 20.0f)
                val dx = abs(ev.rawX - downX); val dy = abs(ev.rawY - downY)
                // The gesture is judged only when it starts in range, moves faster than 100 px/s
                // horizontally and has travelled more than 20 dp on either axis.
                if (!ScreenUtils.isOutOfRange(downX) && abs(velocityTracker?.xVelocity ?: 0f) > 100 && (dx > threshold || dy > threshold)) {
                    // It counts as a swipe only if both the velocity ratio and the distance ratio
                    // are under 0.8; for example, dx 60 and dy 30 give 0.5, a swipe, while dx 30
                    // and dy 60 give 2.0, a vertical scroll left to the list.
                    if (!gestureDecided && !swiping && abs((velocityTracker?.yVelocity ?: 0f) / (velocityTracker?.xVelocity ?: 1f)) < 0.8 && dy / dx < 0.8) swiping = true
                    gestureDecided = true
                }
                if (swiping && !exiting) handleSwipeExit(ev)
            }
        }
        return swiping
    }

    private fun handleSwipeExit(ev: MotionEvent) {
        velocityTracker?.computeCurrentVelocity(1000)
        // A fast leftward fling (under -1000 px/s, mostly horizontal) never exits.
        if ((velocityTracker?.xVelocity ?: 0f) < -1000 && ev.rawX - downX <= 0 && abs((velocityTracker?.yVelocity ?: 0f) / (velocityTracker?.xVelocity ?: 1f)) < 0.6) return
        // Dragging left by more than a sixth of the screen width never exits.
        if (downX - ev.rawX > ScreenUtils.getResourcesWidth(this) / 6) return
        val fastSwipeRight = (velocityTracker?.xVelocity ?: 0f) > 1000 && ev.rawX - downX >= 0 && abs((velocityTracker?.yVelocity ?: 0f) / (velocityTracker?.xVelocity ?: 1f)) < 0.6
        // Exits on a mostly horizontal rightward fling over 1000 px/s, or on a drag right of more
        // than a sixth of the width, for example 180 px on a 1080 px screen.
        if (fastSwipeRight || (downX > 0 && ev.rawX - downX > ScreenUtils.getResourcesWidth(this) / 6)) {
            finish(); overridePendingTransition(R.anim.ch_activity_anim_null, R.anim.ch_slide_exit_from_left); exiting = true
        }
    }

    private fun playCurrentItem() {
        // Guards against playing after teardown, with no valid position, or without a player.
        if (!active || isFinishing || currentPosition == -1 || playerHelper == null) return
        autoPlay = false; previousHolder = currentHolder
        val rv = findViewById<RecyclerView>(R.id.videoRv)
        // The holder is null when the item has not been laid out yet; that case falls through to
        // the delayed retry.
        currentHolder = rv.findViewHolderForAdapterPosition(currentPosition) as PlayVideoAdapter.VideoHolder?
        if (currentHolder != null && playerHelper?.getVideoId() == adapter?.data?.get(currentPosition)?.id && playerHelper?.isPlaying() == true) {
            Log.e("PlayVideoActivity", "videoPlayerHelper is playing"); return
        }
        // Resets the item that was playing before, but only when playback moves to a different
        // holder.
        previousHolder?.takeIf { it != currentHolder }?.resetItem()
        Log.i("PlayVideoActivity", "play2")
        // On the same stopping holder, playback restarts only if the snap helper reports a changed
        // position, and the cover is shown first.
        currentHolder?.let { if (previousHolder == it && currentHolder?.isStopping() == true) {
            if (!snapHelper.isPositionChanged()) { Log.e("PlayVideoActivity", "videoPlayerHelper is isStoping"); return }
            currentHolder?.showCoverVisible(true)
        }; startPlayback() }
            ?: run { rv.removeCallbacks(playRunnable); if (active) rv.postDelayed(playRunnable, 100) }
    }

    private fun playViewHolder(view: View) {
        if (!active || isFinishing || currentPosition == -1 || playerHelper == null) return
        // Plays from the attached view itself, because its holder may not be findable by position
        // yet.
        autoPlay = false; adapter?.showLoading(view)
        playerHelper?.play(adapter?.data?.get(currentPosition), null, playerListener)
        playerHelper?.setTextureLayout(view.findViewById(R.id.videoTextureView))
        snapHelper.setLastPosition(currentPosition); checkSelectionAndCall()
    }

    private fun startPlayback() {
        currentHolder?.showLoading()
        playerHelper?.play(adapter?.data?.get(currentPosition), null, playerListener)
        playerHelper?.setTextureLayout(currentHolder?.textureLay)
        // Recording the position in the snap helper lets playCurrentItem check isPositionChanged
        // on a later call.
        snapHelper.setLastPosition(currentPosition); checkSelectionAndCall()
    }

    private val playRunnable = object : Runnable {
        override fun run() { tryPlayCurrent() }
    }

    private fun tryPlayCurrent() {
        val rv = findViewById<RecyclerView>(R.id.videoRv)
        // Looks the holder up again on each run, and reposts itself every 150 ms while it is null;
        // onDestroy removes the pending post.
        currentHolder = rv.findViewHolderForAdapterPosition(currentPosition) as PlayVideoAdapter.VideoHolder?
        if (currentHolder != null) { startPlayback() }
        else {
            Log.e("PlayVideoActivity", "currentHolder is null ignore, start again")
            rv.removeCallbacks(playRunnable); rv.postDelayed(playRunnable, 150)
        }
    }

    private val playerListener = object : PlayerListener {
        // Player events go to the current holder, which is looked up on demand if it is not
        // cached.
        override fun onVideoReady(videoBean: VideoBean?) { getOrFindHolder()?.playVideo() }
        override fun onVideoError(videoId: Long) { getOrFindHolder()?.playError(); playerHelper?.pause() }
    }

    private fun getOrFindHolder(): PlayVideoAdapter.VideoHolder? {
        currentHolder?.let { return it }
        // The lookup runs only for a position within the data, so an empty list returns null.
        if (currentPosition in 0 until (adapter?.data?.size ?: 0)) {
            currentHolder = findViewById<RecyclerView>(R.id.videoRv).findViewHolderForAdapterPosition(currentPosition) as PlayVideoAdapter.VideoHolder?
        }
        return currentHolder
    }

    // 累计播放 4 个视频后打开通话页并上报事件
    private fun checkSelectionAndCall() {
        // The collection is reached through the class rather than viewModel; it triggers when its
        // size reaches exactly 4, and clear() then starts the count again.
        val activeSet = VideoListViewModel.activeIds
        activeSet.add(adapter?.data?.get(currentPosition)?.id ?: 0L)
        if (activeSet.size == 4) {
            // The call screen uses the item the screen opened at, or the current item when it was
            // opened by id.
            val coverPos = if (startPosition >= 0) startPosition else currentPosition
            CallActivity.start(this, adapter?.data?.get(coverPos)?.coverUrl ?: "", adapter?.data?.get(coverPos)?.id ?: 0L, adapter?.data?.get(coverPos)?.pkgName ?: "", currentHolder?.roorView ?: View(this), 1009)
            activeSet.clear()
            ChannelConfigProvider.getStatistic()?.apply {
                val eventInfo = HashMap<String, String>()
                // Reports the chosen item's id under key1, with key2 always "0".
                eventInfo["key1"] = (adapter?.data?.get(coverPos)?.id ?: 0L).toString(); eventInfo["key2"] = "0"
                report("50001", "0001", eventInfo)
            }
        }
    }

    private fun readIntentExtras() {
        sharedMemoryTag = intent.getStringExtra("ext_shared_memory_tag_id") ?: ""
        currentPosition = intent.getIntExtra("ext_current_position", 0)
        // Both fields read ext_current_position, and only their defaults differ.
        startPosition = intent.getIntExtra("ext_current_position", -1)
        nextId = intent.getIntExtra("ext_next_id", 0)
        resId = intent.getLongExtra("ext_res_id", 0L)
    }

    companion object {
        fun launchById(activity: Context, resId: Long) {
            activity.startActivity(Intent(activity, PlayVideoActivity::class.java).apply { putExtra("ext_res_id", resId) })
        }

        fun launchWithTransition(activity: Activity, items: ArrayList<VideoItem>?, nextId: Int, position: Int, sharedView: View, requestCode: Int) {
            // A shallow clone is stored, so later changes to the caller's list do not change this
            // screen's list.
            val tag = UUID.randomUUID().toString(); ObjectCache.put(tag, items?.clone())
            val intent = Intent(activity, PlayVideoActivity::class.java).apply {
                putExtra("ext_shared_memory_tag_id", tag); putExtra("ext_next_id", nextId); putExtra("ext_current_position", position)
            }
            // The new screen scales up from the bounds of the tapped view.
            val opts = ActivityOptionsCompat.makeScaleUpAnimation(sharedView, 1, 0, sharedView.width, sharedView.height)
            ActivityCompat.startActivityForResult(activity, intent, requestCode, opts.toBundle())
        }
    }
}
