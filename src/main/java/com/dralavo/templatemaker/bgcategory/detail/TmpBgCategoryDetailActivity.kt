/*
 * Shows a full-screen, vertically paged video list for one background-template category. start()
 * hands over the first batch of items through TempDataStore under a random UUID key, and the view
 * model adds later pages. initView builds the shared player and the pager adapter. initData fills
 * the adapter and jumps to the tapped item, and initListener wires up paging, load-more and result
 * callbacks. initData and initListener reach the adapter only through null-safe calls, so they
 * affect it only once initView has created it. onDestroy releases the player, the stored list and
 * the preloader state.
 */
package com.dralavo.templatemaker.bgcategory.detail

import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.WindowManager
import android.widget.ImageView
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.response.TmpBgVideoListResponse
import app.storage.PlayerConfig
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.share.StayInTTReceiver
import com.ai.fly.utils.TempDataStore
import com.dralavo.log.GourdLog
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.bean.IVideoData
import com.dralavo.templatemaker.utils.toVodItems
import com.dralavo.vod.manager.VideoPreloader
import com.dralavo.vod.performer.VideoPerformerView
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.yy.transvod.player.PlayerOptions
import java.util.UUID
import vod.performer.PerformerProvider
import network.NetworkUtil

class TmpBgCategoryDetailActivity : BizBaseActivity(), PerformerProvider {

    /**
     * UUID key of the initial list in TempDataStore; onDestroy removes that entry.
     */
    private var listKey: String? = null
    private var currentCategory: String? = null
    private var currentIndex: Int = 0

    // pagination state
    private var hasMoreData = false
    private var isLoading = false
    private var currentPage = 1

    /**
     * Id of the item that opened the screen; it is -1 when the extra is missing, which normally
     * matches no item.
     */
    private var currentId = -1L

    /**
     * Holds every item loaded so far. Each submit passes a new ArrayList copy, so the adapter
     * always receives a different list instance.
     */
    private val videoList = ArrayList<IVideoData>()
    private var pagerAdapter: TmpBgCategoryDetailPagerAdapter? = null

    private var player: VideoPerformerView? = null

    private val receiver = StayInTTReceiver()

    private val viewModel: TmpBgCategoryDetailViewModel by lazy {
        ViewModelProviders.of(this).get(TmpBgCategoryDetailViewModel::class.java)
    }

    companion object {

        /**
         * The list goes into TempDataStore rather than into the Intent, and only its key is
         * passed. The random UUID keeps separate launches from sharing an entry. page is the last
         * page already loaded, and hasMore tells whether paging may continue.
         */
        @JvmStatic
        fun start(context: Context, category: String?, list: List<IVideoData>, page: Int, id: Long, hasMore: Boolean) {
            val uuid = UUID.randomUUID().toString()
            TempDataStore.put(uuid, list)
            context.startActivity(Intent(context, TmpBgCategoryDetailActivity::class.java)
                .putExtra("list_key", uuid)
                .putExtra("has_more_data", hasMore)
                .putExtra("current_category", category)
                .putExtra("current_page", page)
                .putExtra("current_id", id))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val params = window?.attributes
            params?.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES
            window?.attributes = params
        }
        registerReceiver(receiver, StayInTTReceiver.createIntentFilter())
    }

    override fun getLayoutId(): Int = R.layout.activity_tmpbg_category_detail

    override fun requestActivityFeature(): Int = 64

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        listKey = intent.getStringExtra("list_key")
        currentCategory = intent.getStringExtra("current_category")
        hasMoreData = intent.getBooleanExtra("has_more_data", false)
        currentPage = intent.getIntExtra("current_page", 1)
        currentId = intent.getLongExtra("current_id", -1)

