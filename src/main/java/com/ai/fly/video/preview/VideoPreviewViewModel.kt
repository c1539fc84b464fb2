/*
 * Holds the state of a pageable video preview feed and publishes it to the UI through LiveData.
 * Callers set the feed's source, id, cursor and pinned moment, then call reloadByFrom, which picks
 * one of several remote loaders. Every loader passes its page through mergeMoments, which folds it
 * into cachedMoments and the de-duplication sets, all guarded by synchronized blocks. The results
 * go to momentsData and a LoadState. Detail loading, deletion and EventBus delete and update
 * events change the same cache, and the EventBus registration made in init is undone in onCleared.
 */
package com.ai.fly.video.preview

import android.app.Application
import android.text.TextUtils
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.MutableLiveData
import androidx.viewpager2.widget.ViewPager2
import com.ai.fly.base.service.ABTestService
import com.ai.fly.base.wup.VF.CompositeMomReq
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import com.ai.fly.utils.DeviceInfoUtil
import com.ai.fly.video.MomentFeedHelper
import com.ai.fly.video.R
import com.ai.fly.video.VideoService
import com.ai.fly.video.VideoServiceImpl
import com.ai.fly.video.preview.guide.PreviewGuide
import com.bi.basesdk.http.exception.ServerException
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.log.GourdLog
import app.log.Logger
import com.dralavo.templatemaker.MaterialComponentService
import io.reactivex.Observable
import java.net.ConnectException
import java.net.UnknownHostException
import javax.net.ssl.SSLHandshakeException
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import retrofit2.HttpException
import tv.athena.core.axis.Axis
import app.moment.VideoCategoryList
import app.moment.LoadState
import com.ai.fly.event.MomentDeleteEvent
import com.ai.fly.event.MomentUpdateEvent
import data.ApiResult

class VideoPreviewViewModel(context: Application) : BaseAndroidViewModel(context) {
    private val context = context

    /**
     * Created lazily by getOrCreateActivityGuide and dismissed in onCleared.
     */
    private var activityGuide: WhatsappSharePresenter? = null

    private var pagerGuide: PreviewGuide? = null

    fun getPagerGuide(): PreviewGuide? = pagerGuide

    // 瀑布流分页刷新（上拉加载更多）：
    private val state = MutableLiveData<LoadState>()
    /**
     * One-shot UI events for detail-loading progress and for deletion progress. They are kept
     * apart so that a delete result is not shown as a detail toast.
     */
    private val toastEvent = SingleLiveEvent<ResultState>()
    private val deleteEvent = SingleLiveEvent<ResultState>()

    /**
     * Guards loadMomentDetail against overlapping requests. It is cleared only inside the response
     * callback.
     */
    private var detailLoading = false
    val momentDetail = MutableLiveData<MomentWrap>()
    private val videoService = Axis.getService(VideoService::class.java) as VideoServiceImpl
    private val loginService = Axis.getService(LoginService::class.java)

    private val momentsData = MutableLiveData<List<MomentWrap>>()
    private val positionData = MutableLiveData<Int>()

    /**
     * Set to true only when the detail response carries a negative code.
     */
    private val loadingState = MutableLiveData<Boolean>()

    fun getLoadingState(): MutableLiveData<Boolean> {
        return loadingState
    }

    /**
     * Holds every wrap type (moments and ads) merged so far, while momentsData carries only the
     * filtered view. Callers can read it but not replace it; it is reassigned internally under
     * synchronized blocks.
     */
    var cachedMoments: MutableList<MomentWrap> = ArrayList()
        private set

    /**
     * Moment ids and ad keys already seen, used to drop duplicates. Operation ads are keyed by
     * jump URL and platform ads by the string form of their hashCode.
     */
    private var seenMomentIds = hashSetOf<Long>()
    private var seenAdKeys = hashSetOf<String>()

    private var fromSource: String? = null

    private var enterFrom: String? = null


    fun getState(): MutableLiveData<LoadState> {
        return state
    }

    fun getToastEvent(): SingleLiveEvent<ResultState> {
        return toastEvent
    }

    fun getDeleteEvent(): SingleLiveEvent<ResultState> {
        return deleteEvent
    }

