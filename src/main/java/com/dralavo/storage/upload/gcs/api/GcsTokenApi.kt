/*
 * Retrofit interface for fetching a storage token: the WUP annotations pick the servant and
 * function, and a StorageTokenReq is POSTed to the base URL root.
 */
package com.dralavo.storage.upload.gcs.api

import androidx.annotation.Keep

import com.dralavo.common.ZCOMM.StorageTokenReq
import com.dralavo.common.ZCOMM.StorageTokenRsp
import com.dralavo.net.wup.converter.WupFunction
import com.dralavo.net.wup.converter.WupServant

import io.reactivex.Observable

import retrofit2.http.Body
import retrofit2.http.POST

@Keep
interface GcsTokenApi {
    @WupServant("commui")
    @WupFunction("getStorageToken")
    @POST("/")
    fun getGcsToken(@Body req: StorageTokenReq) : Observable<StorageTokenRsp>
}
