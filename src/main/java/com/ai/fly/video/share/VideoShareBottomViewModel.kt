/*
 * Drives the share sheet for one moment's video. It gets a local file for the video: network
 * videos are downloaded, local moments are fetched by id, and either can be copied into the
 * gallery. It then passes the file path to share helpers for each app, makes a watermarked export
 * for Instagram, copies the share URL and reports download and share counts. Results reach the UI
 * through SingleLiveEvent fields. `moment` must be set before any action, and `cancelable`,
 * `watermarkService` and `facebookShareUtils` are held so that `onCleared` can stop or release
 * them.
 */
package com.ai.fly.video.share

import android.app.Activity
import android.app.Application
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.util.Pair
import com.ai.fly.base.service.ABTestService
import com.ai.fly.base.service.CommonService
import com.ai.fly.base.service.ReportService
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.common.mvvm.ResultState
import com.ai.fly.common.mvvm.SingleLiveEvent
import com.ai.fly.login.LoginService
import com.ai.fly.share.AppShareUtils
import com.ai.fly.share.FacebookShareUtils
import com.ai.fly.share.ShareIntentUtils
import com.ai.fly.share.TikTokShareUtils
import com.ai.fly.utils.DeviceInfoUtil
import com.ai.fly.video.R
import com.ai.fly.video.StatusVideoService
import com.ai.fly.video.VideoShareService
import mt.service.template.IVideoWatermarkService
import com.dralavo.arch.viewmodel.BaseAndroidViewModel
import com.dralavo.arch.viewmodel.Cancelable
import com.dralavo.arch.viewmodel.Result2
import com.dralavo.arch.viewmodel.ResultCallback
import com.dralavo.log.GourdLog
import share.link.ShortLinkResponse.PostUiEvent
import com.ai.fly.event.DownloadCompleteEvent
import com.ai.fly.event.ShareCompleteEvent
import media.store.MediaStoreHelper
import org.greenrobot.eventbus.EventBus
import java.io.File
import java.util.ArrayList
import tv.athena.core.axis.Axis