        // A missing or empty stored list closes the screen at once.
        val listData = TempDataStore.get(listKey) as ArrayList<IVideoData>? ?: ArrayList()
        if (listData.isEmpty()) {
            finish()
        } else {
            videoList.addAll(listData)
            pagerAdapter?.categoryId = currentCategory
            pagerAdapter?.submitList(ArrayList(videoList))

            // The last matching index wins; for example, ids [7, 9, 7] with currentId 7 give index
            // 2. With no match, currentIndex keeps its initial 0.
            listData.forEachIndexed { index, any ->
                if (any.id() == currentId) {
                    currentIndex = index
                }
            }

            findViewById<ViewPager2>(R.id.viewpager2).setCurrentItem(currentIndex, false)

            // load more is only enabled when more data exists
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).setEnableLoadMore(hasMoreData)
        }
    }

    override fun initListener() {

        findViewById<ImageView>(R.id.btnCloseIv).setOnClickListener { onCloseClick(it) }

        setupPageListener()

        // Every list the adapter commits ends the loading state. The footer then either finishes
        // normally or shows "no more data", depending on hasMoreData.
        pagerAdapter?.setListener(object : TmpBgCategoryDetailPagerAdapter.CurrentListListener {
            override fun onCurrentListChanged(previousList: List<IVideoData>, currentList: List<IVideoData>) {
                isLoading = false
                if (!hasMoreData) {
                    hasMoreData = false
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
                } else {
                    hasMoreData = true
                    findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
                }
            }
        })

        viewModel.resultLiveData.observe(this) { response: TmpBgVideoListResponse? ->
            onVideosLoaded(response)
        }

        findViewById<SmartRefreshLayout>(R.id.refreshLayout).setOnLoadMoreListener {
            onLoadMore(it)
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // One player serves the whole screen and is exposed to pages through the performer
        // property.
        player = VideoPerformerView(this, createPlayerOptions())
        player?.createPlayer()

        val rvPool = RecyclerView.RecycledViewPool()
        // View type 0 keeps at most two recycled pages. Together with an item cache of one and an
        // offscreen limit of one, this keeps only a few page views alive at once.
        rvPool.setMaxRecycledViews(0, 2)

        findViewById<ViewPager2>(R.id.viewpager2).let {
            // ViewPager2's first child is its internal RecyclerView; the cast gives access to its
            // caching settings.
            val recyclerView = it.getChildAt(0) as RecyclerView
            recyclerView.setRecycledViewPool(rvPool)
            recyclerView.setItemViewCacheSize(1)
            it.offscreenPageLimit = 1

            pagerAdapter = TmpBgCategoryDetailPagerAdapter(this)
            it.adapter = pagerAdapter
        }
    }

    override val performer: VideoPerformerView? get() = player

    override fun onDestroy() {
        super.onDestroy()

        pagerAdapter?.onDestroy()
        player?.release()
        // The stored list is removed only here, so it stays in TempDataStore for the whole life of
        // the screen.
        listKey?.let { TempDataStore.remove(it) }

        // reset preloading state
        VideoPreloader.getInstance().setFastStart(false)
        VideoPreloader.getInstance().setCurrentUrl(null)
        VideoPreloader.getInstance().cancelAll()
        unregisterReceiver(receiver)
    }

    override fun onResume() {
        super.onResume()
        hideSystemUi()
    }

    /**
     * Appends the new page and submits a fresh copy. When response is null, null is compared with
     * currentPage and the else branch keeps hasMoreData true. A null list also clears isLoading
     * and steps currentPage back, so the same page is requested again: if page 3 comes back empty,
     * currentPage returns to 2 and the next loadMore asks for 3 again.
     */
    private fun onVideosLoaded(response: TmpBgVideoListResponse?) {
        val pageData = response?.data
        pageData?.list?.let {
            videoList.addAll(it)
            val newData = ArrayList<IVideoData>()
            newData.addAll(videoList)
            pagerAdapter?.submitList(newData)
        }
        // Paging ends when the page just fetched is the last page the server reports.
        if (pageData?.totalPageCount == currentPage) { // No more data!
            hasMoreData = false
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMoreWithNoMoreData()
        } else {
            hasMoreData = true
            findViewById<SmartRefreshLayout>(R.id.refreshLayout).finishLoadMore()
        }
        if (pageData?.list == null) {
            isLoading = false
            currentPage -= 1
        }
    }

    private fun onCloseClick(view: View) {
        finish()
    }

    private fun onLoadMore(refreshLayout: RefreshLayout) {
        if (!isLoading) {
            loadMore()
            GourdLog.info("whs loadMore, currentPage:$currentPage")
        }
    }

    private fun createPlayerOptions(): PlayerOptions {
        val playerConfig = PlayerConfig()
        return playerConfig.createPlayerOptions()
    }

    private fun setupPageListener() {

        findViewById<ViewPager2>(R.id.viewpager2).registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {}

            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentIndex = position
                // Loading starts once the selected page is within the last five. With 20 items,
                // positions 15 to 19 trigger it; with fewer than five items the threshold is
                // negative, so every position triggers it.
                var minScrollCount = pagerAdapter?.getItems()?.size ?: 0
                minScrollCount -= 5
                if (position >= minScrollCount) {
                    if (!isLoading) {
                        loadMore()
                    }
                }

                prefetchNextVideos()
            }
        })
    }

    /**
     * currentPage is advanced before the request, so it always names the page being fetched.
     * isLoading blocks repeat requests until the adapter reports a new list in
     * onCurrentListChanged, or until a request brings back no list.
     */
    private fun loadMore() {
        if (hasMoreData) {
            currentPage += 1
            viewModel.loadBgList(currentCategory, currentPage)
            isLoading = true
        }
    }

    private fun prefetchNextVideos() {
        // no network,
        if (!NetworkUtil.isNetworkAvailable(this)) {
            return
        }
        // player is null
        if (player == null) {
            return
        }

        val currentList = pagerAdapter?.getItems()?.size ?: 0
        // Skips preloading when the index lies past the adapter's items, for example before the
        // list is submitted.
        if (currentIndex >= currentList) return

        // Preloads up to five of the following items. At index 3 of 6 items, start is 4 and end is
        // min(9, 6) = 6, so items 4 and 5 are fetched.
        val start = currentIndex + 1
        val totalCount = pagerAdapter?.itemCount ?: 0
        val end = Math.min(start + 5, totalCount)
        if (start < end) {// 需要预加载
            val itemsToPreload = pagerAdapter?.getItems()?.subList(start, end)
            toVodItems(itemsToPreload)?.also {
                // Fast start is switched on only when at least one item converts; onDestroy
                // switches it off again.
                if (it.size > 0) {
                    VideoPreloader.getInstance().setFastStart(true)
                    VideoPreloader.getInstance().prefetch(it)
                }
            }
        }
    }

    private fun hideSystemUi() {
        // hides the status bar
        val curFlags = window.decorView.systemUiVisibility
        val decorView = window.decorView
        val flags = View.SYSTEM_UI_FLAG_FULLSCREEN
        // On M and above, the fullscreen flag is ORed into the current visibility flags so the
        // other flags are kept; older versions use the window flag instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            decorView.systemUiVisibility = curFlags or flags
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
    }
}
