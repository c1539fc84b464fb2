/*
 * Shows one effect category as a five-column paged grid and handles applying or removing its
 * effects through the activity-shared editing view model. A click on an effect first checks
 * whether the font needs downloading, then whether the effect itself needs downloading, and
 * applies the effect once both are ready. Effects added from this category are recorded locally,
 * so the grid selection, the "none" item and `clearEffects` can remove them later. In
 * single-action categories the previous effect is removed before a new one is added; in overlay
 * categories effects stack. Adding is a two-step exchange: a click posts `effectItemClickResult`,
 * and the reply comes back on `addEffectResult` or `removeEffectsResult`.
 */
package com.ai.material.pro.ui.panel

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ai.material.pro.bean.EffectCategory
import com.ai.material.pro.bean.EffectContext
import com.ai.material.pro.bean.EffectItem
import com.ai.material.pro.bean.EffectWrapper
import com.ai.material.pro.ui.LiveDataResumedObserver
import com.ai.material.pro.ui.ProBaseFragment
import com.ai.material.pro.ui.ProVideoEditViewModel
import com.ai.material.pro.ui.panel.download.EffectDownloadTask
import com.ai.material.pro.ui.panel.download.FontManger
import com.ai.material.pro.ui.panel.download.ProDownloadService
import com.ai.material.proeditor.R
import com.dralavo.commonutil.util.DisplayUtil
import com.yy.bi.videoeditor.interfaces.VeServices
import com.yy.bi.videoeditor.pojo.InputBean
import com.yy.bi.videoeditor.utils.VeGridItemDecoration
import app.log.Logger
import network.NetworkUtil
import kotlin.math.max

class ProEffectListFragment : ProBaseFragment() {

    companion object {
        private const val TAG = "ProEffectContentFragment"

        //每行item数量
        private const val SPAN_COUNT = 5
        //每个item之间间隔
        private const val SPAN_SPACE_DP = 20f
        private const val EXTRA_EFFECT_CATEGORY = "EXTRA_effect_category"

        /**
         * The category travels as a Serializable argument and is read back in `onCreate`, so it is
         * restored when the framework recreates the fragment.
         */
        @JvmStatic
        fun newInstance(effectCate: EffectCategory): ProEffectListFragment {
            val fragment = ProEffectListFragment()
            val bundle = Bundle()
            bundle.putSerializable(EXTRA_EFFECT_CATEGORY, effectCate)
            fragment.arguments = bundle
            return fragment
        }

    }
    /**
     * Stays null if the argument is missing; most paths then use `?.` and fall back to
     * non-category behaviour.
     */
    private var effectCate: EffectCategory? = null
    /**
     * Both view models are activity-scoped, so every category fragment in the activity shares
     * them, including the per-type cache of single-action effects.
     */
    private val proEffectViewModel by activityViewModels<ProVideoEditViewModel>()
    private val effectCateViewModel by activityViewModels<ProEffectMainViewModel>()
    //当前分类已添加的素材
    private var tmpAddEffectItemList =ArrayList<EffectWrapper>()
    /**
     * Holds the last clicked item, so a download that finishes later is applied only if the user
     * has not clicked something else meanwhile.
     */
    private var currClickEffectItem: EffectItem? = null
    /**
     * Set to true when a click result is posted and cleared by the add or remove result callbacks;
     * while it is true, `setEffectClickResult` ignores new clicks.
     */
    private var effectAdding = false
    /**
     * Fragment-scoped, unlike the two above, so each category keeps its own page number and result
     * stream.
     */
    private val effectListViewModel: ProEffectListViewModel by lazy {
        ViewModelProvider(this)[ProEffectListViewModel::class.java]
    }
    private val effectListAdapter: ProEffectListAdapter by lazy {
        val screenWidth = DisplayUtil.getScreenWidth()
        // The decoration includes both edges, so there are SPAN_COUNT + 1 gaps. For example, a
        // 1080 px screen with 60 px gaps gives (1080 - 360) / 5 = 144 px per item.
        val itemWidth = (screenWidth - DisplayUtil.dipToPixels(SPAN_SPACE_DP) * (SPAN_COUNT + 1)) / SPAN_COUNT
        ProEffectListAdapter(activity, itemWidth)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The cast is to a nullable type, so a missing argument leaves `effectCate` null
            // instead of throwing.
            effectCate = it.getSerializable(EXTRA_EFFECT_CATEGORY) as EffectCategory?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = VeServices.getInstance().getFragmentInflater(this)
            .inflate(R.layout.material_pro_fragment_effect_content, container, false)

        return v
    }

