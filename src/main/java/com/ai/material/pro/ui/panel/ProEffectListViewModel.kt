/*
 * Keeps a paged list of effects for one category, and keeps each item's effect and font download
 * state in step with a shared download service. Construction registers the model as a download
 * listener, and onCleared unregisters it. initFirstList seeds the list once. Each loadEffectList
 * call then fetches a page on the IO dispatcher, processEffectListRsp drops duplicates and marks
 * each item's download state, and the page is merged into effectList and posted to
 * effectListResultRsp. Download callbacks find the matching item in the current list, change its
 * status or fontStatus, and publish that item through effectUpdate.
 */
package com.ai.material.pro.ui.panel

import android.app.Application

import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.ai.material.pro.getProServerAPI
import com.ai.material.pro.bean.EffectCategory
import com.ai.material.pro.bean.EffectItem
import com.ai.material.pro.ui.panel.download.BaseDownloadTask
import com.ai.material.pro.ui.panel.download.EffectDownloadTask
import com.ai.material.pro.ui.panel.download.FontDownloadTask
import com.ai.material.pro.ui.panel.download.FontManger
import com.ai.material.pro.ui.panel.download.ProDownloadListener
import com.ai.material.pro.ui.panel.download.ProDownloadService
import com.ai.material.pro.ui.panel.repo.FetchResult
import com.ai.material.pro.ui.panel.repo.IProEditorServerApi
import com.ai.material.proeditor.R
import com.dralavo.commonutil.util.UrlHashUtil
import com.yy.bi.videoeditor.interfaces.VeServices

import app.log.Logger

import java.io.File

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import tv.athena.util.RuntimeInfo

// Download states used for status / fontStatus: -1 not downloaded, 0 downloading, 1 finished, 2 failed.
class ProEffectListViewModel(application: Application) : AndroidViewModel(application), ProDownloadListener<BaseDownloadTask<*>> {

    /**
     * Each page's FetchResult, with its data replaced by the filtered and annotated items and its
     * page set to the requested page.
     */
    val effectListResultRsp = MutableLiveData<FetchResult<List<EffectItem>>>()
    /**
     * The full list: the seed items followed by every page loaded so far.
     */
    val effectList = MutableLiveData<List<EffectItem>>()
    /**
     * Carries the one item whose status changed in a download callback, so observers can refresh
     * just that item.
     */
    val effectUpdate = MutableLiveData<EffectItem>()
    /**
     * Seed items from initFirstList; page 1 is deduplicated against them and always placed after
     * them.
     */
    private val sameFirstList = ArrayList<EffectItem>()
    private var isInit = false

    /**
     * Its type and actionType are copied onto every loaded item, so it needs to be set before
     * loadEffectList runs.
     */
    internal var effectCate: EffectCategory? = null
    /**
     * When null, the fetch in loadEffectList yields null and nothing is published.
     */
    private var serverAPI: IProEditorServerApi? = null

    var pageNum = 1

    init {
        serverAPI = VeServices.getInstance().getProServerAPI()
        pageNum = 1
        // Paired with unRegister in onCleared, so the service stops calling back once the view
        // model is gone.
        ProDownloadService.register(this)
    }

    // Categories with action type 1 get a leading "none" entry.
    private fun addSpecialNoneEffect(datas: MutableList<EffectItem>?) {
        // The entry goes to index 0 of page 1's items, which are then appended after
        // sameFirstList, so it ends up right after the seed items.
        datas?.let {
            effectCate?.also {
                if (it.actionType == 1) {
                    val none = EffectItem()
                    none.id = -1
                    datas.add(0, none)
                }
            }

        }

    }

    private fun getCurEffectList(): List<EffectItem> {
        // Empty when nothing is set yet, so download callbacks that arrive before seeding or
        // loading match no item.
        return effectList.value ?: ArrayList()
    }

