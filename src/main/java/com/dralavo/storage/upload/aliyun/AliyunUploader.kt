/*
 * Uploads a local file to Aliyun OSS using short-lived STS credentials fetched from the backend.
 * Each upload first posts an STSReq built from ApiHolder parameters. The response is then mapped
 * into an AliyunUploadRequest: the shared OSS client is rebuilt only when the credentials or
 * endpoint change, the object name gets the local file's extension, and the public URL joins the
 * returned domain and object name. uploadFile hands that request to OssUploadObservable, while
 * uploadFileWithProgress hands it to AliyunUploadTask. The client, token provider and endpoint are
 * singleton state guarded by this object's own monitor.
 */
package com.dralavo.storage.upload.aliyun

import android.text.TextUtils
import api.client.RequestParams
import api.client.ApiHolder
import com.alibaba.sdk.android.oss.ClientConfiguration
import com.alibaba.sdk.android.oss.OSS
import com.alibaba.sdk.android.oss.OSSClient
import com.alibaba.sdk.android.oss.common.OSSLog
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider
import com.dralavo.arch.observable.ObservableFactory
import com.ai.fly.base.wup.ZCOMM.STSReq
import com.ai.fly.base.wup.ZCOMM.STSRsp
import com.ai.fly.base.wup.ZCOMM.UserId
import com.dralavo.net.wup.converter.WupResult
import com.dralavo.storage.upload.core.Uploader
import io.reactivex.Observable
import io.reactivex.functions.Function
import app.log.UploadResult

/**
 * 阿里云上传
 *
 */
public object AliyunUploader: Uploader {

    /**
     * Retrofit proxy created on first use, so ApiHolder's Retrofit must be ready before the first
     * upload.
     */
    private val mOssServer: OssServer by lazy {
        ApiHolder.getRetrofit().create(OssServer::class.java)
    }
    /**
     * Set only by createOssIfNeed, and reading it before that throws. Every read therefore follows
     * a createOssIfNeed call under the same lock.
     */
    private lateinit var mOss: OSS
    /**
     * Together with mEndPoint, records which credentials the current mOss was built with; both are
     * compared against every STS response.
     */
    private lateinit var mTokenProvider: OSSStsTokenCredentialProvider
    private lateinit var mEndPoint: String

    /**
     * Runs when the object is first accessed and turns on OSS SDK logging for the whole process.
     */
    init {
        OSSLog.enableLog()
    }

    /**
     * 如果需要的话创建OSS实例
     * @param accessKeyId [OSSStsTokenCredentialProvider.getAccessKeyId]
     * @param secretKeyId [OSSStsTokenCredentialProvider.getSecretKeyId]
     * @param securityToken [OSSStsTokenCredentialProvider.securityToken]
     */
    @Synchronized
    private fun createOssIfNeed(
        accessKeyId: String,
        secretKeyId: String,
        securityToken: String,
        endPoint: String
    ) {
        // Starts true, so the first call, when nothing is initialized yet, always builds a client.
        var reCreate = true
        if (::mTokenProvider.isInitialized && ::mEndPoint.isInitialized) {// 已经初始化了
            // Any difference, such as a renewed security token with the same key id, forces a new
            // client; if all four values are equal, the existing mOss is reused.
            if (mTokenProvider.accessKeyId == accessKeyId &&
                mTokenProvider.secretKeyId == secretKeyId &&
                mTokenProvider.securityToken == securityToken &&
                this.mEndPoint == endPoint
            ) {
                reCreate = false
            }
        }

        if (reCreate) {
            mTokenProvider = OSSStsTokenCredentialProvider(
                accessKeyId,
                secretKeyId,
                securityToken
            )
            this.mEndPoint = endPoint
            val conf = ClientConfiguration()
            conf.connectionTimeout = 60 * 1000 // 连接超时
            conf.socketTimeout = 60 * 1000 // socket超时
            conf.maxConcurrentRequest = 5 // 最大并发请求数
            conf.maxErrorRetry = 2 // 失败后最大重试次数
            // Built after the provider and endpoint are stored, so the next comparison matches the
            // credentials this client actually uses.
            mOss = OSSClient(ApiHolder.getContext(), endPoint, mTokenProvider, conf)
        }
    }

