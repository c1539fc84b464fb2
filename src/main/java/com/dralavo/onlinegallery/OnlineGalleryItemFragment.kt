/*
 * Shows one category of online images in a paged grid and hands the image a user taps to the
 * parent fragment's OnlineGalleryViewModel. onCreate reads the category from the arguments and
 * finds the parent's view model. initView builds the grid and its status view only when a
 * ResourceConfig was passed. initData and the load-more and retry listeners all ask
 * OnlineGalleryItemViewModel for the page held in its pageNum. A single observer on
 * galleryListLiveData then picks the error, empty or end state, advances pageNum, and either
 * replaces or extends the adapter's data.
 */
package com.dralavo.onlinegallery

import com.dralavo.onlinegallery.R
import app.stats.StatisticsReporter2
import android.os.Bundle
import android.view.LayoutInflater
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.dralavo.arch.repository.DataFrom
import com.dralavo.commonutil.util.DisplayUtil
import tv.athena.util.toast.ToastUtil
import app.log.Logger
import com.dralavo.onlinegallery.bean.OnlineImage
import com.dralavo.onlinegallery.bean.OnlineImageCate
import com.dralavo.widget.MultiStatusView
import com.ai.fly.view.GridItemDecoration
import com.yy.bimodule.resourceselector.resource.ResourceConfig
import kotlinx.android.synthetic.main.online_gallery_item_fragment.*
import network.NetworkUtil

class OnlineGalleryItemFragment : LazyLoadDataFragment() {

    /**
     * Scoped to this fragment rather than its view, so pageNum, skipLoad and the last result
     * outlive a destroyed and recreated view.
     */
    val galleryItemViewModel by lazy {
        ViewModelProviders.of(this).get(OnlineGalleryItemViewModel::class.java)
    }

    private var category: OnlineImageCate? = null

    private lateinit var galleryViewModel: OnlineGalleryViewModel

    private lateinit var galleryItemListAdapter: OnlineGalleryItemListAdapter

    private var statusView: MultiStatusView? = null

    private fun createStatusView() {
        val inflater = LayoutInflater.from(activity)
        // Inflated with no parent and set as the adapter's empty view, so it appears only while
        // the list holds no items.
        statusView = inflater.inflate(R.layout.include_multi_status_view, null) as MultiStatusView
        statusView!!.setErrorText(R.string.app_load_material_info_failed)
        statusView!!.setEmptyText(R.string.app_empty_status)
        statusView!!.setStatus(1)
        galleryItemListAdapter.emptyView = statusView
    }

    private var config: ResourceConfig? = null

    override fun getRootLayoutId(): Int = R.layout.online_gallery_item_fragment

    /**
     * Shows the loading state and requests the page stored in the view model; when the category or
     * its type is null, nothing is requested and the status stays loading.
     */
    override fun initData() {
        super.initData()
        statusView?.setStatus(MultiStatusView.STATUS_LOADING)
        category?.type?.let {
            galleryItemViewModel.loadGalleryList(
                it,
                galleryItemViewModel.pageNum
            )
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Makes the observer discard the list of the next result it receives, one time only.
        galleryItemViewModel.markDestroyed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            category = it.getSerializable(KEY_CATEGORY) as OnlineImageCate?
        }
        parentFragment?.let {
            // Only set when a parent fragment exists; the item click listener reads it.
            galleryViewModel = ViewModelProviders.of(it).get(OnlineGalleryViewModel::class.java)
        }
    }