    /**
     * 进入详情页的事件
     */
    fun getEnterFrom(): String {
        // Throws unless setEnterFrom was called first.
        return enterFrom
                ?: throw UninitializedPropertyAccessException("lateinit property mEnterFrom has not been initialized")
    }

    fun getSourceId(): Long {
        return sourceId
    }

    fun getFromSource(): String {
        // Throws unless setFromSource was called first. reloadByFrom depends on this unless it
        // returns early.
        return fromSource
                ?: throw UninitializedPropertyAccessException("lateinit property mFromSource has not been initialized")
    }


    fun getNextId(): Long {
        return nextId
    }

    private var sourceId = 0L
    /**
     * Starts at -1, so hasNoMore() is true, and reloadByFrom only reports "no more", until
     * setNextId or a successful load stores a non-negative cursor.
     */
    private var nextId = -1L
    /**
     * Zero or below means no moment is pinned; see the check in mergeMoments.
     */
    private var pinnedMomId = 0L
    /**
     * Counts consecutive merges that did not grow the cache. hasNoMore stops paging once it
     * reaches 3.
     */
    private var retryCount = 0

    init {
        EventBus.getDefault().register(this)
    }

    fun setEnterFrom(from: String) {
        this.enterFrom = from
    }

    fun loadMomentDetail(id: Long) {
        // A second call while a request is in flight only re-posts LOADING and starts no new
        // request.
        if (!detailLoading) {
            detailLoading = true
            toastEvent.postValue(ResultState.LOADING)
            newCall(videoService.getMomentDetail(id)) {
                this@VideoPreviewViewModel.detailLoading = false

                val result = it.value
                if (result != null) {
                    // A negative server code is logged and flagged through loadingState, and no
                    // toast event follows it.
                    if (result.code < 0) {
                        loadingState.value = true
                        GourdLog.tag("VideoPreviewViewModel").error(it.error, "getMomentDetail " + result.code)
                    } else {
                        val momentWrap = result.data?.tMomWrap
                        if (momentWrap != null) {
                            // On success the moment is put at the head of the cache. The EMPTY
                            // event is posted even when the response holds no moment.
                            insertDetailMoment(momentWrap)
                        }
                        toastEvent.postValue(ResultState.EMPTY)
                    }
                } else {
                    // With no result at all, the error type chooses the message: the network tip
                    // for HTTP, server, connection, SSL or DNS failures, and a generic load
                    // failure for anything else.
                    val errValue = if (isNetworkError(it.error)) {
                        context.resources.getString(R.string.net_error_tip)
                    } else {
                        context.getString(R.string.app_load_failed)
                    }

                    GourdLog.tag("VideoPreviewViewModel").error(it.error, "getMomentDetail $errValue")
                    toastEvent.postValue(ResultState.ofError(errValue))
                }
            }
        } else {
            toastEvent.postValue(ResultState.LOADING)
        }
    }

    fun getMoments(): List<MomentWrap> = momentsData.value ?: ArrayList()

    fun getMomentsData(): MutableLiveData<List<MomentWrap>> {
        return momentsData
    }

    fun getPositionData(): MutableLiveData<Int> {
        return positionData
    }


    /**
     * Marks the state as loading (code 0 via LoadState.empty()) first, which makes reloadByFrom
     * ignore further calls until this response sets a new state.
     */
    fun loadMomentList(uid: Long, type: Int, currentId: Long) {
        state.value = LoadState.empty()
        Logger.debug("VideoPreviewViewModel", "获取热门视频成功" + nextId + ",类型:" + type + ",uid:" + uid)
        newCall(videoService.getMomentList(uid, type, currentId, true)
                .map { momentListRspRepoResult ->
                    val rsp = momentListRspRepoResult.data
                    if (rsp != null) {
                        // The merged list replaces the server page inside the Rx chain, so the
                        // callback sees only new, de-duplicated type-0 moments. A failed cast
                        // falls back to an empty list.
                        rsp.vMomWrap = (mergeMoments(rsp.vMomWrap) as? ArrayList<MomentWrap>) ?: ArrayList()
                    }
                    momentListRspRepoResult
                }) {
            val data = it.value?.data
            if (data != null) {
                // A negative lNextId ends paging: ofFlag gets false, and hasNoMore() becomes true.
                nextId = data.lNextId
                Logger.debug("VideoPreviewViewModel", "获取热门视频成功" + nextId + ",更多数据个数:" + data.vMomWrap.size)

                momentsData.value = data.vMomWrap
                state.value = LoadState.ofFlag(!(nextId < 0))
            } else {
                // The error is taken from the call itself first and from the ApiResult second.
                val err = it.error ?: it.value?.error
                Logger.info("VideoPreviewViewModel", "获取热门视频失败", err)

                if (isNetworkError(err)) {
                    state.value =
                            LoadState.withMessage(context.resources.getString(R.string.net_error_tip))
                } else {
                    state.value = LoadState.fromError(err)
                }
            }
        }
    }

