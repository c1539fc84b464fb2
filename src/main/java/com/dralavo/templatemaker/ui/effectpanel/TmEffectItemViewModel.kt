/*
 * Holds one effect category's paged list and keeps each item's effect and font download state in
 * sync with ComponentDownloadService callbacks. loadEffectData fetches a page; inside the
 * observable's map, mergeEffectListRsp drops ids already shown and presets status from local files
 * and running downloads, then onEffectListLoaded appends the page to effectList. Page 1 is
 * prefixed with whatever firstPageList holds when it arrives, so initFirstList has to run before
 * it for the seed items to appear. Download callbacks find the matching item in the current list,
 * change its status fields in place and post that same object through effectUpdate.
 */
package com.dralavo.templatemaker.ui.effectpanel

import android.app.Application
import androidx.lifecycle.MutableLiveData
import data.ApiResult
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.commonutil.util.UrlHashUtil
import app.log.Logger
import com.dralavo.templatemaker.TemplateService
import com.dralavo.templatemaker.bean.EffectItem
import com.dralavo.templatemaker.bean.GetEffectListByCateRsp
import com.dralavo.templatemaker.download.ComponentDownloadService
import com.dralavo.templatemaker.font.FontManger
import download.task.DownloadCallback
import download.task.DownloadTask
import download.task.EffectDownloadTask2
import download.task.FontDownloadTask
import tv.athena.core.axis.Axis
import java.io.File
import java.util.ArrayList

