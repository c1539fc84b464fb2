/*
 * Describes the launch call as an HTTP POST to the root path, sending LaunchReq as the body and
 * tagging it with servant "vfui" and function "doLaunch".
 */
package com.ai.fly.biz.main;

import com.ai.fly.base.wup.VF.LaunchReq;
import com.ai.fly.base.wup.VF.LaunchRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface VflyWupService_Internal {

    @WupFunction("doLaunch")
    @WupServant("vfui")
    @POST("/")
    Observable<LaunchRsp> doLaunch(@Body LaunchReq launchReq);

}