    private fun processEffectListRsp(page: Int, res: FetchResult<List<EffectItem>>?): List<EffectItem>? {
        res?.also { r ->
            r.data?.also {
                // Page 1 rebuilds the list, so it skips only seed ids, while later pages skip
                // everything shown. Example: with seeds {5, 7}, a page 1 of ids 5 and 8 keeps only
                // 8.
                val itemIds = HashSet<Int>()
                if (page == 1) {
                    sameFirstList.forEach {
                        itemIds.add(it.id)
                    }
                } else {
                    getCurEffectList().forEach {
                        itemIds.add(it.id)
                    }
                }

                val datas = it.filter { !itemIds.contains(it.id) }.toMutableList()

                datas.forEach { dat ->
                    val firstInput = dat.inputList?.firstOrNull()
                    val fontName = firstInput?.fontName
                    if (FontManger.needDownloadFont(fontName)) {
                        dat.fontStatus = -1
                        dat.fontPath = null
                        dat.fontUrl = null
                    } else {
                        dat.fontStatus = 1
                        dat.fontPath = fontName?.let { FontManger.getFontFile(it).absolutePath }
                        dat.fontUrl = null
                    }

                    // The task is built only for its local zip path; the path's hash is the key
                    // the service uses for in-progress downloads.
                    val task = EffectDownloadTask(dat)
                    val key = UrlHashUtil.hash(task.path)
                    val zipFile = File(task.path)
                    dat.effType = effectCate?.type ?: ""
                    dat.actionType = effectCate?.actionType ?: -1
                    dat.status = -1
                    // A zip already on disk wins (status 1); a running download gives 0; otherwise
                    // the item stays -1.
                    if (zipFile.isFile && zipFile.exists()) {
                        dat.status = 1
                        dat.effectZipPath = task.path
                    } else if (ProDownloadService.isDownloading(key)) {
                        dat.status = 0
                    }

                    effectCate?.also { cate ->
                        if (cate.actionType == 1) {
                            dat.actionType = 1
                        } else if (cate.actionType == 2) {
                            dat.actionType = 2
                        }
                    }

                }

                if (page == 1) {
                    addSpecialNoneEffect(datas)
                }

                // Can be empty when every item was a duplicate; null is returned only when the
                // response or its data is null.
                return datas
            }
        }

        return null
    }

    /**
     * Returns true once the lookup is launched, and false when the item has no first input. The
     * outcome comes later through fontStatus and the download callbacks.
     */
    fun getFontUrlAndDownload(effectItem: EffectItem): Boolean {

        return effectItem.inputList?.firstOrNull()?.let { firstInput ->

            viewModelScope.launch {
                val res = FontManger.getFontUrlByName(listOf(firstInput.fontName))
                // Success needs code 0 and a non-empty data list. A missing URL shows code -148
                // and sets fontStatus to 2 without publishing effectUpdate.
                if (res != null && res.code == 0 && res.data?.isNotEmpty() == true) {
                    res.data?.firstOrNull()?.also { info ->
                        if (info.fontUrl != null) {
                            effectItem.fontUrl = info.fontUrl
                            ProDownloadService.startTask(FontDownloadTask(effectItem))
                        } else {
                            VeServices.getInstance().getToast().showText(RuntimeInfo.getAppContext().getString(R.string.video_editor_load_failed_with_code, -148))
                            effectItem.fontStatus = 2
                        }
                    }
                    // Skips the generic failure toast, which shows the server code or -99.
                    return@launch
                }
                VeServices.getInstance().getToast().showText(RuntimeInfo.getAppContext().getString(R.string.video_editor_load_failed_with_code, res?.code
                        ?: -99))
                Logger.e(TAG, "failed to get font. %s(%d)", res?.message ?: "null", res?.code
                        ?: "-99")
            }
            return@let true

        } ?: false
    }

    fun initFirstList(firstDataList: List<EffectItem>) {
        // Only the first call has any effect, and effectList then holds the same ArrayList
        // instance as sameFirstList.
        if (isInit) return
        isInit = true
        sameFirstList.addAll(firstDataList)
        effectList.value = sameFirstList
    }

