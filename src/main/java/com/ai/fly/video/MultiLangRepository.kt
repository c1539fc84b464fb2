/*
 * Fetches the multi-language list over the WUP server API. One VideoRetrofitApi is created per
 * repository instance, and each fetchMultiLangs call sends a freshly constructed MultiLangReq and
 * returns the Observable.
 */
package com.ai.fly.video

import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.repository.ServiceRepository
import com.ai.fly.base.wup.VF.MultiLangReq
import com.ai.fly.base.wup.VF.MultiLangRsp
import com.dralavo.net.wup.converter.WupResult
import io.reactivex.Observable

class MultiLangRepository : ServiceRepository() {

    private val videoApi = getRetrofit(
        ServerApiType.WUP
    ).create(VideoRetrofitApi::class.java)

    fun fetchMultiLangs(): Observable<WupResult<MultiLangRsp>> {
        val req = MultiLangReq()
        return videoApi.getMultiLangList(req)
    }
}
