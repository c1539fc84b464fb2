/*
 * Declares the vfui servant's calls for login, logout, user info and template records. Each method
 * maps to the server function named in its WupFunction annotation, and the request object is its
 * only argument.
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

import retrofit2.RetrofitService;

@RetrofitService
@WupServant("vfui")
public interface LoginRetrofitApi {
    /**
     * The result comes wrapped in WupResult so the caller can read the server code next to the
     * response. LoginServiceImpl treats a negative code as failure.
     */
    @WupFunction("login")
    Observable<WupResult<LoginRsp>> login(LoginReq req);

    /**
     * Returns the bare response, with no result code to check.
     */
    @WupFunction("logout")
    Observable<LogoutRsp> logout(LogoutReq req);

    @WupFunction("setUserInfo")
    Observable<WupResult<SetUserInfoRsp>> setUserInfo(SetUserInfoReq req);

    /**
     * This is the only Single here. LoginServiceImpl passes it to the repository's fetch to get an
     * Observable of ApiResult.
     */
    @WupFunction("getUserInfo")
    Single<UserInfoRsp> getUserInfo(UserInfoReq req);

    @WupFunction("getMaterialRecordList")
    Observable<MaterialRecordListRsp> getMaterialRecordList(MaterialRecordListReq req);

    @WupFunction("postMaterialRecord")
    Observable<WupResult<PostMaterialRecordRsp>> postMaterialRecord(PostMaterialRecordReq req);
}
