/*
 * Plays a list of moments full screen in a ViewPager2, one page per moment, and closes on a
 * horizontal swipe. launch copies the list into TempDataStore under a random id and passes only
 * that id and a start index through the intent. initView reads them back, initData clamps the
 * index and shows that page, and finish removes the stored list. Every touch first goes through
 * handleTouch, which claims mostly horizontal swipes and passes them to handleSwipeExit instead of
 * the pages. Deletions reported by the view model are removed from the adapter and written back
 * under the same id.
 */
package com.ai.fly.video.look

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.View
import android.view.WindowManager
import androidx.core.app.ActivityOptionsCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.share.StayInTTReceiver
import com.ai.fly.utils.TempDataStore
import com.ai.fly.video.MomentCallback
import com.ai.fly.video.R
import com.bi.basesdk.util.ScreenUtils
import com.dralavo.commonutil.system.RuntimeContext
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.ClickUtil
import tv.athena.util.toast.ToastUtil
import com.dralavo.vod.performer.VideoPerformerView
import com.dralavo.commonutil.util.DisplayUtil
import com.yy.transvod.player.PlayerOptions
import kotlinx.android.synthetic.main.video_look_activity.*
import app.storage.PlayerConfig
import java.io.File
import java.util.ArrayList
import java.util.UUID

class VideoLookActivity : BizBaseActivity(), View.OnClickListener, MomentCallback {

    override fun getPerformerView(): VideoPerformerView? = performer

    private val layoutRes = R.layout.video_look_activity

    private var savedUiVisibility = 0
    private var downX: Float = 0.0f
    private var downY: Float = 0.0f
    /**
     * intercepting means the activity has claimed the current gesture. swipeExit means an exit
     * already fired for it. moved means the first qualifying move has been judged. All three reset
     * on down, up and cancel.
     */
    private var intercepting = false
    private var swipeExit = false
    private var moved = false

    /**
     * 在边缘区域之外按下时不拦截手势。
     */
    private var leftEdge = 0
    /**
     * This is computed once at construction while leftEdge is 0, so it equals the screen width and
     * isOutOfBounds only rejects presses beyond the screen edges.
     */
    private var rightEdge = DisplayUtil.getScreenWidth() - leftEdge

    lateinit var mMomentListData: ArrayList<MomentWrap>
    lateinit var mSharedMemoryId: String
    private var performer: VideoPerformerView? = null
    lateinit var mPagerAdapter: VideoLookPagerAdapter
    private val stayInReceiver = StayInTTReceiver()
    private var enterSource: String = "enter_from_status"
    /**
     * It stays -1 until initView reads the start index, and handleTouch ignores touches while it
     * is negative.
     */
    private var curPos = -1
    private var velocityTracker: VelocityTracker = VelocityTracker.obtain()

    private val viewModel by lazy {
        ViewModelProvider(this).get(VideoLookViewModel::class.java)
    }

    companion object Launcher {
        @JvmStatic
        fun launch(context: Context, view: View?, dataList: MutableList<MomentWrap>, momentId: Long,
                   enterFromSrc: String) {
            val intent = Intent(context, VideoLookActivity::class.java).apply {
                val id = UUID.randomUUID().toString()
                // The caller's list is copied, so the pager works on its own list object.
                val copy = dataList.toMutableList()
                var curPos = copy.indexOfFirst { it.lMomId == momentId }
                TempDataStore.put(id, copy)

                putExtra("key_moment_list_share_id", id)
                // A moment id that is not in the list starts at the first page.
                putExtra("key_cur_pos", if (curPos < 0) 0 else curPos)
                putExtra("key_enter_source", enterFromSrc)
            }
            // The scale-up animation needs a laid-out view; it grows from point (1, 0) inside the
            // view to the view's full size. Otherwise the default transition is used.
            if (view != null && view.width > 0 && view.height > 0) {
                val options = ActivityOptionsCompat.makeScaleUpAnimation(view, 1, 0, view.width, view.height)
                ContextCompat.startActivity(context, intent, options.toBundle())
            } else {
                context.startActivity(intent)
            }
        }

        /**
         * 不带缩放动画的入口
         */
        @JvmStatic
        fun launchWithoutView(context: Context, dataList: MutableList<MomentWrap>, momentId: Long,
                              enterFromSrc: String) {
            launch(context, null, dataList, momentId, enterFromSrc)
        }
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // While handleTouch returns true the event never reaches super, so the pages don't see the
        // rest of a claimed swipe.
        return handleTouch(ev) || super.dispatchTouchEvent(ev)
    }

