/*
 * Uploads a user's background video and then a custom effect video made on top of it, reporting
 * progress and results through RxJava streams and a PostCallback. Background uploads are tracked
 * in the shared pendingVideos map, keyed by local video path, which caches the cover path, probed
 * media info, a stage number and the server's bgVideoId. If postCustomTmp is called before a
 * background video id exists, it parks the request in pendingParam and listener and starts
 * postBgVideo. postBgVideo then resubmits that parked request once it holds an id. Each upload
 * pulls a JPEG cover from a video frame, sends the video and cover through VideoService, and logs
 * the file URLs, MD5 and media info to the PHP API.
 */
package com.dralavo.templatemaker.post

import io.reactivex.functions.Consumer
import android.graphics.Bitmap
import android.util.Pair
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.repository.ServiceRepository
import com.ai.fly.base.wup.VF.MomentWrap
import com.ai.fly.base.wup.VF.VideoBase
import com.ai.fly.login.LoginService
import com.ai.fly.utils.VideoInfoHelper
import com.ai.fly.utils.VideoMediaInfo
import com.ai.fly.video.VideoService
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.bi.basesdk.util.FileUtils2
import com.app.utils.supplierByVideo
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.UrlStringUtils
import com.dralavo.log.GourdLog
import app.log.UploadResult
import com.dralavo.templatemaker.bgcategory.BgCategoryApi
import com.dralavo.templatemaker.post.bean.BgVideoPostResult
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam
import com.dralavo.templatemaker.post.bean.CustomTmpPostResult
import app.bgvideo.BgVideoPostParam
import app.bgvideo.BgVideoUploadPendingData
import event.MomentWrapEvent
import app.response.BgVideoResponse
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import java.io.File
import java.io.IOException
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.Axis

/**
 * 自定特效上传服务
 */
@ServiceRegister(serviceInterface = CustomTmpPostService::class)
class CustomTmpPostServiceImp : ServiceRepository(), CustomTmpPostService {
    private val logTag = "postService"
    /**
     * The custom template request waiting for a background video id. It is set by postCustomTmp
     * and cleared once the effect post gets a server response, so a later background upload does
     * not submit it again.
     */
    private var pendingParam: CustomTmpPostParam? = null
    /**
     * Callback saved together with pendingParam. postBgVideo reports progress and error codes to
     * whichever callback was saved last.
     */
    private var listener: PostCallback? = null

