/*
 * Uploads a local file in steps chained as an Rx pipeline. It first requests a storage token, maps
 * the token response into a GcsUploadRequest, and posts a cache-control JSON body to the request's
 * resumable URL. It then takes the "location" response header as the upload URL and hands the
 * request to an upload call. The progress variant follows the same steps with its own mapper
 * classes and ends with UploadFileMultiCall through fromEvents instead of UploadFileCall through
 * fromCancellable. The same GcsUploadRequest instance is passed down the chain and filled in along
 * the way.
 */
package com.dralavo.storage.upload.gcs

import android.text.TextUtils
import api.client.ApiHolder
import app.log.DelegatingLogger
import app.log.UploadResult
import com.dralavo.arch.observable.ObservableFactory
import com.dralavo.common.ZCOMM.StorageTokenReq
import com.dralavo.common.ZCOMM.StorageTokenRsp
import com.ai.fly.base.wup.ZCOMM.UserId
import com.dralavo.storage.upload.core.Uploader
import com.dralavo.storage.upload.gcs.api.GcsTokenApi
import com.dralavo.storage.upload.gcs.api.UploadFileApi
import com.dralavo.storage.upload.gcs.call.UploadFileCall
import com.dralavo.storage.upload.gcs.call.UploadFileMultiCall
import com.dralavo.storage.upload.gcs.request.GcsUploadRequest
import io.reactivex.Observable
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import okhttp3.MediaType
import okhttp3.RequestBody
import okhttp3.ResponseBody
import org.json.JSONException
import org.json.JSONStringer
import retrofit2.Response
import util.mime.getMimeType
import java.io.File

object GcsUploader : Uploader {

    /**
     * Created on first use, so ApiHolder.getRetrofit() must be set up by the first upload. Kotlin's
     * default lazy is synchronized.
     */
    private val gcsTokenApi: GcsTokenApi by lazy(GcsTokenApiProvider)

    /**
     * Built lazily from the same Retrofit instance; both the location request and the final upload
     * calls use it.
     */
    private val uploadApi: UploadFileApi by lazy(UploadFileApiProvider)

    /**
     * Named function objects passed to lazy as the initializers of the two API fields.
     */
    private object GcsTokenApiProvider : () -> GcsTokenApi {
        override fun invoke(): GcsTokenApi = ApiHolder.getRetrofit().create(GcsTokenApi::class.java)
    }

    private object UploadFileApiProvider : () -> UploadFileApi {
        override fun invoke(): UploadFileApi = ApiHolder.getRetrofit().create(UploadFileApi::class.java)
    }

    /**
     * Builds a one-key JSON object; for "public" the result is {"cacheControl":"public"}, and
     * JSONStringer escapes the value. If a JSONException occurs, it is printed and an empty string
     * is returned, which then becomes the request body.
     */
    private fun buildCacheControlJson(
            cacheControl: String
    ): String {
        try {
            val stringer = JSONStringer()
                    .`object`()
                    .key("cacheControl")
                    .value(cacheControl)
                    .endObject()
            return stringer.toString()

        } catch (e: JSONException) {
            e.printStackTrace()
        }

        return ""
    }

    /**
     * Copies the token response into a new request; the object name joins the server-given file
     * name and the local extension.
     */
    private fun buildUploadRequest(stsRsp: StorageTokenRsp, uploadFilePath: String): GcsUploadRequest {
        val request = GcsUploadRequest()
        request.objectName = buildObjectName(uploadFilePath, stsRsp.sFilename)
        request.uploadFilePath = uploadFilePath
        request.token = stsRsp.sAccessToken
        request.domain = stsRsp.sDomain
        request.bucketName = stsRsp.sBucketName
        request.cacheControl = stsRsp.sCacheControl
        return request
    }