    /**
     * Same flow as loadMomentList, but against the favourites endpoint and without a type
     * argument.
     */
    fun loadFavorMoments(uid: Long, currentId: Long) {
        state.value = LoadState.empty()
        Logger.debug("VideoPreviewViewModel", "获点赞视频成功" + nextId + ",uid:" + uid)

        newCall(videoService.getFavorMomentList(uid, currentId, true)
                .map { favorMomentListResult ->
                    val rsp = favorMomentListResult.data
                    if (rsp != null) {
                        rsp.vMomWrap = (mergeMoments(rsp.vMomWrap) as? ArrayList<MomentWrap>) ?: ArrayList()
                    }
                    favorMomentListResult
                }) {
            val data = it.value?.data
            if (data != null) {
                nextId = data.lNextId
                Logger.info("VideoPreviewViewModel", "获点赞视频成功" + nextId + ",更多数据个数:" + data.vMomWrap.size)
                momentsData.value = data.vMomWrap
                state.value = LoadState.ofFlag(!(nextId < 0))
            } else {
                val err = it.error ?: it.value?.error
                Logger.info("VideoPreviewViewModel", "获点赞视频失败", err)
                if (isNetworkError(err)) {
                    state.value =
                            LoadState.withMessage(context.resources.getString(R.string.net_error_tip))
                } else {
                    state.value = LoadState.fromError(err)
                }
            }
        }
    }

    /**
     * Decides which message the loaders and the detail call show. A null argument gives false.
     */
    fun isNetworkError(e: Throwable?): Boolean {
        return e is HttpException
                || e is ServerException
                || e is ConnectException
                || e is SSLHandshakeException
                || e is UnknownHostException
    }

    fun loadCompositeMoments(uid: Long, currentId: Long) {
        state.value = LoadState.empty()
        val req = CompositeMomReq()
        req.lId = uid
        req.lNextId = currentId
        // The id is null when no LoginService is registered.
        req.tId = Axis.getService(LoginService::class.java)?.getUserId()
        // Without the material service no request is made; newCall receives null
        val compositeMoments = Axis.getService(MaterialComponentService::class.java)?.getCompositeMom(req)
                ?.map { favorMomentListResult ->
                    val rsp = favorMomentListResult.data
                    if (rsp != null) {
                        rsp.vMomWrap = (mergeMoments(rsp.vMomWrap) as? ArrayList<MomentWrap>) ?: ArrayList()
                    }
                    favorMomentListResult
                }

        newCall(compositeMoments) {
            val data = it.value?.data
            if (data != null) {
                nextId = data.lNextId
                momentsData.value = data.vMomWrap
                state.value = LoadState.ofFlag(!(nextId < 0))
            } else {
                // Unlike the other loaders, only the call's own error is checked here, not the
                // ApiResult's.
                if (isNetworkError(it.error)) {
                    state.value =
                            LoadState.withMessage(context.resources.getString(R.string.net_error_tip))
                } else {
                    state.value = LoadState.fromError(it.error)
                }
            }
        }
    }

