/*
 * Shows a horizontal list of background items for one category. In network mode the list is
 * fetched page by page through the activity-scoped BackgroundViewModel; with the local entry
 * enabled, local images are loaded instead, after a storage permission check. Adapter contents
 * always come from the view model's per-category items LiveData. Selecting a network item stores
 * it as pendingItem and downloads its background and optional mask through DeBitmapLoader. The
 * host implementing Callback2 is told once the background and any mask are cached, either at once
 * or later from downloadListener.
 */
package com.dralavo.davinci.editor

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.URLUtil
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.adapter.BgListAdapter
import com.dralavo.davinci.editor.module.BackgroundViewModel
import com.dralavo.davinci.editor.module.bean.BgItem
import com.dralavo.davinci.util.Analytics
import com.dralavo.davinci.util.DeBitmapLoader
import com.dralavo.davinci.widget.DeLoadMoreView
import com.dralavo.widget.MultiStatusView
import java.io.File
import kotlin.jvm.JvmStatic
import kotlinx.android.synthetic.main.de_fragment_background_list.*

/**
 * 加载所在分类的背景数据，背景及 mask 就绪后通过 [Callback2] 通知
 * */
class BgListFragment : Fragment() {

    // Host callbacks; onAttach throws unless the parent fragment or the context implements this.
    interface Callback2 {
        fun onAlbumClick()

        fun onLocalItemClick(bgItem: BgItem)

        fun onBackgroundReady(bgItem: BgItem, bgFile: File, maskFile: File?)

        fun onClearBackground()
    }

