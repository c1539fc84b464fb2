/*
 * Declares the getCompositeMom call on the vfui servant. It takes a CompositeMomReq and emits the
 * response wrapped in WupResult as an Observable.
 */
package com.dralavo.templatemaker.collection;

import com.ai.fly.base.wup.VF.CompositeMomReq;
import com.ai.fly.base.wup.VF.CompositeMomRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.Observable;

import retrofit2.RetrofitService;

@RetrofitService
@WupServant("vfui")
public interface ITmpBgCollectionApi {

    @WupFunction("getCompositeMom")
    public Observable<WupResult<CompositeMomRsp>> getCompositeMom(CompositeMomReq req);

}
