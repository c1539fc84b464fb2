/*
 * Shows one effect type as a horizontal, paged list of effects, and turns taps on its rows into
 * selections or downloads. onCreate reads the type and fetches an activity-scoped
 * TemplateMakerViewModel plus two view models scoped to the parent fragment. initView builds the
 * adapter that initListener and initData then use, so it must run before them. Page results, item
 * updates and selection changes all reach the adapter through LiveData observers. A tap passes
 * through ensureFontsReady and then handleItemStatus.
 */
package com.dralavo.templatemaker.ui.effectpanel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import com.ai.fly.biz.base.LazyLoadDataFragment
import com.dralavo.arch.repository.DataFrom
import tv.athena.util.toast.ToastUtil
import app.log.Logger
import com.dralavo.templatemaker.R
import com.dralavo.templatemaker.bean.EffectItem
import com.dralavo.templatemaker.bean.GetEffectListByCateRsp
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.templatemaker.font.FontManger
import com.dralavo.templatemaker.ui.TemplateMakerViewModel
import com.dralavo.templatemaker.widget.HorizontalLoadMoreView
import com.dralavo.widget.MultiStatusView
import download.task.EffectDownloadTask2
import kotlinx.android.synthetic.main.fragment_tm_effect_item.*
import network.NetworkUtil
import data.ApiResult
import tv.athena.core.axis.Axis
import kotlin.math.max

/**
 * 特效子分类列表
 */
class TmEffectItemFragment : LazyLoadDataFragment() {

    override fun getRootLayoutId(): Int = R.layout.fragment_tm_effect_item

    /**
     * Read from the "EXTRA_TYPE" argument and empty when it is missing; it also forms part of the
     * view model key, so each type keeps its own list state.
     */
    private var effectType: String = ""
    private lateinit var tmEffectItemListAdapter: TmEffectItemListAdapter
    private lateinit var tmEffectMainViewModel: TmEffectMainViewModel
    private lateinit var tmEffectItemViewModel: TmEffectItemViewModel

    private lateinit var templateMakerViewModel: TemplateMakerViewModel

    /**
     * Inflated in initStatusView and installed as the adapter's empty view, so loading, error and
     * empty states show in place of the rows.
     */
    private var multiStatusView: MultiStatusView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The key must match the one newInstance writes.
        arguments?.run {
            effectType = getString("EXTRA_TYPE", "")
        }

        activity?.run {
            templateMakerViewModel = ViewModelProviders.of(this)
                .get(TemplateMakerViewModel::class.java)
        }

