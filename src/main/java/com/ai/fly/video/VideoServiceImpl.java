/*
 * Implements VideoService over a WUP moment API, a response cache and a file upload service. List
 * reads go through the inherited fetch: a first page (nextId 0) uses cache-then-network when no
 * pull refresh or an explicit cache request allows it, and every other read is network-only.
 * Posting a video runs as one chain. generateThumbnail saves a cover image, and
 * uploadVideoAndCover uploads the video and then the cover while reporting progress.
 * buildPostMoment probes the video and fills a VideoBase from both upload URLs, postMoment sends
 * the request, and postMomentEvent broadcasts success. Completed uploads are remembered in
 * uploadCache by local path, so a repeated upload of the same path reuses its URL.
 */
package com.ai.fly.video;

import app.moment.VideoCategoryList;
import app.moment.VideoPostParams;
import io.reactivex.functions.Consumer;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.log.UploadResult;
import app.video.ChannelOptionFactory;
import com.ai.fly.event.PostVideoSuccessEvent;

import com.ai.fly.base.repository.CacheType;
import com.ai.fly.base.repository.ServerApiType;
import com.ai.fly.base.repository.ServiceRepository;
import com.ai.fly.base.service.FileUploadService;
import com.ai.fly.base.wup.VF.FavorMomentListReq;
import com.ai.fly.base.wup.VF.FavorMomentListRsp;
import com.ai.fly.base.wup.VF.MaterialInfo;
import com.ai.fly.base.wup.VF.MomListByCateReq;
import com.ai.fly.base.wup.VF.MomListByCateRsp;
import com.ai.fly.base.wup.VF.MomentDetailReq;
import com.ai.fly.base.wup.VF.MomentDetailRsp;
import com.ai.fly.base.wup.VF.MomentListReq;
import com.ai.fly.base.wup.VF.MomentListRsp;
import com.ai.fly.base.wup.VF.MomentWrap;
import com.ai.fly.base.wup.VF.MusicInfo;
import com.ai.fly.base.wup.VF.PostMomentFavorReq;
import com.ai.fly.base.wup.VF.PostMomentFavorRsp;
import com.ai.fly.base.wup.VF.PostMomentReq;
import com.ai.fly.base.wup.VF.PostMomentRsp;
import com.ai.fly.base.wup.VF.RemoveMomentReq;
import com.ai.fly.base.wup.VF.RemoveMomentRsp;
import com.ai.fly.base.wup.VF.VideoBase;
import com.ai.fly.utils.VideoInfoHelper;
import com.ai.fly.utils.VideoMediaInfo;
import com.ai.fly.video.home.VideoHomeFragment;
import com.ai.fly.video.look.VideoLookActivity;
import com.ai.fly.video.preview.VideoPreviewActivity;
import com.ai.fly.video.share.VideoShareBottomDialogFragment;
import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.app.utils.MediaFileUtilsKt;
import com.bi.basesdk.util.FileUtils2;
import com.dralavo.arch.repository.FetchPolicy;
import com.dralavo.log.GourdLog;
import com.dralavo.net.wup.converter.WupFunction;
import com.dralavo.net.wup.converter.WupResult;

import io.reactivex.Single;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import data.ApiResult;
import cache.CacheFactory;
import cache.CacheKey;

import org.greenrobot.eventbus.EventBus;

import retrofit2.RetrofitService;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.axis.Axis;

@ServiceRegister(serviceInterface = VideoService.class)
public class VideoServiceImpl extends ServiceRepository implements VideoService {

    /**
     * Each method is sent as the named WUP function. The three list calls return the bare response
     * so the inherited fetch can wrap it into an ApiResult, while the others return WupResult as
     * the server call produces it.
     */
    @RetrofitService
    public interface MomentServerApi {

        @WupFunction("getFavorMomentList")
        Single<FavorMomentListRsp> getFavorMomentList(FavorMomentListReq req);

        @WupFunction("getMomentDetail")
        Observable<WupResult<MomentDetailRsp>> getMomentDetail(MomentDetailReq req);

        @WupFunction("getMomentList")
        Single<MomentListRsp> getMomentList(MomentListReq req);

        @WupFunction("getMomListByCate")
        Single<MomListByCateRsp> getMomListByCate(MomListByCateReq req);

        @WupFunction("postMoment")
        Observable<WupResult<PostMomentRsp>> postMoment(PostMomentReq req);

        @WupFunction("postMomentFavor")
        Single<WupResult<PostMomentFavorRsp>> postMomentFavor(PostMomentFavorReq req);