    fun loadEffectList(type: String?, curPage: Int, countPerPage: Int = 15) {
        // Runs on the view model scope; only the fetch itself moves to the IO dispatcher.
        viewModelScope.launch {
            val rsp = withContext(Dispatchers.IO) {
                serverAPI?.fetchEffectListByCategory(type, curPage, countPerPage)
            }
            // Stops without publishing if the scope was cancelled while fetching.
            if (!this.isActive) {
                return@launch
            }
            if (rsp != null) {

                val data = processEffectListRsp(curPage, rsp)
                val newRes = FetchResult(rsp).also {
                    it.data = data
                    it.page = curPage
                }

                // If processing returned null, only effectListResultRsp is posted and the list is
                // left unchanged.
                newRes.data?.also {
                    if (curPage == 1) {
                        // Page 1 replaces the list with the seeds plus the new page; later pages
                        // are appended to the current list, so loading a page twice does not
                        // duplicate ids.
                        val t = ArrayList(sameFirstList)
                        t.addAll(it)
                        effectList.value = t

                    } else {
                        val datas = ArrayList<EffectItem>()
                        if (getCurEffectList().size > 0) {
                            datas.addAll(getCurEffectList())
                        }
                        datas.addAll(it)
                        effectList.value = datas
                    }
                }
                // postValue delivers later, so observers see the new effectList before this
                // result.
                effectListResultRsp.postValue(newRes)
            }
        }
    }

    override fun onCleared() {
        ProDownloadService.unRegister(this)
        super.onCleared()
    }

    /**
     * Effect tasks are matched by id and by url against videoSource, and font tasks by font URL;
     * only the first match is updated. These setValue calls must run on the main thread.
     */
    override fun onSuccess(obj: Any?, task: BaseDownloadTask<*>?) {
        Logger.info(TAG, "onSuccess:url:${task?.url},path:${task?.path}")
        if (task is EffectDownloadTask) {
            getCurEffectList().firstOrNull {
                it.id == task.id.toInt() && it.videoSource == task.url
            }?.also {
                it.status = 1
                it.effectZipPath = task.path
                effectUpdate.value = it
            }
        } else if (task is FontDownloadTask) {
            getCurEffectList().firstOrNull {
                it.fontUrl == task.extData.fontUrl
            }?.also {
                it.fontStatus = 1
                it.fontPath = task.path
                effectUpdate.value = it
            }
        }
    }

    /**
     * Marks the download as failed (2) and leaves the item's paths unchanged.
     */
    override fun onFailure(obj: Any?, task: BaseDownloadTask<*>?, e: Throwable?) {
        Logger.info(TAG, "onFailure:url:${task?.url},path:${task?.path}")
        if (task is EffectDownloadTask) {
            getCurEffectList().firstOrNull {
                it.id == task.id.toInt() && it.videoSource == task.url
            }?.also {
                it.status = 2
                effectUpdate.value = it
            }

        } else if (task is FontDownloadTask) {
            getCurEffectList().firstOrNull {
                it.fontUrl == task.extData.fontUrl
            }?.also {
                it.fontStatus = 2
                effectUpdate.value = it
            }
        }
    }

    override fun onLoading(obj: Any?, task: BaseDownloadTask<*>?, progress: Float) {
        Logger.info(TAG, "onLoading:url:${task?.url},path:${task?.path}")
        if (task is EffectDownloadTask) {
            getCurEffectList().firstOrNull {
                it.id == task.id.toInt() && it.videoSource == task.url
            }?.also {
                // Skips republishing when this item is already the latest update and already
                // marked as downloading, so repeated progress ticks do not flood observers.
                if (effectUpdate.value == it && effectUpdate.value != null && it.status == 0) {
                    return
                }
                it.status = 0
                effectUpdate.value = it
            }

        } else if (task is FontDownloadTask) {
            getCurEffectList().firstOrNull {
                it.fontUrl == task.extData.fontUrl
            }?.also {
                if (effectUpdate.value == it && effectUpdate.value != null && it.fontStatus == 0) {
                    return
                }
                it.fontStatus = 0
                // Unlike the other callbacks, the font branch here uses postValue.
                effectUpdate.postValue(it)
            }
        }
    }

    /**
     * Sets the item to downloading (0) when the task begins, before any progress callback.
     */
    override fun onStart(obj: Any?, task: BaseDownloadTask<*>?) {
        Logger.info(TAG, "onStart:url:${task?.url},path:${task?.path}")
        if (task is EffectDownloadTask) {
            getCurEffectList().firstOrNull {
                it.id == task.id.toInt() && it.videoSource == task.url
            }?.also {
                it.status = 0
                effectUpdate.value = it
            }

        } else if (task is FontDownloadTask) {
            getCurEffectList().firstOrNull {
                it.fontUrl == task.extData.fontUrl
            }?.also {
                it.fontStatus = 0
                effectUpdate.value = it
            }
        }
    }

    companion object {
        private const val TAG = "ProEffectListViewModel"
    }

}
