/*
 * Runs a music search screen. The user enters a keyword, and the fragment asks MusicStoreViewModel
 * for one page of results at a time, showing them through a MusicFeaturedAdapter inside a
 * SmartRefreshLayout that drives refresh and load-more. doSearch records whether the request is a
 * refresh or a load-more and resets the paging cursor for refreshes. The observer then sends the
 * outcome to onFetchMusicListSuccess, which replaces or appends list data and stores the next
 * cursor, or to onFetchMusicListError. Tapping a result shows a MusicClipComponent, whose done
 * callback hands the item and its chosen range back to the hosting activity.
 */
package com.bi.musicstore.music.ui

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.R
import com.bi.musicstore.music.MSServices
import com.bi.musicstore.music.MusicItem
import com.bi.musicstore.music.MusicListData
import com.bi.musicstore.music.player.MSAudioPlayer
import com.bi.musicstore.music.ui.adapter.MusicFeaturedAdapter
import com.bi.musicstore.music.ui.adapter.OnMusicClipListener
import com.bi.musicstore.music.ui.vm.MusicStoreViewModel
import com.bi.musicstore.music.ui.widget.EasyClearEditText
import com.bi.musicstore.music.utils.MusicStoreUtils
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import app.log.Logger
import tv.athena.util.common.KeyboardUtils
import tv.athena.util.toast.ToastUtil

class MusicSearchFragment : MSBaseFragment() {

    companion object {
        const val TAG = "MusicStoreSearchFragment"
        fun newInstance(): MusicSearchFragment = MusicSearchFragment()
    }

    private var mAdapter: MusicFeaturedAdapter? = null
    private var searchKeyword: String? = null
    /**
     * doSearch sets this, and each observer callback sets it again; onFetchMusicListSuccess reads
     * it to choose between replacing the list and appending to it.
     */
    private var isLoadMore: Boolean = false
    /**
     * Paging cursor sent with the next request, where null asks for the first page. Every
     * non-load-more search clears it, and each successful response replaces it.
     */
    private var nextCursor: Long? = null

    private val mViewModel by viewModels<MusicStoreViewModel>()
    /**
     * Done passes the picked item and its start/end to the hosting activity's returnResult, while
     * close does nothing.
     */
    private val mOnMusicActionListener = object : OnMusicActionListener {
        override fun onMusicActionDone(item: MusicItem, start: Int, end: Int) {
            (activity as MSBaseActivity?)?.returnResult(item, start, end)
        }

        override fun onMusicActionClose(item: MusicItem, tag: Int) = Unit
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.music_store_fragment_search, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
        initListeners()
    }

    override fun onDestroy() {
        super.onDestroy()

        mAdapter?.onDestroy()

        hideIme()
    }