    /**
     * Returns null when there is no local video path. Otherwise returns a stream that ends in one
     * BgVideoResponse, or fails with BgVideoPostResult -3 if the upload fails or -5 if logging to
     * the server fails.
     */
    override fun postBgVideo(
        bgVideoPostParam: BgVideoPostParam,
        progressListener: Consumer<Float>?
    ): Observable<BgVideoResponse>? {
        // A missing cover is only logged here, because a cover is pulled from the video below.
        val thumbnailPath = bgVideoPostParam.bgVideoLocalCover
        if (thumbnailPath.isNullOrEmpty()) {
            printThreadName("postBgVideo no local cover")
        }

        val videoPath = bgVideoPostParam.bgVideoLocalPath
            ?: return null

        printThreadName("postBgVideo 1")
        // Finds or creates the pending entry for this path. Because the entry is created before
        // any subscription, postCustomTmp sees it right away and does not start a second upload
        // for the same path.
        var pending = pendingVideos[videoPath]
        if (null == pending) {
            pending = BgVideoUploadPendingData()
            pendingVideos[videoPath] = pending
            GourdLog.debug("AAA", "pending 11:" + pendingVideos.hashCode())
        }

        // 阶段 7 及以上：已拿到背景视频 id，直接返回
        if (pending.pendingStage >= 7) {
            return Observable.just(BgVideoResponse().also {
                it.code = 0
                it.data = BgVideoResponse.Data(pending.bgVideoId)
            })
        }

        // Prefers the caller's cover and falls back to the cover cached from an earlier attempt.
        var retryCover = bgVideoPostParam.bgVideoLocalCover
        if (retryCover.isNullOrEmpty()) {
            retryCover = pending.localVideoCover
        }

        val second: Observable<String> = if (!pending.localVideoCover.isNullOrEmpty() && File(pending.localVideoCover).exists()) {
            Observable.just(retryCover)
        } else {
            val cover = File(AppCacheFileUtil.getDirFileByName("temp"), "cover_${UrlStringUtils.toFileName(videoPath)}.jpg").absolutePath
            retryCover = cover
            saveCoverImageForVideo(videoPath, cover)
        }

        return second.flatMap { cover ->
            printThreadName("postBgVideo 3")
            if (cover.isNotEmpty() && File(cover).exists()) {
                // Caches the cover only when the file really exists, so a retry can skip
                // extracting the frame again.
                pendingVideos[videoPath]?.localVideoCover = cover
            }

            uploadVideoAndCover(videoPath, retryCover)
                .subscribeOn(Schedulers.io())
                .doOnNext {
                    printThreadName("postBgVideo 5")
                    // The Float in each pair is upload progress. It goes to both the per-call
                    // consumer and the saved callback.
                    progressListener?.accept(it.second)
                    listener?.onBgVideoProgress(it.second)
                }
                .observeOn(Schedulers.io())
                .lastElement()
                .toObservable()
                .onErrorReturn {
                    // This lambda throws, so the stream still fails, now with BgVideoPostResult
                    // -3, after the callback is told -3.
                    listener?.onPostResult(CustomTmpPostResult(-3))
                    throw BgVideoPostResult(-3)
                }
        }.flatMap { uploadResult ->
            printThreadName("postBgVideo 6")
            val pendingData = pendingVideos[videoPath]
            // Probes the media info once per path and stores it in the pending entry for later
            // retries.
            val videoInfo = pendingData?.videoMediaInfo ?: VideoInfoHelper.probeVideoInfo(videoPath).also {
                pendingData?.videoMediaInfo = it
            }
            // The entry may already have reached stage 7 while uploading. In that case the stored
            // id is returned without logging again, and any parked template request is submitted.
            if (pendingData != null && pendingData.pendingStage == 7) {
                val r = BgVideoResponse()
                r.code = 0
                r.data = BgVideoResponse.Data(pendingData.bgVideoId)
                pendingParam?.let { param ->
                    param.bgVideoId = pending.bgVideoId
                    postCustomTmp(param, listener)?.subscribe({ listener?.onPostResult(it) }, { GourdLog.logger(logTag).error("post custom tmp error", it) })
                }
                Observable.just(r)
            } else {
                // Takes the video URL from index 0 of the upload results and the cover URL from
                // index 1. A null URL becomes an empty string.
                val postParam = hashMapOf(
                        "url" to (uploadResult.first[0].url ?: ""),
                        "cover" to (uploadResult.first[1].url ?: ""),
                        "md5" to getMD5(videoPath)
                ).appendVideoMediaInfo(videoInfo)

                getRetrofit(ServerApiType.PHP).create(BgCategoryApi::class.java)
                    .logUserBgVideo(postParam)
                    .doOnNext {
                        // A missing id is stored as 0. The parked template request is submitted
                        // only for a positive id.
                        pending.bgVideoId = it?.data?.bgVideoId ?: 0
                        printThreadName("postBgVideo 6-1:${pending.bgVideoId}")
                        if (pending.bgVideoId > 0) {
                            pendingParam?.let { param ->
                                param.bgVideoId = pending.bgVideoId
                                postCustomTmp(param, listener)?.subscribe({ listener?.onPostResult(it) }, { GourdLog.logger(logTag).error("post custom tmp error", it) })
                            }
                        }
                    }
                    .observeOn(Schedulers.io())
                    .lastElement()
                    .toObservable()
                    .onErrorReturn {
                        // Same pattern as -3 above: the callback gets -5 and the stream fails with
                        // BgVideoPostResult -5.
                        listener?.onPostResult(CustomTmpPostResult(-5))
                        throw BgVideoPostResult(-5)
                    }
            }
        }
    }

