/*
 * A material search screen: the user submits a keyword, or picks a hot word or history entry, and
 * the results appear in a two-column grid that loads more pages on scroll. search() resets
 * pageIndex and searchKeyword and calls loadPage. The view model's searchResult LiveData then
 * delivers each page to onSearchResult, which replaces or appends items and advances pageIndex.
 * The adapter's load-more callback calls loadPage again with that advanced index, so pageIndex and
 * searchKeyword are the state these methods share. A banner ad is created in initView, and its
 * loader follows the activity's pause, resume and destroy calls.
 */
package com.ai.fly.material.home.search

import android.os.Bundle
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.ad.admob.GpAdIds
import com.ai.fly.base.bean.RestResponse
import com.ai.fly.base.service.IndiaCheckService
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.login.LoginService
import com.ai.fly.material.edit.MaterialEditService
import com.ai.fly.material.home.R
import com.ai.fly.material.home.bean.GetSearchHotWordsRsp
import com.ai.fly.material.home.bean.SearchHotWords
import com.ai.fly.material.home.bean.SearchMaterialRsp
import com.ai.fly.material.home.category.MaterialCategoryListAdapter
import com.ai.fly.view.AlertDialogHelper
import com.ai.fly.view.GridItemDecoration
import com.bi.basesdk.pojo.MaterialItem
import com.chad.library.adapter.base.BaseQuickAdapter
import com.dralavo.ad.AdService
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.commonutil.util.DisplayUtil
import com.dralavo.commonutil.util.KeyboardUtil
import com.dralavo.commonutil.util.SoftKeyboardListener
import com.dralavo.router.UriRouter
import com.dralavo.widget.MultiStatusView
import kotlinx.android.synthetic.main.search_activity.*
import tv.athena.core.axis.Axis
import ad.service.AdServiceHolder
import app.ads2.BannerAdLoader
import data.ApiResult
import app.stats.StatisticsReporter2
import app.ads.AdIdConfig
import java.util.ArrayList

