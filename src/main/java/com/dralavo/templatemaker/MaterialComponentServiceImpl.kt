/*
 * Supplies MaterialComponentService through Axis service registration. Composite requests go
 * straight to a Retrofit API built for the WUP server type, and the category launch delegates to
 * TmpBgCategoryActivity.
 */
package com.dralavo.templatemaker

import android.content.Context
import com.ai.fly.base.repository.ServerApiType
import com.ai.fly.base.repository.ServiceRepository
import com.ai.fly.base.wup.VF.CompositeMomReq
import com.ai.fly.base.wup.VF.CompositeMomRsp
import com.dralavo.net.wup.converter.WupResult
import com.dralavo.templatemaker.bgcategory.TmpBgCategoryActivity
import com.dralavo.templatemaker.collection.ITmpBgCollectionApi
import io.reactivex.Observable
import tv.athena.annotation.ServiceRegister

@ServiceRegister(serviceInterface = MaterialComponentService::class)
class MaterialComponentServiceImpl : ServiceRepository(), MaterialComponentService {

    /**
     * Built on the first getCompositeMom call and reused for every later request.
     */
    private val tmpCollectionApi by lazy {
        getRetrofit(ServerApiType.WUP).create(ITmpBgCollectionApi::class.java)
    }

    override fun getCompositeMom(req: CompositeMomReq): Observable<WupResult<CompositeMomRsp>> {
        return tmpCollectionApi.getCompositeMom(req)
    }

    override fun launchTmpBgCategoryActivity(context: Context) {
        TmpBgCategoryActivity.launch(context)
    }

}