    /**
     * With no background video id yet, this returns an immediate status 2 result and defers the
     * real post. Otherwise it uploads the effect video and ends with result 1 on success, -11 on a
     * server error, or fails with -9 if the upload fails.
     */
    override fun postCustomTmp(
        customEffectParam: CustomTmpPostParam,
        listener: PostCallback?
    ): Observable<CustomTmpPostResult>? {
        if (customEffectParam.bgVideoId <= 0L) {
            GourdLog.debug("AAA", "pending 22:" + pendingVideos.hashCode())
            val pending = pendingVideos[customEffectParam.bgVideoLocalPath]
            if (pending != null) {
                // At stage 7 the id is already known, so it is copied in, the local path is
                // cleared, and the call repeats with a positive id.
                if (pending.pendingStage == 7) {
                    customEffectParam.bgVideoId = pending.bgVideoId
                    customEffectParam.bgVideoLocalPath = ""
                    return postCustomTmp(customEffectParam, listener)
                }
            }
            pendingParam = customEffectParam
            this.listener = listener
            // Starts a background upload only if none is tracked for this path. Otherwise the
            // running upload submits pendingParam when it finishes.
            if (pendingVideos[customEffectParam.bgVideoLocalPath] == null) {
                postBgVideo(BgVideoPostParam(customEffectParam.bgVideoLocalPath), null)?.subscribe({}, { GourdLog.logger(logTag).error("post bg video error", it) })
            }
            return Observable.just(CustomTmpPostResult(2, -1, "wait bg video id"));
        }
        // Returns null when there is no effect result video to upload.
        val videoPath = customEffectParam.effectResultVideoPath ?: return null
        //视频需要封面，从视频内截取
        val videoCoverPath = File(AppCacheFileUtil.getDirFileByName("temp"), "cover_${UrlStringUtils.toFileName(videoPath)}.jpg").absolutePath
        return saveCoverImageForVideo(videoPath, videoCoverPath).flatMap { videoCoverPathTmp ->
            uploadVideoAndCover(videoPath, videoCoverPathTmp)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnNext {
                        printThreadName("postBgVideo 9:${it.second}")
                        listener?.onCustomTmpProgress(it.second)
                    }
                    .observeOn(Schedulers.io())
                    .lastElement()
                    .toObservable()
                    .onErrorReturn { throw CustomTmpPostResult(-9) }
                    .flatMap { uploadResult ->
                        printThreadName("postBgVideo 10")
                        val md5 = getMD5(videoPath)
                        val postParam = hashMapOf(
                                "md5" to md5,
                                "config" to (customEffectParam.config ?: ""),
                                "min_version" to customEffectParam.minVersion.toString(),
                                "bg_vid" to customEffectParam.bgVideoId.toString(),
                                "url" to (uploadResult.first[0].url ?: ""),
                                "cover" to (uploadResult.first[1].url ?: "")
                        )
                        val videoInfo = VideoInfoHelper.probeVideoInfo(videoPath)
                        postParam.appendVideoMediaInfo(videoInfo)
                        getRetrofit(ServerApiType.PHP).create(BgCategoryApi::class.java)
                                .postUserMakeEffect(postParam)
                                .doOnNext {
                                    printThreadName("postBgVideo 11")
                                    pendingParam = null
                                }
                                .lastElement()
                                .toObservable()
                                .map { postEffectMakeRsp ->
                                    val id = postEffectMakeRsp.code >= 0
                                    val wrap = if (id) {
                                        MomentWrap().apply {
                                            iWrapType = 0
                                            // Missing moment id or uid become 0.
                                            lMomId = postEffectMakeRsp.data?.momentId ?: 0
                                            lUid = Axis.getService(LoginService::class.java)?.uid ?: 0
                                            tVideo = VideoBase().apply {
                                                sVideoUrl = uploadResult.first[0].url
                                                sCoverUrl = uploadResult.first[1].url
                                                iWidth = videoInfo?.width ?: 0
                                                iHeight = videoInfo?.height ?: 0
                                                sMD5 = md5
                                                lSize = videoInfo?.size ?: 0
                                            }
                                            // Posts the new moment on the default EventBus while
                                            // the wrap is built, so subscribers get it before this
                                            // stream emits the result.
                                            EventBus.getDefault().post(MomentWrapEvent(this))
                                        }
                                    } else {
                                        null
                                    }
                                    CustomTmpPostResult(if (id) 1 else -11, postEffectMakeRsp.code,
                                            postEffectMakeRsp.msg, momentWrap = wrap);
                                }
                    }

        }
    }

