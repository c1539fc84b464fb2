/*
 * Shows a category's featured music list with a category header above it, using pull-to-refresh
 * and load-more from a SmartRefreshLayout. Refresh and load-more each ask MusicStoreViewModel for
 * LiveData, and every result goes through onFetch, which applies it to the adapter and the status
 * views. The fields categoryId, nextCursor, isLoadMore and lastRefreshTime hold the paging state.
 * onCreate reads the category; onViewCreated then builds views and listeners and starts an
 * automatic refresh, which triggers the first fetch.
 */
package com.bi.musicstore.music.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.core.view.isVisible
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.ui.adapter.MusicFeaturedAdapter
import com.bi.musicstore.music.ui.adapter.OnMusicClipListener
import com.bi.musicstore.music.ui.vm.MusicStoreViewModel
import com.bi.musicstore.music.ui.widget.MusicCategoryHeaderLayout
import com.bi.musicstore.music.utils.MSLoadStatus
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.bi.musicstore.R
import app.log.Logger
import tv.athena.util.toast.ToastUtil

/**
 * 精选页面
 */
class MusicFeaturedFragment : MSBaseFragment() {
    companion object {

        private const val TAG = "MusicFeaturedFragment"
        /**
         * Matched in onActivityResult to recognise the result coming back from
         * MusicCategoryActivity.
         */
        private const val REQUEST_CODE_CATEGORY = 0x124A
        private const val KEY_MUSIC_CATEGORY = "key_music_category"

        /**
         * A null category is still stored, so categoryId keeps its default 0.
         */
        fun newInstance(category: MusicCategory?): MusicFeaturedFragment {
            val fragment = MusicFeaturedFragment()
            val args = Bundle()
            args.putParcelable(KEY_MUSIC_CATEGORY, category)
            fragment.arguments = args
            return fragment
        }
    }

    private var mViewModel: MusicStoreViewModel? = null
    private var mAdapter: MusicFeaturedAdapter? = null

    private var headerLayout: MusicCategoryHeaderLayout? = null

    /**
     * Compared with the categoryId in each response, so data for any other category is dropped.
     */
    private var categoryId = 0
    /**
     * Null requests the first page; each successful response replaces it with the cursor for the
     * following page.
     */
    private var nextCursor: Long? = null
    /**
     * Chooses in onFetchMusicListSuccess whether the new page replaces the adapter data (false) or
     * is appended to it (true).
     */
    private var isLoadMore = false
    /**
     * Time of the last refresh that really fetched. At 0, the 3-second check in the refresh
     * listener always passes.
     */
    private var lastRefreshTime = 0L
    /**
     * Starts true and is false only between onCreateView and onDestroyView; hadDestroyView reads
     * it.
     */
    private var isDestroyView = true

    /**
     * When the category page returns RESULT_OK, its data is passed on as this activity's result
     * and the activity finishes, so a choice made there closes the store too.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == REQUEST_CODE_CATEGORY && resultCode == Activity.RESULT_OK) {
            activity?.let {
                it.setResult(Activity.RESULT_OK, data)
                it.finish()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            args.getParcelable<MusicCategory>(KEY_MUSIC_CATEGORY)?.let {
                categoryId = it.id
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        isDestroyView = false
        return inflater.inflate(R.layout.music_store_fragment_featured, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter?.onDestroy()
    }

    /**
     * Set before super so that any callback running during teardown already sees the view as gone.
     */
    override fun onDestroyView() {
        isDestroyView = true
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Scoped to the fragment rather than its view, so the same ViewModel instance is used
        // again if the view is recreated.
        mViewModel = ViewModelProvider(this).get(MusicStoreViewModel::class.java)
        initViews()
        initListeners()
        initData()
    }


    /**
     * Guards calls that use viewLifecycleOwner, which throws when the fragment has no view.
     */
    private fun hadDestroyView(): Boolean {
        return isDetached || isDestroyView
    }

