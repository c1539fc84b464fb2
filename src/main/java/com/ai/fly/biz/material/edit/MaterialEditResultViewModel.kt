/*
 * Posts a video moment through VideoService and publishes its state on statusLiveData. The
 * sequence is progress 0, then progress updates, then either a throwable or EMPTY. Two other calls
 * only log their outcome: a share-log report and a material-record upload for logged-in users.
 * isPosting reads the current status to block a second post from starting.
 */
package com.ai.fly.biz.material.edit

import android.app.Application
import com.ai.fly.R
import com.ai.fly.base.wup.VF.MaterRecordWrap
import com.ai.fly.base.wup.VF.PostMomentRsp
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import com.ai.fly.material.edit.MaterialEditService
import com.ai.fly.video.VideoService
import com.bi.basesdk.pojo.MaterialItem
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Cancelable
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.log.GourdLog
import com.dralavo.net.wup.converter.WupResult
import app.log.Logger
import app.moment.VideoPostParams
import tv.athena.core.axis.Axis

class MaterialEditResultViewModel(appContext: Application) :
    BaseAndroidViewModel(appContext) {

    private var postCall: Cancelable? = null
    private val appContext: Application = appContext

    val statusLiveData = SingleLiveEvent<ResultState>()

    /**
     * Resolved with !! at construction, so creating the view model throws if VideoService is not
     * registered.
     */
    private val videoService = Axis.getService(VideoService::class.java)!!

    private val loginService = Axis.getService(LoginService::class.java)

    /**
     * MaterialEditService is resolved on first use of materialEditService rather than at
     * construction.
     */
    private val serviceLazy: Lazy<MaterialEditService> = lazy {
        Axis.getService(MaterialEditService::class.java)!!
    }

    val materialEditService get() = serviceLazy.value

    // status 1 means a post is still running
    val isPosting get() = statusLiveData.value?.status == 1

    fun postVideo(videoPostParams: VideoPostParams) {
        if (isPosting) {
            // The current state is posted again instead of starting a second post, so observers
            // see the running progress once more.
            statusLiveData.postValue(statusLiveData.value)
            return
        }

        statusLiveData.postValue(ResultState.ofProgress(0f))

        val call = videoService.postMoment(videoPostParams, this::onPostProgress)

        // The returned Cancelable is kept in postCall; the result arrives later in onPostResult.
        postCall = newCall(call, this::onPostResult)
    }

    private fun logErrorResponse(e: Result2<*>) {
        Logger.e("TAG", e.toString())
    }

    /**
     * Only a failure's stack trace is printed; a successful share-log result is ignored.
     */
    private fun logThrowable(e: Result2<*>?) {
        e?.error?.printStackTrace()
    }

    fun reportShareLog(materialId: String, channel: String) {
        newCall(materialEditService.reportShareMaterialLog(materialId, channel)) {
            logThrowable(it)
        }
    }

    fun postMaterialRecord(mMaterialItem: MaterialItem) {
        val loginService = Axis.getService(LoginService::class.java)
        // Records are uploaded only for logged-in users and never for the "image_editor_bi_id"
        // material.
        if (loginService?.isLogin == true && mMaterialItem.biId != "image_editor_bi_id") {
            val resMaterials = mutableListOf<MaterRecordWrap>()
            val materRecordWrap = MaterRecordWrap()
            materRecordWrap.sMatName = mMaterialItem.biName
            materRecordWrap.sMatPic = mMaterialItem.biImg
            materRecordWrap.sMatId = mMaterialItem.biId
            // Stored in seconds; for example, 1700000000123 ms becomes 1700000000.
            materRecordWrap.lMakeTime = System.currentTimeMillis() / 1000

            resMaterials.add(materRecordWrap)

            // The callback logs every result, success or failure, at error level.
            newCall(Axis.getService(LoginService::class.java)!!.postMaterialRecord(resMaterials)) {
                logErrorResponse(it)
            }
        }
    }

    /**
     * A null progress value is dropped, so the last published progress stays in place.
     */
    private fun onPostProgress(progress: Float?) {
        progress?.let {
            statusLiveData.postValue(ResultState.ofProgress(it))
        }
    }

    /**
     * The checks run in order: transport error, missing response, negative code, then success.
     * Each failure posts a throwable and returns early.
     */
    private fun onPostResult(wupResult: Result2<WupResult<PostMomentRsp>>) {
        val postFailedMsg = appContext.getString(R.string.post_video_failed)

        if (wupResult.error != null) {
            statusLiveData.postValue(ResultState.ofThrowable(Exception(postFailedMsg, wupResult.error)))
            GourdLog.tag("MaterialEditResultViewModel").error(wupResult.error!!, "postMoment")
            return
        }

        val rsp = wupResult.value
        if (rsp == null) {
            val postError = Exception("PostMomentRsp is null")
            GourdLog.tag("MaterialEditResultViewModel").error(postError, "postMoment")
            statusLiveData.postValue(ResultState.ofThrowable(postError))
            return
        }

        if (rsp.code < 0) {
            val wupRsp = rsp.data
            // Falls back to the not-logged-in message when either the payload or its sMsg is null.
            val rspMsg = wupRsp?.sMsg ?: appContext.getString(R.string.post_video_failed_no_login)
            statusLiveData.postValue(ResultState.ofThrowable(Exception(rspMsg)))
        } else {
            // A non-negative code expects a PostMomentRsp payload; a null payload makes this cast
            // throw.
            val wupRsp = rsp.data as PostMomentRsp
            GourdLog.tag("MaterialEditResultViewModel").info(wupRsp.toString())
            statusLiveData.postValue(ResultState.EMPTY)
        }
    }

    companion object
}