    /**
     * The category response is rebuilt as a VideoCategoryList whose moments are the merged list.
     * The from and error fields of the original ApiResult are carried over.
     */
    fun loadVideoListByCategory(uid: Long, categoryId: Int) {
        state.value = LoadState.empty()
        Logger.info("VideoPreviewViewModel", "获取动态分类（视频合集）列表成功" + nextId + ",categoryId:" + categoryId)

        newCall(videoService.getVideoListByCate(uid, categoryId, false)
                .map { getVideoListRspResult ->
                    val rsp = getVideoListRspResult.data
                    val list = if (rsp != null) {
                        VideoCategoryList(rsp.sessionId, rsp.nextId, rsp.description, rsp.title, mergeMoments(rsp.moments))
                    } else {
                        null
                    }
                    ApiResult(getVideoListRspResult.from, list, getVideoListRspResult.error)
                }) {
            val data = it.value?.data
            if (data != null) {
                nextId = data.nextId

                Logger.info(
                        "VideoPreviewViewModel",
                        "获取动态分类（视频合集）列表" + nextId + ",更多数据个数:" + data.moments?.size
                )

                momentsData.value = data.moments
                state.value = LoadState.ofFlag(!(nextId < 0))
            } else {
                val err = it.error ?: it.value?.error
                Logger.info("VideoPreviewViewModel", "获取动态分类（视频合集）列表", err)
                if (isNetworkError(err)) {
                    state.value =
                            LoadState.withMessage(context.resources.getString(R.string.net_error_tip))
                } else {
                    state.value = LoadState.fromError(err)
                }
            }
        }
    }

    fun getOrCreateActivityGuide(fragAct: FragmentActivity): WhatsappSharePresenter? {
        if (null == activityGuide) {
            activityGuide = WhatsappSharePresenter(fragAct)
        }
        return activityGuide
    }

    /**
     * Replaces the cache with the given list after de-duplication against the seen sets. The sets
     * are not cleared first, so entries seen earlier are dropped too. Example: if seenMomentIds
     * holds 5 and the list has moments 5 and 6, only 6 is kept.
     */
    fun updateMomentList(list: List<MomentWrap>, selectId: Long) {
        synchronized(cachedMoments) {
            val distinctList = ArrayList<MomentWrap>()
            // iWrapType 0: moment, 1: operation ad, 2: platform ad
            for (wrap in list) {
                when (wrap.iWrapType) {
                    0 -> if (!seenMomentIds.contains(wrap.lMomId)) {
                        seenMomentIds.add(wrap.lMomId)
                        distinctList.add(wrap)
                    }
                    1 -> {
                        val tOperAd = wrap.tOperAd
                        // Operation ads with no tOperAd payload are skipped entirely.
                        if (tOperAd != null && !seenAdKeys.contains(tOperAd.sJumpUrl)) {
                            seenAdKeys.add(wrap.tOperAd.sJumpUrl)
                            distinctList.add(wrap)
                        }
                    }
                    2 -> {
                        val tPlatAd = wrap.tPlatAd
                        if (tPlatAd != null && !seenAdKeys.contains(tPlatAd.hashCode().toString())) {
                            seenAdKeys.add(wrap.tPlatAd.hashCode().toString())
                            distinctList.add(wrap)
                        }
                    }
                }
            }
            // The cache keeps ads of every type, while momentsData receives only what
            // isDisplayable accepts.
            cachedMoments = distinctList

            val moments = distinctList.filter { isDisplayable(it) }.toMutableList()

            momentsData.value = moments
            // selectId is looked up in the displayable list. When it is missing, setPosition turns
            // -1 into 0.
            setPosition(moments.indexOfFirst { momentWrap: MomentWrap -> momentWrap.lMomId == selectId })
        }
    }

    fun setPosition(finalPosition: Int) {
        // Negative positions are clamped to 0, so a missing selection falls back to the first
        // item.
        positionData.value = if (finalPosition < 0) 0 else finalPosition
    }

    fun initGuide(activity: FragmentActivity?, pager: ViewPager2?, s: String?) {
        pagerGuide = PreviewGuide(activity, pager, s)
    }


    /**
     * Accepts plain moments (type 0) and operation ads whose tOperAd.iType is 2. Platform ads
     * (type 2) are never shown. Example: a type-1 wrap with a null tOperAd gives false.
     */
    fun isDisplayable(
            wrap: MomentWrap
    ): Boolean {
        return wrap.iWrapType == 0 || (wrap.iWrapType == 1 && wrap.tOperAd?.iType == 2)
    }


