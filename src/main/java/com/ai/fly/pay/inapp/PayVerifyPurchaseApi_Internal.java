/*
 * Declares the verifyPurchase Wup call with its HTTP details: the VerifyPurchaseReq is POSTed to
 * the root path as the request body, and the wrapped VerifyPurchaseRsp is emitted through an
 * Observable.
 */
package com.ai.fly.pay.inapp;

import com.ai.fly.base.wup.VF.VerifyPurchaseReq;
import com.ai.fly.base.wup.VF.VerifyPurchaseRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface PayVerifyPurchaseApi_Internal {

    @WupFunction("verifyPurchase")
    @POST("/")
    Observable<WupResult<VerifyPurchaseRsp>> verifyPurchase(@Body VerifyPurchaseReq req);

}
