/*
 * Mirrors LoginRetrofitApi method for method, with the same names, WUP functions and return types,
 * and adds the HTTP mapping each call needs.
 */
package com.ai.fly.login;

import com.ai.fly.base.wup.VF.LoginReq;
import com.ai.fly.base.wup.VF.LoginRsp;
import com.ai.fly.base.wup.VF.LogoutReq;
import com.ai.fly.base.wup.VF.LogoutRsp;
import com.ai.fly.base.wup.VF.MaterialRecordListReq;
import com.ai.fly.base.wup.VF.MaterialRecordListRsp;
import com.ai.fly.base.wup.VF.PostMaterialRecordReq;
import com.ai.fly.base.wup.VF.PostMaterialRecordRsp;
import com.ai.fly.base.wup.VF.SetUserInfoReq;
import com.ai.fly.base.wup.VF.SetUserInfoRsp;
import com.ai.fly.base.wup.VF.UserInfoReq;
import com.ai.fly.base.wup.VF.UserInfoRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.Observable;
import io.reactivex.Single;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * Internal Retrofit form of LoginRetrofitApi: every call is a POST to "/" with the request as
 * body, routed by servant and function name.
 */
@RetrofitInternalService
public interface LoginRetrofitApi_Internal {
    /**
     * Because every method shares the path "/", only the WupServant and WupFunction pair tells the
     * calls apart. Both are repeated on each method instead of on the interface.
     */
    @WupFunction("login")
    @WupServant("vfui")
    @POST("/")
    Observable<WupResult<LoginRsp>> login(@Body LoginReq req);

    /**
     * Like LoginRetrofitApi.logout, this returns the bare LogoutRsp, not a WupResult.
     */
    @WupFunction("logout")
    @WupServant("vfui")
    @POST("/")
    Observable<LogoutRsp> logout(@Body LogoutReq req);

    @WupFunction("setUserInfo")
    @WupServant("vfui")
    @POST("/")
    Observable<WupResult<SetUserInfoRsp>> setUserInfo(@Body SetUserInfoReq req);

    /**
     * Kept as a Single, matching LoginRetrofitApi.getUserInfo.
     */
    @WupFunction("getUserInfo")
    @WupServant("vfui")
    @POST("/")
    Single<UserInfoRsp> getUserInfo(@Body UserInfoReq req);

    @WupFunction("getMaterialRecordList")
    @WupServant("vfui")
    @POST("/")
    Observable<MaterialRecordListRsp> getMaterialRecordList(@Body MaterialRecordListReq req);

    /**
     * The record list travels inside the PostMaterialRecordReq body. There is no separate list
     * parameter.
     */
    @WupFunction("postMaterialRecord")
    @WupServant("vfui")
    @POST("/")
    Observable<WupResult<PostMaterialRecordRsp>> postMaterialRecord(@Body PostMaterialRecordReq req);
}