    /**
     * Logs the message together with the current thread name, to trace which scheduler each step
     * runs on.
     */
    private fun printThreadName(s: String) {
        GourdLog.debug("$logTag: $s:${Thread.currentThread().name}")
    }

    /**
     * Base64 MD5 of the file. An IOException is logged and gives an empty string, so the post
     * still goes ahead.
     */
    private fun getMD5(videoPath: String): String = try {
        BinaryUtil.calculateBase64Md5(videoPath)
    } catch (e: IOException) {
        GourdLog.logger(logTag).error("get oss md5 error", e)
        ""
    }

    /**
     * Adds size, duration, width and height when info is available, changes the map in place and
     * returns it for chaining. A null info leaves the map unchanged.
     */
    private fun MutableMap<String, String>.appendVideoMediaInfo(videoInfo: VideoMediaInfo?): MutableMap<String, String> {
        videoInfo?.let {
            this["size"] = it.size.toString()
            this["duration"] = it.duration.toString()
            this["width"] = it.width.toString()
            this["height"] = it.height.toString()
        }
        return this
    }

    /**
     * Work happens on subscription. An existing file at videoCoverPath is emitted as is, without
     * checking that it matches the video. Otherwise a frame is saved as a quality-98 JPEG. A null
     * frame or a failed save gives an error, but only if the emitter has not been disposed.
     */
    private fun saveCoverImageForVideo(videoPath: String, videoCoverPath: String): Observable<String> {
        return Observable.create<String> { emitter ->
            printThreadName("postBgVideo 2")
            if (File(videoCoverPath).exists()) {
                emitter.onNext(videoCoverPath)
                emitter.onComplete()
                return@create
            }
            val bitmap: Bitmap? = File(videoPath).supplierByVideo().get()
            if (null == bitmap) {
                if (!emitter.isDisposed) {
                    emitter.onError(Exception("get thumbnail from $videoPath null"))
                }
            } else if (FileUtils2.saveBitmap(bitmap, videoCoverPath, Bitmap.CompressFormat.JPEG, 98)) {
                emitter.onNext(videoCoverPath)
                emitter.onComplete()
            } else {
                if (!emitter.isDisposed) {
                    emitter.onError(Exception("save thumbnail from $videoPath null"))
                }
            }
        }
    }

    /**
     * Emits pairs of upload results and progress. The `!!` throws if VideoService is not
     * registered with Axis.
     */
    private fun uploadVideoAndCover(videoPath: String, videoCoverPath: String?): Observable<Pair<Array<UploadResult>, Float>> {
        printThreadName("postBgVideo 4")
        return Axis.getService(VideoService::class.java)!!.uploadVideoAndCover(videoPath, videoCoverPath)
    }

    companion object {
        /**
         * Shared by every instance and keyed by local video path. Entries are added here but never
         * removed, and the map has no synchronization.
         */
        private val pendingVideos = HashMap<String, BgVideoUploadPendingData>()
    }
}
