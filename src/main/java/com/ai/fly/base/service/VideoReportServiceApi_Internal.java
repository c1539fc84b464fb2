/*
 * Declares the three video report calls as POSTs to the base path, each a WUP call on servant vfui
 * with its own function name.
 */
package com.ai.fly.base.service;

import com.ai.fly.base.wup.VF.ReportVideoDownloadReq;
import com.ai.fly.base.wup.VF.ReportVideoPlayReq;
import com.ai.fly.base.wup.VF.ShareVideoReq;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface VideoReportServiceApi_Internal {

   /**
    * Unlike the push-status and event APIs, none of these methods names a WupInterceptor.
    */
   @POST("/")
   @WupServant("vfui")
   @WupFunction("reportShareVideo")
   Observable<Integer> reportShareVideo(@Body ShareVideoReq req);

   @POST("/")
   @WupServant("vfui")
   @WupFunction("reportVideoDownload")
   Observable<Integer> reportVideoDownload(@Body ReportVideoDownloadReq req);

   @POST("/")
   @WupServant("vfui")
   @WupFunction("reportVideoPlay")
   Observable<Integer> reportVideoPlay(@Body ReportVideoPlayReq req);

}
