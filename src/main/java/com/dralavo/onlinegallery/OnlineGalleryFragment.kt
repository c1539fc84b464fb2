/*
 * Shows online image categories as tabs over a ViewPager and turns an image picked through the
 * view model into a LocalResource passed to the parent's FragmentCallback. initView reads the
 * ResourceConfig argument and attaches the adapter. initData starts the first load through reload.
 * initListener observes the category result and the picked image, and reports page changes. A
 * MultiStatusView inflated from a ViewStub on first need covers the loading, empty and error
 * states. Category views are reported to statistics for the first tab after each load and on every
 * page selection.
 */
package com.dralavo.onlinegallery

import com.dralavo.onlinegallery.R
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.ViewStub
import androidx.lifecycle.ViewModelProviders
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayoutEx
import com.dralavo.onlinegallery.bean.OnlineImageCate
import com.dralavo.widget.MultiStatusView
import com.yy.bimodule.resourceselector.resource.FragmentCallback
import com.yy.bimodule.resourceselector.resource.FragmentExHolder
import com.yy.bimodule.resourceselector.resource.ResourceConfig
import com.yy.bimodule.resourceselector.resource.loader.LocalResource
import com.yy.bimodule.resourceselector.resource.loader.OnlineImageWrap
import app.stats.StatisticsReporter2

class OnlineGalleryFragment : com.ai.fly.biz.base.LazyLoadDataFragment(), FragmentExHolder {
    /**
     * Assigned in initView only when a ResourceConfig argument is present; the category observer
     * reads it.
     */
    lateinit var cateAdapter: OnlineCateFragmentAdapter
    var resourceConfig: ResourceConfig? = null
    /** ViewStub Server获取信息无数据显示UI  */
    var statusViewStub: ViewStub? = null
    var statusView: MultiStatusView? = null

    override fun getCameraResItem(): LocalResource? {
        return null
    }

    var fragmentCallback: FragmentCallback? = null

    /**
     * imageLiveData is observed with the fragment, not the view, as owner, so this flag stops a
     * new view's initListener from adding a second observer to the same instance.
     */
    private var imageObserved = false

    /**
     * Scoped to this fragment, so the view model and its LiveData outlive view recreation.
     */
    private val viewModel by lazy {

        ViewModelProviders.of(this).get(OnlineGalleryViewModel::class.java)
    }

    private val layoutRes = R.layout.online_gallery_fragment

    override fun getRootLayoutId() = layoutRes

    override fun initData() {
        super.initData()
        reload()
    }

