/*
 * Shows one template-background collection as a paged two-column grid of moments, and lets the
 * user turn that background into a template. initData reads the collection from the intent and
 * requests the first page through the view model. observeMoments then adds each page to the
 * adapter and moves nextId forward; refresh, load-more, the retry view and the preview screen all
 * share nextId. The make button checks storage permission, sets the component download root and
 * starts a download, whose status stream drives a progress dialog and download statistics and, on
 * success, opens a media picker. onActivityResult either takes over a list returned by the preview
 * screen (request 66) or builds a TemplateSessionConfig from the picked media (request 662) and
 * launches the maker.
 */
package com.dralavo.templatemaker.collection

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.GridLayoutManager
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.widget.CommonProgressDialog
import com.ai.fly.base.wup.VF.CompositeMomRsp
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.biz.base.BizBaseActivity
import com.ai.fly.commopt.PhpStatisticsService
import com.ai.fly.utils.TempDataStore
import com.ai.fly.video.VideoService
import com.ai.fly.view.GridItemDecoration
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.DisplayUtil
import tv.athena.util.toast.ToastUtil
import com.dralavo.storage.downloader.RequestException
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.TemplateMakerLauncher
import com.dralavo.templatemaker.bean.ComponentResLoadStatus
import com.dralavo.templatemaker.bean.EffectConfig
import com.dralavo.templatemaker.bean.IVideoData
import com.dralavo.templatemaker.bean.TemplateSessionConfig
import com.dralavo.templatemaker.bean.TmpBgVideo
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.widget.MultiStatusView
import com.yy.bi.videoeditor.mediapicker.IMediaPicker
import com.yy.bimodule.resourceselector.resource.filter.DurationSelectableFilter
import com.yy.bimodule.resourceselector.resource.filter.FileTypeSelectableFilter
import com.yy.bimodule.resourceselector.resource.ResourceSelector
import java.util.ArrayList
import java.util.HashMap
import kotlin.math.max
import kotlinx.android.synthetic.main.activity_tmpbg_collection.*
import app.stats.StatisticsReporter2
import tv.athena.core.axis.Axis

/**
 * 模板背景收藏集详情 可点击MakeBg进入模板制作
 */
class TmpBgCollectionActivity : BizBaseActivity() {

    /**
     * Stays null until showStatusView first needs it visible, which inflates it from
     * multiStatusViewStub and attaches the retry click handler once.
     */
    private var statusView: MultiStatusView? = null

    /**
     * Lazy, so the activity-scoped view model is fetched on first use; ViewModelProviders returns
     * the same instance across configuration changes.
     */
    private val viewModel: TmpBgCollectionViewModel by lazy {
        ViewModelProviders.of(this).get(TmpBgCollectionViewModel::class.java)
    }

    /**
     * Created in initView; every use goes through ?. so calls made before then do nothing.
     */
    private var adapter: TmpBgCollectionAdapter? = null

    /**
     * Read from the "category_id" extra and used only by reportMakeClick, which sends an empty
     * string when it is absent.
     */
    private var categoryId: String? = null

    /** 分页请求，下一页的起点 */
    private var nextId: Long = 0L

    /** 合成列表Bean */
    private var videoData: IVideoData? = null

