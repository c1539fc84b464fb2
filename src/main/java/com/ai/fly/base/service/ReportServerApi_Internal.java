/*
 * Declares the general event report as a POST of a ReportEventReq to the base path. It is sent as
 * WUP function reportEvent on servant commui, with UserIdProvider as its WupInterceptor.
 */
package com.ai.fly.base.service;

import com.ai.fly.base.wup.ZCOMM.ReportEventReq;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupInterceptor;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface ReportServerApi_Internal {

   @POST("/")
   @WupServant("commui")
   @WupFunction("reportEvent")
   @WupInterceptor(ReportServiceImpl.UserIdProvider.class)
   Observable<Integer> reportEvent(@Body ReportEventReq req);

}