    override fun initListener() {
        super.initListener()
        // Observed with the view as owner, so updates stop when the view is destroyed.
        viewModel.resultLiveData.observe(viewLifecycleOwner) {
            it?.let { value ->
                if (value.data != null) {
                    // A missing cateList counts as 0 and falls through to the empty branch.
                    val cateSize = value.data?.cateList?.size ?: 0
                    if (cateSize > 0) {
                        showTabs()
                        //更新目录
                        cateAdapter.cates = value.data?.cateList?.toMutableList() ?: mutableListOf()
                        requireView().findViewById<TabLayoutEx>(R.id.tabLayout)
                            .setupWithViewPager(
                                requireView().findViewById<ViewPager>(R.id.contentVp), false
                            )
                        //上报第一个目录
                        value.data?.cateList?.get(0)?.let {
                            reportCateClick(it)
                        }
                        requireView().findViewById<ViewPager>(R.id.contentVp).currentItem = 0
                    } else {
                        // 目录为空，显示空状态
                        if (cateAdapter.cates.isEmpty()) {
                            showEmptyState()
                        }
                    }
                } else {
                    // 图片目录显示异常
                    if (cateAdapter.cates.isEmpty()) {
                        showErrorState()
                    }
                }
            }
        }

        if (!imageObserved) viewModel.imageLiveData.observe(this) { onlineImage ->
            val callback = fragmentCallback
            // Both are required; without a parent FragmentCallback the picked image is dropped.
            if (onlineImage != null && callback != null) {
                // 封装结果
                val localResource = LocalResource().apply {
                    this.type = 1
                    // Only a downloaded image with a non-empty path carries path, length and MIME
                    // type; it gets 1 in the wrapper, while the other branch passes -1.
                    if (onlineImage.hadDownload && !TextUtils.isEmpty(onlineImage.path)) {
                        path = onlineImage.path
                        fileLength = onlineImage.fileLength
                        mimeType = onlineImage.mimeType
                        onLineImage =
                            OnlineImageWrap(
                                onlineImage.id,
                                onlineImage.thumb,
                                onlineImage.url,
                                1,
                                onlineImage.path
                            )
                    } else {
                        onLineImage =
                            OnlineImageWrap(
                                onlineImage.id,
                                onlineImage.thumb,
                                onlineImage.url,
                                -1,
                                onlineImage.path
                            )
                    }
                    isFromOnline = true
                }
                // 添加
                callback.onItemSelectorClick(localResource, 0, "")
            }
        }
        imageObserved = true

        requireView().findViewById<ViewPager>(R.id.contentVp)
            .addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {}

                override fun onPageScrolled(
                    position: Int,
                    positionOffset: Float,
                    positionOffsetPixels: Int
                ) {
                }

                override fun onPageSelected(position: Int) {
                    // The lookup uses the view model's latest result, which holds the same
                    // category list given to the adapter, so pager positions line up with it.
                    viewModel.resultLiveData.value?.data?.cateList?.get(position)?.let { cate ->
                        reportCateClick(cate)
                    }
                }
            })
    }

    override fun initView(savedInstanceState: Bundle?) {
        // The "config" argument is used only if it deserializes to a ResourceConfig; anything else
        // leaves resourceConfig null.
        resourceConfig = if (arguments?.getSerializable("config") is ResourceConfig) {
            arguments?.getSerializable("config") as ResourceConfig
        } else {
            null
        }
        // Returning here leaves cateAdapter and statusViewStub unset.
        if (resourceConfig == null) {
            return
        }
        arguments?.getInt("request_code")
        statusViewStub = requireView().findViewById(R.id.contentStatusViewStub)

        // The child fragment manager makes the category pages nested fragments of this one.
        cateAdapter = OnlineCateFragmentAdapter(childFragmentManager)
        cateAdapter.resourceConfig = resourceConfig
        requireView().findViewById<ViewPager>(R.id.contentVp).adapter = cateAdapter
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The parent fragment is checked once in onCreate; if it does not implement
        // FragmentCallback, picks are never forwarded.
        if (parentFragment is FragmentCallback) {
            fragmentCallback = parentFragment as FragmentCallback?
        }
    }

    /**
     * 显示标题栏
     */
    private fun showTabs() {
        // A ViewStub can be inflated only once, so the inflated view is cached in statusView and
        // reused by every state method.
        if (statusView == null) {
            statusView = statusViewStub?.inflate() as MultiStatusView?
        }
        statusView?.visibility = View.GONE
        requireView().findViewById<TabLayoutEx>(R.id.tabLayout).visibility = View.VISIBLE
    }

    /**
     * 上报用户的Tab行为
     */
    private fun reportCateClick(cate: OnlineImageCate) {
        val map = HashMap<String, String>()
        // A null category name is reported as the text "null".
        map["name"] = cate.name ?: "null"
        map["category"] = cate.type
        StatisticsReporter2.getInstance().onEventWithParams(REPORT_KEY_ONLINE_CATE_CLICK, "",map)
    }

    /**
     * The online gallery keeps no inner state to step back through: back goes to the selector.
     */
    override fun onBackPressed(): Boolean = false

    override fun onRestart() {

    }
    /**
     * 重新加载
     */
    private fun reload() {
        // The loading status covers the content while the request runs; tab visibility is left as
        // it was.
        showLoadingState()
        viewModel.loadGalleryCates()
    }

    /**
     * 当前无数据状态
     */
    private fun showEmptyState() {
        if (statusView == null) {
            statusView = statusViewStub?.inflate() as MultiStatusView?
        }
        statusView?.setStatus(MultiStatusView.STATUS_EMPTY)
        statusView?.visibility = View.VISIBLE
        requireView().findViewById<TabLayoutEx>(R.id.tabLayout).visibility = View.GONE
        // 重试按钮点击
        statusView?.setOnClickListener {
            reload()
        }
    }

    /**
     * 显示网络错误。
     */
    private fun showErrorState() {
        if (statusView == null) {
            statusView = statusViewStub?.inflate() as MultiStatusView?
        }
        statusView?.setStatus(MultiStatusView.STATUS_ERROR)
        statusView?.visibility = View.VISIBLE
        requireView().findViewById<TabLayoutEx>(R.id.tabLayout).visibility = View.GONE
        // 重试按钮点击
        statusView?.setOnClickListener {
            reload()
        }
    }

    /**
     * 显示加载状态
     */
    private fun showLoadingState() {
        if (statusView == null) {
            statusView = statusViewStub?.inflate() as MultiStatusView?
        }
        statusView?.setStatus(MultiStatusView.STATUS_LOADING)
        statusView?.visibility = View.VISIBLE
    }



    override fun resNoExitForMove(index: Int) {

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object {
        /**
         * Event key sent with the name and category parameters in reportCateClick.
         */
        const val REPORT_KEY_ONLINE_CATE_CLICK = "ImgLibraryTabClick"
    }
}