    /**
     * The order matters: `initView` hands the category to the list view model before `initData`
     * requests the first page.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        initView()
        initListener()
        initData(savedInstanceState)
    }

    private fun initView(){
        // The spacing and edge inclusion here must match the item width computed for the adapter,
        // or the row will not fit the screen.
        val itemDecoration = VeGridItemDecoration(DisplayUtil.dipToPixels(SPAN_SPACE_DP), 0)
        itemDecoration.setIncludeEdge(true)
        itemDecoration.setReverse(true)
        requireView().findViewById<RecyclerView>(R.id.contentRv).addItemDecoration(itemDecoration)

        val layoutManager = GridLayoutManager(activity, SPAN_COUNT)
        requireView().findViewById<RecyclerView>(R.id.contentRv).layoutManager = layoutManager
        requireView().findViewById<RecyclerView>(R.id.contentRv).adapter = effectListAdapter

        effectListViewModel.effectCate = effectCate
    }

    private fun initListener(){
        //加载更多
        effectListAdapter.setOnLoadMoreListener({
            // Loads the page stored in `pageNum`, which the result observer advances only after a
            // successful page.
            effectListViewModel.loadEffectList(effectCate?.type, effectListViewModel.pageNum)
        }, requireView().findViewById<RecyclerView>(R.id.contentRv))

        effectListViewModel.effectListResultRsp.observeBy {
            if (isAdded && it != null) {
                // A response counts as success only when data is present and `code` is zero or
                // positive; anything else goes to the error branch.
                if ((it.data != null) && (it.code >= 0)) {
                    Logger.debug(TAG, "page:" + it.page + ",data.totalPageCount:" + it.totalPageCount)
                    val data = it.data
                    data?.let { items ->
                        if (it.page == 1) {// page 1, 刷新
                            // Page 1 replaces the whole list, so a reload starts fresh instead of
                            // appending duplicates.
                            effectListAdapter.setNewData(items)
                        } else {
                            effectListAdapter.addData(items)
                        }
                    }

                    // Paging continues only while pages remain and the last page was non-empty.
                    // For example, page 2 of 3 with items sets `pageNum` to 3, while page 3 of 3
                    // ends load-more.
                    if (it.page < it.totalPageCount && it.data != null && it.data!!.isNotEmpty()) {
                        effectListAdapter.loadMoreComplete()
                        effectListViewModel.pageNum =  it.page + 1
                    } else {
                        effectListAdapter.loadMoreEnd()
                    }
                } else {//error
                    // On error, load-more is marked complete rather than ended, so scrolling can
                    // retry. A toast appears only for network results, with the message depending
                    // on connectivity.
                    effectListAdapter.loadMoreComplete()
                    if (it.isFromNet) {
                        if (NetworkUtil.isNetworkConnected(activity)) {
                            VeServices.getInstance().toast.showResText(R.string.video_editor_no_data)
                        } else {
                            VeServices.getInstance().toast.showResText(R.string.video_editor_network_error)
                        }
                    }
                }
            }
        }

        effectListAdapter.setOnItemClickListener { _, _, position ->
            val item = effectListAdapter.getItem(position)
            if (item != null) {
                // When `checkFontLoadStatus` returns false, a font download has just started and
                // the effect check is skipped for this click.
                currClickEffectItem = item
                if (item.id == -1) {//无素材item
                    clearPreviewEffect(item)
                } else {
                    //先检查手否需要下载字体文件
                    if (checkFontLoadStatus(item)){
                        //检查是否需要下载原素材
                        checkEffectLoadStatus(item)
                    }
                }
            }
        }

        //监听原素材更新，集中监听
        effectListViewModel.effectUpdate.observeBy { item ->
            val adapterIdx = effectListAdapter.data.let { list ->
                if (list.isNotEmpty()){
                    // Matches by id and type, not by reference, because the updated item may be a
                    // different instance from the adapter's copy.
                    list.indexOfFirst { effectItem ->
                        effectItem.id == item.id && effectItem.type == item.type
                    }
                } else {
                    -1
                }
            }
            // The payload map lets the adapter rebind only the download status of that cell.
            if (adapterIdx != -1){
                val map = mapOf(
                    "PAYLOAD_EVENT" to "event_status"
                )
                effectListAdapter.notifyItemChanged(adapterIdx, map)
            }

            // Only the most recently clicked item is applied automatically, and only once its
            // status is 1 and a zip path exists.
            if (currClickEffectItem != null && currClickEffectItem == item){
                if (item.status == 1){
                    item.effectZipPath?.let {
                        //解压完成，适用素材
                        setEffectClickResult(item)
                    }
                }
            }
        }

        //添加素材结果回调
        proEffectViewModel.addEffectResult.observeBy(object : LiveDataResumedObserver<EffectContext>(this){
            // Any add result releases the adding guard, even one from another category, before the
            // result is filtered.
            override fun onResumeChanged(effectContext: EffectContext?) {
                effectAdding = false
                effectContext?.config?.item?.let { effectItem ->
                    //只处理自己添加的素材
                    if (effectItem.effType == effectCate?.type || effectItem.id == 0) {
                        //0是空素材
                        //清除当前选择
                        clearSelectStatus(effectListAdapter.selectEffectItem)
                        // Selection moves to the added item whether it was stacked or replaced.
                        setItemSelectStatus(effectItem)
                        // Overlay effects (`actionType` 2) accumulate. Any other type keeps only
                        // the newest wrapper, and it is also cached per type in the shared view
                        // model so other categories of that type can find and remove it.
                        if (effectItem.actionType == 2){//叠加类型
                            //加入已添加的item列表
                            tmpAddEffectItemList.add(effectContext.wrapper)
                        } else{//单动作，只保存最后一个
                            tmpAddEffectItemList.clear()
                            tmpAddEffectItemList.add(effectContext.wrapper)
                            effectCateViewModel.saveSingleActionEffectItem(effectCate!!.type, effectContext.wrapper)
                        }
                    }
                }
            }

        })

        //删除素材结果回调
        proEffectViewModel.removeEffectsResult.observeBy(object : LiveDataResumedObserver<List<EffectWrapper>>(this){
            override fun onResumeChanged(wrapperList: List<EffectWrapper>?) {
                // A callback registered by `removeEffectList` takes priority and is used only
                // once. Without one, the removal came from elsewhere: the fragment drops those
                // wrappers, clears its single-action cache and clears the selection.
                if (tmpEffectRemoveObserver != null){//优先调用
                    tmpEffectRemoveObserver?.onChanged(wrapperList)
                    tmpEffectRemoveObserver = null
                } else {
                    effectAdding = false
                    //只处理自己添加的素材
                    wrapperList?.forEach {
                        tmpAddEffectItemList.remove(it)
                    }
                    //如果是单动作，将存储的item也删除
                    effectCate?.type?.let { type ->
                        if (effectCate?.actionType == 1){
                            effectCateViewModel.removeSingleActionEffectItem(type)
                        }
                    }
                    clearSelectStatus(effectListAdapter.selectEffectItem)
                    setItemSelectStatus(null)
                }

            }
        })

        // Runs whenever another part of the editor selects an effect, moving this grid's highlight
        // to match.
        proEffectViewModel.editEffectSelectResult.observe(viewLifecycleOwner){ toSelectedEffectItem ->
            //更新选中状态并滑动到选中项
            clearSelectStatus(effectListAdapter.selectEffectItem)
            setItemSelectStatus(toSelectedEffectItem)
        }
    }

    private fun initData(savedInstanceState: Bundle?) {
        // Requests the first page; `pageNum` starts from whatever value the fragment-scoped view
        // model already holds.
        effectListViewModel.loadEffectList(effectCate?.type, effectListViewModel.pageNum)
    }

    //清除当前选中的素材
    fun clearEffects(observer: Observer<Boolean>){
        // Reports true at once when nothing is recorded. Otherwise the result depends on the
        // removal callback below.
        if (tmpAddEffectItemList.size > 0){
            removeEffectList(tmpAddEffectItemList){ effectWrapperList ->
                Logger.info(TAG, "removeEffects callback 3")
                // Reports false unless the removal returned exactly as many wrappers as are
                // recorded; tmpAddEffectItemList is cleared here on success.
                if (!(effectWrapperList != null && effectWrapperList.size == tmpAddEffectItemList.size)) {
                    observer.onChanged(false)
                    return@removeEffectList
                }

                Logger.info(TAG, "removeEffects success 3")
                tmpAddEffectItemList.clear()
                observer.onChanged(true)
            }
        } else {
            observer.onChanged(true)
        }
    }

    /**
     * True while at least one effect added from this category is still recorded.
     */
    fun hasAdded(): Boolean{
        return tmpAddEffectItemList.size > 0
    }

