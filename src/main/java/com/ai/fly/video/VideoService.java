/*
 * Declares the video feature's contract. It covers paged moment reads wrapped in ApiResult with
 * cache information, direct WUP calls returning WupResult, launchers for the video screens and the
 * share dialog, and the upload steps that posting a video is built from.
 */
package com.ai.fly.video;

import app.moment.VideoPostParams;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.util.Pair;
import android.view.View;

import androidx.annotation.Keep;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.log.UploadResult;

import com.ai.fly.base.wup.VF.FavorMomentListRsp;
import com.ai.fly.base.wup.VF.MaterialInfo;
import com.ai.fly.base.wup.VF.MomentDetailRsp;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.MusicInfo;
import com.ai.fly.base.wup.VF.PostMomentFavorRsp;
import com.ai.fly.base.wup.VF.PostMomentRsp;
import com.ai.fly.base.wup.VF.RemoveMomentRsp;
import com.ai.fly.base.wup.VF.VideoBase;
import com.dralavo.net.wup.converter.WupResult;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.List;

import data.ApiResult;

@Keep
public interface VideoService {

    /**
     * nextId 0 requests the first page; in VideoServiceImpl, userPullRefresh true skips the cached
     * copy of that page.
     */
    Observable<ApiResult<FavorMomentListRsp>> getFavorMomentList(long exid, long nextId, boolean userPullRefresh);

    Observable<WupResult<MomentDetailRsp>> getMomentDetail(long momId);

    Observable<ApiResult<MomentListRsp>> getMomentList(long uid, int level, long nextId, boolean userPullRefresh);

    Fragment getVideoHomeFragment();

    /**
     * In VideoServiceImpl, onProgress receives the upload fraction on the main thread and reaches
     * 0.85 once both files are uploaded.
     */
    Observable<WupResult<PostMomentRsp>> postMoment(VideoPostParams params, Consumer<Float> onProgress);

    /**
     * Sends an already uploaded video; no file is uploaded by this overload.
     */
    Observable<WupResult<PostMomentRsp>> postMoment(String materialId, String materialType, int type, VideoBase video, MusicInfo music, MaterialInfo materialInfo);

    /**
     * opt chooses between the two favor operations; VideoServiceImpl maps true to 1 and false to
     * 2.
     */
    Single<WupResult<PostMomentFavorRsp>> postMomentFavor(long momId, boolean opt);

    Observable<WupResult<RemoveMomentRsp>> removeMoment(long momId);

    void showVideoShareDialogFragment(FragmentManager manager, String source, MomentWrap moment);

    void startVideoLookActivity(Context context, View contentView, List<MomentWrap> contentList, long position, String enterSource);

    void startVideoLookActivity(Context context, List<MomentWrap> contentList, long position, String enterSource);

    /**
     * The four preview overloads differ only in whether a source view and a moment list are
     * supplied.
     */
    void startVideoPreviewActivity(Context context, long id, long type, String sid, String fromSource, long startTime) ;

    void startVideoPreviewActivity(Context context, View contentView, long momId, long type, String sid, String fromSource, long startTime);

    void startVideoPreviewActivity(Context context, View contentView, List<MomentWrap> contentList, long momId, long type, String sid, String fromSource, long startTime);

    void startVideoPreviewActivity(Context context, List<MomentWrap> contentList, long momId, long type, String sid, String fromSource, long startTime);

    void toLuLuChatChannelList(Context context, long channelId, String extra);

    void toLuLuChatPlayVideo(Context context, long videoId);

    /**
     * Repeated calls for a path that has already finished uploading reuse the stored result
     * instead of uploading again.
     */
    Observable<UploadResult> uploadFileWithCache(String filePath);

    /**
     * upload video and cover image together.
     * <p>
     * the Pair.first is array of video and cover image UploadResult.
     * <p>
     * the Pair.second is the total upload progress.
     */
    Observable<Pair<UploadResult[], Float>> uploadVideoAndCover(String videoFilePath, String coverFilePath);

}