        @WupFunction("removeMoment")
        Observable<WupResult<RemoveMomentRsp>> removeMoment(RemoveMomentReq req);

    }


    /**
     * Maps a local file path to its completed UploadResult; it is filled only by cacheUploadResult
     * and read by uploadFileWithCache. Entries live as long as this instance, so a file rewritten
     * at the same path is not uploaded again.
     */
    public Map<String, UploadResult> uploadCache = new ConcurrentHashMap<>();

    /**
     * Built once per instance from the inherited WUP Retrofit; every server call below goes
     * through it.
     */
    public MomentServerApi momentServerApi = getRetrofit(ServerApiType.WUP).create(MomentServerApi.class);

    /**
     * Creates the CacheKey objects used by the cache-then-network list reads.
     */
    public CacheFactory cacheFactory = getCacheFactory(CacheType.WUP);

    /**
     * Re-wraps a moment list page as a VideoCategoryList tagged with the requested nextId, keeping
     * the source and error of the original result; when there is no data, the new result carries
     * null data too.
     */
    public static ApiResult<VideoCategoryList> toVideoCategoryList(long nextId, ApiResult<MomentListRsp> result) throws Exception {
        VideoCategoryList vcl = result.data != null ? new VideoCategoryList(nextId, result.data) : null;
        return new ApiResult<>(result.from, vcl, result.error);
    }

    /**
     * Same conversion as toVideoCategoryList, for the per-category response.
     */
    public static ApiResult<VideoCategoryList> toVideoCategoryListByCate(long nextId, ApiResult<MomListByCateRsp> result) throws Exception {
        VideoCategoryList vcl = result.data != null ? new VideoCategoryList(nextId, result.data) : null;
        return new ApiResult<>(result.from, vcl, result.error);
    }

    /**
     * Uploads params.videoPath and params.coverPath; coverPath is the file generateThumbnail has
     * just written, because postMoment passed it as the thumbnail path.
     */
    private ObservableSource<WupResult<PostMomentRsp>> postMomentWithParams(VideoPostParams params, Consumer<Float> onProgress, String thumbnail) throws Exception {
        return uploadVideoAndPost(params.materialId, params.materialType, params.type, params.videoPath, params.coverPath, params.music, params.materialInfo, onProgress);
    }

    /**
     * Forwards only the progress fraction of the pair; a null callback is allowed and skipped.
     */
    public static void notifyProgress(Consumer<Float> onProgress, Pair<UploadResult[], Float> progressPair) throws Exception {
        if (onProgress != null) {
            onProgress.accept(progressPair.second);
        }
    }

    /**
     * Produces a cover image for the post and emits the saved path once. No scheduler is applied
     * here, so the bitmap work runs on the subscribing thread.
     */
    public final Observable<String> generateThumbnail(String videoFilePath, String thumbnailPath, String coverUri, String customUri) {
        return Observable.create(new ObservableOnSubscribe<String>() {
            @Override
            public void subscribe(final ObservableEmitter<String> emitter) throws Exception {
                // First choice is an image from the given cover or custom URIs; when that yields
                // null, a frame taken from the video itself is used.
                Bitmap output = MediaFileUtilsKt.supplierByPaths(new File(videoFilePath), coverUri, customUri).get();
                if (output == null) {
                    output = MediaFileUtilsKt.supplierByVideo(new File(videoFilePath)).get();
                }
                if (output != null) {
                    // Saves as JPEG at quality 98 to thumbnailPath; the path is emitted and the
                    // stream completed only after a successful save.
                    if (FileUtils2.saveBitmap(output, thumbnailPath, Bitmap.CompressFormat.JPEG, 98)) {
                        emitter.onNext(thumbnailPath);
                        emitter.onComplete();
                    } else if (!emitter.isDisposed()) {
                        emitter.onError(new Exception("save thumbnail from " + videoFilePath + " null"));
                    }
                    return;
                }
                if (!emitter.isDisposed()) {
                    emitter.onError(new Exception("get thumbnail from " + videoFilePath + " null"));
                }
            }
        });
    }

