/*
 * Retrofit endpoints for the two GCS upload steps, each taking a full URL through @Url: one opens
 * a resumable session, and the other posts the file content with its own type and length headers.
 */
package com.dralavo.storage.upload.gcs.api

import androidx.annotation.Keep

import io.reactivex.Observable

import okhttp3.RequestBody
import okhttp3.ResponseBody

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Url

/**
 * In getUploadLocation the X-Upload-* headers describe the file still to come, while Content-Type
 * and Content-Length describe this request's own body, which may be empty.
 */
@Keep
interface UploadFileApi {
    /**
     * @param url       上传文件地址
     * @param body 上传文件
     */
    @POST
    fun gcsResumeableUpload(
            @Url url: String?,
            @Header("Content-Type") contentType: String?,
            @Header("Content-Length") len: Long,
            @Body body: RequestBody?
    ) : Observable<Response<ResponseBody>>?

    /**
     * @param url Upload resumeable URL
     * @param token 用于授权GCS上传
     * @param contentLen header content length
     * @param body 文件content，可以null
     */
    @POST
    fun getUploadLocation(
            @Url url: String?,
            @Header("X-Upload-Content-Type") xUploadType: String?,
            @Header("X-Upload-Content-Length") xUploadLen: String?,
            @Header("Authorization") token: String?,
            @Header("Content-Type") contentType: String?,
            @Header("Content-Length") contentLen: String?,
            @Body body: RequestBody?) : Observable<Response<ResponseBody>>
}
