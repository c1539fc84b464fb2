/*
 * Declares the reportEvil call as a POST to the root path, with the ReportEvilReq as the request
 * body and the "reportEvil" WUP function name attached. It returns an Observable that emits the
 * WupResult wrapping a ReportEvilRsp.
 */
package com.ai.fly.video.report;

import com.ai.fly.base.wup.VF.ReportEvilReq;
import com.ai.fly.base.wup.VF.ReportEvilRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface ReportService_Internal {
@WupFunction("reportEvil")
@POST("/")
Observable<WupResult<ReportEvilRsp>> reportEvil(@Body ReportEvilReq reportEvilReq);
}
