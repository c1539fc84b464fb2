/*
 * Handles two launch-time tasks: reading an app link from an incoming Intent and building the
 * launch request. createFromAlAppLinkData pulls AppLinkData from the Intent and reduces it to a
 * string with parseAppLinkData. doLaunch packs the sIMSI string into a LaunchReq and returns the
 * Observable from the VflyWupService proxy, which the constructor builds from the WUP server
 * client.
 */
package com.ai.fly.biz.main;

import android.content.Intent;
import android.net.Uri;

import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.repository.ServiceRepository;
import com.ai.fly.base.wup.VF.LaunchReq;
import com.ai.fly.base.wup.VF.LaunchRsp;
import com.facebook.applinks.AppLinkData;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.Observable;

import retrofit2.RetrofitService;

import tv.athena.annotation.ProguardKeepClass;
import tv.athena.annotation.ServiceRegister;

@ProguardKeepClass
@ServiceRegister(serviceInterface = MainServiceInternal.class)
public class MainServiceInternal extends ServiceRepository {

    private VflyWupService mVflyWupService;

    public MainServiceInternal() {
        mVflyWupService = getRetrofit(ServerApiType.WUP).create(MainServiceInternal.VflyWupService.class);
    }

    /**
     * There are three outcomes: null when there is no link data, the full target URI string when
     * both its scheme and host match the expected values, and an empty string otherwise, including
     * when the target URI is null.
     */
    private String parseAppLinkData(AppLinkData appLinkData) {
        if (appLinkData == null) {
            return null;
        }

        Uri uri = appLinkData.getTargetUri();
        if (uri != null && "vfly".equals(uri.getScheme()) && "fly.ai.com".equals(uri.getHost())) {
            return uri.toString();
        }

        return "";
    }

    /**
     * get applink data from Intent
     */
    public String createFromAlAppLinkData(Intent intent) {
        AppLinkData appLinkData = AppLinkData.createFromAlApplinkData(intent);
        return parseAppLinkData(appLinkData);
    }

    @WupServant("vfui")
    @RetrofitService
    public interface VflyWupService {

        @WupFunction("doLaunch")
        Observable<LaunchRsp> doLaunch(LaunchReq launchReq);
    }

    public Observable<LaunchRsp> doLaunch(String sIMSI) {
        LaunchReq launchReq = new LaunchReq();
        launchReq.sIMSI = sIMSI;
        return mVflyWupService.doLaunch(launchReq);
    }


}