    //移除预览中已添加的素材（点击无素材item）
    private fun clearPreviewEffect(item: EffectItem) {
        // A copy is used so that the size check in the callback compares against the list that was
        // actually sent, not the live list that is cleared afterwards.
        val rmList = ArrayList<EffectWrapper>()
        rmList.addAll(tmpAddEffectItemList)
        if (rmList.size == 0){
            // With nothing recorded locally, falls back to the single-action effect cached for
            // this type, which another category fragment may have added.
            effectCate?.type?.let { type ->
                val addedItemSelInOtherCate = effectCateViewModel.getSingleActionEffectByType(type)
                if (addedItemSelInOtherCate != null){
                    rmList.add(addedItemSelInOtherCate)
                }
            }
        }
        if (rmList.size > 0){
            removeEffectList(rmList) { rmResult ->
                Logger.info(TAG, "removeEffects callback 2")
                // A partial or missing result leaves the recorded list, cache and selection
                // untouched.
                if (!(rmResult != null && rmResult.size == rmList.size)) return@removeEffectList
                Logger.info(TAG, "removeEffects success 2")
                tmpAddEffectItemList.clear()
                effectCate?.type?.let { type ->
                    effectCateViewModel.removeSingleActionEffectItem(type)
                }
                clearSelectStatus(effectListAdapter.selectEffectItem)
                setItemSelectStatus(null)
            }
        }
    }

