/*
 * Retrofit declarations of GET requests whose arguments all go out as query parameters.
 * isCaptureMaxTimeExtended and markReportDone take a uid and map onto their own result beans. The
 * other three send appId, sign and data strings and share the generic
 * ResultRoot<ResponseResult<Any>> wrapper.
 */
package com.bi.minivideo.data.http.api

import com.bi.minivideo.data.bean.ResponseResult
import com.bi.minivideo.data.bean.automaticlog.MarkReportDoneResult
import com.bi.minivideo.data.bean.capturetimeextend.CaptureTimeExtendResult
import com.bi.minivideo.data.http.ResultRoot
import io.reactivex.Observable
import retrofit2.http.GET
import retrofit2.http.Query

interface iSodaApi {
    /**
     * 是否调长
     */
    @GET("/durationExtend/uidExtend")
    fun isCaptureMaxTimeExtended(@Query("uid") uid: Long): Observable<CaptureTimeExtendResult>

    /**
     * Like every path here, the leading slash resolves against the base URL's host, dropping any
     * path the base URL has.
     */
    @GET("/client/markReportDone")
    fun markReportDone(@Query("uid") uid: Long, @Query("hdid") hdid: String): Observable<MarkReportDoneResult>

    @GET("/1.0/expose/addHiddoExpose")
    fun addHiddoExpose(@Query("appId")appId: String, @Query("sign")sign: String, @Query("data")data: String): Observable<ResultRoot<ResponseResult<Any>>>

    @GET("/1.0/deleteVideoByResid")
    fun deleteVideoByResid(@Query("appId")appId: String, @Query("sign")sign: String, @Query("data")data: String): Observable<ResultRoot<ResponseResult<Any>>>

    @GET("/1.0/reportVideo")
    fun reportVideo(@Query("appId")appId: String, @Query("sign")sign: String, @Query("data")data: String):Observable<ResultRoot<ResponseResult<Any>>>
}
