package com.ai.fly.base.service;

import com.ai.fly.base.wup.VF.ReportVideoDownloadReq;
import com.ai.fly.base.wup.VF.ReportVideoPlayReq;
import com.ai.fly.base.wup.VF.ShareVideoReq;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.z_2;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface VideoReportServiceApi_Internal {

   /**
    * All three calls share the root path and the "vfui" servant and differ only by function name.
    */
   @POST("/")
   @WupServant("vfui")
   @WupFunction("reportShareVideo")
   z_2<Integer> reportShareVideo(@Body ShareVideoReq req);

   @POST("/")
   @WupServant("vfui")
   @WupFunction("reportVideoDownload")
   z_2<Integer> reportVideoDownload(@Body ReportVideoDownloadReq req);

   @POST("/")
   @WupServant("vfui")
   @WupFunction("reportVideoPlay")
   z_2<Integer> reportVideoPlay(@Body ReportVideoPlayReq req);

}
