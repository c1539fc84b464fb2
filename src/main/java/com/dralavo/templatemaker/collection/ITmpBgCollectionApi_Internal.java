/*
 * Expresses the same getCompositeMom call on the vfui servant as a Retrofit POST to the root path.
 * The request is sent as the body and the reply arrives wrapped in WupResult.
 */
package com.dralavo.templatemaker.collection;

import com.ai.fly.base.wup.VF.CompositeMomReq;
import com.ai.fly.base.wup.VF.CompositeMomRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface ITmpBgCollectionApi_Internal {
    @POST("/")
    @WupServant("vfui")
    @WupFunction("getCompositeMom")
    Observable<WupResult<CompositeMomRsp>> getCompositeMom(@Body CompositeMomReq req);
}
