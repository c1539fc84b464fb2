/*
 * Declares how the collection screen gets a CompositeMomRsp for a given lId and lNextId, as an
 * RxJava Observable wrapped in WupResult.
 */
package com.dralavo.templatemaker.collection

import com.ai.fly.base.wup.VF.CompositeMomRsp
import com.dralavo.net.wup.converter.WupResult
import io.reactivex.Observable
import tv.athena.annotation.ProguardKeepClass

@ProguardKeepClass
interface ITmpBgCollectionRepository {
    fun getCompositeMom(lId: Long, lNextId: Long): Observable<WupResult<CompositeMomRsp>>
}