    //检查原素材的状态，下载素材
    private fun checkEffectLoadStatus(item: EffectItem) {
        // Statuses -1 and 2 start a download. Setting 0 first means further clicks match no branch
        // while the download runs. Status 1 without a zip path is reset to 2, so the next click
        // downloads again.
        when (item.status) {
            -1, 2 -> {
                item.status = 0
                val downloadTask = EffectDownloadTask(item)
                ProDownloadService.startTask(downloadTask)
            }
            1 -> {//解压完成，适用素材
                if (item.effectZipPath != null) {
                    setEffectClickResult(item)
                } else {
                    item.status = 2
                }
            }
        }
    }

    //检查字体下载相关
    private fun checkFontLoadStatus(item: EffectItem): Boolean {
        // Only the first input's font is checked. Status 0 returns true even though the font is
        // still downloading, so the effect check proceeds in parallel.
        when (item.fontStatus) {
            -1, 2 -> {
                item.inputList?.firstOrNull()?.let{
                    if (FontManger.needDownloadFont(it.fontName)){
                        val downloading = effectListViewModel.getFontUrlAndDownload(item)
                        if (downloading){
                            return false
                        }
                    }
                }
                //走到这里的都作不需要下载字体处理
                item.fontStatus = 1
                return true
            }
            0 -> {//字体下载中，直接返回true
                return true
            }
            1 -> {//字体下载完成，直接返回true
                return true
            }
            else -> return true
        }
    }