class VideoShareBottomViewModel(mApplication: Application) :
    BaseAndroidViewModel(mApplication) {
    /**
     * Most methods read this moment. When it is null, `onShareTypeSelected` does nothing and the
     * report calls fall back to id 0 and empty strings.
     */
    var moment: MomentWrap? = null
    /**
     * Stores the last share type passed to `onShareTypeSelected`; nothing in this class reads it
     * back.
     */
    var type = 0
    val mApplication: Application = mApplication
    val downloadStatus = SingleLiveEvent<ResultState>()
    val copySuccess = SingleLiveEvent<Boolean>()
    /**
     * The flag is true when the copy succeeded; the string is a file path, or "" after an error.
     */
    val copyResult = SingleLiveEvent<Pair<Boolean,String>>()
    /**
     * Handle to the download call now running; each `downloadVideo` replaces it after cancelling
     * the old one.
     */
    private var cancelable: Cancelable? = null
    val shareInsStatus = SingleLiveEvent<ResultState>()
    private var facebookShareUtils: FacebookShareUtils? = null
    private var watermarkService: IVideoWatermarkService? = null
    val postUiEvent = SingleLiveEvent<PostUiEvent>()

    private val reportService = Axis.getService(ReportService::class.java)
    private val statusVideoService = Axis.getService(StatusVideoService::class.java)
    /**
     * The callbacks only post to `shareInsStatus`. Progress posts state 1 with the loading text,
     * not the numeric progress.
     */
    private val watermarkListener =
        object : IVideoWatermarkService.WatermarkCallback {
            override fun onError(tr: Throwable) {
                shareInsStatus.postValue(ResultState.ofError(mApplication.getString(R.string.share_error)))
            }

            override fun onProgress(progress: Int) {
                shareInsStatus.postValue(ResultState(1, mApplication.getString(R.string.str_loading)))
            }

            override fun onSuccess(file: File) {
                watermarkService?.let {
                    // Uses an identity check, so a result is forwarded only when it is the same
                    // File object the service returns as its Instagram-marked output.
                    if (it.getInsMarkedVideoFile() === file) {
                        shareInsStatus.postValue(ResultState.ofMessage(file.absolutePath))
                    }
                }
            }
        }

    fun copyVideoFile(filePath: String, enterFrom: String) {
        // Once a copy has succeeded, the stored result is assigned again so observers hear it once
        // more, and no second copy is made.
        if (copyResult.value?.first == true) {
            copyResult.value = copyResult.value
            return
        }
        val call = Axis.getService(VideoShareService::class.java)
            ?.saveToDICM(filePath)
        newCall(call, ResultCallback { copyFileRst ->
            if (copyFileRst.error != null) {
                copyResult.value = Pair(false,"")
                GourdLog.error(copyFileRst.error)
            } else {
                // Below Android Q the pair from the service is used as is; from Q on, its path is
                // replaced with the caller's `filePath` and only the success flag is kept.
                if (MediaStoreHelper.isBelowAndroidQ()){
                    copyResult.value = copyFileRst.value
                }else{
                    copyResult.value =  Pair(copyFileRst.value.first,filePath)
                }
                // The download is reported only when the copy succeeded and the entry is
                // "enter_from_popular".
                if (copyFileRst.value.first && ("enter_from_popular" == enterFrom)) {
                    reportDownload(moment)
                    GourdLog.info("Copy VideoFile Success! " + copyFileRst.value)
                }
            }
        })
    }

    fun shareFacebook(activity: Activity?, filePath: String, text: String?) {
        activity?.let {
            // Created once, bound to the first non-null activity it gets, then reused; `onCleared`
            // releases it.
            if (facebookShareUtils == null) facebookShareUtils = FacebookShareUtils(activity)
            facebookShareUtils?.shareVideoWithHashtag(filePath, text, null)
        } ?: let {
            GourdLog.tag("VideoShareBottomViewModel").info("shareFaceBook() Host Activity is null")
        }
    }

    fun onShareTypeSelected(type: Int) {
        moment ?: return
        this.type = type
        when (type) {
            // Only these type codes start a download; any other code only stores `type`.
            5, 6, 7, 8, 9, 11, 12, 17 -> downloadVideo()
            else -> {}
        }
    }

    fun shareToInstagram(activity: Activity?, filePath: String) {
        activity?.apply {
            AppShareUtils.shareVideoToInstagram(this, filePath)
        } ?: let {
            GourdLog.tag("VideoShareBottomViewModel").info("shareToInstagram() Host Activity is null")
        }
    }

    fun shareToMessenger(activity: Activity?, filePath: String) {
        activity?.apply {
            AppShareUtils.shareVideoToMessengerDirect(this, filePath)
        }
            ?: let {
                GourdLog.tag("VideoShareBottomViewModel").info("shareToMessenger() Host Activity is null")
            }
    }

    fun shareToOtherApp(activity: Activity?, filePath: String) {
        activity?.let {
            // These package names are handed to `ShareIntentUtils.shareMediaFile` with the file
            // path.
            val packageList = ArrayList<String>()
            packageList.add("com.facebook.katana")
            packageList.add("com.whatsapp")
            packageList.add("com.facebook.orca")
            packageList.add("com.ss.android.ugc.trill")
            packageList.add("com.zhiliaoapp.musically")
            packageList.add("com.instagram.android")
            ShareIntentUtils.shareMediaFile(it, filePath, packageList)
        } ?: let {
            GourdLog.tag("VideoShareBottomViewModel").info("shareToOtherApp() Host Activity is null")
        }
    }

    fun shareToTikTok(activity: Activity?, filePath: String) {
        activity?.apply {
            TikTokShareUtils.shareVideo(this, filePath)
        }
            ?: let {
                GourdLog.tag("VideoShareBottomViewModel").info("shareToTikTok() Host Activity is null")
            }
    }

    fun shareToWhatsapp(activity: Activity?, filePath: String, text: String?) {
        activity?.apply {
            AppShareUtils.shareMediaToWhatsApp(this, filePath, text)
        }
            ?: let {
                GourdLog.tag("VideoShareBottomViewModel").info("shareToWhatsapp() Host Activity is null")
            }
    }

    override fun onCleared() {
        super.onCleared()
        // Releases the Facebook helper, stops any running download and watermark export, then
        // detaches the listener.
        facebookShareUtils?.release()
        cancelDownload()
        cancelWatermarkService()
        watermarkService?.removeListener(watermarkListener)
    }

    fun cancelWatermarkService() {
        watermarkService?.cancel()
    }

    fun cancelDownload() {
        // Copied into a local value so the null check smart-casts the mutable property.
        val cacelable = cancelable
        if (cacelable != null && !cacelable.isCanceled) {
            cacelable.cancel()
        }
    }

    private fun copyToClipboard(text: String?) {
        val clipboard: ClipboardManager =
            mApplication.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData? = ClipData.newPlainText("Label", text)
        clip?.let {
            clipboard.setPrimaryClip(clip)
        }
    }

    fun copyMomentUrl() {
        var url: String? = getShareVideoUrl(moment)
        copyToClipboard(url)
        // Reports success whether or not a URL was found; an empty URL still puts "" on the
        // clipboard.
        copySuccess.setValue(true)
    }

    fun downloadVideo() {
        // A local moment needs no network, so its `sVideoUrl` is posted at once as the result
        // path.
        if (isLocalVideo()) {
            downloadStatus.postValue(ResultState.ofMessage(moment?.tVideo?.sVideoUrl))
            return
        }
        // Loading is posted first, then any earlier download is cancelled so that one call at a
        // time feeds `downloadStatus`.
        downloadStatus.postValue(ResultState.LOADING)
        val videoUrl: String? = getShareVideoUrl(moment)
        cancelDownload()
        val call = Axis.getService(VideoShareService::class.java)?.downloadVideo(videoUrl)
        // The callback can fire many times. Unfinished results post `mProgress` as a fraction (45
        // becomes 0.45), and the done result posts the file's absolute path.
        cancelable = newCall(call, ResultCallback { result ->
            if (result == null || result.error != null) {
                val msg = mApplication.getString(R.string.str_video_download_fail_please_retry)
                downloadStatus.postValue(ResultState.ofThrowable(Exception(msg, result.error)))
                GourdLog.tag("VideoShareBottomViewModel").error(result.error, "downloadFile " + msg)
            } else {
                // 监听下载进度和状态
                val file = result.value
                if (file.mIsDone) {
                    downloadStatus.postValue(ResultState.ofMessage(file.mFile.absolutePath))
                } else {
                    downloadStatus.postValue(ResultState.ofProgress(file.mProgress * 1.0f / 100))
                }
            }
        })
    }

    fun downloadMoment() {
        // This is the reverse of `downloadVideo`: it works only for local moments and fetches them
        // through `StatusVideoService` by moment id. It reuses a stored successful result the same
        // way `copyVideoFile` does.
        if (!isLocalVideo()) return
        if (copyResult.value?.first == true) {
            copyResult.value = copyResult.value
            return
        }
        moment?.apply {
            val call = statusVideoService?.download(this.lMomId)
            newCall(call, object : ResultCallback<Pair<Boolean,String>> {
                override fun onResult(result: Result2<Pair<Boolean,String>>) {
                    if (result.error != null) {
                        copyResult.value = Pair(false,"")
                        GourdLog.error(result.error)
                    } else {
                        copyResult.value = result.value
                    }
                }
            })
        }
    }

    private fun getShareVideoUrl(wrap: MomentWrap?): String? {
        // Prefers the watermarked URL, then the plain URL, then "". For example, an empty
        // `sWaterVideoUrl` with `sVideoUrl` "v.mp4" gives "v.mp4".
        return if (!TextUtils.isEmpty(wrap?.tVideo?.sWaterVideoUrl ?: "")) wrap?.tVideo?.sWaterVideoUrl.toString() else wrap?.tVideo?.sVideoUrl ?: ""
    }

    fun shareToInstagram(filePath: String) {
        // The service is set up only on the first call, with that call's file, and the listener is
        // attached once. Later calls skip this block and only start a new export.
        if (watermarkService == null) {
            watermarkService = Axis.getService(IVideoWatermarkService::class.java)
            watermarkService!!.init(null, File(filePath), 0)
            watermarkService!!.addListener(watermarkListener)
        }
        // The user id is sent as text when it is above 0; otherwise, or when `LoginService` is
        // missing, "" is sent.
        watermarkService!!.exportInsMarkedVideo(if ((Axis.getService(LoginService::class.java)?.getUid()
                ?: 0L) > 0L
        ) Axis.getService(LoginService::class.java)?.getUid().toString() else "")
    }

    fun isLocalVideo(): Boolean {
        // An `iType` of -1 marks a local moment; a null moment counts as not local.
        return moment?.iType == -1
    }

    /**
     * 没有登录，并且 AB Test 开启了发布
     */
    private fun needLoginToPost(): Boolean {
        // The elvis binds tighter than ==, so this is true only when `postMoment` is 1 and login
        // is false or unknown.
        val info = Axis.getService(ABTestService::class.java)?.getCurAbInfo()
        return info?.postMoment == 1 && Axis.getService(LoginService::class.java)
            ?.isLogin ?: false == false
    }


    fun isMomentOwner(): Boolean {
        val isLogin = Axis.getService(LoginService::class.java)?.isLogin ?: false

        /**
         * 1.登录
         *  UID 对比
         * 2.没有登录
         *  检测是否需要登录发布, Guid 对比
         */
        return if (isLogin) {
            // When logged in, ownership is decided by the moment's `lUid` alone.
            moment?.lUid == Axis.getService(LoginService::class.java)?.uid
        } else if (needLoginToPost() && !TextUtils.isEmpty(moment?.sGuid)) {
            val curGuid = moment?.sGuid
            // The device guid comes from `CommonService` and falls back to the device id when that
            // service or its guid is null.
            val guid = Axis.getService(CommonService::class.java)?.guid ?: DeviceInfoUtil.getDeviceId()
            curGuid.equals(guid)
        } else false
    }

    fun isVideoWallpaperEnabled():Boolean {
        // Read as (flag ?: 0) == 1, so a missing AB service or missing info counts as disabled.
        return Axis.getService(ABTestService::class.java)?.getCurAbInfo()?.videoWallpaper ?: 0 == 1
    }

    /**
     * Raises the local download count and posts `DownloadCompleteEvent` before the server report.
     * A null `wrap` skips both steps but still reports id 0 with empty strings.
     */
    fun reportDownload(wrap: MomentWrap?) {
        wrap?.apply {
            iDownloadNum++
            EventBus.getDefault().post(DownloadCompleteEvent(this))
        }

        val momentId = wrap?.lMomId ?: 0L
        val enterFrom = wrap?.sMaterialId ?: ""
        val channel = wrap?.sMaterialType ?: ""

        newCall(
            reportService?.reportVideoDownload(momentId, enterFrom, channel),
            ResultCallback { result ->
                Log.d("VIDEO", "report result=" + result?.value)
            }
        )
    }

    /**
     * Follows the same pattern as `reportDownload`, using `iShareNum` and `ShareCompleteEvent`,
     * and also passes the caller's `channel` to the server.
     */
    fun reportShare(wrap: MomentWrap?, channel: String) {

        wrap?.apply {
            iShareNum++
            EventBus.getDefault().post(ShareCompleteEvent(this))
        }

        val momentId = wrap?.lMomId ?: 0L
        val enterFrom = wrap?.sMaterialId ?: ""
        val material = wrap?.sMaterialType ?: ""

        newCall(
            reportService?.reportVideoShare(momentId, enterFrom, material, channel),
            ResultCallback { result ->
                Log.d("VIDEO", "report result=" + result?.value)
            }
        )
    }

    companion object
}
