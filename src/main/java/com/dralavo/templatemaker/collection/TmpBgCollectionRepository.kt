/*
 * Turns the two ids into a CompositeMomReq and sends it through a WUP Retrofit API. It is
 * registered with Axis as the implementation of ITmpBgCollectionRepository.
 */
package com.dralavo.templatemaker.collection

import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.repository.ServiceRepository
import com.ai.fly.base.wup.VF.CompositeMomReq
import com.ai.fly.base.wup.VF.CompositeMomRsp
import com.dralavo.net.wup.converter.WupResult
import io.reactivex.Observable
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = ITmpBgCollectionRepository::class)
class TmpBgCollectionRepository : ServiceRepository(), ITmpBgCollectionRepository {
    /**
     * The Retrofit proxy for ITmpBgCollectionApi is created once for each repository instance,
     * from the retrofit that getRetrofit returns for ServerApiType.WUP.
     */
    private val api = getRetrofit(ServerApiType.WUP).create(ITmpBgCollectionApi::class.java)

    override fun getCompositeMom(lId: Long, lNextId: Long): Observable<WupResult<CompositeMomRsp>> {
        // Both ids are copied unchanged into a new request on every call, and the Observable from
        // the API is returned as is.
        val compositeMomReq = CompositeMomReq().also {
            it.lId = lId
            it.lNextId = lNextId
        }
        return api.getCompositeMom(compositeMomReq)
    }
}