    /**
     * Turns finished uploads into a post request. upload is the last pair from
     * uploadVideoAndCover, whose array holds the video result at index 0 and the cover result at
     * index 1.
     */
    private ObservableSource<WupResult<PostMomentRsp>> buildPostMoment(String videoFilePath, String materialId, String materialType, int type, MusicInfo music, MaterialInfo materialInfo, Pair upload) throws Exception {
        VideoMediaInfo info = VideoInfoHelper.INSTANCE.probeVideoInfo(videoFilePath);
        // Without probed dimensions and duration the post cannot be built, so this exception
        // errors the whole posting chain.
        if (info == null) {
            throw new Exception("videoMediaInfo is null");
        }
        // A read error while computing the checksum does not stop the post: it is logged, and the
        // request goes out with an empty MD5.
        String md5 = "";
        try {
            md5 = BinaryUtil.calculateBase64Md5(videoFilePath);
        } catch (IOException e) {
            GourdLog.tag("VideoRepositoryImpl").error("get oss md5 error", e);
        }
        VideoBase video = new VideoBase();
        // The cover and original picture fields both take the cover upload URL.
        video.sCoverUrl = ((UploadResult[]) upload.first)[1].getUrl();
        video.sOrigPicUrl = ((UploadResult[]) upload.first)[1].getUrl();
        video.sVideoUrl = ((UploadResult[]) upload.first)[0].getUrl();
        video.iWidth = info.getWidth();
        video.iHeight = info.getHeight();
        video.iDuration = info.getDuration();
        video.lSize = info.getSize();
        video.sMD5 = md5;
        return postMoment(materialId, materialType, type, video, music, materialInfo);
    }

    /**
     * Posts PostVideoSuccessEvent only for a non-negative code with a moment whose id is positive;
     * any other response passes through without an event.
     */
    public static void postMomentEvent(WupResult<PostMomentRsp> rsp) throws Exception {
        // 发送保存成功通知
        if (rsp != null && rsp.code >= 0 && rsp.data != null && rsp.data.tMomWrap != null && rsp.data.tMomWrap.lMomId > 0) {
            EventBus.getDefault().post(new PostVideoSuccessEvent(rsp.data.tMomWrap));
        }
    }

    /**
     * Caches only finished uploads that have both a path and a URL, so progress emissions and
     * failures are never reused. The result is returned unchanged so the method can sit in the map
     * applied to every emission.
     */
    private UploadResult cacheUploadResult(UploadResult result) throws Exception {
        if (result != null && result.getComplete() && !TextUtils.isEmpty(result.getFilePath()) && !TextUtils.isEmpty(result.getUrl())) {
            uploadCache.put(result.getFilePath(), result);
        }
        return result;
    }

    /**
     * Example: exid 42 on a first load without pull refresh reads key favor_moment_list_42 through
     * CACHE_NET. A pull refresh or any later page goes ONLY_NET with no cache key.
     */
    @Override
    public Observable<ApiResult<FavorMomentListRsp>> getFavorMomentList(long exid, long nextId, boolean userPullRefresh) {
        FavorMomentListReq req = new FavorMomentListReq();
        req.lNextId = nextId;
        req.lExId = exid;
        if (nextId == 0 && !userPullRefresh) {
            String key = String.format("favor_moment_list_%d", exid);
            CacheKey<FavorMomentListRsp> cacheKey = cacheFactory.create(FavorMomentListRsp.class, key);
            return fetch(FetchPolicy.CACHE_NET, cacheKey, momentServerApi.getFavorMomentList(req));
        }
        return fetch(FetchPolicy.ONLY_NET, null, momentServerApi.getFavorMomentList(req));
    }

    @Override
    public Observable<WupResult<MomentDetailRsp>> getMomentDetail(long momId) {
        MomentDetailReq req = new MomentDetailReq();
        req.lMomId = momId;
        return momentServerApi.getMomentDetail(req);
    }

    /**
     * Same policy as getFavorMomentList. The uid goes out as lExtId and level as iType, and the
     * key covers both: level 1 and uid 7 give moment_list_1_7.
     */
    @Override
    public Observable<ApiResult<MomentListRsp>> getMomentList(long uid, int level, long nextId, boolean userPullRefresh) {
        MomentListReq req = new MomentListReq();
        req.iType = level;
        req.lNextId = nextId;
        req.lExtId = uid;
        if (nextId == 0 && !userPullRefresh) {
            String key = String.format("moment_list_%d_%d", level, uid);
            CacheKey<MomentListRsp> cacheKey = cacheFactory.create(MomentListRsp.class, key);
            return fetch(FetchPolicy.CACHE_NET, cacheKey, momentServerApi.getMomentList(req));
        }
        return fetch(FetchPolicy.ONLY_NET, null, momentServerApi.getMomentList(req));
    }

    @Override
    public Fragment getVideoHomeFragment() {
        return VideoHomeFragment.newInstance();
    }

