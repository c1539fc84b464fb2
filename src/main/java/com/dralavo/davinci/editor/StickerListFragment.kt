/*
 * Shows one sticker category as a horizontal, paged list and hands a chosen sticker's local file
 * to a host callback. newInstance stores the category and a local-entry flag in arguments,
 * onCreate reads them, and onViewCreated wires the adapter before initListeners subscribes to the
 * category's items and loadPage requests the current page. The category observer refills the
 * adapter, with an optional type-1 entry first, while loadPage's result drives status and paging
 * via page and loading. Clicking a sticker either reports the cached file at once or starts a
 * download tagged with this fragment's hashCode, whose callback refreshes the list and notifies
 * the host.
 */
package com.dralavo.davinci.editor

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dralavo.davinci.R
import com.dralavo.davinci.editor.adapter.StickerListAdapter
import com.dralavo.davinci.editor.module.StickerViewModel
import com.dralavo.davinci.editor.module.bean.StickerItem
import com.dralavo.davinci.util.DeBitmapLoader
import com.dralavo.davinci.widget.DeLoadMoreView
import com.dralavo.widget.MultiStatusView
import java.io.File

internal class StickerListFragment : Fragment() {

    companion object {

        private const val CATEGORY_TYPE = "category_type"

        private const val SHOW_LOCAL_ENTRY = "show_local_entry"

        /**
         * @param categoryType Sticker 分类，不能为空
         * @param showLocalEntry 是否显示本地入口
         */
        @JvmStatic
        fun newInstance(categoryType: String, showLocalEntry: Boolean): StickerListFragment {
            val fragment = StickerListFragment()
            val bundle = Bundle()
            bundle.putString(CATEGORY_TYPE, categoryType)
            bundle.putBoolean(SHOW_LOCAL_ENTRY, showLocalEntry)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * The host is the parent fragment or the activity, resolved in onAttach.
     */
    interface StickerCallback {
        fun onStickerReady(item: StickerItem, file: File)
        fun onLocalEntryClick()
    }

    /**
     * One listener serves every download; results are matched back to items by url.
     */
    private val bitmapLoaderCallback = object : DeBitmapLoader.DownloadListener {
        override fun onProgress(url: String, progress: Int) {

        }

        override fun onSuccess(url: String, filepath: String) {
            stickerListAdapter.notifyDataSetChanged()

            // Only the first item with that url is reported, and nothing is reported if the list
            // no longer holds it.
            stickerListAdapter.data.find { url == it.url }?.let { item ->
                listener?.onStickerReady(item, File(filepath))
            }
        }

        // Failure only redraws rows; the host is not told.
        override fun onFailure(url: String, e: Exception) {
            stickerListAdapter.notifyDataSetChanged()
        }
    }

    private val viewModel: StickerViewModel by viewModels()
    private val stickerListAdapter = StickerListAdapter(this)

    private var categoryType: String? = null

    /**
     * page holds the last page that loaded successfully; loading blocks overlapping requests.
     */
    private var page = 1
    private var loading = false

    private var listener: StickerCallback? = null
    private var showLocalEntry: Boolean = false
    private var statusView: MultiStatusView? = null

    /**
     * Items without a url are ignored, and a url already downloading is skipped so repeated taps
     * start no second download.
     */
    private fun handleStickerItem(item: StickerItem) {
        val url = item.url ?: return
        if (DeBitmapLoader.isCached(url)) {
            val file = DeBitmapLoader.getCacheFile(url)
            listener?.onStickerReady(item, file)
        } else if (!DeBitmapLoader.isLoading(url)) {
            // download
            DeBitmapLoader.load(hashCode(), url, bitmapLoaderCallback)
            // notify update list
            stickerListAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Because page changes only on success, a failed next page is retried with the same number:
     * after page 3 loads and page 4 fails, load-more asks for 4 again.
     */
    private fun loadPage(page: Int) {
        if (loading) return
        loading = true

        // 1: loading
        statusView?.setStatus(MultiStatusView.STATUS_LOADING)

        viewModel.loadStickers(categoryType!!, page).observe(viewLifecycleOwner, Observer {
            // Cleared on every emission, status 2 included, so a new request can start while one
            // still reports loading.
            loading = false
            when (it?.status) {
                // success
                0 -> {
                    this@StickerListFragment.page = page
                    // Page 1 drives the full-screen status view; later pages drive the adapter's
                    // load-more footer, and any last page ends paging.
                    if (page > 1) {
                        // next page loaded
                        stickerListAdapter.loadMoreComplete()
                        // With totalPage 3, loading page 3 here ends paging.
                        if (page >= it.totalPage) stickerListAdapter.loadMoreEnd()
                    } else {
                        // 0: content
                        statusView?.setStatus(MultiStatusView.STATUS_EMPTY)
                        // STATUS_EMPTY is set on the view installed as the adapter's empty view,
                        // so it only shows when the list has no rows.
                        if (page >= it.totalPage) stickerListAdapter.loadMoreEnd()
                    }
                }

                // fail
                1 -> {
                    if (page > 1) {
                        stickerListAdapter.loadMoreFail()
                    } else {
                        // 2: error
                        statusView?.setStatus(MultiStatusView.STATUS_ERROR)
                    }
                }

                // loading
                2 -> {
                    if (page <= 1) statusView?.setStatus(MultiStatusView.STATUS_LOADING)
                }
            }
        })
    }

    fun initListeners() {

        // Rows come from this category observer, not from loadPage's result, which is read only
        // for status and totalPage.
        viewModel.getItemsByCategory(categoryType!!).observe(viewLifecycleOwner, Observer<ArrayList<StickerItem>> {
            if (it == null) return@Observer

            stickerListAdapter.data.clear()
            // The entry sits at index 0, shifting stickers by one; the click handler reads items
            // by position from the same list, so types stay matched.
            if (showLocalEntry) {
                // type 1: local entry item
                stickerListAdapter.data.add(StickerItem().apply { type = 1 })
            }
            stickerListAdapter.data.addAll(it)
            stickerListAdapter.notifyDataSetChanged()
        })

        // Positions outside the list and item types other than 0 and 1 are ignored.
        stickerListAdapter.setOnItemClickListener { _, _, position ->
            if (position < 0 || position >= stickerListAdapter.data.size) return@setOnItemClickListener
            val item = stickerListAdapter.data[position]

            // 0: sticker, 1: local entry
            when (item.type) {
                0 -> handleStickerItem(item)
                1 -> listener?.onLocalEntryClick()
            }
        }

        stickerListAdapter.setOnLoadMoreListener({
            loadPage(page + 1)
        }, requireView().findViewById<RecyclerView>(R.id.recyclerView))
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment wins when both it and the activity implement the callback; if
        // neither does, attaching throws.
        if (parentFragment is StickerCallback) listener = parentFragment as StickerCallback
        else if (context is StickerCallback) listener = context
        else throw RuntimeException("$parentFragment or $context must implementation ${StickerCallback::class.java.name}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            // A bundle without the category key throws here.
            categoryType = it.getString(CATEGORY_TYPE) ?: throw Exception("categoryType 不能为空!")
            showLocalEntry = it.getBoolean(SHOW_LOCAL_ENTRY)
        }

    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated apart from the list layout and used as the adapter's empty view.
        statusView = inflater.inflate(R.layout.de_status_view, container, false) as MultiStatusView
        return inflater.inflate(R.layout.de_fragment_sticker_list, container, false)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Uses the same hashCode tag as handleStickerItem, so only this fragment's downloads are
        // cancelled.
        DeBitmapLoader.cancelByTag(hashCode())
    }

    override fun onDetach() {
        super.onDetach()
        // Download callbacks arriving after detach reach no host.
        listener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 0: content
        statusView?.setStatus(MultiStatusView.STATUS_EMPTY)
        stickerListAdapter.setEmptyView(statusView)
        stickerListAdapter.setLoadMoreView(DeLoadMoreView())

        requireView().findViewById<RecyclerView>(R.id.recyclerView).layoutManager =
                LinearLayoutManager(view.context, RecyclerView.HORIZONTAL, false)

        requireView().findViewById<RecyclerView>(R.id.recyclerView).adapter = stickerListAdapter

        // initListeners needs requireView and viewLifecycleOwner, so it runs here; page is 1 on
        // first creation.
        initListeners()
        loadPage(page)
    }
}