    companion object {
        private const val ARG_CATEGORY = "category_type"
        private const val ARG_SHOW_LOCAL = "show_local_entry"
        private const val ARG_LOAD_FIRST_BG = "load_first_bg"

        @JvmStatic
        fun newInstance(categoryType: String, showLocalEntry: Boolean, loadFirstBg: Boolean): BgListFragment {
            return BgListFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_CATEGORY, categoryType)
                    putBoolean(ARG_SHOW_LOCAL, showLocalEntry)
                    putBoolean(ARG_LOAD_FIRST_BG, loadFirstBg)
                }
            }
        }
    }

    // Set in onAttach and cleared in onDetach, so downloads finishing after detach notify no one.
    private var listener: Callback2? = null

    private var categoryType: String? = null

    private var showLocalEntry = false

    private var loadFirstBg = false   // 加载第一个元素的背景

    private var statusView: MultiStatusView? = null

    private val viewModel: BackgroundViewModel by activityViewModels()

    private val adapter = BgListAdapter(this)

    // Last page that loaded successfully; load-more asks for page + 1.
    private var page = 1

    // Shared by network and local loads so only one runs at a time; it is cleared when the view
    // model's result arrives.
    private var loading: Boolean = false

    // 最近一次选中的网络背景, 只有它下载完成时才通知外面
    private var pendingItem: BgItem? = null

    // Serves every download this fragment starts; each callback refreshes the list, whichever item
    // the URL belongs to.
    private val downloadListener = object : DeBitmapLoader.DownloadListener {
        override fun onProgress(url: String, precent: Int) {
            //do nothing
        }

        override fun onSuccess(url: String, filepath: String) {
            adapter.notifyDataSetChanged()

            //若成功下载bg或者mask,则通知外面进行绘制, 若必须bg和mask都成功下的情况
            val item = pendingItem?.takeIf { (url == it.bgUrl || url == it.maskUrl) }

            // Only a URL of the current pendingItem continues; a download finishing for an earlier
            // selection just refreshes the list.
            if (item != null) {
                val bgUrl = item.bgUrl
                // A non-network mask URL counts as no mask, as in applyBackgroundItem.
                val maskUrl = if (!URLUtil.isNetworkUrl(item.maskUrl)) null else item.maskUrl

                if (URLUtil.isNetworkUrl(item.bgUrl)) {
                    if (bgUrl != null) {
                        val bgIsCached = DeBitmapLoader.isCached(bgUrl)
                        val maskIsCached = maskUrl != null && DeBitmapLoader.isCached(maskUrl)
                        // Example: if the background finishes while the mask is still downloading,
                        // maskIsCached is false and nothing is sent; the mask's own onSuccess then
                        // finds both cached and notifies the host.
                        if (bgIsCached && (maskUrl == null || maskIsCached)) {
                            val bgFile = DeBitmapLoader.getCacheFile(bgUrl)
                            val maskFile = maskUrl?.let { DeBitmapLoader.getCacheFile(maskUrl) }
                            listener?.onBackgroundReady(item, bgFile, maskFile)
                        }
                    }
                }
            }
        }

        // A failure does not notify the host and leaves pendingItem set.
        override fun onFailure(url: String, e: Exception) {
            adapter.notifyDataSetChanged()
        }
    }

    /** 应用选中的背景item, 根据item中的信息对其进行下载，
     * 如: 需要下载 bg,mask资源，那么就同时下载, 之后等下载完就调用 listener.onBackgroundReady(...) 进行通知
     * do any download task when item selected
     * */
    private fun applyBackgroundItem(item: BgItem) {
        // Set before any download starts so a fast onSuccess can match it; a newer selection
        // replaces it, and the older item's downloads no longer trigger onBackgroundReady.
        pendingItem = item
        // Returns true only if the URL is already cached; otherwise starts a download unless one
        // is already running, and returns false.
        fun internalLoad(url: String): Boolean {
            if (DeBitmapLoader.isCached(url)) {
                return true
            }

            // if task has initiated before.
            if (!DeBitmapLoader.isLoading(url)) {
                // Tagged with hashCode() so cancelByTag in onDestroy cancels every download this
                // fragment started.
                DeBitmapLoader.load(hashCode(), url, downloadListener)
                adapter.notifyDataSetChanged()
            }
            return false
        }

        // A non-network background still becomes pendingItem, but nothing is downloaded or
        // reported.
        if (!URLUtil.isNetworkUrl(item.bgUrl)) {
            return  //不是网络资源
        }

        val maskUrl = if (URLUtil.isNetworkUrl(item.maskUrl)) item.maskUrl else null
        item.bgUrl?.let { bgUrl ->
            val bgIsCached = internalLoad(bgUrl)
            // Both internalLoad calls run before the check, so background and mask downloads start
            // together rather than one after the other.
            val maskIsCached = if (maskUrl != null && internalLoad(maskUrl)) true else false

            //若bg存在且mask存在,则通知外面进行绘制
            //若必须bg和mask都成功下的情况.
            if (bgIsCached && (maskUrl == null || maskIsCached)) {
                // Everything was already cached, so the host is notified right away; otherwise
                // downloadListener does it later.
                val bgFile = DeBitmapLoader.getCacheFile(bgUrl)
                val maskFile = maskUrl?.let { DeBitmapLoader.getCacheFile(maskUrl) }
                listener?.onBackgroundReady(item, bgFile, maskFile)
            }
        }
    }

    /** 通过网络加载 所在分类的背景列表数据 */
    private fun loadBackgrounds(pageNumber: Int) {
        //reentrent
        if (loading) {
            return
        }

        loading = true

        statusView?.setStatus(MultiStatusView.STATUS_LOADING)

        viewModel.loadBackgrounds(categoryType!!, pageNumber).observe(viewLifecycleOwner, Observer { result ->
            loading = false

            // A null result gives a null status that matches no branch, so only the loading flag
            // is cleared.
            val status = result?.status

            // status: 0 成功, 1 失败, 2 无数据
            if (status == 0) {
                // page moves forward only on success, so a failed page is requested again on the
                // next load-more.
                page = pageNumber
                if (pageNumber > 1) {
                    adapter.loadMoreComplete()

                    // Example: with totalPage 3, loading page 3 calls loadMoreEnd and no page 4 is
                    // requested.
                    if (pageNumber >= result!!.totalPage) {
                        adapter.loadMoreEnd()
                    }
                } else {
                    // A first-page success switches the status view from loading back to its empty
                    // state.
                    statusView?.setStatus(MultiStatusView.STATUS_EMPTY)
                    if (pageNumber >= result!!.totalPage) {
                        adapter.loadMoreEnd()
                    }
                }
            } else if (status == 1) {
                if (pageNumber > 1) {
                    adapter.loadMoreFail()
                } else {
                    statusView?.setStatus(MultiStatusView.STATUS_ERROR)
                }
            } else if (status == 2) {
                // Status 2 on the first page leaves the loading indicator showing.
                if (pageNumber <= 1) {
                    statusView?.setStatus(MultiStatusView.STATUS_LOADING)
                }
            }
        })
    }

    /** 加载本地图片文件 */
    private fun loadLocalBackgrounds() {
        val ctx = context

        if (ctx != null) {
            // Without read permission it returns before the loading flag or the status view is
            // touched.
            val hasPermission = ContextCompat.checkSelfPermission(ctx, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
            if (!hasPermission) {
                return
            }

            //reentrent
            if (loading) {
                return
            }
            loading = true

            statusView?.setStatus(MultiStatusView.STATUS_LOADING)

            viewModel.loadLocalImages(categoryType!!).observe(viewLifecycleOwner, Observer { result ->
                loading = false
                val status = result?.status
                if (status == 0) {
                    // Local images arrive as one batch, so load-more is completed and ended at
                    // once.
                    adapter.loadMoreComplete()
                    adapter.loadMoreEnd()
                } else if (status == 1) {
                    statusView?.setStatus(MultiStatusView.STATUS_ERROR)
                } else if (status == 2) {
                    statusView?.setStatus(MultiStatusView.STATUS_LOADING)
                }
            })
        }
    }

    private fun initListeners() {
        // Each emission replaces the adapter contents; in local mode the album entry (type 2) and
        // the clear entry (type 1) are placed first, at positions 0 and 1.
        viewModel.getItemsByCategory(categoryType!!).observe(viewLifecycleOwner, Observer { items ->
            if (items != null) {
                adapter.data.clear()
                if (showLocalEntry) {
                    // 相册入口
                    adapter.data.add(BgItem().apply { type = 2 })
                    // 清除背景
                    adapter.data.add(BgItem().apply { type = 1 })
                }

                // Cleared before use so later emissions do not reapply the item; the first real
                // item is applied, never the synthetic entries.
                if (loadFirstBg) {
                    loadFirstBg = false
                    items.firstOrNull()?.also {
                        applyBackgroundItem(it)
                    }
                }
                adapter.data.addAll(items)
                adapter.notifyDataSetChanged()
            }
        })

        adapter.setOnItemClickListener { _, _, position ->
            if (position in 0 until adapter.data.size) {
                val item = adapter.data[position]
                // Type 1 clears, 2 opens the album, 3 is a local item and 0 is a network
                // background; any other type is ignored.
                when (item?.type) {
                    1 -> {
                        listener?.onClearBackground()
                        Analytics.onEvent("DavinciClearBg")
                    }
                    2 -> {
                        listener?.onAlbumClick()
                        Analytics.onEvent("DavinciAlbumClick")
                    }
                    3 -> {
                        listener?.onLocalItemClick(item)
                        Analytics.onEvent("DavinciLocalClick")
                    }
                    0 -> {
                        applyBackgroundItem(item)
                    }
                }
            }
        }

        adapter.setOnLoadMoreListener({
            // Paging applies only in network mode.
            if (!showLocalEntry) {
                loadBackgrounds(page + 1)
            }
        }, recyclerView)

        // The emitted value is ignored; in local mode the local load is tried again while the list
        // is still empty.
        viewModel.getLoading().observe(viewLifecycleOwner, Observer {
            if (showLocalEntry) {
                if (adapter.data.isNullOrEmpty()) {
                    loadLocalBackgrounds()
                }
            }
        })
        viewModel.getSelectedItem().observe(viewLifecycleOwner, Observer {
            // The selection comes from the shared view model, so the highlight follows whatever
            // sets it there.
            adapter.setSelectedItem(it)
        })
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked first, so a host fragment wins over the activity.
        listener = when {
            parentFragment is Callback2 -> parentFragment as Callback2?
            context is Callback2 -> context
            else -> throw RuntimeException("$parentFragment or $context must implementation ${Callback2::class.java.name}")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.run {
            categoryType = getString(ARG_CATEGORY)
                    ?: throw Exception("categoryType 不能为空!")
            showLocalEntry = getBoolean(ARG_SHOW_LOCAL)
            loadFirstBg = getBoolean(ARG_LOAD_FIRST_BG)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without attaching; it is later handed to the adapter as its empty view.
        statusView = inflater.inflate(R.layout.de_status_view, container, false) as MultiStatusView
        return inflater.inflate(R.layout.de_fragment_background_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Downloads are cancelled in onDestroy, not in onDestroyView, so they can finish while
        // only the view is gone.
        DeBitmapLoader.cancelByTag(hashCode())
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Starts in the empty state until a load sets it to loading.
        statusView?.setStatus(MultiStatusView.STATUS_EMPTY)

        adapter.emptyView = statusView
        adapter.setLoadMoreView(DeLoadMoreView())
        view.findViewById<RecyclerView>(R.id.recyclerView).run {
            layoutManager = LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)
            // The qualified name is needed because inside run the name adapter means the
            // RecyclerView's own property.
            adapter = this@BgListFragment.adapter
        }
        // Observers and click and load-more listeners are registered before the first load starts.
        initListeners()

        // The first load follows the mode: local images, or the first network page.
        if (showLocalEntry) {
            loadLocalBackgrounds()
        } else {
            loadBackgrounds(page)
        }
    }
}