    private fun handleSwipeExit(event: MotionEvent) {

        velocityTracker.computeCurrentVelocity(1000) //按1s的移动距离计算速度
        // Because && binds tighter than ||, a leftward exit is either a fast fling or a drag of
        // more than a sixth of the window width (180 px on a 1080 px window). A fast fling means
        // over 1000 px/s to the left, net movement leftward and vertical speed under 0.6 of
        // horizontal. This case only sets swipeExit, which turns the gesture's final up into a
        // cancel.
        if (velocityTracker.xVelocity < -1000 && event.rawX - downX <= 0 && Math.abs(velocityTracker.yVelocity / velocityTracker.xVelocity) < 0.6 || downX - event.rawX > ScreenUtils.getInstance().getWindowWidth() / 6) {
            swipeExit = true
        } else if (velocityTracker.xVelocity > 1000 && event.rawX - downX >= 0 && Math.abs(velocityTracker.yVelocity / velocityTracker.xVelocity) < 0.6 || downX > 0 && event.rawX - downX > ScreenUtils.getInstance().getWindowWidth() / 6) { //顺序滑动(快速或者慢)
            // The rightward case mirrors the same thresholds and also needs downX above 0 for the
            // drag test. It closes the page with a slide animation.
            finish()
            overridePendingTransition(R.anim.activity_anim_null, R.anim.slide_exit_from_left)
            swipeExit = true
        }
    }

    private fun createPlayerOptions(): PlayerOptions? {
        // check if cache dir is available
        val dirCacheFile: File? = AppCacheFileUtil.getDirFileByName(".vflyVideo")

        // When the cache directory is missing, the fallback is a .vflyVideo folder under the app's
        // cache dir. Only a failed mkdirs returns null; without an app context, creation is
        // skipped and options are still built.
        if (dirCacheFile == null || !dirCacheFile.exists()) {
            var dirPath = RuntimeContext.getApplicationContext()?.cacheDir?.absolutePath
            if (dirPath != null) {
                var appDir =
                    (RuntimeContext.getApplicationContext()?.cacheDir?.absolutePath) + File.separator + ".vflyVideo"
                val tmp = File(appDir)
                if (!tmp.exists()) {
                    if (!tmp.mkdirs()) {
                        return null
                    }
                }
            }
        }
        return PlayerConfig().createPlayerOptions()
    }

    override fun finish() {
        super.finish()
        // The shared list is dropped on every finish path: the close button, a rightward swipe and
        // an emptied list.
        clearShareData()
    }

