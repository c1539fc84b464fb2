/*
 * Shows one background-video category as a paged two-column grid and turns a chosen video into a
 * template-making session. Pages are requested through TmpBgViewModel.fetchBgList, and the
 * bgVideos observer uses the shared page, hasMore and loadMoreFailed fields to replace, append,
 * retry or end the list. Tapping "make" checks storage permission and then downloads the item
 * through the view model, whose loadStatus events drive a progress dialog and statistics. On
 * success a media picker opens, and its result in onActivityResult is combined with the downloaded
 * item into a TemplateSessionConfig. When scrolling stops, visible videos are prefetched for
 * playback, and newly exposed item ids are reported.
 */
package com.dralavo.templatemaker.bgcategory

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.statistic.StatisticJsonUtil
import com.ai.fly.base.widget.CommonProgressDialog
import com.ai.fly.common.permission.PermissionBaseFragment
import com.ai.fly.biz.base.LazyLoadDataFragment
import com.ai.fly.commopt.PhpStatisticsService
import com.ai.fly.view.BaseRecyclerView
import com.ai.fly.view.GridItemDecoration
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.DisplayUtil
import tv.athena.util.toast.ToastUtil
import com.dralavo.log.GourdLog
import com.dralavo.templatemaker.R
import com.dralavo.storage.downloader.RequestException
import com.dralavo.templatemaker.TemplateMakerLauncher
import com.dralavo.templatemaker.bean.ComponentResLoadStatus
import com.dralavo.templatemaker.bean.EffectConfig
import com.dralavo.templatemaker.bean.TemplateSessionConfig
import com.dralavo.templatemaker.bean.IVideoData
import com.dralavo.templatemaker.bean.TmpBgVideo
import com.dralavo.templatemaker.bgcategory.bean.TmpBgCategory
import com.dralavo.templatemaker.bgcategory.detail.TmpBgCategoryDetailActivity
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.templatemaker.utils.MediaInfo
import com.dralavo.templatemaker.utils.RvExposureScrollListener
import com.dralavo.templatemaker.utils.toVodItems
import com.dralavo.vod.manager.VideoPreloader
import com.dralavo.widget.MultiStatusView
import com.yy.bi.videoeditor.mediapicker.IMediaPicker
import com.yy.bimodule.resourceselector.resource.ResourceSelector
import com.yy.bimodule.resourceselector.resource.filter.FileTypeSelectableFilter
import app.stats.StatisticsReporter2
import tv.athena.core.axis.Axis
import kotlin.jvm.JvmStatic

/**
 * initListener and initStatusView both use the lateinit adapter, so initView must assign it before
 * either of them runs.
 */
class TmpBgCategoryFragment : LazyLoadDataFragment() {

    private lateinit var adapter: TmpBgCategoryAdapter
    private var progressDialog: CommonProgressDialog? = null
    /**
     * Read from the arguments in initData; its type is sent as the category id to fetchBgList and
     * to every statistics event here.
     */
    private var category: TmpBgCategory? = null
    private var statusView: MultiStatusView? = null
    private var exposureListener: RvExposureScrollListener? = null
    /**
     * One-based number of the last page requested; refresh and retry reset it to 1, and the
     * observer compares it with totalPageCount.
     */
    private var page = 1
    /**
     * True while totalPageCount is above page; it is handed to the detail activity together with
     * page.
     */
    private var hasMore = true
    /**
     * Set when a page after the first fails or returns no list, so the next load-more asks for the
     * same page again instead of the following one.
     */
    private var loadMoreFailed = false
    /**
     * Scoped to this fragment and created on first access, so the observers in initListener and
     * the calls in loadData share one instance.
     */
    private val viewModel by lazy {
        ViewModelProviders.of(this).get(TmpBgViewModel::class.java)
    }

    override fun getRootLayoutId(): Int {
        return R.layout.fragment_tmp_bg_category
    }