    /**
     * Runs on the Rx mapping path. It merges a fetched page into the cache, updates retryCount,
     * rebuilds the seen sets and returns only type-0 moments, with the pinned moment placed first.
     */
    private fun mergeMoments(moments: List<MomentWrap>): List<MomentWrap> {
        synchronized(cachedMoments) {
            val preSize = cachedMoments.size
            cachedMoments =
                    MomentFeedHelper.mergeMomentList(false, moments.toMutableList(), cachedMoments, seenMomentIds, seenAdKeys)
            // An empty page, or a page that adds nothing, counts as a retry. Example: a cache of
            // 10 plus 4 duplicates stays at 10, so retryCount goes up by one.
            if (moments.isNotEmpty() && preSize != cachedMoments.size) {
                retryCount = 0
            } else {
                retryCount++
            }
            // 控制去重效率，只记录预取量
            seenMomentIds.clear()
            seenAdKeys.clear()

            cachedMoments.forEach {
                when (it.iWrapType) {
                    0 -> seenMomentIds.add(it.lMomId)
                    1 -> it.tOperAd?.let { seenAdKeys.add(it.sJumpUrl) }
                    2 -> it.tPlatAd?.let { seenAdKeys.add(it.hashCode().toString()) }
                }
            }

            val moments = cachedMoments.filterNormalMoments()
            // The pinned moment is moved to the head of the list
            if (pinnedMomId > 0) {
                // Example: with merged moments [A, B, P] and pinnedMomId equal to P's id, the list
                // returned is [P, A, B].
                val index = moments.indexOfFirst { it.lMomId == pinnedMomId }
                if (index >= 0) {
                    val pinned = moments.removeAt(index)
                    moments.add(0, pinned)
                }
            }
            return moments
        }

    }

    private fun List<MomentWrap>.filterNormalMoments(): MutableList<MomentWrap> {
        return this.filter { it.iWrapType == 0 }.toMutableList()
    }


    fun hasNoMore(): Boolean {
        // Paging stops on a negative cursor or after three merges in a row that added nothing.
        return nextId < 0 || retryCount >= 3
    }

    /**
     * Status 0 is treated as the loading state set by LoadState.empty().
     */
    fun isLoading(): Boolean {
        return state.value?.code == 0
    }

    fun setSourceId(sourceId: Long) {
        this.sourceId = sourceId
    }

    fun setFromSource(fromSource: String) {
        this.fromSource = fromSource
    }

    fun setNextId(nextId: Long) {
        this.nextId = nextId
    }

    fun setPinnedMomId(momId: Long) {
        this.pinnedMomId = momId
    }

    fun isPostMomentEnabled(abit: String?): Boolean {
        // Also needs the AB string to contain this device's id. An empty or null abit gives false
        // before the !! is reached.
        return isPostEntryEnabled() && !TextUtils.isEmpty(abit) && abit!!.contains(DeviceInfoUtil.getDeviceId())
    }

    fun isPostEntryEnabled(): Boolean {
        val abService = Axis.getService(ABTestService::class.java)
        // True only when the AB config has postMoment == 1 and the user is not logged in. A
        // missing LoginService counts as not logged in.
        if (abService?.getCurAbInfo()?.postMoment == 1) {
            val loginService = Axis.getService(LoginService::class.java)
            if (loginService?.isLogin() != true) {
                return true
            }
        }
        return false
    }


    fun reloadByFrom() {
        // When paging has ended, this re-posts a "no more" state so the UI can stop its load-more
        // indicator.
        if (hasNoMore()) {
            state.setValue(LoadState.ofFlag(false))
            return
        }


        // Skips the call while a previous load's state is still at code 0.
        if (isLoading()) {
            return
        }

        // Each source constant maps to one loader. Popular, me and customized effect share
        // loadMomentList with types 2, 1 and 3. An unknown source does nothing and leaves the
        // state untouched.
        when (getFromSource()) {
            SOURCE_FROM_POPULAR -> loadMomentList(sourceId, 2, getNextId())
            SOURCE_FROM_ME -> loadMomentList(sourceId, 1, getNextId())
            SOURCE_FROM_CUSTOMIZED_EFFECT ->
                loadMomentList(sourceId, 3, getNextId())

            SOURCE_FROM_CUSTOM_TMP -> loadCompositeMoments(sourceId, getNextId())
            SOURCE_FROM_FAVOR -> loadFavorMoments(sourceId, getNextId())
            SOURCE_FROM_CATEGORY -> loadVideoListByCategory(nextId, sourceId.toInt())
            else -> {
                // no handler for [fromSource]
            }
        }
    }