    override fun getLayoutId() = layoutRes

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        mPagerAdapter.momentListData = mMomentListData
        // initData uses mPagerAdapter and mMomentListData, which only initView assigns, so it must
        // run after initView. The index is clamped into the list: 7 with 5 items becomes 4, and an
        // empty list gives 0.
        curPos = Math.max(0, Math.min(curPos, mMomentListData.size - 1))
        // Passing false jumps straight to the page with no scroll animation.
        viewpager2.setCurrentItem(curPos, false)
    }

    override fun initListener() {
        btnCloseIv.setOnClickListener(this)
        viewModel.deleteStatus.observe(this, Observer { showDeleteResult(it) })
        viewModel.deletedMoment.observe(this, Observer { onMomentRemoved(it) })
        viewpager2.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                // This keeps curPos on the visible page, so onSaveInstanceState stores where the
                // user is.
                setCurPos(position)
            }
        })
    }

    private fun setCurPos(pos: Int) {
        curPos = pos
    }

    override fun initView(bundle: Bundle?) {
        super.initView(bundle)
        // After recreation, the saved id and position are copied into the intent, so the same
        // reads below serve both a fresh launch and a restore.
        if (bundle != null) {
            if (bundle.getString("key_moment_list_share_id") != null) {
                intent.putExtra("key_moment_list_share_id", bundle.getString(
                        "key_moment_list_share_id"))
            }
            if (bundle.getInt("key_cur_pos", -1) != -1) {
                intent.putExtra("key_cur_pos", bundle.getInt("key_cur_pos"))
            }
        }

        // Without an id, a fresh random one is used, and the list falls back to empty when nothing
        // is stored under the id.
        mSharedMemoryId = intent.getStringExtra("key_moment_list_share_id")
            ?: UUID.randomUUID().toString()
        mMomentListData = TempDataStore.get(mSharedMemoryId) as ArrayList<MomentWrap>? ?: ArrayList<MomentWrap>()
        enterSource = intent.getStringExtra("key_enter_source")
            ?: "enter_from_status"
        curPos = intent.getIntExtra("key_cur_pos", 0)

        viewModel.enterFrom = enterSource

        // 播放器
        performer = VideoPerformerView(
            this,
            createPlayerOptions()
        ).apply { createPlayer() }

        // 限制预加载页面数量
        val recycledViewPool = RecyclerView.RecycledViewPool()
        // View type 0 keeps at most two recycled pages. Together with one cached item view and an
        // offscreen limit of 1, this bounds how many page views stay built at once.
        recycledViewPool.setMaxRecycledViews(0, 2)
        viewpager2.apply {
            (getChildAt(0) as RecyclerView).apply {
                // ViewPager2's first child is its internal RecyclerView, so the pool and cache
                // size are set on it.
                setRecycledViewPool(recycledViewPool)
                setItemViewCacheSize(1)
            }
            setOffscreenPageLimit(1)
            mPagerAdapter = VideoLookPagerAdapter(this@VideoLookActivity)
            mPagerAdapter.enterFrom = enterSource
            adapter = mPagerAdapter
        }
    }

    override fun onClick(v: View?) {
        // Fast repeated clicks are dropped. A null view skips this guard and matches no branch
        // below.
        if (v != null && ClickUtil.isFastClick(v)) {
            return
        }

        when (v?.id) {
            R.id.btnCloseIv -> {
                finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Registered here and unregistered in onDestroy, so the pair spans the activity's
        // lifetime.
        registerReceiver(stayInReceiver, StayInTTReceiver.createIntentFilter())
    }

    override fun onDestroy() {
        super.onDestroy()
        performer?.release()
        unregisterReceiver(stayInReceiver)
        // The tracker is obtained once per activity and must not be used after recycle.
        velocityTracker.recycle()
    }

    override fun onResume() {
        super.onResume()
        // The current flags are saved on each resume and FULLSCREEN is added on top of them, so
        // flags already set stay set.
        savedUiVisibility = window.decorView.systemUiVisibility
        hideSystemUi()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("key_moment_list_share_id", mSharedMemoryId)
        // The adapter's current list, which may have lost deleted moments, is stored again under
        // the same id so the recreated activity reads it in initView.
        TempDataStore.put(mSharedMemoryId, mPagerAdapter.momentListData)
        outState.putInt("key_cur_pos", curPos)
        super.onSaveInstanceState(outState)
    }

    override fun requestActivityFeature() = 64

    /**
     * This compares a raw screen x, in pixels, against the edge bounds.
     */
    private fun isOutOfBounds(value: Float): Boolean = value < leftEdge || value > rightEdge

    /**
     * 释放共享的列表数据
     */
    private fun clearShareData() {
        TempDataStore.remove(mSharedMemoryId)
    }

    private fun hideSystemUi() {
        val decorView = window.decorView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) { //隐藏状态栏
            decorView.systemUiVisibility = savedUiVisibility or View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            window.setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
            )
        }
    }

    private fun handleTouch(event: MotionEvent): Boolean {
        if (curPos < 0) { // 值无效
            return false
        }

        // downX is reset to 0 after every up or cancel, so the first event of the next gesture,
        // normally the down, records the start point.
        if (downX == 0f) {
            downX = event.rawX
            downY = event.rawY
        }

        // Every event, the down included, is added so the velocities computed here and in
        // handleSwipeExit cover this gesture's motion.
        velocityTracker.addMovement(event)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                intercepting = false
                swipeExit = false
                moved = false
            }
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> {
                // intercepting is cleared before the return, so the up or cancel always reaches
                // super. After a swipe exit it is rewritten as a cancel, so the views below end
                // the gesture without acting on a release.
                if (swipeExit) {
                    event.action = MotionEvent.ACTION_CANCEL
                }
                downX = 0f
                downY = 0f
                intercepting = false
                swipeExit = false
                moved = false
            }
            MotionEvent.ACTION_MOVE -> {
                velocityTracker.computeCurrentVelocity(1000)
                val dpValue = 20f
                // A move only counts once it is more than 20 dp from the start point on either
                // axis and the horizontal speed exceeds 100 px/s.
                val minMovingValue = DisplayUtil.dpToPx(dpValue)
                val movedX = Math.abs(event.rawX - downX)
                val movedY = Math.abs(event.rawY - downY)

                if (!isOutOfBounds(downX) &&
                    Math.abs(velocityTracker.xVelocity) > 100 &&
                    (movedX > minMovingValue || movedY > minMovingValue)
                ) {
                    // Direction is judged only on the first qualifying move, and moved then blocks
                    // another judgement, so a gesture that starts mostly vertical is never
                    // claimed. Example: movedX 100 and movedY 60 give 0.6, under 0.8, so the swipe
                    // is claimed if the speed ratio is also under 0.8.
                    if (!moved && !intercepting) {
                        // 只拦截以水平方向为主的滑动
                        if (Math.abs(velocityTracker.yVelocity / velocityTracker.xVelocity) < 0.8 && movedY / movedX < 0.8) {
                            intercepting = true
                        }
                    }
                    moved = true
                }

                // Exit checks stop once one has fired for this gesture.
                if (intercepting && !swipeExit) {
                    handleSwipeExit(event)
                }
            }
        }

        return intercepting
    }

    private fun showDeleteResult(result: ResultState?) {
        result ?: return
        when (result.status) {
            // Status 0 shows the success toast and 2 the failure toast; any other status shows
            // nothing.
            0 -> {
                ToastUtil.showResMessage(R.string.delete_success)
            }
            2 -> {
                ToastUtil.showResMessage(R.string.delete_failure)
            }
        }
    }

    private fun onMomentRemoved(momentWrap: MomentWrap?) {
        momentWrap ?: return
        // The shortened list is stored again so a later save or restore reflects the removal, and
        // the page closes once the last moment is gone.
        mPagerAdapter.removeMoment(momentWrap)
        TempDataStore.put(mSharedMemoryId, mPagerAdapter.momentListData)
        if (mPagerAdapter.momentListData.size <= 0) {
            // 列表没有数据后直接关闭页面
            finish()
        }
    }

    override fun bindMoment(momentWrap: MomentWrap?, vararg currCallback: app.videocache.MomentCallback?) {
    }
}
