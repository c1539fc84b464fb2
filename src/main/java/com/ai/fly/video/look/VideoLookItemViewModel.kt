/*
 * Drives one moment's screen: it downloads the moment, posts a new video, clears a moment's new
 * flag, and reports post errors and timings. Each service request is started through newCall, and
 * its Result2 goes to a handler that sets a live event. postStatus carries the post state:
 * isPosting reads status 1 or 3, and isPostSuccess reads status 0. cancelPost can only stop a post
 * whose call was kept in currentCall. downloadState holds the in-progress flag and the saved uri.
 */
package com.ai.fly.video.look

import android.annotation.SuppressLint
import android.app.Application
import android.util.Pair
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.base.wup.VF.PostMomentRsp
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import com.ai.fly.settings.FeedbackService
import com.ai.fly.utils.VideoInfoHelper
import com.ai.fly.video.R
import com.ai.fly.video.StatusVideoService
import com.ai.fly.video.VideoService
import com.app.utils.DeviceUtils2
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Cancelable
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.log.GourdLog
import com.dralavo.net.wup.converter.WupResult
import com.google.firebase.crashlytics.FirebaseCrashlytics
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import app.moment.VideoPostParams
import app.stats.StatisticsReporter2
import tv.athena.core.axis.Axis

class VideoLookItemViewModel(context: Application): BaseAndroidViewModel(context) {

    private val videoService = Axis.getService(VideoService::class.java)
    private val loginService = Axis.getService(LoginService::class.java)
    private val statusVideoService = Axis.getService(StatusVideoService::class.java)

    /**
     * Only the post request is kept here, so cancelPost never stops a download or a flag clear.
     */
    private var currentCall: Cancelable? = null
    val postStatus = SingleLiveEvent<ResultState>()
    val downloadState = SingleLiveEvent<Pair<Boolean, String>>() // first: 是否下载中 second: 下载成功 uri
    private val application = context

    fun isLoggedIn() = loginService?.isLogin() == true

    /**
     * With no value yet the status is null and the check returns false.
     */
    fun isPosting() = postStatus.value?.status.let { it == 1 || it == 3 }

    fun isPostSuccess() = postStatus.value?.status == 0

    fun download(moment: MomentWrap?) {
        // While a download runs, the current value is set again so observers are told once more,
        // and no second download starts.
        if (downloadState.value?.first == true) {
            downloadState.value = downloadState.value
            return
        }
        // A null moment starts nothing and leaves downloadState unchanged.
        moment?.also {
            newCall(
                statusVideoService?.download(moment.lMomId)
            ) {
                if (it.error == null) {
                    downloadState.value = it.value
                } else {
                    // On failure the flag drops to false with an empty uri, so observers leave the
                    // downloading state.
                    downloadState.value = Pair(false, "")
                    GourdLog.logException(it.error)
                }
            }
        }

    }

    fun postVideo(videoPostParams: VideoPostParams) {
        if (!isPosting()) {
            // The posting state is set before the call starts so isPosting guards against a second
            // post; isPosting checks for this status 3 and for the progress status 1.
            postStatus.postValue(ResultState.SUCCESS)
            // Progress callbacks reach onPostProgress, which posts each non-null value as a
            // progress state.
            val call = videoService?.postMoment(videoPostParams) { onPostProgress(it) }
            currentCall = newCall(call) {
                onPostResult(it)
            }
        } else {
            // Re-posts the current state so observers learn that a post is already running.
            postStatus.postValue(postStatus.value)
        }
    }

    fun clearNewFlag(momId: Long) {
        val cancel = Axis.getService(StatusVideoService::class.java)?.clearNewFlag(momId)

        newCall(cancel) {
            onClearFlagResult(it)
        }
    }

    /**
     * Empty, so the result of clearing the flag has no effect on any state.
     */
    protected fun onClearFlagResult(ret: Result2<*>) {
    }

    private fun onPostProgress(progress: Float?) {
        progress?.let {
            postStatus.postValue(ResultState.ofProgress(it))
        }
    }

    private fun onPostResult(ret: Result2<*>) {
        val errorMsg = application.getString(R.string.post_video_failed)
        // Three failures are told apart. A transport error wraps the generic message around the
        // cause. A null response reports a fixed message. A negative code uses the server's sMsg
        // or the not-logged-in text.
        if (ret.error != null) {
            postStatus.postValue(ResultState.ofThrowable(Exception(errorMsg, ret.error)))
            GourdLog.tag(TAG).error(ret.error, "postMoment")
        } else {
            val rsp = ret.value as WupResult<*>?

            if (rsp == null) {
                val exception = (Exception("PostMomentRsp is null"))
                GourdLog.tag(TAG).error(exception, "postMoment")
                postStatus.postValue(ResultState.ofThrowable(exception))
                return
            }
            // Any negative code counts as failure; for example, code -1 with null data yields the
            // not-logged-in message.
            if (rsp.code < 0) {
                (rsp.data as PostMomentRsp?).let {
                    postStatus.postValue(
                        ResultState.ofThrowable(
                            Exception(
                                it?.sMsg ?: application.getString(R.string.post_video_failed_no_login)
                            )
                        )
                    )
                }
                return
            }
           GourdLog.tag(TAG).info((rsp.data as PostMomentRsp).toString())
            // EMPTY is the state posted when the post succeeds.
            postStatus.postValue(ResultState.EMPTY)
        }
    }

    fun cancelPost() {
        currentCall?.also {
            if (!it.isCanceled) it.cancel()
        }
        // A cancelled call reports no result, so the posting state is left here for a new post.
        if (isPosting()) postStatus.postValue(ResultState.CANCELLED)
    }

    @SuppressLint("CheckResult")
    fun reportPostError(videoPath: String, bi_id: String?, exportStartTimeMs: Long, exception: Throwable?){
        // The file is probed on an io thread. If probing returns null, the exception goes to the
        // empty error handler and nothing is reported.
        Observable.just(videoPath)
            .subscribeOn(Schedulers.io())
            .map {
                //文件信息
                VideoInfoHelper.probeVideoInfo(videoPath) ?: throw Exception("videoMediaInfo is null")
            }
            .subscribe({ videoMediaInfo ->

                Axis.getService(FeedbackService::class.java)?.feedbackAppError(hashMapOf<String, String>().also {
                    // Integer division truncates, so 4500 ms is sent as "4" seconds and 3,000,000
                    // bytes as "2929" kb.
                    it["spend_time"] = "${exportStartTimeMs / 1000}" //s
                    it["video_size"] = "${videoMediaInfo.size / 1024}"//kb
                }, 1, bi_id)

                if(exception != null) {
                    // The throwable reaches Crashlytics only after probing succeeds, so a failed
                    // probe drops it too.
                    FirebaseCrashlytics.getInstance().recordException(exception)
                }

            }, {
            })
    }

    fun reportPostStatus(postKey: String, spaceKey: String?, postTimeMs: Long) {
        // Without a space key nothing is reported.
        if (spaceKey == null) return

        // spend_time is truncated to whole seconds; for example, 12,345 ms is sent as "12".
        StatisticsReporter2.getInstance().onEventWithParams(
                postKey,
            "postStatus", hashMapOf(
                "material_id" to spaceKey,
                "device_model" to DeviceUtils2.getDeviceModel(),
                "spend_time" to "${postTimeMs / 1000}"//s
            )
        )
    }

    companion object {
        private const val TAG = "VideoLookItemViewModel"
    }

}
