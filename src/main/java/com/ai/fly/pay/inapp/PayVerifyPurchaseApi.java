/*
 * Declares one call that sends a VerifyPurchaseReq to the verifyPurchase Wup function and emits
 * the wrapped VerifyPurchaseRsp through an Observable.
 */
package com.ai.fly.pay.inapp;

import com.ai.fly.base.wup.VF.VerifyPurchaseReq;
import com.ai.fly.base.wup.VF.VerifyPurchaseRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;

import io.reactivex.Observable;

import retrofit2.RetrofitService;

@RetrofitService
public interface PayVerifyPurchaseApi {

    @WupFunction("verifyPurchase")
    Observable<WupResult<VerifyPurchaseRsp>> verifyPurchase(VerifyPurchaseReq req);

}