    // 选中状态，data的index
    private fun setItemSelectStatus(toSelectedEffectItem: EffectItem?) {
        // `indexOf` returns -1 for an item not in the current page data; `max` keeps the scroll
        // target at 0 or above.
        toSelectedEffectItem?.let {
            val map = mapOf(
                "PAYLOAD_EVENT" to "event_sel",
                "PAYLOAD_PARAM" to true
            )
            val index = effectListAdapter.data.indexOf(it)
            effectListAdapter.notifyItemChanged(index, map)
            requireView().findViewById<RecyclerView>(R.id.contentRv).smoothScrollToPosition(max(0, index))
        }
        // Assigned even when null, which leaves the adapter with no selection.
        effectListAdapter.selectEffectItem = toSelectedEffectItem
    }

    //清除选中状态
    private fun clearSelectStatus(selectEffectItem: EffectItem?) {
        // With nothing selected there is no highlight to clear.
        selectEffectItem ?: return
        val map = mapOf(
            "PAYLOAD_EVENT" to "event_sel",
            "PAYLOAD_PARAM" to false
        )
        val index = effectListAdapter.data.indexOf(selectEffectItem)
        effectListAdapter.notifyItemChanged(index, map)
    }

    /**
     * Only one pending removal callback exists; a second `removeEffectList` call before the result
     * arrives replaces the first.
     */
    private var tmpEffectRemoveObserver: Observer<List<EffectWrapper>>? = null
    //移除素材列表，结果通过observer回调
    private fun removeEffectList(effectList: List<EffectWrapper>, observer: Observer<List<EffectWrapper>>){
        // Registered before the request, so the result observer routes the reply here instead of
        // running its default handling.
        tmpEffectRemoveObserver = observer
        proEffectViewModel.removeEffects(effectList)
    }

    //获取到原素材以后，先灭掉单动作素材以后，再回调应用点击效果
    private fun setEffectClickResult(item: EffectItem) {
        // A pending add blocks further clicks until `addEffectResult` or `removeEffectsResult`
        // resets the flag.
        if (effectAdding){
            //正在添加
            return
        }
        effectCate?.let { effectCate ->
            if (effectCate.actionType == 1){//单动作
                //重复点击，就不删除了
                if (effectListAdapter.selectEffectItem == item){
                    return
                }
                //需要移除的素材
                val rmList = ArrayList<EffectWrapper>()
                if (tmpAddEffectItemList.size > 0){//优先使用列表中记录的
                    rmList.addAll(tmpAddEffectItemList)
                }
                //如果列表中记录的为空，可能是已经在别的分类添加了，取缓存记录
                if (rmList.size == 0){
                    val addedItemSelInOtherCate = effectCateViewModel.getSingleActionEffectByType(item.effType)
                    if (addedItemSelInOtherCate != null){
                        rmList.add(addedItemSelInOtherCate)
                    }
                }

                // The new effect is posted only after every listed wrapper was removed. If removal
                // is incomplete the click is dropped and `effectAdding` stays false.
                if (rmList.size > 0){//有需解绑的素材
                    removeEffectList(rmList) { rmResult ->
                        Logger.info(TAG, "removeEffects callback")
                        if (!(rmResult != null && rmResult.size == rmList.size)) return@removeEffectList
                        Logger.info(TAG, "removeEffects success")
                        //记录正在添加
                        effectAdding = true
                        proEffectViewModel.effectItemClickResult.value = item
                    }
                } else {//没有需解绑的素材
                    effectAdding = true
                    proEffectViewModel.effectItemClickResult.value = item
                }

            } else {//叠加
                // Overlay categories stack effects, so nothing is removed first.
                effectAdding = true
                proEffectViewModel.effectItemClickResult.value = item
            }

        } ?: run {
            // With no category, there is no single-action rule to apply and the effect is posted
            // directly.
            effectAdding = true
            proEffectViewModel.effectItemClickResult.value = item
        }
    }
}