    private fun initViews() {
        val context = requireActivity()
        // Built in code and added as the adapter's header; tapping a category opens that
        // category's page.
        headerLayout = MusicCategoryHeaderLayout(context).apply {
            visibility = View.VISIBLE
            layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            setOnItemClickListener {
                onOpenMusicCategory(it)
            }
        }

        // The host activity must be an MSBaseActivity, or this cast throws.
        val baseActivity = activity as MSBaseActivity
        mAdapter = MusicFeaturedAdapter(
                baseActivity,
                object : OnMusicClipListener {
                    override fun onClipClick(item: MusicItem) {
                        // 开始剪切音乐
                        onMusicClip(item)
                    }
                }).apply {
            setHeaderAndEmpty(true)
        }
        mAdapter?.addHeaderView(headerLayout)

        // The layout manager is set before the adapter is attached.
        R.id.recyclerView.run {
            requireView().findViewById<RecyclerView>(this)?.apply {

                layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            }

            requireView().findViewById<RecyclerView>(this)?.adapter = mAdapter
        }

        requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)?.apply {
            setEnableAutoLoadMore(true)
            setEnableRefresh(true)
        }
    }

    /**
     * Passed to MusicClipComponent; only a finished clip returns a result through the host
     * activity, and closing does nothing.
     */
    private val mOnMusicActionListener = object : OnMusicActionListener {

        override fun onMusicActionClose(item: MusicItem, requestCode: Int) {
        }

        override fun onMusicActionDone(item: MusicItem, requestCode: Int, resultCode: Int) {
            val activity = activity as MSBaseActivity?
            activity?.returnResult(item, requestCode, resultCode)
        }
    }

    private fun initListeners() {
        requireView().findViewById<ImageView>(R.id.statusBtn)?.apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    // Hides the error status and starts a refresh through the refresh layout; the
                    // 3-second check is reset so the retry always fetches.
                    hideStatus()
                    lastRefreshTime = 0L
                    requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
                }
            })
        }
        requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)?.setOnLoadMoreListener {
            loadMoreData()
        }
        // Example: a fetch at t=10000 ms followed by a pull at t=11500 gives 1500 < 3000, so the
        // refresh ends without fetching. lastRefreshTime is left as it was, so the window counts
        // from the last real fetch.
        requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)?.setOnRefreshListener {
            // 3 秒内的重复刷新直接结束
            if (System.currentTimeMillis() - lastRefreshTime < 3000) {
                requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()
                return@setOnRefreshListener
            }
            lastRefreshTime = System.currentTimeMillis()
            refreshData()
        }
    }


    private fun initData() {
        // Triggers the refresh listener, so the first load goes through the same 3-second check.
        // If lastRefreshTime is under 3 s old when the view is recreated, this refresh ends
        // without fetching.
        requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)?.autoRefresh()
    }

    /**
     * Does nothing if the fragment is not added. The icon shown here belongs to the same status
     * area whose statusBtn click retries the load.
     */
    private fun showLoadDataError() {
        if (!isAdded) return
        requireView().findViewById<FrameLayout>(R.id.statusLayout)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.statusIv)?.visibility = View.VISIBLE
        requireView().findViewById<android.widget.TextView>(R.id.statusTv)?.setText(R.string.music_store_load_fail_and_retry)
        requireView().findViewById<ImageView>(R.id.statusIv)?.setImageResource(R.drawable.music_store_network)
    }

    /**
     * The icon is hidden, so only the no-data text shows.
     */
    private fun showEmptyView() {
        if (!isAdded) return
        requireView().findViewById<FrameLayout>(R.id.statusLayout)?.visibility = View.VISIBLE
        requireView().findViewById<ImageView>(R.id.statusIv)?.visibility = View.GONE
        requireView().findViewById<android.widget.TextView>(R.id.statusTv)?.setText(R.string.music_store_search_no_data)
        requireView().findViewById<ImageView>(R.id.statusIv)?.setImageResource(R.drawable.music_store_img_empty)
    }

    private fun hideStatus() {
        requireView().findViewById<FrameLayout>(R.id.statusLayout)?.isVisible = false
    }

    /**
     * Resets paging and stops playback, then fetches the categories and the first page.
     * hadDestroyView is checked again after each fetch call, before observing with
     * viewLifecycleOwner.
     */
    private fun refreshData() {
        if (hadDestroyView()) return
        isLoadMore = false
        nextCursor = null
        MSAudioPlayer.stop()
        val categoryLiveData = mViewModel?.fetchCategory()
        if (hadDestroyView()) return
        categoryLiveData?.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // An empty category list leaves the header as it was.
            if (it.isNotEmpty()) {
                headerLayout?.setData(it)
            }
        })

        val musicListLiveData = mViewModel?.fetchMusicList(categoryId, nextCursor)
        if (hadDestroyView()) return
        musicListLiveData?.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            // Set inside the observer so that onFetch uses the mode of the request that produced
            // this data, since loadMoreData also writes the shared flag.
            isLoadMore = false
            onFetch(it)
        })
    }

    /**
     * If checkNetToast returns false, the load-more is finished as failed and no request is made.
     */
    private fun loadMoreData() {
        if (!checkNetToast()) {
            requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore(false)
            return
        }
        isLoadMore = true
        // Passes the cursor saved by the last success, so each call asks for the page after the
        // data already shown.
        val musicListLiveData = mViewModel?.fetchMusicList(categoryId, nextCursor)
        if (hadDestroyView()) return
        musicListLiveData?.observe(viewLifecycleOwner, androidx.lifecycle.Observer {
            isLoadMore = true
            onFetch(it)
        })
    }

    private fun onMusicClip(item: MusicItem) {
        // Besides the fast-click guard, a clip needs a non-empty musicPath. The tag lookup stops a
        // second clip dialog from opening over an existing one.
        if (MusicStoreUtils.isFastClick()) return
        if (!item.musicPath.isNullOrEmpty()) {
            val musicClipFragment = childFragmentManager.findFragmentByTag("MusicClipComponent")
            if (musicClipFragment == null) {
                // The clip length falls back to 20 when launchOption or its clipDurationS is null.
                MusicClipComponent.newInstance(item, MSServices.launchOption?.clipDurationS ?: 20, mOnMusicActionListener)
                        .show(childFragmentManager, "MusicClipComponent")
            }
        }
    }


    private fun onOpenMusicCategory(category: MusicCategory) {
        // Playback stops before leaving; the category page's result comes back in
        // onActivityResult.
        MSAudioPlayer.stop()
        MusicCategoryActivity.start(this, category, REQUEST_CODE_CATEGORY)
    }


    /**
     * Only status 0 (success) and 2 (error) are handled; any other value is ignored.
     */
    private fun onFetch(status: MSLoadStatus<MusicListData>) {
        if (status.status == 0) {
            onFetchMusicListSuccess(status.data)
        } else if (status.status == 2) {
            onFetchMusicListError(status.data?.categoryId, status.message)
        }
    }

    private fun onFetchMusicListSuccess(data: MusicListData?) {
        // Example: with categoryId 5, a response for category 3 returns here and the list is left
        // as it was.
        if (data == null || categoryId != data.categoryId) return  //首页不会更换列表，如果列表位置不匹配则丢弃数据
        hideStatus()
        requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()

        // isEnd switches load-more to the no-more-data state; otherwise load-more is enabled again
        // and reported as successful.
        if (data.isEnd) {
            requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMoreWithNoMoreData()
        } else {
            requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)?.let {
                it.setEnableLoadMore(true)
                it.finishLoadMore(true)
            }
        }


        nextCursor = data.nextCursor
        // A refresh replaces the list even with an empty page, but a load-more appends only a
        // non-empty page.
        if (!isLoadMore) {
            mAdapter?.setNewData(data.dataList)
        } else {
            data.dataList?.takeIf { it.isNotEmpty() }?.run {
                mAdapter?.addData(this)
            }
        }
        // The empty view is decided by the adapter's data after merging, so an empty extra page
        // does not hide rows already shown.
        mAdapter?.data?.let {
            if (it.isEmpty()) {
                showEmptyView()
            }
        }
    }

    /**
     * A null or mismatched categoryId drops the error silently, after logging. If no rows are
     * shown, load-more is closed and the retry view appears; otherwise the current rows stay and
     * load-more simply finishes.
     */
    private fun onFetchMusicListError(categoryId: Int?, message: String?) {
        Logger.info(TAG, "onFetchMusicListError() called with: catId = $categoryId, message = $message")
        //首页不会更换列表，如果数组位置不匹配则丢弃数据
        if (categoryId == null || this.categoryId != categoryId) return
        if (message != null) {
            ToastUtil.showMessage(message)
        }

        requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishRefresh()

        if (mAdapter?.data.isNullOrEmpty()) {
            requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMoreWithNoMoreData()
            showLoadDataError()
        } else {
            requireView().findViewById<com.scwang.smartrefresh.layout.SmartRefreshLayout>(R.id.smartRefreshLayout)?.finishLoadMore()
        }
    }


}