class MaterialSearchActivity :
    BizBaseActivity(), View.OnClickListener,
    BaseQuickAdapter.OnItemClickListener {

    /**
     * Copies keyboard visibility into keyboardShown, which focusSearchInput reads, and focuses the
     * search field whenever the keyboard appears.
     */
    private class KeyboardShowListener(private val activity: MaterialSearchActivity) :
        SoftKeyboardListener(activity) {

        override fun onKeyboardChanged(keyboardShow: Boolean) {
            activity.keyboardShown = keyboardShow
            if (activity.keyboardShown) {
                activity.mSearchViewEt?.requestFocus()
            }
        }
    }

    private lateinit var mViewModel: MaterialSearchViewModel

    private lateinit var mAdapter: MaterialCategoryListAdapter

    /**
     * Lazy, so the same instance registered in initData is the one removed in onDestroy.
     */
    private val onKeyboardShowListener: KeyboardShowListener by lazy { KeyboardShowListener(this) }

    private lateinit var mMultiStatusView: MultiStatusView

    /**
     * Page to request next. Value 1 means the next response replaces the list; onSearchResult
     * increments it only after a page that is not the last.
     */
    private var pageIndex = 1
    /**
     * Keyword of the last submitted search. loadPage always uses this, not the live field text,
     * and search() skips reloading when the same keyword is submitted again.
     */
    private var searchKeyword = ""
    private var keyboardShown = false
    private var bannerAdLoader: BannerAdLoader? = null
    private var adBannerView: View? = null

    override fun initData(savedInstanceState: Bundle?) {
        // Inflated without a parent and given to the adapter as its empty view. It stays GONE
        // until the first search result arrives, so the empty text does not show before any
        // search.
        mMultiStatusView =
            LayoutInflater.from(this).inflate(R.layout.include_multi_status_view, null) as MultiStatusView
        mMultiStatusView.visibility = View.GONE
        mMultiStatusView.setEmptyText(R.string.search_empty_result)

        mAdapter = MaterialCategoryListAdapter(this)
        mAdapter.setEmptyView(mMultiStatusView)
        // Requests the page at the current pageIndex, which onSearchResult has already advanced
        // past the last loaded page.
        mAdapter.setOnLoadMoreListener({ loadPage() }, mRv)
        val space: Int = DisplayUtil.dpToPx(8f)
        val decoration = GridItemDecoration(space, 0)
        decoration.setIncludeEdge(true)
        decoration.setReverseOrder(true)
        mRv.addItemDecoration(decoration)
        mRv.layoutManager = GridLayoutManager(this, 2)
        mRv.adapter = mAdapter
        mAdapter.onItemClickListener = this
        mSearchViewEt.setOnEditorActionListener { view, actionId, event -> onEditorAction(view, actionId, event) }

        mViewModel = ViewModelProviders.of(this).get(MaterialSearchViewModel::class.java)
        mViewModel.searchResult.observe(this, Observer { onSearchResult(it) })
        mViewModel.hotWords.observe(this, Observer { onHotWordsResult(it) })
        KeyboardUtil.addKeyboardListener(mSearchViewEt, onKeyboardShowListener)
        // Focus is deferred by 500 ms. If the keyboard has appeared by then, focusSearchInput does
        // nothing.
        mSearchViewEt.postDelayed({
            focusSearchInput()
        }, 500)

        // History is read directly from the view model. Hot words are requested at the end of this
        // method and arrive later through onHotWordsResult.
        mSearchHotWordsLayout.setHistory(mViewModel.loadSearchHistory(this))
        mSearchHotWordsLayout.mHistoryDeleteListener = { keyword -> onHistoryDelete(keyword) }
        mSearchHotWordsLayout.mItemClickListener = { hotWords -> onHotWordClick(hotWords) }
        mSearchHotWordsLayout.mDeleteAllListener = { onDeleteAllClick() }

        mViewModel.requestHotWords()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)
        loadBannerAd()
    }

    private fun onHistoryDelete(keyword: String?): Boolean {
        mViewModel.removeSearchHistory(this, keyword)
        return true
    }

    private fun onHotWordClick(hotWords: SearchHotWords?): Boolean {
        val type = hotWords?.type
        // Type 0 fills the field, puts the cursor at the end and clicks the search button, which
        // reaches search() through onClick. Type 1 opens the item's url. Any other type is
        // ignored. The method returns true in every case.
        if (type == 0) {
            if (hotWords?.keyword != null && hotWords?.keyword?.isNotEmpty()!!) {
                val text = SearchTextUtils.removeEmoji(hotWords?.keyword)
                mSearchViewEt.setText(text)
                // If removeEmoji returns null, the selection falls back to 0.
                mSearchViewEt.setSelection(text?.length ?: 0)
                mBtnSearchTv.performClick()
            }
        } else if (type == 1) {
            if (!TextUtils.isEmpty(hotWords?.url)) {
                UriRouter.tryNavigate(this, hotWords!!.url)
                KeyboardUtil.hideSoftInput(this, mSearchViewEt)
            }
        }

        return true
    }

    private fun onDeleteAllClick(): Boolean {
        showClearHistoryDialog()
        return true
    }

    private fun showClearHistoryDialog() {
        val dialog = AlertDialogHelper(this)
        dialog.setCancelButtonTextId(R.string.cancel)
        dialog.setOkButtonTextId(R.string.delete)
        dialog.setMessageTextId(R.string.search_delete_all_history_msg)
        dialog.setClickListener { _, which -> onClearHistoryDialogClick(dialog, which) }
        dialog.show()
    }

    private fun onClearHistoryDialogClick(dialog: AlertDialogHelper, which: Int) {
        // Button index 0 only dismisses the dialog. Index 1 clears both the stored history and the
        // history shown in the layout.
        when (which) {
            0 -> {
                dialog.dismiss()
            }
            1 -> {
                mViewModel.clearSearchHistory(this)
                mSearchHotWordsLayout.deleteAllHistory()
            }
        }
    }

    override fun onClick(v: View?) {
        when (v) {
            mBtnBackIv -> {
                KeyboardUtil.hideSoftInput(this, mSearchViewEt)
                finish()
            }
            mBtnSearchTv -> {
                search()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        bannerAdLoader?.destroy()
        // Removal uses the same lazily created listener instance that was added in initData.
        KeyboardUtil.removeKeyboardListener(mSearchViewEt, onKeyboardShowListener)
        KeyboardUtil.hideSoftInput(this, mSearchViewEt)
    }

    override fun onItemClick(adapter: BaseQuickAdapter<*, *>?, view: View?, position: Int) {
        // Items with biCateType "ad" open their actionUrl when it is non-empty. All other items go
        // to the edit service, if one is registered.
        val item = mAdapter.getItem(position)
        item?.also {
            if ("ad" == it.biCateType) {
                if (!TextUtils.isEmpty(item.actionUrl)) {
                    UriRouter.tryNavigate(this, item.actionUrl)
                }
            } else {
                Axis.getService(MaterialEditService::class.java)?.start(this, item)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        bannerAdLoader?.pause()
        KeyboardUtil.hideSoftInput(this, mSearchViewEt)
    }

    override fun onResume() {
        super.onResume()
        bannerAdLoader?.resume()
    }

    private fun search() {
        // The text is trimmed, so input that is blank or only spaces returns early without
        // reporting the click event.
        val keyword = mSearchViewEt.text.toString().trim()
        if (TextUtils.isEmpty(keyword)) {
            return
        }
        KeyboardUtil.hideSoftInput(this, mSearchViewEt)
        // Resubmitting the current keyword only hides the keyboard and reports the event. A new
        // keyword is saved to history, hides the hot-word layout and resets pageIndex to 1 before
        // loadPage, so the first response replaces the old results.
        if (keyword != searchKeyword) {
            mViewModel.addSearchHistory(this, keyword)
            mSearchHotWordsLayout.visibility = View.GONE
            pageIndex = 1
            searchKeyword = keyword
            loadPage()
            showLoadingView()
        }
        StatisticsReporter2.getInstance().onEventWithParams("SearchPageSearchBtnClick", keyword, null)
    }

    private fun onEditorAction(view: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            search()
            return true
        }
        return false
    }

    private fun onSearchResult(result: Result2<RestResponse<SearchMaterialRsp>>) {
        // Read before pageIndex changes below, so page 1 replaces the list and later pages append.
        val isRefresh = pageIndex == 1
        hideLoadingView()
        mMultiStatusView.visibility = View.VISIBLE
        // Null value gives status 2. Code above 0 with data is the success path. Code of 0 or
        // below, other than -2, gives status 2. The rest, meaning code -2 or a positive code with
        // null data, clears the list and sets status 0.
        if (result.value == null) {
            mMultiStatusView.setStatus(2)
        } else if (result.value!!.code > 0 && result.value!!.data != null) {
            val data = result.value!!.data!!
            updateResults(data.list, isRefresh)
            // Example: code 1, totalPageCount 3, pageIndex 1 with 20 items replaces the list,
            // calls loadMoreComplete and sets pageIndex to 2. At pageIndex 3, or on a null or
            // empty list, loadMoreEnd is called and pageIndex stays.
            if (pageIndex >= data.totalPageCount || data.list == null || data.list.isEmpty()) {
                mAdapter.loadMoreEnd()
            } else {
                mAdapter.loadMoreComplete()
                pageIndex++
            }
            mMultiStatusView.setStatus(0)
        } else if (result.value!!.code != -2 && result.value!!.code <= 0) {
            mMultiStatusView.setStatus(2)
        } else {
            mAdapter.setNewData(ArrayList())
            mMultiStatusView.setStatus(0)
        }
    }

    private fun onHotWordsResult(result: Result2<ApiResult<GetSearchHotWordsRsp>>?) {
        // A null result, null value or null data all pass null to setSearchHotWords.
        var data: GetSearchHotWordsRsp? = null
        if (result?.value != null) {
            if (result?.value!!.data != null) {
                data = result?.value!!.data
            }
        }
        mSearchHotWordsLayout.setSearchHotWords(data)
    }

    private fun updateResults(list: List<MaterialItem>?, isRefresh: Boolean) {
        // Items are copied into a new list, and a null list becomes empty. On refresh, an empty
        // list clears the grid.
        val result = ArrayList<MaterialItem>()
        if (list != null) {
            result.addAll(list)
        }

        if (isRefresh) {
            mAdapter.setNewData(result)
        } else {
            mAdapter.addData(result)
        }
    }

    private fun focusSearchInput() {
        // Skipped when the keyboard is already visible. Focusable flags are set first so that
        // requestFocus can take effect.
        if (!keyboardShown) {
            mSearchViewEt.isFocusable = true
            mSearchViewEt.isFocusableInTouchMode = true
            mSearchViewEt.requestFocus()
            KeyboardUtil.showSoftInput(this, mSearchViewEt)
        }
    }

    private fun loadPage() {
        // Uses the stored keyword, so load-more continues the last submitted search even after the
        // field text is edited.
        mViewModel.searchMaterial(searchKeyword, pageIndex)
    }

    private fun loadBannerAd() {
        // No banner for members, when admob loading is disabled, or when no ad ids or no search
        // banner id are configured.
        if (Axis.getService(LoginService::class.java)?.isMember() == true) {
            return
        }
        if (Axis.getService(IndiaCheckService::class.java)?.admobAdLoadDisable() == true) {
            return
        }
        val admobIds: GpAdIds = AdIdConfig.getAdmobIds() ?: return
        val adId = admobIds.searchBannerAdId ?: return
        // Drops any earlier banner view before a new loader and view are created.
        if (adBannerView != null) {
            adFl.removeView(adBannerView)
        }
        val adService: AdService? = AdServiceHolder.getInstance().getAdService()
        bannerAdLoader = adService?.createBannerAdLoader()
        adBannerView =
            bannerAdLoader?.let { it.createAdView(this, adId = adId) }
        // The view is added bottom-aligned at 60 dp high, and loadAd runs only once a view exists.
        adBannerView?.let {
            val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dpToPx(60f))
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM)
            adBannerView?.layoutParams = params
            adFl.addView(it)
            bannerAdLoader?.loadAd()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.search_activity
    }
}