    override fun initListener() {
        super.initListener()
        // Tapping the status view retries the same page, because pageNum advances only after a
        // successful non-final page.
        statusView?.setOnClickListener {
            category?.type?.let { type ->
                galleryItemViewModel.loadGalleryList(type, galleryItemViewModel.pageNum)
            }
        }
        // Requests whatever page the observer last stored, for example page 3 after page 2 arrived
        // with three or more pages in total.
        galleryItemListAdapter.setOnLoadMoreListener({
            category?.type?.let { type ->
                galleryItemViewModel.loadGalleryList(type, galleryItemViewModel.pageNum)
            }
        }, galleryRv)

        galleryItemViewModel.galleryListLiveData.observe(this, Observer {
            if (it == null) return@Observer
            val data = it.data
            // Failure covers a null body, the view model's local code -10008, or any negative
            // code; a cached failure shows empty, while a network failure shows error plus a
            // toast.
            if (data == null || data.code == -10008 || data.code < 0) {
                galleryItemListAdapter.loadMoreComplete()
                if (it.from == DataFrom.Cache) {
                    statusView?.setStatus(MultiStatusView.STATUS_EMPTY)
                } else {
                    statusView?.setStatus(MultiStatusView.STATUS_ERROR)
                    if (NetworkUtil.isNetworkAvailable(activity)) {
                        // When online, the no-data toast appears only if nothing is on screen, so
                        // a failed later page leaves loaded items without a toast.
                        if (galleryItemListAdapter.data.size == 0) ToastUtil.showResMessage(R.string.str_null_data);
                    } else {
                        ToastUtil.showResMessage(R.string.str_null_network);
                    }
                }
                return@Observer
            }
            Logger.i(
                OnlineGalleryItemFragment.TAG,
                "type: ${category?.type} page:${it.data?.data?.pageNum}"
                        + ",data.totalPageCount:${data?.data?.totalPageCount}"
            )
            // A missing pageNum counts as 0 and a missing totalPageCount as 0, so a body without
            // totalPageCount always ends loading.
            val pageNum = data?.data?.pageNum ?: 0
            // Example: page 3 of 3, or any page with an empty list, calls loadMoreEnd; page 2 of 3
            // calls loadMoreComplete and sets pageNum to 3.
            if (pageNum >= (data?.data?.totalPageCount ?: 0)
                || data?.data?.list?.isEmpty() == true
            ) {
                galleryItemListAdapter.loadMoreEnd()
            } else {
                galleryItemListAdapter.loadMoreComplete()
                data?.data?.let {
                    galleryItemViewModel.pageNum = it.pageNum + 1
                }
            }
            data?.data?.let {
                val datas = it.list
                // A null or empty list becomes an empty list, so page 1 with no items still clears
                // the adapter.
                val list = if (datas?.isNotEmpty() == true) {
                    datas
                } else {
                    ArrayList<OnlineImage>()
                }
                // pageNum has already advanced above, so a skipped result loses its items but not
                // its paging.
                if (galleryItemViewModel.skipLoad) {
                    galleryItemViewModel.skipLoad = false
                    return@let
                }
                // The view model rewrites pageNum to the requested page, so page 1 means a fresh
                // load that replaces contents, and later pages append.
                if (it.pageNum == 1) {
                    galleryItemListAdapter.setNewData(list)
                } else {
                    galleryItemListAdapter.addData(list!!)
                }
            }
        })

        // Publishing to imageLiveData is how the chosen image leaves this fragment; the statistics
        // event records the category's type and name, with the text "null" when either is missing.
        galleryItemListAdapter.setOnItemClickListener { _, _, it ->
            galleryItemListAdapter.getItem(it)?.let { image ->
                galleryViewModel.imageLiveData.value = image

                val paramsMap = HashMap<String, String>()
                paramsMap["category"] = category?.type ?: "null"
                paramsMap["name"] = category?.name ?: "null"
                StatisticsReporter2.getInstance().onEventWithParams("ImgLibraryItemClick", "", paramsMap)
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Without a config, the grid, adapter and status view are not built.
        config = arguments?.getSerializable(KEY_CONFIG) as? ResourceConfig
        if (config == null) return
        val rv = galleryRv
        // The adapter is created only when the RecyclerView has none, with a span count of 4 when
        // config gives none and 2dp gaps without edge spacing.
        if (rv.adapter == null) {
            galleryItemListAdapter = OnlineGalleryItemListAdapter(activity)
            galleryItemListAdapter.bindToRecyclerView(rv)

            rv.layoutManager = GridLayoutManager(activity, config?.spanCount ?: 4)
            val itemDecoration = GridItemDecoration(DisplayUtil.dpToPx(2f), 0)
            itemDecoration.setIncludeEdge(false)
            rv.addItemDecoration(itemDecoration)
            rv.adapter = galleryItemListAdapter
            createStatusView()
        }
        // If the view model already holds the last page, load-more is turned off at once so a
        // recreated view does not ask for more.
        if (galleryItemViewModel.isAllLoaded) {
            galleryItemListAdapter.loadMoreEnd()
        }
    }

    companion object {
        private const val TAG = "OnlineGalleryItemFragment"
        private const val KEY_CONFIG = "key_config"
        private const val KEY_CATEGORY = "extra_category"

        @JvmStatic
        fun newInstance(category: OnlineImageCate, config: ResourceConfig?) =
            OnlineGalleryItemFragment().apply {
                val bundle = Bundle()
                bundle.putSerializable(KEY_CONFIG, config)
                bundle.putSerializable(KEY_CATEGORY, category)
                arguments = bundle
            }
    }
}
