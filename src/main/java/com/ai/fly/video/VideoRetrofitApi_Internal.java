package com.ai.fly.video;

import com.ai.fly.base.wup.VF.MultiLangReq;
import com.ai.fly.base.wup.VF.MultiLangRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;
import com.dralavo.net.wup.converter.WupServant;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * API接口：视频本地模块后台接口
 *
 */
@RetrofitInternalService
public interface VideoRetrofitApi_Internal {

    /**
     * 获得多语言列表
     *
     * @return 多语言列表
     */
    @POST("/")
    @WupServant("vfui")
    @WupFunction("getMultiLangList")
    Observable<WupResult<MultiLangRsp>> getMultiLangList(
            @Body MultiLangReq req
    );
}
