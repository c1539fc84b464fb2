/*
 * Declares the remote calls for moment lists, favorites, details, posting and removal as a
 * Retrofit interface. Every call posts its request body to the root path, and the WupFunction
 * annotation names the remote function to run. Some responses arrive bare and others wrapped in
 * WupResult. List calls yield a Single.
 */
package com.ai.fly.video;

import com.ai.fly.base.wup.VF.FavorMomentListReq;
import com.ai.fly.base.wup.VF.FavorMomentListRsp;
import com.ai.fly.base.wup.VF.MomListByCateReq;
import com.ai.fly.base.wup.VF.MomListByCateRsp;
import com.ai.fly.base.wup.VF.MomentDetailReq;
import com.ai.fly.base.wup.VF.MomentDetailRsp;
import com.ai.fly.base.wup.VF.MomentListReq;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.PostMomentFavorReq;
import com.ai.fly.base.wup.VF.PostMomentFavorRsp;
import com.ai.fly.base.wup.VF.PostMomentReq;
import com.ai.fly.base.wup.VF.PostMomentRsp;
import com.ai.fly.base.wup.VF.RemoveMomentReq;
import com.ai.fly.base.wup.VF.RemoveMomentRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;

import io.reactivex.Single;
import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface MomentServerApi_Internal {
    /**
     * The plain response type here, unlike the WupResult wrapper on postMomentFavor, means callers
     * get the response object directly.
     */
    @POST("/")
    @WupFunction("getMomentList")
    Single<MomentListRsp> getMomentList(@Body MomentListReq momentListReq);

    @POST("/")
    @WupFunction("getFavorMomentList")
    Single<FavorMomentListRsp> getFavorMomentList(@Body FavorMomentListReq favorMomentListReq);

    /**
     * Annotation order differs from the calls above but has no effect; the WupResult wrapper is
     * what distinguishes this call.
     */
    @WupFunction("postMomentFavor")
    @POST("/")
    Single<WupResult<PostMomentFavorRsp>> postMomentFavor(@Body PostMomentFavorReq req);

    @WupFunction("getMomListByCate")
    @POST("/")
    Single<MomListByCateRsp> getMomListByCate(@Body MomListByCateReq req);

    /**
     * These three calls return the Observable type instead of Single, so callers subscribe to them
     * differently from the list calls.
     */
    @WupFunction("getMomentDetail")
    @POST("/")
    Observable<WupResult<MomentDetailRsp>> getMomentDetail(@Body MomentDetailReq req);

    @WupFunction("postMoment")
    @POST("/")
    Observable<WupResult<PostMomentRsp>> postMoment(@Body PostMomentReq req);

    @WupFunction("removeMoment")
    @POST("/")
    Observable<WupResult<RemoveMomentRsp>> removeMoment(@Body RemoveMomentReq req);
}
