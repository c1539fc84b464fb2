/*
 * Declares the pop-message call as a Retrofit interface that posts the PopMsgReq as the body to
 * the root path, tagged with the vfui servant and getPopMsg function.
 */
package com.ai.fly.commopt;

import com.ai.fly.base.wup.VF.PopMsgReq;
import com.ai.fly.base.wup.VF.PopMsgRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface VflyWupService_Internal {
    @WupFunction("getPopMsg")
    @WupServant("vfui")
    @POST("/")
    Observable<WupResult<PopMsgRsp>> getAppShadow(@Body PopMsgReq popMsgReq);
}