    /**
     * Home feed, requested as a moment list of type 2 with ext id 0. Unlike the methods above,
     * caching is opted into with useCache, and the first page then uses the single key
     * video_list_home. Each result is re-wrapped with the requested nextId.
     */
    public Observable<ApiResult<VideoCategoryList>> getHomeVideoList(long nextId, boolean useCache) {
        MomentListReq req = new MomentListReq();
        req.iType = 2;
        req.lNextId = nextId;
        req.lExtId = 0;
        Observable<ApiResult<MomentListRsp>> source;
        if (nextId == 0 && useCache) {
            String key = "video_list_home";
            CacheKey<MomentListRsp> cacheKey = cacheFactory.create(MomentListRsp.class, key);
            source = fetch(FetchPolicy.CACHE_NET, cacheKey, momentServerApi.getMomentList(req));
        } else {
            source = fetch(FetchPolicy.ONLY_NET, null, momentServerApi.getMomentList(req));
        }
        return source.map(result -> toVideoCategoryList(nextId, result));
    }

    /**
     * Same flow per category; the key includes the category, so cate 3 gives video_list_cate_3.
     */
    public Observable<ApiResult<VideoCategoryList>> getVideoListByCate(long nextId, int cate, boolean useCache) {
        MomListByCateReq req = new MomListByCateReq();
        req.iCate = cate;
        req.lNextId = nextId;
        Observable<ApiResult<MomListByCateRsp>> source;
        if (nextId == 0 && useCache) {
            String key = String.format("video_list_cate_%d", cate);
            CacheKey<MomListByCateRsp> cacheKey = cacheFactory.create(MomListByCateRsp.class, key);
            source = fetch(FetchPolicy.CACHE_NET, cacheKey, momentServerApi.getMomListByCate(req));
        } else {
            source = fetch(FetchPolicy.ONLY_NET, null, momentServerApi.getMomListByCate(req));
        }
        return source.map(result -> toVideoCategoryListByCate(nextId, result));
    }

    /**
     * Sends the post as given; a null materialType becomes an empty string, and the upload source
     * is fixed at 0.
     */
    @Override
    public Observable<WupResult<PostMomentRsp>> postMoment(String sMaterialId, String materialType, int iType, VideoBase tVideo, MusicInfo tMusic, MaterialInfo tMaterialInfo) {
        PostMomentReq req = new PostMomentReq();
        req.sMaterialId = sMaterialId;
        req.sMaterialType = materialType == null ? "" : materialType;
        req.iType = iType;
        req.iUploadSrc = 0;
        req.tVideo = tVideo;
        req.tMusic = tMusic;
        req.tMaterialInfo = tMaterialInfo;
        return momentServerApi.postMoment(req);
    }

    @Override
    public Single<WupResult<PostMomentFavorRsp>> postMomentFavor(long momId, boolean opt) {
        PostMomentFavorReq req = new PostMomentFavorReq();
        req.lMomId = momId;
        // true maps to operation 1, false to operation 2.
        req.iOp = opt ? 1 : 2;
        return momentServerApi.postMomentFavor(req);
    }

    @Override
    public Observable<WupResult<RemoveMomentRsp>> removeMoment(long momId) {
        RemoveMomentReq req = new RemoveMomentReq();
        req.lMomId = momId;
        return momentServerApi.removeMoment(req);
    }

    @Override
    public void showVideoShareDialogFragment(FragmentManager manager, String type, MomentWrap wrap) {
        VideoShareBottomDialogFragment.Companion.show(manager, type, wrap);
    }

    /**
     * Each launcher below only delegates; the overloads choose the entry point by whether a source
     * view and a preloaded moment list are supplied.
     */
    @Override
    public void startVideoLookActivity(Context context, View contentView, List<MomentWrap> contentList, long position, String enterSource) {
        VideoLookActivity.launch(context, contentView, contentList, position, enterSource);
    }

    @Override
    public void startVideoLookActivity(Context context, List<MomentWrap> contentList, long position, String enterSource) {
        VideoLookActivity.launchWithoutView(context, contentList, position, enterSource);
    }

    @Override
    public void startVideoPreviewActivity(Context context, long id, long type, String sid, String fromSource, long startTime) {
        VideoPreviewActivity.launch(context, id, type, sid, fromSource, startTime);
    }

    @Override
    public void startVideoPreviewActivity(Context context, View contentView, long momId, long type, String sid, String fromSource, long startTime) {
        VideoPreviewActivity.launchFromView(context, contentView, momId, type, sid, fromSource, startTime);
    }

    @Override
    public void startVideoPreviewActivity(Context context, List<MomentWrap> contentList, long momId, long type, String sid, String fromSource, long startTime) {
        VideoPreviewActivity.launchWithList(context, contentList, momId, type, sid, fromSource, startTime);
    }