    fun removeMoment(momentWrap: MomentWrap) {
        val value = deleteEvent.getValue()
        // Returns early while the current delete event has status 3.
        if (value != null && value.status == 3) {
            return
        }

        // The SUCCESS value set here is what the status check above sees on a repeated call before
        // the response comes back.
        deleteEvent.value = ResultState.SUCCESS
        newCall(videoService.removeMoment(momentWrap.lMomId)) {
            val result = it.value
            if (result != null && result.code == 0) {
                // Only a response code of 0 counts as deleted, and the moment is removed from the
                // cache only after that.
                deleteEvent.value = ResultState.EMPTY

                removeSelectedMoment(momentWrap)
            } else {
                // The server message is preferred, with the local delete-failure string used when
                // it is absent.
                var err: String? = result?.data?.sMsg

                if (err == null) {
                    err = context.getString(R.string.delete_failure)
                }

                GourdLog.tag("VideoPreviewViewModel").error(it.error, "removeMoment$err")
                deleteEvent.value = ResultState.ofError(err)
            }
        }

    }

    /**
     * Runs removeFromCache inside an Observable, so a failed removal reaches the newCall callback
     * instead of throwing here. momentsData is updated only when a list comes back.
     */
    fun removeSelectedMoment(momentWrap: MomentWrap) {
        newCall(Observable.just(momentWrap)
                .map { removeFromCache(it) }) {
            val list = it?.value
            if (list != null) {
                momentsData.value = list
            }
        }
    }

    private fun removeFromCache(momentWrap: MomentWrap): List<MomentWrap> {
        synchronized(cachedMoments) {
            // Throws when the wrap is not in the cache. Only the moment id is removed from
            // seenMomentIds; ad keys are left as they are.
            if (!cachedMoments.remove(momentWrap)) {
                throw Exception("remove error no find moment")
            }
            seenMomentIds.remove(momentWrap.lMomId)
            return cachedMoments.filterNormalMoments()
        }
    }

    /**
     * Undoes the EventBus registration made in init and dismisses any share guide that was
     * created.
     */
    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
        activityGuide?.dismiss()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(momentDeleteEvent: MomentDeleteEvent) {
        // Events flagged as the current video are ignored here. Any other event runs a full server
        // delete through removeMoment.
        if (!momentDeleteEvent.isCurrentVideo) {
            val momentWrap = momentDeleteEvent.momentWrap
            if (momentWrap != null) {
                removeMoment(momentWrap)
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEventMainThread(momentUpdateEvent: MomentUpdateEvent) {
        val momentsWrap = momentUpdateEvent.momentWrap
        // Only non-null wraps with iType >= 0 reach momentDetail. A null wrap maps to -1 and is
        // dropped.
        if ((momentsWrap?.iType ?: -1) >= 0 && momentsWrap != null) {
            momentDetail.value = momentsWrap
        }
    }

    fun insertDetailMoment(momentWrap: MomentWrap) {
        // Wraps insertMoment in an Observable so the cache change runs through newCall like the
        // other cache updates.
        newCall(Observable.create<List<MomentWrap>> {
            it.onNext(insertMoment(momentWrap))
            it.onComplete()
        }) {
            val list = it?.value
            if (list != null) {
                momentsData.value = list
            }
        }
    }

    fun insertMoment(momentWrap: MomentWrap): List<MomentWrap> {
        synchronized(cachedMoments) {
            // The moment goes to the head of the cache without a duplicate check, and the returned
            // list holds type-0 entries only.
            cachedMoments.add(0, momentWrap)
            seenMomentIds.add(momentWrap.lMomId)
            return cachedMoments.filterNormalMoments()
        }
    }

    companion object {
        /**
         * Values returned by getFromSource that reloadByFrom recognises. Any other string makes a
         * reload do nothing.
         */
        const val SOURCE_FROM_CATEGORY = "source_from_category"
        const val SOURCE_FROM_FAVOR = "source_from_favor"
        const val SOURCE_FROM_CUSTOMIZED_EFFECT = "source_from_customized_effect"
        const val SOURCE_FROM_CUSTOM_TMP = "source_from_custom_tmp"
        const val SOURCE_FROM_ME = "source_from_me"
        const val SOURCE_FROM_POPULAR = "source_from_popular"
    }
}
