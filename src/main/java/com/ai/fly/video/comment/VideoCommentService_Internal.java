/*
 * Declares the three comment remote calls as Retrofit POSTs to the root path, each sending its
 * request object as the body and naming its WUP function, getCommentList, postComment or
 * removeComment, through WupFunction. Each call returns an Observable of a WupResult that wraps
 * the matching response type.
 */
package com.ai.fly.video.comment;

import com.ai.fly.base.wup.VF.CommentInfoReq;
import com.ai.fly.base.wup.VF.CommentInfoRsp;
import com.ai.fly.base.wup.VF.PostCommentReq;
import com.ai.fly.base.wup.VF.PostCommentRsp;
import com.ai.fly.base.wup.VF.RemoveCommentReq;
import com.ai.fly.base.wup.VF.RemoveCommentRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;

import io.reactivex.Observable;

import retrofit2.RetrofitInternalService;
import retrofit2.http.Body;
import retrofit2.http.POST;

@RetrofitInternalService
public interface VideoCommentService_Internal {

    @WupFunction("getCommentList")
    @POST("/")
    Observable<WupResult<CommentInfoRsp>> getCommentList(@Body CommentInfoReq commentInfoReq);

    @WupFunction("postComment")
    @POST("/")
    Observable<WupResult<PostCommentRsp>> postComment(@Body PostCommentReq postCommentReq);


    @WupFunction("removeComment")
    @POST("/")
    Observable<WupResult<RemoveCommentRsp>> removeComment(@Body RemoveCommentReq removeCommentReq);
}