    @Override
    public void startVideoPreviewActivity(Context context, View contentView, List<MomentWrap> contentList, long momId, long type, String sid, String fromSource, long startTime) {
        VideoPreviewActivity.launchFromViewWithList(context, contentView, contentList, momId, type, sid, fromSource, startTime);
    }

    /**
     * Both channel helpers delegate to ChannelOptionFactory; toLuLuChatPlayVideo passes videoId as
     * the id of the channel to open.
     */
    @Override
    public void toLuLuChatChannelList(Context context, long channelId, String extra) {
        ChannelOptionFactory.INSTANCE.openChannelWithTitle(context, channelId, extra);
    }

    @Override
    public void toLuLuChatPlayVideo(Context context, long videoId) {
        ChannelOptionFactory.INSTANCE.openChannelById(context, videoId);
    }

    /**
     * There are three cases. An empty path emits one fixed UploadResult without uploading, and a
     * path already in uploadCache emits its stored result once. Any other path streams progress
     * results from FileUploadService and caches the completed one.
     */
    @Override
    public Observable<UploadResult> uploadFileWithCache(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return Observable.just(new UploadResult("", "", false, 0, 1));
        }
        if (uploadCache.containsKey(filePath)) {
            return Observable.just(uploadCache.get(filePath));
        }
        FileUploadService fileUploadService = Axis.Companion.getService(FileUploadService.class);
        return fileUploadService.uploadFileWithProgress(filePath).map(this::cacheUploadResult);
    }

    /**
     * The same array is shared by every emitted pair and filled as results arrive, so an earlier
     * pair's array changes later. concat starts the cover upload only after the video stream
     * completes.
     */
    @Override
    public Observable<Pair<UploadResult[], Float>> uploadVideoAndCover(String videoFilePath, String coverFilePath) {
        UploadResult[] array = new UploadResult[2];

        Observable<UploadResult> video = uploadFileWithCache(videoFilePath).doOnNext(r -> array[0] = r);
        Observable<UploadResult> cover = uploadFileWithCache(coverFilePath).doOnNext(r -> array[1] = r);

        // video counts for 30% and cover for 70% of the upload, scaled to 85% overall
        return Observable.concat(video, cover).map(f -> {
            // Worked example: video complete and cover half sent give (0.3 + 0.35) * 0.85 =
            // 0.5525; only the video complete gives 0.255; both complete give 0.85.
            UploadResult resultFile = array[0];
            UploadResult resultCover = array[1];
            float fileProgress = 0;
            if (resultFile != null) {
                if (resultFile.getComplete()) {
                    fileProgress = 0.3f;
                } else {
                    fileProgress = 0.3f * resultFile.getCurrSize() / resultFile.getTotalSize();
                }
            }
            // Until the cover upload emits, its slot is null and adds nothing to the progress.
            float coverProgress = 0;
            if (resultCover != null) {
                if (resultCover.getComplete()) {
                    coverProgress = 0.7f;
                } else {
                    coverProgress = 0.7f * resultCover.getCurrSize() / resultCover.getTotalSize();
                }
            }
            float progress = (fileProgress + coverProgress) * 0.85f;
            return new Pair(array, progress);
        });
    }

    /**
     * Entry point for posting from VideoPostParams: the thumbnail is saved to params.coverPath
     * first, and then the upload-and-post chain runs.
     */
    @Override
    public Observable<WupResult<PostMomentRsp>> postMoment(VideoPostParams params, Consumer<Float> onProgress) {
        return generateThumbnail(params.videoPath, params.coverPath, params.coverUri, params.customUri)
                .flatMap(thumbnail -> postMomentWithParams(params, onProgress, thumbnail));
    }

    /**
     * Uploads run on io, and each progress pair is handed to onProgress on the main thread. Work
     * then returns to io, and only the last pair moves on to build and send the post, after which
     * a success event is posted. If the upload stream emits nothing, no post is made.
     */
    public final Observable<WupResult<PostMomentRsp>> uploadVideoAndPost(String materialId, String materialType, int type, String videoFilePath, String thumbnailPath, MusicInfo music, MaterialInfo materialInfo, Consumer<Float> onProgress) {
        return uploadVideoAndCover(videoFilePath, thumbnailPath).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext((p) -> notifyProgress(onProgress, p))
                .observeOn(Schedulers.io())
                .lastElement()
                .toObservable()
                .flatMap(u -> buildPostMoment(videoFilePath, materialId, materialType, type, music,materialInfo, u))
                .doOnNext(VideoServiceImpl::postMomentEvent);
    }
}
