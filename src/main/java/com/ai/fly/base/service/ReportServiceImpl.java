/*
 * Turns report calls into WUP request structs and sends them through Retrofit proxies created in
 * the constructor. Video share, download and play reports go through the WUP Retrofit on servant
 * vfui. General events (servant commui) and push status (servant vfui) go through the WUP_REPORT
 * Retrofit and name UserIdProvider as their WupInterceptor. UserIdProvider fills a ZCOMM UserId
 * from the LoginService and CommonService that Axis returns.
 */
package com.ai.fly.base.service;

import app.enums.PushEvent;

import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.repository.ServiceRepository;
import com.ai.fly.base.repository.WupCacheTemplate;
import com.ai.fly.base.wup.VF.PushStatusReq;
import com.ai.fly.base.wup.VF.ReportVideoDownloadReq;
import com.ai.fly.base.wup.VF.ReportVideoPlayReq;
import com.ai.fly.base.wup.VF.ShareVideoReq;
import com.ai.fly.base.wup.VF.UserId;
import com.ai.fly.base.wup.ZCOMM.ReportEventReq;
import com.ai.fly.login.LoginService;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupInterceptor;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.Observable;

import retrofit2.RetrofitService;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.axis.Axis;

@ServiceRegister(serviceInterface = ReportService.class)
public class ReportServiceImpl extends ServiceRepository implements ReportService {

    /**
     * 上报分享播放下载事件
     */
    @WupServant("vfui")
    @RetrofitService
    public interface VideoReportServiceApi {

        /**
         * Each method's WupFunction names the remote function, while the servant comes from the
         * annotation on the interface.
         */
        @WupFunction("reportShareVideo")
        Observable<Integer> reportShareVideo(ShareVideoReq req);

        @WupFunction("reportVideoDownload")
        Observable<Integer> reportVideoDownload(ReportVideoDownloadReq req);

        @WupFunction("reportVideoPlay")
        Observable<Integer> reportVideoPlay(ReportVideoPlayReq req);
    }

    /**
     * 上报通用事件
     */
    @WupInterceptor(UserIdProvider.class)
    @WupServant("commui")
    @RetrofitService
    public interface ReportServerApi {
        @WupFunction("reportEvent")
        Observable<Integer> reportEvent(ReportEventReq req);
    }

    /**
     * 上报推送统计事件
     */
    @WupInterceptor(UserIdProvider.class)
    @WupServant("vfui")
    @RetrofitService
    public interface ReportPushStatusApi{
        @WupFunction("reportPushStatus")
        Observable<Integer> reportPushStatus(PushStatusReq req);
    }

    //分享，播放，下载事件
    public VideoReportServiceApi videoReportApi;
    public ReportServerApi serverReportApi;

    public ReportPushStatusApi pushStatusApi;

    public LoginService loginService;


    public ReportServiceImpl() {
        // The three proxies are built once here: video reports use the WUP Retrofit, and the event
        // and push-status APIs both use the WUP_REPORT one.
        videoReportApi = getRetrofit(ServerApiType.WUP).create(VideoReportServiceApi.class);
        serverReportApi = getRetrofit(ServerApiType.WUP_REPORT).create(ReportServerApi.class);
        pushStatusApi = getRetrofit(ServerApiType.WUP_REPORT).create(ReportPushStatusApi.class);
        loginService = Axis.Companion.getService(LoginService.class);
    }

    /**
     * Builds a fresh ZCOMM UserId on every call with iAppId always 12. Uid, guid, user agent and
     * country are filled only when both LoginService and CommonService are found; otherwise those
     * fields keep their defaults.
     */
    public static class UserIdProvider extends WupCacheTemplate<com.ai.fly.base.wup.ZCOMM.UserId> {
        @Override
        public com.ai.fly.base.wup.ZCOMM.UserId newStruct() {
            LoginService l =  Axis.Companion.getService(LoginService.class);
            CommonService c = Axis.Companion.getService(CommonService.class);

            com.ai.fly.base.wup.ZCOMM.UserId userId = new com.ai.fly.base.wup.ZCOMM.UserId();
            userId.iAppId = 12;
            if (l != null && c != null) {
                userId.lUid = l.getUid();
                userId.sGuid = c.getGuid();
                userId.sVersion = c.getUA();
                userId.sCountry = c.getCountry();
            }

            return userId;
        }
    }

    @Override
    public Observable<Integer> reportEvent(String sType, String sContent) {
        // Passes type and content through unchanged in a ReportEventReq.
        ReportEventReq req = new ReportEventReq();
        req.sType = sType;
        req.sContent = sContent;
        return serverReportApi.reportEvent(req);
    }

    @Override
    public Observable<Integer> reportPushStatus(long msgId, int pay, PushEvent rec) {
        PushStatusReq req = new PushStatusReq();

        // tId stays unset when CommonService is not found. eType takes the PushEvent's code, and
        // pay is sent as iPlatform.
        CommonService commonService = Axis.Companion.getService(CommonService.class);
        if (commonService != null) {
            req.tId = commonService.getUserId();
        }
        req.eType = rec.getCode();
        req.iPlatform = pay;
        req.lMessageId = msgId;
        return pushStatusApi.reportPushStatus(req);
    }


    @Override
    public Observable<Integer> reportVideoDownload(long momId, String videoId, String videoUrl) {
        // videoUrl is sent in sMaterialType and videoId in sMaterialId, and no user id is
        // attached.
        ReportVideoDownloadReq req = new ReportVideoDownloadReq();
        req.lMomId = momId;
        req.sMaterialId = videoId;
        req.sMaterialType = videoUrl;
        return videoReportApi.reportVideoDownload(req);
    }

    @Override
    public Observable<Integer> reportVideoPlay(int iDuration, long momId, String videoId, String videoUrl) {
        // Uses the same field mapping as reportVideoDownload plus iDuration, which comes first in
        // the argument list.
        ReportVideoPlayReq req = new ReportVideoPlayReq();
        req.lMomId = momId;
        req.iDuration = iDuration;
        req.sMaterialId = videoId;
        req.sMaterialType = videoUrl;
        return videoReportApi.reportVideoPlay(req);
    }

    @Override
    public Observable<Integer> reportVideoShare(long momId, String videoId, String videoUrl, String shareChannel) {
        // Unlike the download and play reports, the share request carries the CommonService UserId
        // in tId.
        CommonService commonService = Axis.Companion.getService(CommonService.class);
        UserId userId = commonService.getUserId();

        ShareVideoReq req = new ShareVideoReq();
        req.lMomId = momId;
        req.sMaterialId = videoId;
        req.sMaterialType = videoUrl;
        req.sChannel = shareChannel;
        req.tId = userId;
        return videoReportApi.reportShareVideo(req);
    }
}