    /**
     * 添加文件后缀
     * @param filePath 上传的文件本地路径
     * @param objectName 上传后的对象名
     * @return 添加了文件后缀的新对象名
     */
    private fun appendFileExtension(filePath: String, objectName: String): String {
        var fileName: String = objectName
        // lastIndexOf takes the last dot in the path, so "/data/a.b/img.jpg" yields ".jpg".
        val index = filePath.lastIndexOf(".")
        var fileExt = ""
        if (index != -1) {
            val ext = filePath.substring(index)
            // The extension is kept only when the text from the last dot is at most 5 characters,
            // dot included. "/x/img.jpeg" gives ".jpeg". "/x/a.b/img" gives ".b/img", which is 6
            // characters, so nothing is appended. "/x/img" has no dot and the name is returned
            // unchanged.
            if (!TextUtils.isEmpty(ext) && ext.length <= 5) {
                fileExt = ext
            }
        }
        fileName += fileExt
        return fileName
    }

    /**
     * Builds a fresh STSReq for every upload from the current ApiHolder parameters, so changed
     * user or device values apply to the next request.
     */
    private fun buildStsRequest(): STSReq {
        val apiParams: RequestParams = ApiHolder.getParams()
        val userId = UserId().apply {
            this.iAppId = apiParams.appId;
            this.lUid = apiParams.userId
            this.sVersion = apiParams.userAgent
            this.sGuid = apiParams.deviceId
            this.sCountry = apiParams.country
        }
        return STSReq().apply {
            this.tId = userId
        }
    }

    /**
     * An error from the STS call, or an UploadException thrown by the mapper, ends the stream with
     * onError before any upload starts.
     */
    override fun uploadFile(filePath: String): Observable<UploadResult> {
        return mOssServer.requestSts(buildStsRequest())
            .map(StsResponseMapper(filePath))
            .flatMap(UploadObservableMapper)
    }

    override fun uploadFileWithProgress(filePath: String): Observable<UploadResult> =
        mOssServer.requestSts(buildStsRequest())
            .map { wupResult ->
                if (wupResult.code < 0 || wupResult.data == null) {
                    throw UploadException("getSTS fail code=" + wupResult.code)
                }
                val rsp = wupResult.data!!
                // Locking AliyunUploader here is reentrant with createOssIfNeed, whose
                // @Synchronized also locks this same object.
                val oss = synchronized(AliyunUploader) {
                    createOssIfNeed(
                        rsp.sAccessKeyId,
                        rsp.sAccessKeySecret,
                        rsp.sSecurityToken,
                        rsp.sEndpoint
                    )
                    mOss
                }
                val objectName = appendFileExtension(filePath, rsp.sFilename)
                // With sDomain "d/" and objectName "k.jpg", the URL is "d/k.jpg". With sDomain
                // "d", a slash is inserted, giving the same result.
                val url: String = if (rsp.sDomain.endsWith("/")) rsp.sDomain
                        .toString() + objectName else rsp.sDomain
                    .toString() + "/" + objectName
                // mOss is read under the same lock as createOssIfNeed so the request holds the
                // client built for these credentials.
                AliyunUploadRequest(url, objectName, filePath, rsp.sBucketName, oss)
            }
            .flatMap { uploadRequest: AliyunUploadRequest ->
                ObservableFactory.fromEvents(
                    AliyunUploadTask(
                        uploadRequest
                    )
                )
            }

    // STS mapper
    private class StsResponseMapper( val filePath: String): Function<WupResult<STSRsp>, AliyunUploadRequest> {
        /**
         * Performs the same checks and steps as the map in uploadFileWithProgress; a failed STS
         * response throws UploadException, which RxJava delivers as onError.
         */
        override fun apply(wupResult: WupResult<STSRsp>): AliyunUploadRequest {
            if (wupResult.code < 0 || wupResult.data == null) {
                throw UploadException("getSTS fail code=" + wupResult.code)
            }
            val rsp = wupResult.data!!
            val oss = synchronized(AliyunUploader) {
                createOssIfNeed(
                    rsp.sAccessKeyId,
                    rsp.sAccessKeySecret,
                    rsp.sSecurityToken,
                    rsp.sEndpoint
                )
                mOss
            }
            val objectName = appendFileExtension(filePath, rsp.sFilename)
            val url = if (rsp.sDomain.endsWith("/")) rsp.sDomain.toString() + objectName else rsp.sDomain.toString() + "/" + objectName
            return AliyunUploadRequest(url, objectName, filePath, rsp.sBucketName, oss)
        }

    }

    /** For no progress Upload. */
    private object UploadObservableMapper : Function<AliyunUploadRequest, Observable<UploadResult>>  {
        /**
         * Each STS result gets its own OssUploadObservable, so every upload keeps its own task and
         * emitter.
         */
        override fun apply(uploadRequest: AliyunUploadRequest): Observable<UploadResult> {

            return ObservableFactory.fromCancellable(OssUploadObservable(uploadRequest))
        }

    }

}
