/*
 * Uploads an advanced-edit work in a chain of Observables. It first checks the result video and
 * material zip paths, then makes or reuses a JPEG cover taken from the video. Next it uploads the
 * video, the cover and the material one after another through VideoService. Finally it posts their
 * URLs, the form fields, an MD5 and probed video info to the PHP API. Upload progress goes to the
 * optional listener on the main thread. The server code is turned into a ProMaterialUploadResult,
 * and a bad path yields an immediate result instead of an error.
 */
package com.ai.material.pro.post

import android.graphics.Bitmap
import android.text.TextUtils
import android.util.Pair
import io.reactivex.functions.Consumer
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.repository.ServiceRepository
import com.ai.fly.utils.VideoInfoHelper
import com.ai.fly.utils.VideoMediaInfo
import com.ai.fly.video.VideoService
import com.ai.material.pro.bean.ProMaterialPostParam
import com.ai.material.pro.post.bean.ProMaterialUploadPendingData
import com.ai.material.pro.post.bean.ProMaterialUploadResult
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil
import com.bi.basesdk.util.FileUtils2
import com.app.utils.supplierByVideo
import com.dralavo.commonutil.util.AppCacheFileUtil
import com.dralavo.commonutil.util.UrlStringUtils
import com.dralavo.log.GourdLog
import app.log.UploadResult
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import app.log.Logger
import java.io.File
import java.io.IOException
import java.util.HashMap
import tv.athena.annotation.ServiceRegister
import tv.athena.core.axis.Axis

@ServiceRegister(
    serviceInterface = ProEditPostService::class
)
class ProEditPostServiceImp : ServiceRepository(), ProEditPostService {

    companion object {

        private val postPendingDataMap = HashMap<String, ProMaterialUploadPendingData>()
    }

    private val TAG = "proPostService"

    private fun coverPath(it: String): String {
        // The name is keyed on the video path, so the same video always maps to the same cover
        // file, which saveCoverImageForVideo then reuses.
        return (File(AppCacheFileUtil.getDirFileByName("temp") , "cover_pro_${UrlStringUtils.toKey(it)}.jpg")).absolutePath
    }


    /**
     * 计算文件的 oss base64 md5，失败时返回空串
     */
     fun getMD5(path: String): String {
        // Only IOException is caught; on that failure the empty string is what goes into the
        // posted "md5" field.
        return try {
            val calculateBase64Md5 = BinaryUtil.calculateBase64Md5(path)
            calculateBase64Md5
        } catch (e: IOException) {
            GourdLog.tag(TAG).error("get oss md5 error", e)
            ""
        }
    }

    private fun printThreadName(methodName: String?) {
        Logger.i(TAG, ": $methodName:${Thread.currentThread().name}")
    }

    /**
     * 高级编辑上传内容首先需要生成一张视频封面上传
     */
    private fun saveCoverImageForVideo(videoPath: String, coverDesPath: String): Observable<String> {
        return Observable.create { emitter ->
            printThreadName("postProEditMaterial 2")
            val coverFile = File(coverDesPath)
            //封面缓存
            if (coverFile.exists()) {
                emitter.onNext(coverDesPath)
                emitter.onComplete()
                return@create
            }

            // get() blocks until the frame is produced, so this runs on whichever thread
            // subscribes.
            val imageBitmap = File(videoPath).supplierByVideo().get()
            if (imageBitmap == null) {
                if (!emitter.isDisposed) {
                    emitter.onError(Exception("get thumbnail from $videoPath null"))
                }
            } else {
                val saveResult = FileUtils2.saveBitmap(imageBitmap, coverDesPath, Bitmap.CompressFormat.JPEG, 98)
                if (saveResult) {
                    emitter.onNext(coverDesPath)
                    emitter.onComplete()
                } else {
                    if (!emitter.isDisposed) {
                        emitter.onError(Exception("save thumbnail from $videoPath null"))
                    }
                }
            }
        }
    }

    /**
     * 上传文件，路径为空时直接返回空的上传结果
     *
     * @param path 上传文件路径
     */
    private fun uploadFileWithCache(path: String): Observable<UploadResult>? {
        // An empty path never reaches VideoService; it completes at once with a placeholder
        // result.
        if (TextUtils.isEmpty(path)) {
            return Observable.just(UploadResult("", "", false, 0, 1))
        }
        return Axis.getService(VideoService::class.java)!!.uploadFileWithCache(path)

    }

