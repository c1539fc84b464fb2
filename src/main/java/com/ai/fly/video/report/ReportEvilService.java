/*
 * Sends a report to the server over the WUP-type Retrofit client. The constructor builds the
 * ReportService proxy once from getRetrofit(ServerApiType.WUP). reportEvil fills a new
 * ReportEvilReq from its four arguments and hands back the proxy's Observable for the "reportEvil"
 * function as is. The caller decides how and when to subscribe to it.
 */
package com.ai.fly.video.report;

import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.repository.ServiceRepository;
import com.ai.fly.base.wup.VF.ReportEvilReq;
import com.ai.fly.base.wup.VF.ReportEvilRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;

import io.reactivex.Observable;

import retrofit2.RetrofitService;

import tv.athena.annotation.ProguardKeepClass;
import tv.athena.annotation.ServiceRegister;

/**
 * 举报的服务
 */
@ProguardKeepClass
@ServiceRegister(serviceInterface = ReportEvilService.class)
public class ReportEvilService extends ServiceRepository {

    private ReportService mReportService;

    public ReportEvilService() {
        // getRetrofit comes from ServiceRepository; the proxy is created once here and reused by
        // every reportEvil call on this instance.
        mReportService = getRetrofit(ServerApiType.WUP).create(ReportService.class);
    }

    @RetrofitService
    public interface ReportService {

        /**
         * The function name ties this method to the server-side "reportEvil" call; the request
         * object is its only argument.
         */
        @WupFunction("reportEvil")
        Observable<WupResult<ReportEvilRsp>> reportEvil(ReportEvilReq reportEvilReq);
    }

    /**
     * 举报
     */
    public Observable<WupResult<ReportEvilRsp>> reportEvil(long id, long extraId, int reason, int resType) {
        //举报
        ReportEvilReq reportReq = new ReportEvilReq();
        // Copies the arguments into the request: id to lId, extraId to lExId, and the reason and type
        // unchanged.
        reportReq.iReason = reason;
        reportReq.iType = resType;
        reportReq.lId = id;
        reportReq.lExId = extraId;
        return mReportService.reportEvil(reportReq);
    }

}
