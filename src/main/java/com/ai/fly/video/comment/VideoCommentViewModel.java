/*
 * Holds the comment screen's state in LiveData: the latest list, post and remove results, and the
 * current reply target. Each request goes through newCall on the comment service looked up through
 * Axis, and its callback stores the result's value in the matching LiveData for observers. Posting
 * relies on setReplyTarget having stored a target with a positive moment id first.
 * updateReplyContent keeps that target's text in step with the input.
 */
package com.ai.fly.video.comment;

import reply.ReplyInfo;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.ai.fly.base.wup.VF.CommentInfoRsp;
import com.ai.fly.base.wup.VF.PostCommentRsp;
import com.ai.fly.base.wup.VF.RemoveCommentRsp;
import com.ai.fly.login.LoginService;
import com.dralavo.arch.viewmodel.BaseViewModel;
import com.dralavo.arch.viewmodel.Result2;
import com.dralavo.net.wup.converter.WupResult;

import tv.athena.core.axis.Axis;

public class VideoCommentViewModel extends BaseViewModel {
    public LoginService loginService = Axis.Companion.getService(LoginService.class);

    public final MutableLiveData<WupResult<CommentInfoRsp>> commentListLiveData = new MutableLiveData<>();

    public final MutableLiveData<WupResult<PostCommentRsp>> postCommentLiveData = new MutableLiveData<>();

    public final MutableLiveData<WupResult<RemoveCommentRsp>> removeCommentLiveData = new MutableLiveData<>();

    public final MutableLiveData<ReplyInfo> replyInfoLiveData = new MutableLiveData<>();

    public void deleteComment(long commentUserId, long momentId, long commentId) {
        // A delete is dropped silently unless the author id equals the logged-in uid, and then no
        // removeCommentLiveData update follows.
        if (commentUserId != getCurrentUid()) {
            return;
        }
        newCall(Axis.Companion.getService(VideoCommentServiceInternal.class)
                .deleteComment(momentId, commentId), this::onRemoveCommentResult);
    }

    public void postComment(String comment) {
        // The moment, parent comment and reply-to uid all come from the stored target, so with no
        // target or a moment id of 0 or less nothing is sent.
        ReplyInfo replyInfo = replyInfoLiveData.getValue();
        if (replyInfo == null || replyInfo.momId <= 0) {
            return;
        }
        long momId = replyInfo.momId;
        long commId = replyInfo.parentCommentId;
        long hostUid = replyInfo.replyToUid;
        // The same ReplyInfo object is changed and set again, so its observers receive the text
        // being posted.
        replyInfo.content = comment;
        replyInfoLiveData.setValue(replyInfo);
        newCall(Axis.Companion.getService(VideoCommentServiceInternal.class)
                .postComment(momId, comment, commId, hostUid), this::onPostCommentResult);
    }

    public void loadCommentList(long momId, long nextId) {
        newCall(Axis.Companion.getService(VideoCommentServiceInternal.class)
                .getCommentList(momId, nextId), this::onCommentListResult);
    }

    private void onRemoveCommentResult(Result2<WupResult<RemoveCommentRsp>> rspResult) {
        this.removeCommentLiveData.setValue(rspResult.value);
    }

    private void onPostCommentResult(Result2<WupResult<PostCommentRsp>> rspResult) {
        this.postCommentLiveData.setValue(rspResult.value);
    }

    private void onCommentListResult(Result2<WupResult<CommentInfoRsp>> rspResult) {
        this.commentListLiveData.setValue(rspResult.value);
    }

    // 输入变化时更新
    public void updateReplyContent(String content) {
        ReplyInfo replyInfo = replyInfoLiveData.getValue();
        if (replyInfo == null || replyInfo.momId <= 0L) {
            return;
        }
        // Clearing the input keeps the reply target and only empties its content.
        if (TextUtils.isEmpty(content)) {
            replyInfo.content = "";
            replyInfoLiveData.setValue(replyInfo);
        } else {
            replyInfo.content = content;
            replyInfoLiveData.setValue(replyInfo);
        }
    }

    /**
     * Replaces the target with a new ReplyInfo object rather than changing the existing one, so
     * observers are notified.
     */
    public void setReplyTarget(long momId, String momContent, String replyToNickname, long topCommentId, long hostUid) {
        ReplyInfo replyInfo = new ReplyInfo(momId, momContent, replyToNickname, topCommentId, hostUid);
        replyInfoLiveData.setValue(replyInfo);
    }


    public long getCurrentUid() {
        // The uid is read from LoginService on every call, so the author checks follow the current
        // login state.
        return loginService.getUid();
    }
}
