/*
 * Backs the material home screen by loading banners, categories and paged material lists through
 * the home service and publishing them as LiveData. It also loads top-four and ads materials when
 * EventBus events arrive. Page 1 fetches banners and categories, then shows cached list data
 * before a network refresh; later pages go to the network only. Boolean flags drop overlapping
 * top-four and ads requests. The bus registration made at construction is released in onCleared.
 */
package com.ai.fly.material.home

import android.app.Activity

import androidx.lifecycle.MutableLiveData

import com.ai.fly.login.LoginService
import com.ai.fly.material.edit.MaterialEditService
import com.ai.fly.material.home.bean.GetMaterialListRsp
import com.ai.fly.material.home.bean.MaterialBanner
import com.ai.fly.material.home.bean.MaterialCategory
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.arch.repository.DataFrom
import com.dralavo.arch.repository.FetchPolicy
import com.dralavo.arch.viewmodel.BaseViewModel
import com.dralavo.commonutil.util.DisplayUtil
import app.log.Logger

import app.stats.StatisticsReporter2

import com.ai.fly.event.InsertTop4MaterialEvent
import com.ai.fly.event.ShowAdsMaterialEvent

import data.ApiResult

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import tv.athena.core.axis.Axis

class MaterialHomeViewModel : BaseViewModel() {

    @JvmField
    val categories = MutableLiveData<List<MaterialCategory>>()
    @JvmField
    val banners = MutableLiveData<List<MaterialBanner>>()
    @JvmField
    val materialList = MutableLiveData<ApiResult<GetMaterialListRsp>>()
    @JvmField
    val top4Materials = MutableLiveData<List<MaterialItem>>()
    @JvmField
    val adsMaterial = MutableLiveData<Pair<MaterialItem, String>>()

    /**
     * Hard cast to the implementation class, so any other type returned by Axis throws
     * ClassCastException when the ViewModel is built.
     */
    private val homeService: MaterialHomeServiceImpl =
        Axis.getService(MaterialHomeService::class.java) as MaterialHomeServiceImpl

    private val editService: MaterialEditService =
        Axis.getService(MaterialEditService::class.java) as MaterialEditService

    /**
     * Set in init and cleared by the first banner response, so load timing is reported at most
     * once per ViewModel.
     */
    private var firstLoad: Boolean = false

    init {
        firstLoad = true
        // Paired with the unregister in onCleared; the two subscriber methods below receive events
        // only between these calls.
        EventBus.getDefault().register(this)
    }

    fun getCardWidth(activity: Activity): Int {
        val screenWidth = activity.windowManager.defaultDisplay.width
        // Screen width minus 24 dp, scaled by 127.5/595: a 1080 px screen at density 3 gives (1080
        // - 72) * 0.2143 = 216 px.
        return ((screenWidth - DisplayUtil.dpToPx(24f)) * (127.5f / 595.0f)).toInt()
    }

    fun getUid(): Long {
        // Falls back to 0 when no LoginService is available.
        return Axis.getService(LoginService::class.java)?.getUid() ?: 0
    }

    fun getUserIcon(): String? {
        return Axis.getService(LoginService::class.java)?.getUserProfile()?.tBase?.sIcon
    }

    private var lastMediaSource: String? = null
    fun getLastMediaSource(): String? {
        return lastMediaSource
    }

    fun loadCachedMaterialList(page: Int) {
        // Cache-only read with a fixed page size of 10. The callback always goes on to
        // loadNetMaterialList, so page 1 can reach observers twice: cached data first, then
        // network data.
        newCall(homeService.getHomeMaterialList(page, 10, null, null, FetchPolicy.ONLY_CACHE)) { result ->

                result.value?.let { value ->
                    if (value.data?.data != null) {
                        // Writes the requested page into the response so observers can tell which
                        // page a result belongs to.
                        value.data?.data?.page = page
                    }

                    materialList.postValue(value)
                }

                loadNetMaterialList(page)
            }
    }

    fun loadData(page: Int) {
        if (page == 1) {
            newCall(homeService.fetchBannerCate(true)) {
                    // Timing is reported for the first banner response even when it carried no
                    // data; the boolean passed records whether it did.
                    if (firstLoad) {
                        firstLoad = false
                        HomeLoadTimer.markMainFragmentResponseList(it.value?.data?.data != null)
                        HomeLoadTimer.reportLoadTime()
                    }

                    it.value?.data?.data?.let { data ->
                        banners.postValue(data.banner)
                        categories.postValue(data.category)
                    }
                }
        }

        // Only page 1 goes through the cache; any other page is fetched from the network directly.
        if (page == 1) {
            loadCachedMaterialList(page)
        } else {
            loadNetMaterialList(page)
        }
    }

