/*
 * Holds the LiveData that a user homepage observes and fills it from the video and login services
 * through newCall callbacks. The moment list, favourite moment and moments-page requests all write
 * the same momentPage, so the request that answers last sets what observers see. A removal reports
 * its progress and result through removeEvent. Only on success does it also publish the removed
 * wrap through removedMoment. Material records are fetched only for the signed-in user's own uid,
 * and that user's profile comes from the login service without a request.
 */
package com.ai.fly.user.homepage

import android.app.Application
import android.util.Log
import androidx.lifecycle.MutableLiveData
import com.ai.fly.base.wup.VF.FavorMomentListRsp
import com.ai.fly.base.wup.VF.MaterialRecordListRsp
import com.ai.fly.base.wup.VF.MomentListRsp
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.base.wup.VF.RemoveMomentRsp
import com.ai.fly.base.wup.VF.UserInfoRsp
import com.ai.fly.base.wup.VF.UserProfile
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import com.ai.fly.user.R
import com.ai.fly.video.VideoService
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.log.GourdLog
import com.dralavo.net.wup.converter.WupResult
import moment.MomentPageData
import data.ApiResult
import tv.athena.core.axis.Axis

class UserHomepageViewModel(context: Application) : BaseAndroidViewModel(context) {

    private val application = context

    private val loginService = Axis.getService(LoginService::class.java)
    private val videoService = Axis.getService(VideoService::class.java)

    val materialRecords = MutableLiveData<MaterialRecordListRsp>()

    val momentPage = MutableLiveData<MomentPageData>()

    val userProfile = MutableLiveData<UserProfile>()

    /**
     * State of the removal request: LOADING while it runs, EMPTY on success, and an error carrying
     * a message on failure.
     */
    val removeEvent = SingleLiveEvent<ResultState>()

    val removedMoment = MutableLiveData<MomentWrap>()

    fun removeMoment(momentWrap: MomentWrap) {
        // a removal is still in progress
        if (removeEvent.value?.status == 3) {
            return
        }
        removeEvent.value = ResultState.LOADING
        newCall(videoService?.removeMoment(momentWrap.lMomId)) { result ->
            val rsp = result.value as? WupResult<*>
            // A null value, a value that is not a WupResult, or any non-zero code counts as
            // failure. The message comes from the RemoveMomentRsp body when there is one, and
            // otherwise from the delete_failure string.
            if (rsp == null || rsp.code != 0) {
                val error = rsp?.data as? RemoveMomentRsp
                val msg = error?.sMsg ?: application.getString(R.string.delete_failure)
                GourdLog.tag(TAG).error(result.error, "removeMoment$msg")
                removeEvent.value = ResultState.ofError(msg)
            } else {
                removeEvent.value = ResultState.EMPTY
                // Set after removeEvent, so the removed wrap is published only when the server
                // reported code 0.
                removedMoment.value = momentWrap
            }
        }
    }

    fun loadMomentList(uid: Long, nextId: Long) {
        newCall(videoService?.getMomentList(uid, 3, nextId, false)) { result ->
            val rsp = result.value as ApiResult<*>
            val data = rsp.data as? MomentListRsp
            // Without a MomentListRsp body the page has a null list and a next id of 0.
            val nextIndex = data?.lNextId ?: 0L
            val from = rsp.from
            val list = data?.vMomWrap
            // Carries both the nextId that was requested and the next id the server returned.
            momentPage.value = MomentPageData(nextId, nextIndex, from, list)
            Log.d(TAG, "moment size=${list?.size}")
        }
    }

    /**
     * 0 when no login service is registered.
     */
    val currentUid: Long
        get() = loginService?.uid ?: 0

    val currentUserProfile: UserProfile?
        get() = loginService?.userProfile

    /**
     * False both when signed out and when no login service is available.
     */
    val isLoggedIn: Boolean
        get() = loginService?.isLogin == true

    fun loadFavorMoments(uid: Long, nextId: Long) {
        newCall(videoService?.getFavorMomentList(uid, nextId, false)) { result ->
            val rsp = result.value as ApiResult<*>
            val data = rsp.data as? FavorMomentListRsp
            val nextIndex = data?.lNextId ?: 0L
            val from = rsp.from
            val list = data?.vMomWrap
            momentPage.value = MomentPageData(nextId, nextIndex, from, list)
            Log.d(TAG, "favor moment size=${list?.size}")
        }
    }

    fun loadMaterialRecords(uid: Long, nextId: Long) {
        val loginService = Axis.getService(LoginService::class.java)
        // The service lists only the signed-in user's records, so no other user's page gets them.
        if (loginService?.isLogin == true && uid == loginService?.uid) {
            newCall(Axis.getService<LoginService>(LoginService::class.java)!!.getMaterialRecordList(nextId)) { result ->
                materialRecords.postValue(result.value)
            }
        }
    }

    fun loadMoments(uid: Long, nextId: Long) {
        // Same request with showAllReport set to false.
        loadMomentsPage(uid, nextId, false)
    }

    fun loadMomentsPage(uid: Long, nextId: Long, showAllReport: Boolean) {
        newCall(videoService?.getMomentList(uid, 1, nextId, showAllReport)) { result ->
            val rsp = result.value as ApiResult<*>
            val data = rsp.data as? MomentListRsp
            val nextIndex = data?.lNextId ?: 0L
            val from = rsp.from
            val list = data?.vMomWrap
            momentPage.value = MomentPageData(nextId, nextIndex, from, list)
            Log.d(TAG, "moment size=${list?.size}")
        }

    }

    fun loadUserProfile(uid: Long) {
        // Non-positive uids are ignored and leave userProfile unchanged.
        if (uid <= 0) {
            return
        }
        loginService?.let { svc ->
            if (uid == svc.uid) {
                userProfile.value = svc.userProfile
                return
            }
        }
        newCall(loginService?.getUserInfo(uid)) { result ->
            val rsp = result?.value as ApiResult<*>?
            val data = rsp?.data as? UserInfoRsp
            // A failed or empty response sets null, which clears any earlier profile.
            userProfile.value = data?.tProfile
            Log.d(TAG, "nickname: " + data?.tProfile?.tBase?.sNickname)
        }
    }

    companion object {
        private const val TAG = "homepage"
    }
}
