/*
 * Wraps the pop-message request as a reactive call over the WUP transport. The constructor builds
 * the Retrofit client for the WUP server type once, and getAppShadowWup issues a fresh request on
 * each call.
 */
package com.ai.fly.commopt;

import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.repository.ServiceRepository;
import com.ai.fly.base.wup.VF.PopMsgReq;
import com.ai.fly.base.wup.VF.PopMsgRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.Observable;

import retrofit2.RetrofitService;

import tv.athena.annotation.ProguardKeepClass;
import tv.athena.annotation.ServiceRegister;

@ServiceRegister(serviceInterface = CommOptServiceInternal.class)
@ProguardKeepClass
public class CommOptServiceInternal extends ServiceRepository {
    private VflyWupService mVflyWupService;

    public CommOptServiceInternal() {
        mVflyWupService = getRetrofit(ServerApiType.WUP).create(VflyWupService.class);
    }

    public Observable<WupResult<PopMsgRsp>> getAppShadowWup() {
        // The request is sent with whatever defaults PopMsgReq has; no field is set here.
        PopMsgReq req = new PopMsgReq();
        return mVflyWupService.getAppShadow(req);
    }

    /**
     * These annotations route the call to the vfui servant and its getPopMsg function.
     */
    @WupServant("vfui")
    @RetrofitService
    public interface VflyWupService {
        @WupFunction("getPopMsg")
        Observable<WupResult<PopMsgRsp>> getAppShadow(PopMsgReq popMsgReq);
    }
}