    /**
     * Created on the first START status and reset to null after each dismiss, so the next download
     * builds a fresh dialog.
     */
    private var progressDialog: CommonProgressDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_tmpbg_collection

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        categoryId = intent.getStringExtra("category_id")
        // start() stores the collection under this key; a missing extra gives null here.
        videoData = intent.getSerializableExtra("collection_title") as IVideoData?
        val collectionId = videoData?.id() ?: -1L
        // A missing collection or a non-positive id closes the screen before any request; for
        // example, no extra gives collectionId -1, a toast and finish().
        if (collectionId <= 0L) {
            ToastUtil.showMessage("collection Id error")
            finish()
            return
        }
        toolbarView.setTitle(videoData?.title())
        showLoadingView()
        // nextId is still 0 here, so observeMoments treats the answer as the first page.
        loadCollection()
    }

    override fun initView(savedInstanceState: Bundle?) {
        super.initView(savedInstanceState)

        // 间隙
        val decoration = GridItemDecoration(DisplayUtil.dpToPx(2f), 0)
        decoration.setIncludeEdge(true)
        contentRecyclerView.addItemDecoration(decoration)
        // Two columns; the decoration above puts a 2dp gap between cells.
        contentRecyclerView.layoutManager = GridLayoutManager(this, 2)

        adapter = TmpBgCollectionAdapter(this)
        contentRecyclerView.adapter = adapter

        initToolbar(toolbarView)
    }

    /**
     * 处理返回的列表结果，同步列表数据与选中位置
     */
    private fun handleShareResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // onActivityResult calls this for every result, so any request code other than 66 must be
        // ignored here.
        if (requestCode != 66) {
            return
        }
        if (resultCode == Activity.RESULT_OK && data != null) {
            // All four extras must be present; a RESULT_OK result missing any of them is dropped.
            val availableCond = data.hasExtra("result_moment_list_share_id") &&
                data.hasExtra("result_source") &&
                data.hasExtra("result_ext_next_id") &&
                data.hasExtra("result_ext_id")
            if (!availableCond) {
                return
            }
            val source = data.getStringExtra("result_source")
            val id = data.getLongExtra("result_ext_id", -1L)
            // The list is only taken over when it came from the custom-template source and belongs to
            // this same collection id. A result for a different collection leaves the current list
            // untouched.
            if (source == "source_from_custom_tmp" && source != null && videoData?.id() == id) {
                val listShareId = data.getStringExtra("result_moment_list_share_id")
                val momId = data.getLongExtra("result_cur_sel_id", -1)
                val nextId = data.getLongExtra("result_ext_next_id", -100)
                val data =
                    TempDataStore.get(listShareId) as ArrayList<MomentWrap>? ?: ArrayList<MomentWrap>()
                TempDataStore.remove(listShareId)
                adapter?.setNewData(data)
                this@TmpBgCollectionActivity.nextId = nextId
                // Only exactly -1 ends load-more here; any other value leaves paging open from the
                // returned nextId.
                if (nextId == -1L) {
                    adapter?.loadMoreEnd()
                } else {
                    adapter?.loadMoreComplete()
                }
                refreshLayout.isRefreshing = false
                // Scrolls back to the moment that was selected in the preview; when it is not in
                // the list indexOfMoment gives -1 and max clamps it to position 0.
                contentRecyclerView.scrollToPosition(Math.max(0, indexOfMoment(data, momId)))
            }
        }
    }

    /**
     * Linear scan for the first wrap whose lMomId equals momId; gives -1 for a null, empty or
     * non-matching list. For example, ids [5, 9, 9] with momId 9 give 1.
     */
    private fun indexOfMoment(lst: List<MomentWrap>?, momId: Long): Int {
        var index = -1
        if (lst.isNullOrEmpty()) {
            return index
        }
        index = 0
        for (wrap in lst) {
            if (momId == wrap.lMomId) {
                return index
            }
            index++
        }
        return -1
    }

    override fun initListener() {
        // The preview receives the whole adapter list, the tapped id, this collection id and the
        // current nextId so it can keep paging. Its result comes back tagged
        // "source_from_custom_tmp", which handleShareResult checks.
        adapter?.setOnItemClickListener { _, _, position ->
            val moment = adapter?.getItem(position)
            if (moment == null) {
                return@setOnItemClickListener
            }
            Axis.getService(VideoService::class.java)?.startVideoPreviewActivity(
                this,
                adapter?.data,
                adapter?.getItem(position)?.lMomId ?: 0,
                videoData?.id() ?: 0L,
                "source_from_custom_tmp",
                "enter_from_tmp_collection_List",
                nextId
            )
        }

        makeBgIv.setOnClickListener {
            val bg = videoData
            // Only a TmpBgVideo collection can be made; for any other IVideoData the tap neither
            // downloads nor reports.
            if (bg is TmpBgVideo) {
                saveWithPermission(bg)
                reportMakeClick()
            }
        }

        refreshLayout.setOnRefreshListener {
            // Resetting to 0 makes observeMoments replace the list instead of appending to it.
            nextId = 0L
            showLoadingView()
            loadCollection()
        }

        adapter?.setOnLoadMoreListener({
            // Uses whatever nextId the previous page left behind.
            loadCollection()
        }, contentRecyclerView)

        observeMoments()

        viewModel.resLoadStatusLiveData.observe(this, object : Observer<ComponentResLoadStatus> {
            // Per-observer start time set on START; FAILED, CANCEL and SUCCESS report whole
            // seconds since then.
            private var startTime: Long = 0

            override fun onChanged(resLoadStatus: ComponentResLoadStatus) {
                when (resLoadStatus.status) {
                    ComponentResLoadStatus.Status.LOADING -> {
                        // A fraction becomes a percentage, for example 0.42 becomes 42;
                        // updateProgress never lowers what is already shown.
                        val progress = (resLoadStatus.progress * 100).toInt()
                        updateProgress(progress)
                    }

                    ComponentResLoadStatus.Status.FAILED -> {
                        dismissProgressDialog()
                        // The statistics need the background held in the view model's downloading
                        // pair; without one no event is sent, though the toast below still
                        // appears.
                        val bg = viewModel.getDownloadingPair()?.first
                        if (bg != null) {
                            val diff = (SystemClock.elapsedRealtime() - startTime) / 1000
                            val map = HashMap<String, String>()
                            map["bgId"] = "" + bg.id
                            map["country"] = Axis.getService(CommonService::class.java)?.country.toString()
                            map["sourceFrom"] = "TmpBgCollection"
                            map["consumeTime"] = "" + diff
                            StatisticsReporter2.getInstance().onEventWithParams("BgDownloadFail", "content", map)
                        }
                        val e = resLoadStatus.error
                        // Only a RequestException produces a toast, chosen by whether its code
                        // means no network; other errors just close the dialog.
                        if (e is RequestException) {
                            if (e.code == RequestException.CODE_ERROR_NO_NETWORK) {
                                ToastUtil.showResMessage(R.string.str_null_network)
                            } else {
                                ToastUtil.showResMessage(R.string.str_app_download_fail)
                            }
                        }
                    }

                    ComponentResLoadStatus.Status.CANCEL -> {
                        dismissProgressDialog()
                        val bg = viewModel.getDownloadingPair()?.first
                        if (bg != null) {
                            val diff = (SystemClock.elapsedRealtime() - startTime) / 1000
                            val map = HashMap<String, String>()
                            map["bgId"] = "" + bg.id
                            map["country"] = Axis.getService(CommonService::class.java)?.country.toString()
                            map["sourceFrom"] = "TmpBgCollection"
                            map["consumeTime"] = "" + diff
                            StatisticsReporter2.getInstance().onEventWithParams("BgDownloadCancel", "content", map)
                        }
                        ToastUtil.showResMessage(R.string.str_app_cancel_down_material)
                    }

                    ComponentResLoadStatus.Status.START -> {
                        showProgressDialog()
                        // Shows 5 straight away so the bar is not empty before the first LOADING
                        // update.
                        updateProgress(5)
                        startTime = SystemClock.elapsedRealtime()
                    }
                    ComponentResLoadStatus.Status.SUCCESS -> {
                        dismissProgressDialog()
                        val bg = viewModel.getDownloadingPair()?.first
                        if (bg != null) {
                            val diff = (SystemClock.elapsedRealtime() - startTime) / 1000
                            // Downloads finishing in under a second are not reported, because
                            // integer division turns, for example, 900 ms into 0.
                            if (diff > 0) {
                                val map = HashMap<String, String>()
                                map["bgId"] = "" + bg.id
                                map["country"] = Axis.getService(CommonService::class.java)?.country.toString()
                                map["sourceFrom"] = "TmpBgCollection"
                                map["consumeTime"] = "" + diff
                                StatisticsReporter2.getInstance().onEventWithParams("BgDownloadSuccess", "content", map)
                            }
                        }
                        // The picker uses request code 662, which onActivityResult turns into a
                        // template session. The upper duration bound is the background's duration,
                        // or 301000 when there is no background.
                        openMediaPicker(
                            this@TmpBgCollectionActivity,
                            662,
                            arrayOf("jpg", "jpeg", "png", "mp4"),
                            true,
                            1000,
                            bg?.duration ?: 301000,
                            getString(R.string.tmp_add_one_photo_tips)
                        )
                    }
                }
            }
        })
    }

    private fun loadCollection() {
        // Without a collection there is nothing to page, so no request is made.
        val collectionId = videoData?.id() ?: return
        viewModel.loadCompositeMom(collectionId, nextId)
    }

    private fun observeMoments() {
        viewModel.compositeMomLiveData.observe(this, Observer {
            // Every emission ends the loading view and the refresh spinner, whatever the outcome,
            // before the nextId checks decide between first page and load-more.
            hideLoadingView()
            refreshLayout.isRefreshing = false
            it?.also { result ->
                if (result.code < 0) {
                    if (nextId == 0L) {
                        if (adapter?.data.isNullOrEmpty()) {
                            adapter?.loadMoreEnd(true)
                            showStatusView(true, false)
                        } else {
                            adapter?.loadMoreComplete()
                        }
                    } else {
                        showStatusView(false, false)
                        adapter?.loadMoreFail()
                    }
                } else {
                    val data = result.data?.vMomWrap
                    if (nextId == 0L) {    // 第一次加载
                        if (data.isNullOrEmpty()) {    // 若无数据
                            if (adapter?.data.isNullOrEmpty()) {
                                adapter?.loadMoreEnd(true)
                                showStatusView(true, true)
                            } else {
                                adapter?.loadMoreComplete()
                            }
                        } else {
                            showStatusView(false, false)
                            adapter?.setNewData(data)
                            adapter?.loadMoreComplete()
                            // For example, lNextId -1 ends load-more straight after the first
                            // page, while 20 makes the next load-more request start from 20.
                            nextId = result.data?.lNextId ?: nextId
                            if (nextId < 0L) {    // 下一页起点为负，表示没有更多数据
                                adapter?.loadMoreEnd()
                            }
                        }
                    } else {    // 加载更多
                        if (data.isNullOrEmpty()) {    // 若无数据
                            // An empty page still advances nextId, so a non-negative value lets
                            // the next load-more ask for the following page instead of repeating
                            // this one.
                            nextId = result.data?.lNextId ?: nextId
                            if (nextId < 0L) {    // 下一页起点为负，表示没有更多数据
                                adapter?.loadMoreEnd()
                            } else {
                                adapter?.loadMoreComplete()
                            }
                        } else {
                            adapter?.addData(data)
                            adapter?.loadMoreComplete()
                            nextId = result.data?.lNextId ?: nextId
                            if (nextId < 0L) {    // 下一页起点为负，表示没有更多数据
                                adapter?.loadMoreEnd()
                            }
                        }
                    }
                }
            } ?: run {
                if (nextId == 0L) {
                    if (adapter?.data.isNullOrEmpty()) {
                        adapter?.loadMoreEnd(true)
                        showStatusView(true, false)
                    } else {
                        adapter?.loadMoreComplete()
                    }
                } else {
                    showStatusView(false, false)
                    adapter?.loadMoreFail()
                }
            }
        })
    }

    private fun showStatusView(visible: Boolean, isEmptyStatus: Boolean) {
        if (!visible) {
            statusView?.visibility = View.GONE
            return
        }
        if (statusView == null) {
            statusView = multiStatusViewStub.inflate() as MultiStatusView?
            statusView?.setOnClickListener {
                statusView?.status = MultiStatusView.STATUS_LOADING
                loadCollection()
            }
        }
        statusView?.apply {
            setErrorText(R.string.app_load_failed)
            setEmptyText(R.string.app_empty_status)
            if (isEmptyStatus) {
                // isEmptyStatus true sets status 0 and false sets 2; both texts are refreshed on
                // every call.
                status = 0
            } else {
                status = 2
            }
            visibility = View.VISIBLE
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs before the RESULT_OK check so that it sees every result code itself.
        handleShareResult(requestCode, resultCode, data)
        if (resultCode != Activity.RESULT_OK) {
            return
        }
        if (requestCode == 662) {
            val resource =
                Axis.getService(IMediaPicker::class.java)?.parseImageResult(660, resultCode, data)
            // A picked resource counts only if its uri has a path, since that path becomes the
            // effect input.
            if (resource != null && resource.uri != null && resource.uri.path != null) {
                val bg = viewModel.getDownloadingPair()?.first
                val task = viewModel.getDownloadingPair()?.second
                // The template id and the downloaded path come from the view model's pair; if that
                // pair is gone, nothing is launched.
                if (bg != null && task != null) {
                    val builder = TemplateSessionConfig.Builder(bg.id, task.path)
                    // A resourceType of 2 is passed on as input type 2, and every other type as 1.
                    val type = if (resource.resourceType == 2) {
                        2
                    } else {
                        1
                    }
                    builder.addEffectConfig(
                        EffectConfig.Builder()
                            .setInputPath(resource.uri.path)
                            .setInputType(type)
                            .build()
                    )
                    val config = builder.build()
                    TemplateMakerLauncher.launch(this, config)
                }
            }
        }
    }

    private fun showProgressDialog() {
        // The dialog is reused while it exists; each show resets the message and progress and
        // attaches a cancel handler that closes it and cancels the download in the view model.
        if (progressDialog == null) {
            progressDialog = CommonProgressDialog(this)
            progressDialog?.setCanceledOnTouchOutside(false)
        }
        progressDialog?.setMessage(R.string.str_component_try_loading)
        progressDialog?.setProgress(0)
        progressDialog?.setOnCancelListener {
            dismissProgressDialog()
            viewModel.cancelDownload()
        }
        progressDialog?.show()
    }

    private fun updateProgress(progress: Int) {
        // Updates only while the dialog is showing and the activity is not finishing; max stops
        // the bar going back, for example 40 followed by 30 stays 40.
        if (progressDialog != null && progressDialog!!.isShowing && !isFinishing) {
            progressDialog?.apply {
                setProgress(max(getProgress(), progress))
            }
        }
    }

    private fun dismissProgressDialog() {
        // Any exception from dismiss is swallowed, and the reference is cleared only when the
        // dialog was showing.
        if (progressDialog != null && progressDialog!!.isShowing) {
            try {
                progressDialog?.dismiss()
            } catch (e: Exception) {
            }
            progressDialog = null
        }
    }


    private fun saveWithPermission(video: TmpBgVideo) {
        // Permission is requested with request code 111; the denial callback is empty, so a
        // refusal leaves the screen as it was.
        if (isStoragePermissionGranted()) {
            prepareComponentDownload(video)
        } else {
            requestStoragePermission(111, {
                prepareComponentDownload(video)
            }, {
            })
        }
    }

    private fun prepareComponentDownload(video: TmpBgVideo) {
        // Without a cache directory the method returns silently and no download starts.
        val dir = AppCacheFileUtil.getDirFileByName(".materialComponent")?.absolutePath ?: return
        val service = Axis.getService(ComponentDownloadService::class.java)
        service?.setDefaultSaveRootPath(dir)
        viewModel.startDownload(video)
    }

    fun openMediaPicker(
        activity: Activity?,
        requestCode: Int,
        mediaFormat: Array<String>,
        multiSelect: Boolean,
        imageDuration: Int,
        videoDuration: Int,
        tips: String?
    ) {
        // Three columns and no camera. imageDuration and videoDuration are passed as the two ends
        // of setVideoDurationRange, and mediaFormat is spread into the file-type filter.
        ResourceSelector.newBuilder(activity)
            .setSpanCount(3)
            .setNeedCamera(false)
            .setRequestCode(requestCode)
            .setTips(tips)
            .setVideoDurationRange(imageDuration, videoDuration)
            .setSelectableFilters(
                FileTypeSelectableFilter(
                    1, *mediaFormat
                ),
                DurationSelectableFilter(2, imageDuration.toLong())
            )
            .start()
    }

    private fun reportMakeClick() {
        val map = HashMap<String, String>()
        // Adding to "" turns a null id into the text "null" instead of failing.
        map["bgId"] = "" + videoData?.id()
        map["categoryId"] = categoryId ?: ""
        map["from"] = "TmpBgCollection"
        StatisticsReporter2.getInstance().onEventWithParams("MakeTmpEffectClick", "", map)
        // The same event and parameters also go to the PHP statistics service when it is
        // registered.
        Axis.getService(PhpStatisticsService::class.java)
            ?.onEvent("MakeTmpEffectClick", map)
    }

    companion object {
        @JvmStatic
        fun start(context: Context, categoryId: String?, collection: IVideoData) {
            // The collection goes in as the "collection_title" extra, which initData reads back
            // with getSerializableExtra.
            context.startActivity(Intent(context, TmpBgCollectionActivity::class.java).apply {
                putExtra("collection_title", collection)
                putExtra("category_id", categoryId)
            })
        }
    }

}
