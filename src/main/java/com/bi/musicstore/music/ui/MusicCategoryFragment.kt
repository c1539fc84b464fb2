/*
 * Shows a pull-to-refresh, pageable list of music items for the one category passed in the
 * fragment arguments. Refresh and load-more gestures on the SmartRefreshLayout call the view
 * model's fetchMusicList with the category id and the current cursor. Each result is observed and
 * routed through onFetch to a success or error handler. Those handlers update the adapter, the
 * cursor, the spinner state and a status overlay. The isLoadMore and nextCursor fields are shared
 * between the two request paths and decide whether a page replaces or extends the list. Tapping an
 * item opens a clip dialog whose completion result is handed back to the hosting activity.
 */
package com.bi.musicstore.music.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicCategory
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.ui.adapter.MusicFeaturedAdapter
import com.bi.musicstore.music.ui.adapter.OnMusicClipListener
import com.bi.musicstore.music.ui.vm.MusicStoreViewModel
import com.bi.musicstore.music.utils.MSLoadStatus
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.log.Logger
import tv.athena.util.toast.ToastUtil
import java.security.InvalidParameterException

class MusicCategoryFragment : MSBaseFragment() {

    companion object {
        /**
         * Bundle key under which newInstance stores the category and onCreate reads it back.
         */
        private const val EXTRA_CATEGORY = "musicstoretypefragment_extra_category"
        var TAG: String = "MusicCategoryFragment"

        /**
         * A null navInfo is accepted here, but onCreate then throws when it finds no category
         * under the key, so callers must pass one.
         */
        fun newInstance(navInfo: MusicCategory?) = MusicCategoryFragment().apply {
            arguments = Bundle().apply {
                putParcelable(EXTRA_CATEGORY, navInfo)
            }
        }
    }

