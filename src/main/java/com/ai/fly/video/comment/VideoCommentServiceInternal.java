/*
 * Wraps the comment server calls: each public method fills one request object from its arguments
 * and passes it to a Retrofit-built WUP client. It returns the resulting Observable without
 * subscribing, so nothing is sent until the caller subscribes. The class is registered with Axis,
 * and VideoCommentViewModel reaches it through that registry. The client is created once in the
 * constructor and shared by all three request methods.
 */
package com.ai.fly.video.comment;

import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.repository.ServiceRepository;
import com.ai.fly.base.wup.VF.CommentInfoReq;
import com.ai.fly.base.wup.VF.CommentInfoRsp;
import com.ai.fly.base.wup.VF.PostCommentReq;
import com.ai.fly.base.wup.VF.PostCommentRsp;
import com.ai.fly.base.wup.VF.RemoveCommentReq;
import com.ai.fly.base.wup.VF.RemoveCommentRsp;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;

import io.reactivex.Observable;

import retrofit2.RetrofitService;

import tv.athena.annotation.ProguardKeepClass;
import tv.athena.annotation.ServiceRegister;

@ProguardKeepClass
@ServiceRegister(serviceInterface = VideoCommentServiceInternal.class)
public class VideoCommentServiceInternal extends ServiceRepository {

    private VideoCommentService mVideoService;

    public VideoCommentServiceInternal() {
        // The client comes from the WUP Retrofit instance that ServiceRepository supplies, and it
        // is built once here so that every request method reuses it.
        mVideoService = this.getRetrofit(ServerApiType.WUP).create(VideoCommentService.class);
    }

    @RetrofitService
    public interface VideoCommentService {

        @WupFunction("getCommentList")
        Observable<WupResult<CommentInfoRsp>> getCommentList(CommentInfoReq commentInfoReq);

        @WupFunction("postComment")
        Observable<WupResult<PostCommentRsp>> postComment(PostCommentReq postCommentReq);


        @WupFunction("removeComment")
        Observable<WupResult<RemoveCommentRsp>> removeComment(RemoveCommentReq removeCommentReq);
    }

    public Observable<WupResult<RemoveCommentRsp>> deleteComment(long momId, long commentId) {
        RemoveCommentReq req = new RemoveCommentReq();
        req.lMomId = momId;
        req.lCommId = commentId;
        return mVideoService.removeComment(req);
    }

    /**
     * A parentCommentId and replyToUid of 0 are sent unchanged; this method adds no defaults of
     * its own.
     */
    public Observable<WupResult<PostCommentRsp>> postComment(long momId, String content, long parentCommentId, long replyToUid) {
        PostCommentReq req = new PostCommentReq();
        req.lMomId = momId;
        req.sContent = content;
        req.lParentCommId = parentCommentId;
        req.lReplyToUid = replyToUid;
        return mVideoService.postComment(req);
    }

    /**
     * nextId is copied into lNextId unchanged, and the view model forwards whatever value its own
     * caller supplies.
     */
    public Observable<WupResult<CommentInfoRsp>> getCommentList(long momId, long nextId) {
        CommentInfoReq req = new CommentInfoReq();
        req.lMomId = momId;
        req.lNextId = nextId;
        return mVideoService.getCommentList(req);
    }
}