    override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)

        // Clears any restored text, so a recreated view starts with an empty query.
        searchEt?.setText("")
    }

    override fun onResume() {
        super.onResume()

        searchEt?.requestFocus()

        // show soft IME
        if (mAdapter?.data?.isEmpty() == true) {
            // The keyboard is only offered when the list is empty. After the 500 ms delay the view
            // may be gone, so the field is looked up again first.
            searchEt?.postDelayed({
                if (view?.findViewById<EasyClearEditText>(R.id.searchEt) != null) {
                    KeyboardUtils.showSoftInput(searchEt)
                }
            }, 500L)
        }
    }

    /**
     * Looked up from the current view on each access, so this is null before the view exists and
     * after it is destroyed.
     */
    private val smartRefreshLayout: SmartRefreshLayout?
        get() = view?.findViewById(R.id.smartRefreshLayout)

    private val searchEt: EasyClearEditText?
        get() = view?.findViewById(R.id.searchEt)

    private fun initViews() {
        val activity = activity as MSBaseActivity
        mAdapter = MusicFeaturedAdapter(activity, object : OnMusicClipListener {
            override fun onClipClick(item: MusicItem) {
                onMusicClip(item)
            }
        })
        // apply returns the RecyclerView itself, so the adapter is attached only when the view was
        // found.
        view?.findViewById<RecyclerView>(R.id.recyclerView)?.apply {
            layoutManager = LinearLayoutManager(this@MusicSearchFragment.context, RecyclerView.VERTICAL, false)
        }?.adapter = mAdapter
        smartRefreshLayout?.apply {
            setEnableAutoLoadMore(true)
            setEnableRefresh(true)
        }
    }

    private fun initListeners() {
        view?.findViewById<ImageView>(R.id.titleBarLeftBtn)?.setOnClickListener {
            hideIme()
            requireActivity().onBackPressed()
        }

        smartRefreshLayout?.setEnableLoadMore(true)
        // Load-more fetches the next page without a dialog, and pull-to-refresh starts again from
        // the first page.
        smartRefreshLayout?.setOnLoadMoreListener { doSearch(true, false) }
        smartRefreshLayout?.setOnRefreshListener { doSearch(false, false) }

        view?.findViewById<LinearLayout>(R.id.searchView)?.setOnClickListener {
            hideIme()
            // The button and the IME action are explicit searches, so they show the loading dialog
            // and restart from the first page.
            doSearch(false, true)
        }

        searchEt?.setSmartIconClickListener(EasyClearEditText.getDefaultSmartIconClickListener())
        searchEt?.setOnEditorActionListener(object : TextView.OnEditorActionListener {
            override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
                hideIme()
                // An Enter key event or the IME search/done action starts a search. Other IME
                // actions hide the keyboard but return false.
                if (event?.keyCode == KeyEvent.KEYCODE_ENTER ||
                        actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                    doSearch(false, true)
                    return true
                }
                return false
            }
        })
    }

    private fun doSearch(isLoadMore: Boolean, showLoading: Boolean) {
        val that = this
        // Without network, only a pending load-more animation is finished, marked as failed,
        // before returning.
        if (!checkNetToast()) {
            if (isLoadMore) {
                smartRefreshLayout?.finishLoadMore(false)
            }
            return
        }

        // Stops any preview playback before the results change.
        MSAudioPlayer.stop()
        val keyword = searchEt?.text.toString()
        searchKeyword = keyword
        // The parameter shadows the field, so the field is written through that.
        that.isLoadMore = isLoadMore
        if (!isLoadMore) {
            nextCursor = null
        }
        if (TextUtils.isEmpty(keyword)) {
            // With an empty keyword, only a load-more clears the list and stops the load-more
            // animation; a refresh or button press with no text stops the refresh animation and
            // leaves the list as it is.
            if (isLoadMore) {
                mAdapter?.data?.clear()
                mAdapter?.notifyDataSetChanged()
                ToastUtil.showResMessage(R.string.music_store_search_no_data)

                smartRefreshLayout?.finishLoadMore()
            } else {
                smartRefreshLayout?.finishRefresh(100)
            }
            return
        }

        if (showLoading) {
            that.showLoadingDialog()
        }
        mAdapter?.setSearchKeyWord(keyword)

        // Every call adds a new observer bound to viewLifecycleOwner, and statuses other than 0
        // and 2 are ignored. For example, searching "rain" sends a null cursor; if the reply has
        // nextCursor 40 and isEnd false, a load-more sends "rain" with 40 and appends the page.
        mViewModel.searchMusicList(keyword, nextCursor).observe(
                viewLifecycleOwner,
                { loadStatus ->
                    that.isLoadMore = isLoadMore
                    // 0: success, 2: failed
                    when (loadStatus.status) {
                        0 -> {
                            onFetchMusicListSuccess(loadStatus.data)
                        }
                        2 -> {
                            onFetchMusicListError(loadStatus.message)
                        }
                        else -> {
                        }
                    }
                }
        )
    }

    private fun onFetchMusicListSuccess(data: MusicListData?) {
        // Null data leaves every view untouched.
        data ?: return

        hideIme()
        hideLoadingDialog()
        nextCursor = data.nextCursor
        smartRefreshLayout?.finishRefresh()
        // When the server reports the end, the footer shows no more data; otherwise load-more
        // stays enabled and is marked successful.
        if (data.isEnd) {
            smartRefreshLayout?.finishLoadMoreWithNoMoreData()
        } else {
            smartRefreshLayout?.setEnableLoadMore(true)
            smartRefreshLayout?.finishLoadMore(true)
        }
        if (!isLoadMore) {
            mAdapter?.setNewData(data.dataList)
        } else {
            // An empty appended page leaves the current list as it is.
            data.dataList?.takeUnless {
                it.isEmpty()
            }?.let {
                mAdapter?.addData(it)
            }
        }
        // This checks the whole list, so an empty appended page after earlier results shows no
        // toast.
        if (mAdapter?.data?.isEmpty() == true) {
            ToastUtil.showResMessage(R.string.music_store_search_no_data)
        }
    }

    private fun onFetchMusicListError(message: String?) {
        Logger.e(TAG, "search failed. $message")
        message?.let { ToastUtil.showMessage(it) }
        hideLoadingDialog()
        // Both animations are finished because the failed request may have been either a refresh
        // or a load-more.
        smartRefreshLayout?.finishRefresh()
        smartRefreshLayout?.finishLoadMore()
    }

    private fun hideIme() {
        searchEt?.let { KeyboardUtils.hideSoftInput(it) }
    }

    private fun onMusicClip(musicItem: MusicItem) {
        // Ignores rapid repeat taps, items with no musicPath, and taps while a clip component with
        // this tag is already showing.
        if (MusicStoreUtils.isFastClick()) {
            return
        }

        if (musicItem.musicPath.isNullOrEmpty()) {
            return
        }

        if (childFragmentManager.findFragmentByTag("MusicClipComponent") != null) {
            return
        }

        val launchOption = MSServices.launchOption
        MusicClipComponent.newInstance(
            musicItem,
            launchOption?.clipDurationS ?: 20L, mOnMusicActionListener
        ).show(childFragmentManager, "MusicClipComponent")
    }
}