    fun loadNetMaterialList(page: Int) {
        newCall(homeService.getHomeMaterialList(page, 10, null, null, FetchPolicy.ONLY_NET)) { result ->
                result.value?.let { value ->
                    if (value.data?.data != null) {
                        value.data?.data?.page = page
                    }

                    materialList.postValue(value)
                }

                // Only failures from the network are sent to statistics; a cache read never
                // triggers this event.
                if (result.value?.error != null && result.value?.from == DataFrom.NET) {

                    StatisticsReporter2.getInstance().onEventWithParams(
                        "MaterialListError",
                        "获取素材列表失败",
                        buildErrorReport(result.value?.error, page, 10)
                    )
                }

            }
    }

    fun buildErrorReport(e: Throwable?, pageNum: Int, num: Int): HashMap<String, String> {
        val map = HashMap<String, String>()
        map["error"] = e?.localizedMessage ?: ""
        map["pageNum"] = pageNum.toString()
        map["num"] = num.toString()

        // Messages longer than 50 characters also get their first 50 characters under
        // error_substring; an 80-character message keeps all 80 in error. A null error yields an
        // empty error value.
        if ((e?.localizedMessage?.length ?: 0) > 50) {
            map["error_substring"] = e?.localizedMessage?.substring(0, 50) ?: ""
        }

        return map
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; the media source is remembered after the top-four load has
     * started.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onInsertTop4MaterialToListEvent(event: InsertTop4MaterialEvent) {
        Logger.info("NewUserArrangement", "onInsertTop4MaterialToListEvent(" + event.mediaSource + ")")
        loadTop4Materials(event.mediaSource)
        lastMediaSource = event.mediaSource
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onShowAdsMaterialByFloatWindow(event: ShowAdsMaterialEvent) {
        Logger.info("NewUserArrangement", "onShowAdsMaterialByFloatWindow(" + event.materialId + ")")
        loadAdsMaterial(event.materialId, event.mediaSource)
    }

    private var loadingAds = false
    fun loadAdsMaterial(materialId: String?, mediaSource: String) {
        if (materialId == null) return
        // Drops the request while one is in flight; the flag is cleared as soon as the callback
        // runs.
        if (loadingAds) return

        loadingAds = true
        newCall(editService.getMaterialById(materialId)) {

                loadingAds = false

                // Only the first returned material is posted, paired with the event's media
                // source. An empty list and a missing payload are logged on separate paths.
                if (it.value?.data != null && it.value?.data!!.isNotEmpty()) {
                    adsMaterial.postValue(Pair(it.value?.data!![0], mediaSource))
                } else {
                    if (it.value?.data != null && it.value?.data!!.isEmpty()) {
                        Logger.info("NewUserArrangement", "result size is 0")
                    } else {
                        Logger.info("NewUserArrangement", "error=${it.error?.message}")
                        Logger.info("NewUserArrangement", "error=${it.value?.code}")
                        Logger.info("NewUserArrangement", "error=${it.value?.msg}")
                    }
                }
            }
    }

    private var loadingTop4 = false
    fun loadTop4Materials(mediaSource: String) {
        // Same in-flight guard as loadAdsMaterial, but here the whole returned list is posted.
        if (loadingTop4) {
            Logger.info("NewUserArrangement", "isLoadingTop4 = true")
            return
        }

        loadingTop4 = true
        newCall(homeService.fetchTopAdMaterials(mediaSource)) {

                loadingTop4 = false

                if (it.value?.data != null && it.value?.data!!.isNotEmpty()) {
                    top4Materials.postValue(it.value?.data!!)
                } else {
                    if (it.value?.data != null && it.value?.data!!.isEmpty()) {
                        Logger.info("NewUserArrangement", "result size is 0")
                    } else {
                        Logger.info("NewUserArrangement", "error=${it.error?.message}")
                        Logger.info("NewUserArrangement", "error=${it.value?.code}")
                        Logger.info("NewUserArrangement", "error=${it.value?.msg}")
                    }
                }
            }
    }
}