    // Appends the local file's extension (at most 5 chars, dot included) to the server-given name
    private fun buildObjectName(filePath: String, name: String?): String {
        // For "/sd/a.jpeg" with name "x", the extension ".jpeg" has 5 chars and gives "x.jpeg"; a
        // 6-char ".webm4" is dropped and gives "x".
        var suffix: String; if (filePath.lastIndexOf(".") != -1) {
            val extension = filePath.substring(filePath.lastIndexOf(".")) ?: ""
            if (TextUtils.isEmpty(extension)) {
                suffix = ""
            } else {
                suffix = if (extension.length > 5) {
                    ""
                } else {
                    extension
                }
            }
        } else {
            suffix = ""
        }
        return name + suffix
    }

    /**
     * Reads ApiHolder.getParams() on every call, so changes to the user or device apply to the next
     * token request.
     */
    private fun createTokenRequest(): StorageTokenReq {
        // The app id, user id, user agent, device id and country from the shared params identify
        // the caller to the token endpoint.
        val userId = UserId()
        val initParam = ApiHolder.getParams()
        val appId = initParam.appId
        userId.iAppId = appId
        userId.lUid = initParam.userId
        userId.sVersion = initParam.userAgent
        userId.sGuid = initParam.deviceId
        userId.sCountry = initParam.country
        val gcsTokenReq = StorageTokenReq()
        gcsTokenReq.tId = userId
        return gcsTokenReq
    }

    /**
     * Order matters: the token must come before the request is built, and the upload URL must be
     * set before the upload call runs. Each observeOn moves the next flatMap, which does file and
     * network work, onto the io scheduler.
     */
    override fun uploadFile(filePath: String): Observable<UploadResult> {
        return gcsTokenApi.getGcsToken(createTokenRequest())
                .map(GcsBuildRequestMapper(filePath))
                .observeOn(Schedulers.io())
                .flatMap(GcsResumableUploadStarter(filePath))
                .observeOn(Schedulers.io())
                .flatMap(GcsUploadObservableMapper)
    }

    /**
     * Same steps as uploadFile, but the last stage uses UploadFileMultiCall through fromEvents.
     */
    override fun uploadFileWithProgress(filePath: String): Observable<UploadResult> {
        return gcsTokenApi.getGcsToken(createTokenRequest())
                .map(GcsProgressRequestMapper(filePath))
                .observeOn(Schedulers.io())
                .flatMap(GcsProgressResumableUploadStarter(filePath))
                .observeOn(Schedulers.io())
                .flatMap(GcsProgressUploadObservableMapper)
    }

    private object GcsUploadObservableMapper : Function<GcsUploadRequest, Observable<UploadResult>> {
        @Throws(Exception::class)
        override fun apply(uploadRequest: GcsUploadRequest): Observable<UploadResult> {
            // Runs only after the location mapper has set uploadUrl on this same request.
            return ObservableFactory.fromCancellable(UploadFileCall(uploadRequest, GcsUploader.uploadApi))
        }
    }

    private  class GcsResumableUploadStarter(
            private val filePath: String
    ) : Function<GcsUploadRequest, Observable<GcsUploadRequest>> {

        @Throws(Exception::class)
        override fun apply(uploadRequest: GcsUploadRequest): Observable<GcsUploadRequest> {
            val resumeUrl = uploadRequest.gcsResumableMateUrl()
            DelegatingLogger.info("GcsUploader", "uploadFile resumeUrl:$resumeUrl")
            val cacheControl = uploadRequest.cacheControl
            val desContent = buildCacheControlJson(cacheControl ?: "")
            DelegatingLogger.info("GcsUploader", "cacheControl:$desContent")
            // The token's value is never logged, only "***" when it is present.
            DelegatingLogger.info("GcsUploader", "token:" + if (uploadRequest.token.isNullOrEmpty()) "" else "***")
            val body = RequestBody.create(MediaType.parse("application/json"), desContent)
            // The Content-Length argument is the UTF-8 byte count of the JSON body, 25 for
            // {"cacheControl":"public"}. The file size is read with File.length, which returns 0
            // for a missing file.
            return GcsUploader.uploadApi.getUploadLocation(resumeUrl,
                    getMimeType(File(filePath)), File(filePath).length().toString(),
                    "Bearer " + uploadRequest.token, "application/json; charset=UTF-8",
                    desContent.toByteArray().size.toString(), body).observeOn(Schedulers.io()).map(GcsUploadUrlMapper(uploadRequest))
        }

        class GcsUploadUrlMapper(
                private val uploadRequest: GcsUploadRequest
        ) : Function<Response<ResponseBody>, GcsUploadRequest> {

            @Throws(Exception::class)
            override fun apply(it: Response<ResponseBody>): GcsUploadRequest {
                // OkHttp header lookup ignores case; if the header is absent, null is stored as
                // uploadUrl.
                val location = it.headers()["location"]
                DelegatingLogger.info("GcsUploader", "uploadFile location:$location")
                // Mutates and returns the same request object, so the final mapper sees the new
                // URL.
                uploadRequest.uploadUrl = location
                return uploadRequest
            }
        }

    }