class TmEffectItemViewModel(application: Application?) : BaseAndroidViewModel(application),
        DownloadCallback<DownloadTask<*>> {

    /**
     * Makes initFirstList seed only once; later calls are ignored even when they carry different
     * data.
     */
    var initialized = false

    companion object {

        const val TAG = "TmEffectItemViewModel"
    }

    /**
     * Receives the filtered response after effectList is updated, and it is posted even when the
     * response holds no list.
     */
    val effectListResultRsp = MutableLiveData<ApiResult<GetEffectListByCateRsp>>()

    val effectList = MutableLiveData<List<EffectItem>>()

    /**
     * Posts the mutated item itself, the same instance held in effectList, so observers reading
     * either one see the new status.
     */
    val effectUpdate = MutableLiveData<EffectItem>()

    /**
     * Seed items from initFirstList, which are kept in front of every page-1 result.
     */
    val firstPageList = ArrayList<EffectItem>()

    private val templateService = Axis.getService(TemplateService::class.java)

    var pageNum = 1

    /**
     * Stamped onto every item that mergeEffectListRsp keeps.
     */
    var effType = ""


    /**
     * Falls back to a new empty list when nothing has been posted yet.
     */
    fun getCurEffectList(): List<EffectItem> = effectList.value ?: ArrayList()


    init {
        // Download callbacks reach this view model from here on, until onCleared unregisters it.
        Axis.getService(ComponentDownloadService::class.java)?.register(this)
    }

    /**
     * The map step rewrites the response list in place before onEffectListLoaded sees it; with no
     * TemplateService nothing is requested. For example, with current ids {1,2,3}, a page-2
     * response [3,4] is cut to [4] and the list becomes [1,2,3,4].
     */
    fun loadEffectData(cateType: String?, page: Int, pageSize: Int = 15) {
        val observable = templateService?.getEffectListByCate(cateType, page, pageSize)?.map {
            mergeEffectListRsp(page, it)
            it
        } ?: return
        newCall(observable) { result -> onEffectListLoaded(page, result) }
    }

    private fun onEffectListLoaded(page: Int, result: Result2<ApiResult<GetEffectListByCateRsp>>?) {
        result?.value?.let { apiResult ->
            val effectRsp = apiResult.data
            val effectListRspList = effectRsp?.data
            if (effectListRspList != null) {
                effectListRspList.page = page
                val list = effectListRspList.list
                if (list != null) {
                    // Page 1 rebuilds the list from firstPageList plus the response, which
                    // discards any later pages loaded before; other pages append to the current
                    // list.
                    if (page == 1) {
                        val mergeList = ArrayList<EffectItem>()
                        mergeList.addAll(firstPageList)
                        mergeList.addAll(list)
                        effectList.value = mergeList
                    } else {
                        val tempList = ArrayList<EffectItem>()
                        if (getCurEffectList().isNotEmpty()) {
                            tempList.addAll(getCurEffectList())
                        }
                        tempList.addAll(list)
                        effectList.value = tempList
                    }
                }
            }
            effectListResultRsp.value = apiResult
        }
    }

    override fun onFailure(tag: Any?, task: DownloadTask<*>?, throwable: Throwable?) {
        Logger.info(TAG, "onFailure:url:${task?.downloadUrl},path:${task?.path}")
        val effectItem: EffectItem?
        if (task is EffectDownloadTask2) {
            effectItem = getCurEffectList().firstOrNull {
                // Effect downloads are matched by both id and source URL. A task whose downloadId is not
                // numeric makes toInt() throw.
                it.id == task.downloadId.toInt() && it.videoSource == task.downloadUrl
            }
            if (effectItem != null) {
                // Status 2 makes the adapter show the download mark again.
                effectItem.status = 2
                effectUpdate.value = effectItem
            }
        } else if (task is FontDownloadTask) {
            effectItem = getCurEffectList().firstOrNull {
                // Font tasks are matched by fontUrl alone, and the first match wins.
                it.fontUrl == task.extData.fontUrl
            }
            if (effectItem != null) {
                effectItem.fontStatus = 2
                effectUpdate.value = effectItem
            }
        }
    }

    fun initFirstList(firstDataList: List<EffectItem>) {
        if(initialized) {
            return
        }
        initialized = true
        firstPageList.addAll(firstDataList)
        // effectList holds the firstPageList instance itself rather than a copy.
        effectList.value = firstPageList
    }


    override fun onLoading(tag: Any?, task: DownloadTask<*>?, progress: Float) {
        Logger.info(TAG, "onLoading:url:${task?.downloadUrl},path:${task?.path}")
        val effectItem: EffectItem?
        if (task is EffectDownloadTask2) {
            effectItem = getCurEffectList().firstOrNull {
                it.id == task.downloadId.toInt() && it.videoSource == task.downloadUrl
            }
            // Progress arrives repeatedly, so an item is reposted only when it differs from the
            // last posted one or is not already downloading; ten progress calls in a row for one
            // item post it once, but another item's update in between causes a repost.
            if (effectUpdate.value == effectItem && effectUpdate.value != null
                    && effectItem != null
                    && effectItem.status == 0) {
                //上次回调进行中，无需再次回调
            } else {
                if (effectItem != null) {
                    effectItem.status = 0
                    effectUpdate.value = effectItem
                }
            }
        } else if (task is FontDownloadTask) {
            effectItem = getCurEffectList().firstOrNull {
                it.fontUrl == task.extData.fontUrl
            }
            if (effectUpdate.value == effectItem && effectUpdate.value != null
                    && effectItem != null
                    && effectItem.fontStatus == 0) {
                //上次回调进行中，无需再次回调
            } else {
                if (effectItem != null) {
                    effectItem.fontStatus = 0
                }
                // Unlike the effect branch, this posts even when no item matched, so observers can
                // receive null.
                effectUpdate.value = effectItem
            }
        }
    }


    override fun onStart(tag: Any?, task: DownloadTask<*>?) {
        Logger.info(TAG, "onStart:url:${task?.downloadUrl},path:${task?.path}")
        val effectItem: EffectItem?
        if (task is EffectDownloadTask2) {
            effectItem = getCurEffectList().firstOrNull {
                it.id == task.downloadId.toInt() && it.videoSource == task.downloadUrl
            }
            if (effectItem != null) {
                //准备下载
                effectItem.status = 0
                effectUpdate.value = effectItem
            }
        } else if (task is FontDownloadTask) {
            effectItem = getCurEffectList().firstOrNull {
                it.fontUrl == task.extData.fontUrl
            }
            if (effectItem != null) {
                // 准备进行下载
                effectItem.fontStatus = 0
                effectUpdate.value = effectItem
            }
        }

    }

    override fun onSuccess(tag: Any?, task: DownloadTask<*>?) {
        Logger.info(TAG, "onSuccess:url:${task?.downloadUrl},path:${task?.path}")
        val effectItem: EffectItem?
        if (task is EffectDownloadTask2) {
            effectItem = getCurEffectList().firstOrNull {
                it.id == task.downloadId.toInt() && it.videoSource == task.downloadUrl
            }
            if (effectItem != null) {
                effectItem.status = 1
                // The zip path is recorded so later code can use the downloaded file without
                // rebuilding the task.
                effectItem.effectZipPath = task.path
                effectUpdate.value = effectItem
            }
        } else if (task is FontDownloadTask) {
            effectItem = getCurEffectList().firstOrNull {
                it.fontUrl == task.extData.fontUrl
            }
            if (effectItem != null) {
                effectItem.fontStatus = 1
                effectItem.fontPath = task.path
                effectUpdate.value = effectItem
            }
        }
    }

    /**
     * Filters a fetched page and presets each remaining item's font and effect state before the
     * page reaches the list.
     */
    private fun mergeEffectListRsp(page: Int, apiResult: ApiResult<GetEffectListByCateRsp>) {
        val effectRsp = apiResult.data
        if (effectRsp?.data?.list == null) {
            return
        }
        // Duplicates are judged by id only: page 1 is checked against the seed items, and other
        // pages are checked against the whole current list.
        val first20List = HashSet<Int>()
        if (page == 1) {
            firstPageList.forEach {
                first20List.add(it.id)
            }
        } else {
            getCurEffectList().forEach {
                first20List.add(it.id)
            }
        }

        val otherList =
                if (effectRsp == null || effectRsp.data?.list == null) null
                else effectRsp.data?.list?.filter {
                    !first20List.contains(it.id)
                }

        otherList?.forEach { effect ->

            //是否要下载Font
            val fontName = effect.inputList?.firstOrNull()?.fontName
            // A font that needs downloading is marked -1 (not started) with no path; otherwise it
            // is marked 1 with the local file path, or a null path when there is no font name.
            if (FontManger.needsDownload(fontName)) {
                effect.fontStatus = -1
                effect.fontPath = null
                effect.fontUrl = null
            } else {
                effect.fontStatus = 1
                effect.fontPath = fontName?.let { FontManger.getFontFile(it).absolutePath }
                effect.fontUrl = null
            }

            //是否要下载Effect
            val task: DownloadTask<EffectItem> = EffectDownloadTask2(effect)
            val downloadTag = UrlHashUtil.hash(task.path)
            val file = File(task.path)
            effect.effType = effType
            // Status starts at -1, becomes 1 when the zip file already exists, and becomes 0 when
            // a download with this tag is running.
            effect.status = -1
            if (file.isFile && file.exists()) {
                effect.status = 1
                effect.effectZipPath = task.path
            } else {
                val isDownloading = Axis.getService(ComponentDownloadService::class.java)?.isDownloading(downloadTag)
                if (isDownloading == true) {
                    effect.status = 0
                }
            }
        }
        // The response list is replaced in place with the filtered items, so onEffectListLoaded
        // appends only new ones.
        effectRsp?.data?.list?.clear()
        if (otherList != null) {
            effectRsp?.data?.list?.addAll(otherList)
        }
    }


    override fun onCleared() {
        Axis.getService(ComponentDownloadService::class.java)?.unRegister(this)
        super.onCleared()
    }

}
