/*
 * Declares one remote call: getMultiLangList sends a MultiLangReq to the annotated servant and
 * emits a WupResult wrapping a MultiLangRsp as an Observable.
 */
package com.ai.fly.video;

import com.ai.fly.base.wup.VF.MultiLangReq;
import com.ai.fly.base.wup.VF.MultiLangRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.Observable;

import retrofit2.RetrofitService;

@RetrofitService
@WupServant("vfui")
public interface VideoRetrofitApi {

    @WupFunction("getMultiLangList")
    Observable<WupResult<MultiLangRsp>> getMultiLangList(MultiLangReq req);
}