    private var categoryId = 0
    /**
     * A null cursor requests the first page; each successful response stores its nextCursor, and
     * refreshData clears it again.
     */
    private var nextCursor: Long? = null
    /**
     * False makes a successful page replace the adapter's list; true makes it append.
     */
    private var isLoadMore = false
    private var mCategory: MusicCategory? = null
    /**
     * Time in milliseconds of the last refresh that was let through; 0 guarantees the next refresh
     * passes the 3-second check.
     */
    private var lastRefreshTime = 0L
    private var mAdapter: MusicFeaturedAdapter? = null
    private val mViewModel: MusicStoreViewModel by viewModels()
    /**
     * Passed to every clip dialog; closing does nothing, while completion forwards the item, code
     * and count to the activity, which must be an MSBaseActivity.
     */
    private val mOnMusicActionListener: OnMusicActionListener = object : OnMusicActionListener {

        override fun onMusicActionClose(item: MusicItem, code: Int) {
        }

        override fun onMusicActionDone(item: MusicItem, code: Int, count: Int) {
            (activity as MSBaseActivity?)?.returnResult(item, code, count)
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments exist without a category, an exception is thrown; with no arguments at all,
        // categoryId stays 0.
        arguments?.let {
            val cat = it.getParcelable<MusicCategory?>(EXTRA_CATEGORY)
                ?: throw InvalidParameterException("category is null.")
            mCategory = cat
            categoryId = cat.id
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.music_store_fragment_category, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        mAdapter?.onDestroy()
    }

    /**
     * The order matters: the adapter and listeners must be installed before initData triggers
     * autoRefresh, which runs the refresh listener.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
        initData()
    }

    private fun hideStatus() {
        view!!.findViewById<FrameLayout?>(R.id.statusLayout)?.isVisible = false
    }

    private fun initData() {
        view!!.findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)?.autoRefresh()
    }

    private fun initListeners() {
        // Retry button: zeroing lastRefreshTime keeps the throttle below from swallowing this
        // refresh.
        view!!.findViewById<ImageView?>(R.id.statusBtn)?.setOnClickListener {
            hideStatus()
            lastRefreshTime = 0L
            view!!.findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)?.autoRefresh()
        }
        view!!.findViewById<ImageView?>(R.id.titleBarLeftBtn)?.setOnClickListener {
            activity?.onBackPressed()
        }
        view!!.findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)
            ?.setOnLoadMoreListener {
                loadMoreData()
            }
        view!!.findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)?.setOnRefreshListener {
            // ignore refreshes requested within 3 seconds of the last one
            if (System.currentTimeMillis() - lastRefreshTime < 3000) {
                view!!.findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)
                    ?.finishRefresh()
                return@setOnRefreshListener
            }
            lastRefreshTime = System.currentTimeMillis()
            refreshData()
        }
    }

    private fun initViews() {
        // The host activity is cast to MSBaseActivity, so this fragment only works inside one.
        mAdapter = MusicFeaturedAdapter(activity as MSBaseActivity,
            object : OnMusicClipListener {

                override fun onClipClick(item: MusicItem) {
                    onMusicClip(item)
                }

            }
        )
        view!!.findViewById<RecyclerView?>(R.id.recyclerView)?.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        view!!.findViewById<RecyclerView?>(R.id.recyclerView)?.adapter = mAdapter
        view!!.findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)?.apply {
            setEnableAutoLoadMore(true)
            setEnableRefresh(true)
        }
    }

    private fun loadMoreData() {
        isLoadMore = true
        mViewModel.fetchMusicList(categoryId, nextCursor)
            .observe(viewLifecycleOwner, {
                // The flag is set again when the result arrives, so onFetchMusicListSuccess
                // appends this page to the list.
                isLoadMore = true
                onFetch(it)
            })
    }

    private fun onFetch(it: MSLoadStatus<MusicListData>) {
        // status 0: success, 2: error
        when (it.status) {
            0 -> {
                onFetchMusicListSuccess(it.data)
            }
            2 -> {
                onFetchMusicListError(it.data?.categoryId, it.message)
            }
        }
    }

    private fun onFetchMusicListError(catId: Int?, message: String?) {
        Logger.debug(TAG, "onFetchMusicListError() called with: catId = $catId, message = $message")
        // Errors that carry no category id, or carry another category's id, are dropped and leave
        // the spinners running.
        if (catId != null && categoryId == catId) {
            message?.let {
                ToastUtil.showMessage(it)
            }
            view!!.findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)?.finishRefresh()
            // With no items on screen, load-more is closed as exhausted and the retry overlay is
            // shown; otherwise the existing items stay and only the load-more spinner is closed.
            if (mAdapter?.data.isNullOrEmpty()) {
                view!!.findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)
                    ?.finishLoadMoreWithNoMoreData()
                showLoadDataError()
                return
            }
            view!!.findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)?.finishLoadMore()
        }
    }

    private fun onFetchMusicListSuccess(data: MusicListData?) {
        // Responses for a different category are discarded, including null data.
        if (data != null && categoryId == data.categoryId) {
            hideStatus()
            view!!.findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)?.finishRefresh()
            if (data.isEnd) {
                view!!.findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)
                    ?.finishLoadMoreWithNoMoreData()
            } else {
                view!!.findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)
                    ?.setEnableLoadMore(true)
                view!!.findViewById<SmartRefreshLayout?>(R.id.smartRefreshLayout)
                    ?.finishLoadMore(true)
            }
            // The cursor is stored even when isEnd is set, so a later load-more would continue
            // from it.
            nextCursor = data.nextCursor
            if (!isLoadMore) {
                mAdapter?.setNewData(data.dataList)
            } else {
                // A null or empty page is not appended.
                data.dataList?.takeIf { it.isNotEmpty()
                }?.let {
                    mAdapter?.addData(it)
                }
            }
            // The empty view is decided from the adapter's whole list after the update, not from
            // this page alone.
            if (mAdapter?.data?.isEmpty() == true) {
                showEmptyView()
            }
        }
    }

    private fun onMusicClip(item: MusicItem) {
        // Taps that MusicStoreUtils reports as too fast are dropped.
        if (MusicStoreUtils.isFastClick()) {
            return
        }
        // The dialog opens only for items with a musicPath and only when no dialog with this tag
        // is already shown. The clip duration falls back to 20 when no launch option is set.
        if (!item.musicPath.isNullOrEmpty() && null == childFragmentManager.findFragmentByTag(
                "MusicClipComponent"
            )) {
            MusicClipComponent.newInstance(
                item, MSServices.launchOption?.clipDurationS ?: 20L, mOnMusicActionListener
            ).show(childFragmentManager, "MusicClipComponent")
        }
    }

    private fun refreshData() {
        isLoadMore =false
        nextCursor = null
        // Any playing audio is stopped before the list is reloaded from its first page.
        MSAudioPlayer.stop()
        mViewModel.fetchMusicList(categoryId, nextCursor)
            .observe(viewLifecycleOwner, {
                // This observer clears the flag again, so its result replaces the list rather than
                // appending to it.
                isLoadMore = false
                onFetch(it)
            })
    }

    private fun showEmptyView() {
        // This can run from a fetch result after the fragment has detached, and the check skips
        // the view work in that case.
        if (!isAdded) {
            return
        }
        view!!.findViewById<FrameLayout?>(R.id.statusLayout)?.visibility = View.VISIBLE
        // The image view is hidden in the empty state, so the drawable set below is not visible.
        view!!.findViewById<ImageView?>(R.id.statusIv)?.visibility = View.GONE
        view!!.findViewById<TextView?>(R.id.statusTv)
            ?.setText(R.string.music_store_search_no_data)
        view!!.findViewById<ImageView?>(R.id.statusIv)
            ?.setImageResource(R.drawable.music_store_img_empty)
    }

    private fun showLoadDataError() {
        if (!isAdded) {
            return
        }
        view!!.findViewById<FrameLayout?>(R.id.statusLayout)?.visibility = View.VISIBLE
        // The image is visible in the error state, unlike the empty state, and shows the network
        // drawable with the retry text.
        view!!.findViewById<ImageView?>(R.id.statusIv)?.visibility = View.VISIBLE
        view!!.findViewById<TextView?>(R.id.statusTv)
            ?.setText(R.string.music_store_load_fail_and_retry)
        view!!.findViewById<ImageView?>(R.id.statusIv)
            ?.setImageResource(R.drawable.music_store_network)
    }

}