    /**
     * 逐一上传文件
     * @param videoPath 效果视频文件
     * @param coverPath 视频封面文件
     * @param materialPath material文件
     * @return 上传结果与上传进度
     */
    private fun uploadResFiles(
        videoPath: String, coverPath: String, materialPath: String
    ): Observable<Pair<Array<out UploadResult?>, Float>>? {
        // Slot 0 holds the video, slot 1 the cover and slot 2 the material; each doOnNext
        // overwrites its slot with the latest result.
        val uploadResults = Array<UploadResult?>(3) { null }
        var total = File(videoPath).length() + File(coverPath).length() + File(materialPath).length()
        // Clamped so the progress division below never divides by zero, for example when all three
        // files are missing and every length is 0.
        if (total <= 0L) {
            total = 1L
        }
        val videoUpload = uploadFileWithCache(videoPath)!!.doOnNext {
            uploadResults[0] = it
        }
        val coverUpload = uploadFileWithCache(coverPath)!!.doOnNext {
            uploadResults[1] = it
        }
        val effectUpload = uploadFileWithCache(materialPath)!!.doOnNext {
            uploadResults[2] = it
        }
        // concat subscribes to the uploads strictly in order. Every emission reports the sum of
        // the latest currSize of each slot over total. For sizes 80, 10 and 10 bytes, a finished
        // video alone gives 80 / 100 = 0.8.
        val concat =
            Observable.concat(videoUpload, coverUpload, effectUpload).map {
                val videoUploadResult = uploadResults[0]
                val coverUploadResult = uploadResults[1]
                val effectUploadResult = uploadResults[2]
                val l = (videoUploadResult?.currSize ?: 0L) + (coverUploadResult?.currSize
                    ?: 0L) + (effectUploadResult?.currSize ?: 0L)
                Pair<Array<out UploadResult?>, Float>(
                    arrayOf<UploadResult?>(videoUploadResult, coverUploadResult, effectUploadResult),
                    l.toFloat() / total
                )
            }
        return concat
    }

    /**
     * 上传作品数据
     */
    override fun uploadProEditMaterial(
        postParam: ProMaterialPostParam, progressListener: Consumer<Float>?
    ): Observable<ProMaterialUploadResult>? {

        // 构造提交数据
        val postMap = kotlin.collections.HashMap<String, String>().apply {
            // Null optional fields are sent as empty strings so every key is always present.
            this["min_version"] = postParam.minVersion ?: ""
            this["config"] = postParam.config
            this["bi_id"] = postParam.bid
            this["parent_id"] = postParam.patternId ?: ""
        }

        val effectResultVideoPath = postParam.effectResultVideoPath ?: ""
        if (TextUtils.isEmpty(effectResultVideoPath)
            || !File(effectResultVideoPath).exists()
        ) {
            // Validation failures are returned as results with code -33 (video) or -11 (material),
            // not as stream errors.
            return Observable.just(ProMaterialUploadResult(-33, -33, "video path error"))
        }

        val proMaterialLocalPath = postParam.proMaterialLocalPath
        if (TextUtils.isEmpty(proMaterialLocalPath)
            || !File(proMaterialLocalPath!!).exists()
        ) {
            return Observable.just(ProMaterialUploadResult(-11, -11, "sky media zip path error"))
        }

        val videoCoverPath = coverPath(effectResultVideoPath)
        return saveCoverImageForVideo(effectResultVideoPath, videoCoverPath)
            .flatMap { coverPath ->
                Logger.i(TAG, "[高级编辑]上传视频 封面 skyMedia Res文件")
                // The uploads run on the io scheduler. Progress is hopped to the main thread for
                // the listener, then back to io for the rest of the chain.
                val uploadObservable = uploadResFiles(
                    postParam.effectResultVideoPath!!, coverPath, postParam.proMaterialLocalPath!!
                )!!.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .doOnNext { progressListener?.accept(it.second) }
                    .observeOn(Schedulers.io())
                    .lastElement().toObservable()
                    .onErrorReturn { throw ProMaterialUploadResult(-44, -44) }
                return@flatMap uploadObservable
            }.lastElement().toObservable().flatMap {
                val uploadResults = it.first as Array<UploadResult?>?
                postMap["url"] = uploadResults?.get(0)?.url ?: ""
                postMap["cover"] = uploadResults?.get(1)?.url ?: ""
                postMap["video_source"] = uploadResults?.get(2)?.url ?: ""
                postMap["md5"] = getMD5(postParam.effectResultVideoPath!!)

                // The video is probed here, after the uploads, and its size, duration and
                // dimensions are merged into the same postMap.
                val appendVideoMediaInfo = appendVideoMediaInfo(
                    postMap, VideoInfoHelper.probeVideoInfo(postParam.effectResultVideoPath!!)
                )
                Logger.i(TAG, "[高级编辑]postUserMakeEffect")
                getRetrofit(ServerApiType.PHP).create(ProEditPostApi::class.java)
                    .postUserMakeEffect(appendVideoMediaInfo)
            }.lastElement().toObservable().map {
                Logger.i(TAG, "[高级编辑]postUserMakeEffect Result")
                // Any non-negative server code becomes 1 and any negative code becomes -1, while
                // the raw code is kept second. For example, a server code of 0 yields (1, 0, msg).
                val code = if (it.code >= 0) 1 else -1
                return@map ProMaterialUploadResult(code, it.code, it.msg)
            }
    }

    /**
     * 根据视频信息追加上传字段
     */
    private fun appendVideoMediaInfo(map: MutableMap<String, String>, info: VideoMediaInfo?)
            : MutableMap<String, String> {
        // A null info leaves the map unchanged; otherwise the four values are written as strings.
        info?.apply {
            map["size"] = "$size"
            map["duration"] = "$duration"
            map["width"] = "$width"
            map["height"] = "$height"
        }
        return map
    }
}