    private  class GcsBuildRequestMapper(
            private val filePath: String
    ) : Function<StorageTokenRsp, GcsUploadRequest> {

        @Throws(Exception::class)
        override fun apply(stsRsp: StorageTokenRsp): GcsUploadRequest {
            return buildUploadRequest(stsRsp, filePath)
        }
    }

    private object GcsProgressUploadObservableMapper : Function<GcsUploadRequest, Observable<UploadResult>> {
        @Throws(Exception::class)
        override fun apply(uploadRequest: GcsUploadRequest): Observable<UploadResult> {
            return ObservableFactory.fromEvents(UploadFileMultiCall(uploadRequest, GcsUploader.uploadApi))
        }
    }

    /**
     * Same request as GcsResumableUploadStarter, differing only in log messages and its mapper
     * class.
     */
    private class GcsProgressResumableUploadStarter(
            private val filePath: String
    ) : Function<GcsUploadRequest, Observable<GcsUploadRequest>> {
        @Throws(Exception::class)
        override fun apply(uploadRequest: GcsUploadRequest): Observable<GcsUploadRequest> {
            val resumeUrl = uploadRequest.gcsResumableMateUrl()
            DelegatingLogger.info("GcsUploader", "uploadFileWithProgress resumeUrl:$resumeUrl")
            val cacheControl = uploadRequest.cacheControl
            val desContent = buildCacheControlJson(cacheControl ?: "")
            DelegatingLogger.info("GcsUploader", "cacheControl:$desContent")
            DelegatingLogger.info("GcsUploader", "token:" + if (uploadRequest.token.isNullOrEmpty()) "" else "***")
            val body = RequestBody.create(MediaType.parse("application/json"), desContent)
            return GcsUploader.uploadApi.getUploadLocation(resumeUrl,
                    getMimeType(File(filePath)), File(filePath).length().toString(),
                    "Bearer " + uploadRequest.token, "application/json; charset=UTF-8",
                    desContent.toByteArray().size.toString(), body).observeOn(Schedulers.io()).map(GcsProgressUploadUrlMapper(uploadRequest))
        }

        class GcsProgressUploadUrlMapper(
                private val uploadRequest: GcsUploadRequest
        ) : Function<Response<ResponseBody>, GcsUploadRequest> {

            @Throws(Exception::class)
            override fun apply(it: Response<ResponseBody>): GcsUploadRequest {
                val location = it.headers()["location"]
                DelegatingLogger.info("GcsUploader", "uploadFileWithProgress location:$location")
                uploadRequest.uploadUrl = location
                return uploadRequest
            }
        }

    }

    /**
     * Same mapping as GcsBuildRequestMapper, used at the start of the progress pipeline.
     */
    private class GcsProgressRequestMapper(
            private val filePath: String
    ) : Function<StorageTokenRsp, GcsUploadRequest> {

        @Throws(Exception::class)
        override fun apply(stsRsp: StorageTokenRsp) =
                buildUploadRequest(stsRsp, filePath)
    }

}
