/*
 * Retrofit interface declaring the "getSTS" call on the "commui" servant. It returns the STS
 * credentials, endpoint, bucket, domain and file name that AliyunUploader needs for each upload.
 */
package com.dralavo.storage.upload.aliyun

import com.ai.fly.base.wup.ZCOMM.STSReq
import com.ai.fly.base.wup.ZCOMM.STSRsp
import com.dralavo.net.wup.converter.WupFunction
import com.dralavo.net.wup.converter.WupResult
import com.dralavo.net.wup.converter.WupServant
import io.reactivex.Observable
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * For getting oss configs.
 *
 */
internal interface OssServer {
    @WupFunction("getSTS")
    @WupServant("commui")
    @POST("/")
    fun requestSts(@Body stsReq: STSReq): Observable<WupResult<STSRsp>>
}