        // Without a parent fragment both lateinit view models stay unset, and the first later
        // access throws UninitializedPropertyAccessException.
        parentFragment?.let {
            // Keyed per type so that sibling fragments under one parent get separate instances,
            // while a recreated fragment of the same type reuses its state; for type "text" the
            // key is "TmEffectItemFragment:text".
            tmEffectItemViewModel = ViewModelProviders.of(it)
                .get("TmEffectItemFragment:$effectType", TmEffectItemViewModel::class.java)

            tmEffectMainViewModel = ViewModelProviders.of(it)
                .get(TmEffectMainViewModel::class.java)
        }
    }

    override fun initData() {
        // Seeds the list with this type's items from the template configs before any page arrives.
        tmEffectItemViewModel.initFirstList(getEffectItemsOfType())
        multiStatusView?.status = MultiStatusView.STATUS_LOADING
        // Uses the view model's pageNum, which the result observer advances after each page that
        // has more to load.
        tmEffectItemViewModel.loadEffectData(effectType, tmEffectItemViewModel.pageNum) // 请求第一页特效列表
    }

    override fun initListener() {
        // Tapping the status view retries the same page that was last requested.
        multiStatusView?.setOnClickListener {
            tmEffectItemViewModel.loadEffectData(effectType, tmEffectItemViewModel.pageNum)
        }

        // The adapter calls this when the horizontal list is scrolled to its end.
        tmEffectItemListAdapter.setOnLoadMoreListener({
            tmEffectItemViewModel.loadEffectData(effectType, tmEffectItemViewModel.pageNum)
        }, effectRecyclerView)

        tmEffectItemViewModel.effectList.observe(this,
            Observer<List<EffectItem>?> { list ->
                tmEffectItemListAdapter.setNewData(list)
            })

        tmEffectItemViewModel.effectListResultRsp.observe(this,
            Observer<ApiResult<GetEffectListByCateRsp>>{
                it ?: return@Observer
                val rsp = it.data
                when {
                    // A missing body or a negative code means nothing to show: a cache miss only
                    // shows the empty state, while a network failure shows the error state and a
                    // toast chosen by connectivity.
                    rsp?.data == null || rsp.code < 0 -> {
                        tmEffectItemListAdapter.loadMoreComplete()
                        if(it.from == DataFrom.Cache) {
                            multiStatusView?.status = MultiStatusView.STATUS_EMPTY;
                        }else {
                            multiStatusView?.status = MultiStatusView.STATUS_ERROR
                            if (NetworkUtil.isNetworkAvailable(activity)) {
                                ToastUtil.showResMessage(R.string.str_null_data)
                            } else {
                                ToastUtil.showResMessage(R.string.str_null_network)
                            }
                        }
                    }
                    else -> {
                        val data = rsp.data
                        Logger.info("TmEffectItemFragment", "page:${data?.page},data.totalPageCount:${data?.totalPageCount}")
                        // With page 2 of totalPageCount 3 and a non-empty list this is true, so
                        // pageNum becomes 3; with page 3 of 3 it is false and loadMoreEnd stops
                        // further paging.
                        val hasMore = data?.run {
                            page < totalPageCount && list != null && list!!.isNotEmpty()
                        }
                        if (hasMore == false) {
                            tmEffectItemListAdapter.loadMoreEnd()
                        } else {
                            tmEffectItemListAdapter.loadMoreComplete()
                            data?.run {
                                tmEffectItemViewModel.pageNum = page + 1
                            }
                        }
                        // Set on every success, because the status view only appears when the
                        // adapter has no rows.
                        multiStatusView?.status = MultiStatusView.STATUS_EMPTY
                    }
                }
            })

        // observeForever is not bound to a lifecycle, so onDestroyView must remove this observer
        // or it keeps the fragment referenced.
        tmEffectItemViewModel.effectUpdate.observeForever(effectUpdateObserver)
        templateMakerViewModel.selectedItem.observe(this, selectionObserver)

        // The font check runs first, and the status step runs only when it returns true.
        tmEffectItemListAdapter.setOnItemClickListener {
                baseQuickAdapter, view, position ->
            val effectItem = tmEffectItemListAdapter.getItem(position)
            if (effectItem != null) {
                if (ensureFontsReady(effectItem)) {
                    handleItemStatus(effectItem)
                }
            }
        }
    }

    override fun initView(savedInstanceState: Bundle?) {
        activity?.run {
            tmEffectItemListAdapter = TmEffectItemListAdapter(this)
        }
        tmEffectItemListAdapter.setLoadMoreView(HorizontalLoadMoreView())
        tmEffectItemViewModel.effType = effectType
        effectRecyclerView.layoutManager =
            LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
        effectRecyclerView.adapter = tmEffectItemListAdapter
        initStatusView()
    }

    private fun initStatusView() {
        // Inflated without a parent because the adapter places it as its empty view.
        multiStatusView = LayoutInflater.from(activity).inflate(R.layout.tmp_effectitem_multi_status_view, null) as MultiStatusView
        multiStatusView?.run {
            this.setErrorText(R.string.app_load_material_info_failed)
            this.setEmptyText(R.string.app_empty_status)
            status = 1
            tmEffectItemListAdapter.emptyView = this
        }
    }

    /**
     * Finds the row with the same id and type and rebinds it with a status payload, which
     * refreshes only that part of the row instead of the whole row.
     */
    private val effectUpdateObserver = Observer<EffectItem> {
        if (null == it) return@Observer
        val itemIndex = tmEffectItemListAdapter.data.indexOfFirst { info->
            info.id == it.id && info.type == it.type
        }
        if (itemIndex != -1) {
            val payloadMap = hashMapOf<String, Any?>("PAYLOAD_EVENT" to "event_status")
            tmEffectItemListAdapter.notifyItemChanged(itemIndex, payloadMap)
        }
    }

    /**
     * Ignores selections that belong to another type unless their id is 0; a null value passes
     * through and clears the current selection.
     */
    private var selectionObserver = Observer<EffectItem> {
        if (it != null && it!!.effType != effectType && it!!.id != 0) {
            return@Observer
        }
        val selectedItem = tmEffectItemListAdapter.selectedItem
        // Re-selecting the item that is already selected does nothing, which avoids redundant
        // rebinds.
        if (selectedItem?.id == it?.id && selectedItem?.effType == it?.effType) {
            return@Observer
        }

        selectedItem?.run {
            val payloadMap = hashMapOf<String, Any?>(
                "PAYLOAD_EVENT" to "event_sel",
                "PAYLOAD_PARAM" to false
            )
            // indexOf matches by equals, so the previous item has to still be in the adapter's
            // data.
            val itemIndex = tmEffectItemListAdapter.data.indexOf(this)
            tmEffectItemListAdapter.notifyItemChanged(itemIndex, payloadMap)
        }

        it?.run {
            val payloadMap = hashMapOf<String, Any?>(
                "PAYLOAD_EVENT" to "event_sel",
                "PAYLOAD_PARAM" to true
            )
            val itemIndex = tmEffectItemListAdapter.data.indexOf(this)
            tmEffectItemListAdapter.notifyItemChanged(itemIndex, payloadMap)

            // 滚动到选中位置
            effectRecyclerView.scrollToPosition(max(0, itemIndex))
        }
        // Stored so that the next emission can be compared against it and deselected.
        tmEffectItemListAdapter.selectedItem = it
    }

    /**
     * For status 1, the item is published as the selected effect only if its zip path exists;
     * otherwise it is set to 2, so a later tap starts a download. Statuses -1 and 2 are reset to 0
     * and an EffectDownloadTask2 is queued. Any other status does nothing.
     */
    private fun handleItemStatus(effectItem: EffectItem) {
        when(effectItem.status) {
            1 -> {
                val effectFilePath = effectItem.effectZipPath
                if (effectFilePath != null) {
                    tmEffectMainViewModel.selectedItem = effectItem
                    templateMakerViewModel.selectedEffect.value = effectItem
                } else {
                    effectItem.status = 2
                }
            }
            -1, 2 -> {
                effectItem.status = 0
                tmEffectMainViewModel.selectedItem = effectItem

                val service = Axis.getService(ComponentDownloadService::class.java)
                service?.startTask(EffectDownloadTask2(effectItem))
            }
        }
    }

    /**
     * Returns whether the tap may go on to handleItemStatus, and records the item as the main view
     * model's selection on every path. Only fontStatus -1 or 2 leads to the font check below; 1
     * and any other value return true at once.
     */
    private fun ensureFontsReady(effectItem: EffectItem): Boolean {
        when (effectItem.fontStatus) {
            1 -> {
                tmEffectMainViewModel.selectedItem = effectItem
                return true
            }

            -1, 2 -> {
                // 继续检查字体是否需要下载
            }

            else -> {
                return true
            }
        }

        val templateInputInfo = effectItem.inputList?.firstOrNull()
        // When the first input has no font, or FontManger reports no download is needed, or
        // fetchEffectFont returns false, the code falls through and marks the font status as 1.
        if (templateInputInfo != null
            && FontManger.needsDownload(templateInputInfo.fontName)
            && tmEffectMainViewModel.fetchEffectFont(effectItem)
        ) {
            tmEffectMainViewModel.selectedItem = effectItem
            // Stops the tap here, so the effect is not applied or downloaded until the font fetch
            // is done.
            return false
        }

        // Marked as 1 so that the next tap on this item skips the font check.
        effectItem.fontStatus = 1
        tmEffectMainViewModel.selectedItem = effectItem
        return true
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the observeForever call in initListener.
        tmEffectItemViewModel.effectUpdate.removeObserver(effectUpdateObserver)
        Logger.info("TmEffectItemFragment", "onDestroyView:$effectType")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Logger.info("TmEffectItemFragment", "onViewCreated:$effectType")
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info("TmEffectItemFragment", "onDestroy:$effectType")
    }

    /**
     * Keeps config items that have a positive id and this fragment's type, and drops repeats by
     * equals; configs with ids 5, 5 and 0 of this type yield a single item with id 5.
     */
    private fun getEffectItemsOfType(): MutableList<EffectItem> {
        val result = ArrayList<EffectItem>()
        templateMakerViewModel.effectConfigs?.forEach { config->
            if ((config?.item?.id ?: 0) > 0
                && config?.item?.effType == effectType
                && !result.contains(config.item)
            ) {
                result.add(config.item)
            }
        }
        return result
    }

    companion object {
        @JvmStatic
        fun newInstance(type: String): TmEffectItemFragment {
            val fragment = TmEffectItemFragment()
            val args = Bundle()
            args.putString("EXTRA_TYPE", type)
            fragment.arguments = args
            return fragment
        }
    }
}
