/*
 * Declares the push-status report as a POST of a PushStatusReq to the base path. It is sent as WUP
 * function reportPushStatus on servant vfui, with ReportServiceImpl.UserIdProvider as its
 * WupInterceptor.
 */
package com.ai.fly.base.service;

import com.ai.fly.base.wup.VF.PushStatusReq;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupInterceptor;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface ReportPushStatusApi_Internal {

   @POST("/")
   @WupServant("vfui")
   @WupFunction("reportPushStatus")
   @WupInterceptor(ReportServiceImpl.UserIdProvider.class)
   Observable<Integer> reportPushStatus(@Body PushStatusReq req);

}