    override fun initData() {
        // Must be read before loadData, which sends category?.type with the page.
        category = arguments?.getParcelable("tmp_bg_category")
        statusView?.status = MultiStatusView.STATUS_LOADING
        loadData()
    }

    override fun initListener() {
        initExposureListener()
        // Pull-to-refresh restarts at page 1, so the observer replaces the data rather than
        // appending it.
        requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).setOnRefreshListener {
            page = 1
            loadData()
        }
        requireView().findViewById<BaseRecyclerView>(R.id.contentRecyclerView)
            .addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    // State 0 is RecyclerView's idle state, so prefetching happens only once
                    // scrolling has stopped.
                    if (0 == newState) {
                        prefetchVisibleVideos()
                    }
                }
            })
        // Tapping the error or empty view retries from page 1 and shows the loading state in the
        // meantime.
        statusView?.setOnClickListener {
            page = 1
            statusView?.status = MultiStatusView.STATUS_LOADING
            loadData()
        }
        viewModel.bgVideos.observe(this, Observer {
            // Every response ends the refresh spinner and clears loadMoreFailed; only the failure
            // branches below set it again.
            requireView().findViewById<SwipeRefreshLayout>(R.id.refreshLayout).isRefreshing = false
            loadMoreFailed = false
            // A null response becomes code -1 and takes the error branch.
            val code = it?.code ?: -1
            if (code < 0) {
                // On page 1 a failure replaces the list with the error status; on later pages only
                // the load-more footer shows the failure.
                if (page == 1) statusView?.status = MultiStatusView.STATUS_ERROR else { adapter.loadMoreFail(); loadMoreFailed = true }
            } else {
                val list = it?.data?.list
                // A missing list shows the empty status on page 1 and counts as a failed load-more
                // on later pages.
                if (list == null) {
                    if (page == 1) {
                        statusView?.status = MultiStatusView.STATUS_EMPTY
                    } else {
                        adapter.loadMoreFail()
                        loadMoreFailed = true
                    }
                } else {
                    if (page == 1) {
                        exposureListener?.resetRanges()
                        // The list is copied into a new ArrayList of IVideoData before it replaces
                        // the adapter's data.
                        adapter.setNewData(list?.let { ArrayList<IVideoData>(it) })
                        prefetchVisibleVideos()
                    } else {
                        adapter.addData(list)
                    }
                    adapter.loadMoreComplete()
                }
                // Example: with totalPageCount 3, page 2 leaves hasMore true, while page 3 calls
                // loadMoreEnd and sets hasMore false; a missing count is treated as 1, so the list
                // ends after the first page.
                if (page >= (it?.data?.totalPageCount ?: 1)) {
                    adapter.loadMoreEnd()
                }
                hasMore = page < (it?.data?.totalPageCount ?: 1)
            }
        })
        // An object rather than a lambda, so startTime survives from the START event to the later
        // events of the same download.
        viewModel.loadStatus.observe(this, object : Observer<ComponentResLoadStatus> {

            // Set on START; each report measures its duration from here, so it stays 0 if no START
            // has been seen.
            private var startTime = 0L

            override fun onChanged(resLoadStatus: ComponentResLoadStatus) {
                when (resLoadStatus.status) {
                    ComponentResLoadStatus.Status.START -> {
                        //准备下载
                        showProgressDialog()
                        // The bar starts at 10, and because updateProgress never lowers the value,
                        // LOADING events below 10 percent leave it there.
                        updateProgress(10)
                        startTime = SystemClock.elapsedRealtime()
                    }
                    ComponentResLoadStatus.Status.FAILED -> {
                        //下载失败
                        dismissProgressDialog()
                        // Reported in whole seconds: 2500 ms becomes "2".
                        val consumeTime = SystemClock.elapsedRealtime() - startTime
                        // The first item of the loading pair is the video being downloaded; no
                        // event is sent when there is none.
                        viewModel.getLoadingPair()?.first?.run {
                            StatisticsReporter2.getInstance().onEventWithParams("BgDownloadFail",
                                "content",
                                hashMapOf(
                                    "bgId" to id.toString(),
                                    "country" to Axis.getService(CommonService::class.java)?.country.toString(),
                                    "sourceFrom" to "TmpBgCategory",
                                    "consumeTime" to (consumeTime / 1000).toString()
                                ))
                        }
                        val error = resLoadStatus.error
                        // Only a RequestException produces a toast; any other error just closes
                        // the dialog.
                        if (error is RequestException) {
                            if (error.code == RequestException.CODE_ERROR_NO_NETWORK) {
                                ToastUtil.showResMessage(R.string.str_null_network)
                            } else {
                                ToastUtil.showResMessage(R.string.str_app_download_fail)
                            }
                        }
                    }
                    ComponentResLoadStatus.Status.LOADING -> {
                        //下载进度
                        updateProgress((resLoadStatus.progress * 100).toInt())
                    }
                    ComponentResLoadStatus.Status.CANCEL -> {
                        dismissProgressDialog()
                        val consumeTime = SystemClock.elapsedRealtime() - startTime
                        viewModel.getLoadingPair()?.first?.run {
                            StatisticsReporter2.getInstance().onEventWithParams("BgDownloadCancel",
                                "content",
                                hashMapOf(
                                    "bgId" to id.toString(),
                                    "country" to Axis.getService(CommonService::class.java)?.country.toString(),
                                    "sourceFrom" to "TmpBgCategory",
                                    "consumeTime" to (consumeTime / 1000).toString()
                                ))
                        }
                        ToastUtil.showResMessage(R.string.str_app_cancel_down_material)
                    }
                    ComponentResLoadStatus.Status.SUCCESS -> {
                        //下载完成
                        dismissProgressDialog()
                        val consumeTime = SystemClock.elapsedRealtime() - startTime
                        val video = viewModel.getLoadingPair()?.first
                        // Downloads that finish in under a second (for example 800 ms gives 0) are
                        // not reported, but the picker still opens.
                        if (consumeTime / 1000 > 0) {
                            video?.run {
                                StatisticsReporter2.getInstance().onEventWithParams("BgDownloadSuccess",
                                    "content",
                                    hashMapOf(
                                        "bgId" to id.toString(),
                                        "country" to Axis.getService(CommonService::class.java)?.country.toString(),
                                        "sourceFrom" to "TmpBgCategory",
                                        "consumeTime" to (consumeTime / 1000).toString()
                                    ))
                            }
                        }
                        // Request code 660 must match the check in onActivityResult; the maximum
                        // duration is the item's duration times 1000, or 10000 when no item is
                        // loading.
                        openMediaPicker(
                            this@TmpBgCategoryFragment, 660,
                            arrayOf("jpg", "jpeg", "png", "mp4"),
                            true, 1000, (video?.duration ?: 10) * 1000,
                            getString(R.string.tmp_add_one_photo_tips)
                        )
                    }
                }
            }
        })
        adapter.setOnItemChildClickListener { _, view, position ->
            when (view?.id) {
                //make click
                R.id.makeTv -> {
                    (adapter.getItem(position) as TmpBgVideo?)?.run {
                        reportMakeClick(this)
                        // The download starts only after requestDownloadVideo has confirmed
                        // storage permission and set the save root.
                        requestDownloadVideo(this@TmpBgCategoryFragment) { viewModel.startDownload(this) }
                    }
                }
                //cover click
                R.id.coverIv -> {
                    val hashMap = HashMap<String, String?>()
                    // A null item gives a null bgVideoId in the event.
                    hashMap["bgVideoId"] = (adapter.getItem(position) as TmpBgVideo?)?.id()?.toString()
                    hashMap["bgCategoryId"] = category?.type
                    StatisticsReporter2.getInstance().onEventWithParams("BgTmpVideoCoverClick", "", hashMap);
                    activity?.run {
                        // The detail activity receives the whole loaded list, the current page,
                        // the tapped item's id and hasMore.
                        TmpBgCategoryDetailActivity.start(
                            this@run,
                            category?.type,
                            adapter.data,
                            page,
                            (adapter.data[position] as TmpBgVideo).id(),
                            hasMore
                        )
                    }
                }
            }
        }
        adapter.setOnItemClickListener { _, _, position ->
            val item = adapter.getItem(position) as TmpBgVideo?
        }
        // The page is advanced before loading unless the last load-more failed, so page still
        // points at the page that failed and a retry asks for it again.
        adapter.setOnLoadMoreListener({
            if (loadMoreFailed) loadMoreFailed = false else page++
            loadData()
        }, null)
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // Items get 8 dp gaps, including along the outer edges of the two-column grid.
        val itemDecoration = GridItemDecoration(DisplayUtil.dpToPx(8f), 0)
        itemDecoration.setIncludeEdge(true)
        itemDecoration.setReverseOrder(true)
        requireView().findViewById<BaseRecyclerView>(R.id.contentRecyclerView).addItemDecoration(itemDecoration)
        requireView().findViewById<BaseRecyclerView>(R.id.contentRecyclerView).layoutManager =
            GridLayoutManager(activity, 2)
        // Must come before initStatusView, which installs the status view as this adapter's empty
        // view.
        adapter = TmpBgCategoryAdapter(activity)
        requireView().findViewById<RecyclerView>(R.id.contentRecyclerView).adapter = adapter
        initStatusView()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or failed pick does nothing.
        if (Activity.RESULT_OK != resultCode) {
            return
        }
        if (requestCode == 660) {
            // The same request code, 660, is passed to the picker service to parse the result.
            val uriResource = Axis.getService(IMediaPicker::class.java)
                ?.parseImageResult(660, resultCode, data)
            uriResource?.run {
                val bgVideo = viewModel.getLoadingPair()?.first
                val downloadTask = viewModel.getLoadingPair()?.second
                val activity = getActivity()
                // A session needs the pending download: both the video and its task come from
                // getLoadingPair, and nothing is launched if either is gone or the fragment has no
                // activity.
                if (activity == null || bgVideo == null || downloadTask == null) {
                    return
                }
                if (uri == null) {
                    return
                }
                val inputPath = uri.path ?: return
                // resource type 2 is a video, anything else is handled as a picture
                val inputType =
                    if (resourceType == 2) 2 else 1

                // The session is built from the downloaded item's id and its task's path, plus a
                // single effect config for the picked file.
                val builder = TemplateSessionConfig.Builder(bgVideo.id, downloadTask.path)
                builder.addEffectConfig(
                    EffectConfig.Builder()
                        .setInputPath(inputPath).setInputType(inputType)
                        .build()
                )
                val config: TemplateSessionConfig = builder.build()
                TemplateMakerLauncher.launch(activity, config)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clears the callback so the exposure listener no longer calls into this fragment once its
        // view is gone.
        exposureListener?.clearCallback()
    }

    private fun initStatusView() {
        // Inflated without a parent because the adapter, not the layout, hosts it as its empty
        // view.
        statusView = LayoutInflater.from(activity).inflate(R.layout.include_multi_status_view, null) as MultiStatusView
        statusView?.run {
            setErrorText(R.string.app_load_material_info_failed)
            setEmptyText(R.string.app_empty_status)
            status = 1
            adapter.emptyView = this
        }
    }

    private fun dismissProgressDialog() {
        // Only a showing dialog is dismissed; an exception from dismiss is ignored and the
        // reference is still cleared, so the next showProgressDialog creates a new dialog.
        if (progressDialog != null && progressDialog?.isShowing!!) {
            try {
                progressDialog?.dismiss()
            } catch (e: Exception) {
            }
            progressDialog = null
        }
    }

    /**
     * Joins ids with commas and no trailing separator: [3, 7, 9] gives "3,7,9", and an empty list
     * gives "".
     */
    private fun joinIds(list: List<Long>): String {
        val sb = StringBuffer()
        var first = true
        list.forEach { id ->
            if (first) first = false else sb.append(",")
            sb.append(id)
        }
        return sb.toString()
    }

    private fun updateProgress(progress: Int) {
        // Progress is applied only to a dialog that is showing while the fragment is still
        // attached.
        if (progressDialog == null || !progressDialog?.isShowing!!) {
            return
        }
        if (activity == null || !isAdded) {
            return
        }
        progressDialog?.run {
            // Keeps the larger value, so the bar never moves backwards.
            setProgress(kotlin.math.max(getProgress(), progress))
        }
    }

    private fun prefetchVisibleVideos() {
        val startPosition = requireView().findViewById<BaseRecyclerView>(R.id.contentRecyclerView).firstVisibleItemPosition()
        val endPosition = requireView().findViewById<BaseRecyclerView>(R.id.contentRecyclerView).lastVisibleItemPosition()

        val data = adapter.data ?: return

        val size = data.size

        // At most the first five items, or fewer when the list is shorter.
        val realPrefetchByLoad = kotlin.math.min(size, kotlin.math.min(size, 5))
        val realPrefetchByEnd = startPosition + 5

        val startIndex = startPosition
        // Example with 12 items: positions 0 and 0 give endIndex min(12, 5) = 5, prefetching items
        // 0 to 4; positions 4 and 11 give min(11, 9) = 9, prefetching items 4 to 8, so at most
        // five items from the first visible one.
        val endIndex = kotlin.math.min(
            size,
            kotlin.math.min(if (startPosition == 0 && endPosition == 0) realPrefetchByLoad else endPosition, realPrefetchByEnd)
        )
        // A position of -1 stops the prefetch before subList is called.
        if (startIndex == -1 || endIndex == -1) {
            return
        }
        if (startIndex < endIndex) {
            val list = toVodItems(data.subList(startIndex, endIndex))
            if (null != list && list.size > 0) {
                VideoPreloader.getInstance().setFastStart(false)
                VideoPreloader.getInstance().prefetch(list)
            }
        }
    }

    private fun loadData() {
        // Always asks for the current page, so callers set page first; the result arrives through
        // the bgVideos observer.
        viewModel.fetchBgList(category?.type, page)
    }

    private fun initExposureListener() {
        // The listener reads the first visible position through width, the last through height,
        // and gets isValid true while the adapter has no data.
        exposureListener = RvExposureScrollListener(object : MediaInfo {
            override val width: Int get() {
                return requireView().findViewById<BaseRecyclerView>(R.id.contentRecyclerView)
                    .firstVisibleItemPosition()
            }

            override val height: Int get() {
                return requireView().findViewById<BaseRecyclerView>(R.id.contentRecyclerView)
                    .lastVisibleItemPosition()
            }

            override val isValid: Boolean get() {
                return adapter.data == null || adapter.data.isEmpty()
            }
        })
        requireView().findViewById<RecyclerView>(R.id.contentRecyclerView).addOnScrollListener(exposureListener!!)

        // Each reported position is mapped to its item's id; positions with no item are skipped.
        exposureListener?.setCallback { newPositionSet ->
            val list = ArrayList<Long>()
            newPositionSet.forEach { position ->
                (adapter.getItem(position) as TmpBgVideo?)?.run {
                    list.add(id)
                }
            }
            // Without a category the type is sent as an empty string.
            statisticExposure(list, category?.type ?: "")
        }
    }

    /**
     * Starts a single-selection picker from the given fragment, limited to the listed file
     * extensions and the duration range; the result returns to that fragment's onActivityResult
     * under requestCode.
     */
    fun openMediaPicker(fragment: Fragment?, requestCode: Int, mediaFormat: Array<String>,
                        support10bitHdrUpload: Boolean, minDuration: Int, maxDuration: Int, tips: String?) {
        // The support10bitHdrUpload argument isn't used here; the selector has no HDR upload option.
        ResourceSelector.newBuilder(fragment)
            .setType(3)
            .setMultiSelect(false)
            .setRequestCode(requestCode)
            .setTips(tips)
            .setVideoDurationRange(minDuration, maxDuration)
            .setSelectableFilters(FileTypeSelectableFilter(1, *mediaFormat))
            .start()
    }

    private fun statisticExposure(idList: List<Long>?, filterType: String) {
        // A null or empty list is logged and no event is sent.
        if (idList.isNullOrEmpty()) {
            GourdLog.info("statisticExposure:return")
            return
        }
        // The category type goes under key "v1" and the comma-joined ids under "v2".
        val json = StatisticJsonUtil.keyValueJson("v1", filterType, "v2", joinIds(idList))
        GourdLog.info("statisticExposure:${json}")
        StatisticsReporter2.getInstance().onEventWithParams("BgVideoListItemExposure", json, HashMap())
    }

    private fun reportMakeClick(video: TmpBgVideo) {
        val params = HashMap<String, String>()
        params["bgId"] = video.id.toString()
        params["categoryId"] = category?.type ?: ""
        params["from"] = "bgVideoCover"
        StatisticsReporter2.getInstance().onEventWithParams("MakeTmpEffectClick", "", params)
        // The same parameters also go to PhpStatisticsService when that service is registered.
        Axis.getService(PhpStatisticsService::class.java)?.onEvent("MakeTmpEffectClick", params as Map<String, String>)
    }

    private fun showProgressDialog() {
        // Without an activity no dialog is made, and updateProgress then does nothing because
        // progressDialog stays null.
        val activity = getActivity() ?: return
        if (progressDialog == null) {
            progressDialog = CommonProgressDialog(activity).apply {
                setCanceledOnTouchOutside(false)
            }
        }
        // The message and progress are reset on every show, because a dialog that was never
        // dismissed is reused.
        progressDialog?.setMessage(R.string.str_component_try_loading)
        progressDialog?.setProgress(0)
        // Cancelling the dialog closes it and also cancels the download in the view model.
        progressDialog?.setOnCancelListener {
            dismissProgressDialog()
            viewModel.cancelDownload()
        }
        progressDialog?.show()
    }

    companion object {
        @JvmStatic
        fun newInstance(category: TmpBgCategory?): TmpBgCategoryFragment {
            val bundle = Bundle()
            // Stored under the key that initData reads back.
            bundle.putParcelable("tmp_bg_category", category)
            val tmpBgCategoryFragment = TmpBgCategoryFragment()
            tmpBgCategoryFragment.arguments = bundle
            return tmpBgCategoryFragment
        }

        /** The list's and the detail page's "make": storage permission first, then startDownload under the save root. */
        @JvmStatic
        fun requestDownloadVideo(fragment: PermissionBaseFragment, startDownload: () -> Unit) {
            if (fragment.isStoragePermissionGranted()) {
                downloadVideo(startDownload)
            } else {
                // If permission is denied, the empty callback means nothing happens and no
                // download starts.
                fragment.requestStoragePermission(111, { downloadVideo(startDownload) }, {})
            }
        }

        private fun downloadVideo(startDownload: () -> Unit) {
            // If the cache directory can't be resolved, the save root isn't set and startDownload
            // is never called.
            AppCacheFileUtil.getDirFileByName(".materialComponent")?.absolutePath?.run {
                Axis.getService(ComponentDownloadService::class.java)?.setDefaultSaveRootPath(this)
                startDownload()
            }
        }
    }
}
