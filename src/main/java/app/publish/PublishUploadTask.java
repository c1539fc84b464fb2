/*
 * Runs one video publish job. run checks cancellation, network, duration and that the cover and
 * video files exist, reports status 33, then either reuses preloadParams or fetches upload
 * parameters from OssService. startUpload hands the cover and video paths to UploadService with
 * callbackBridge and arms a 120-second timer that the first progress callback cancels. Status
 * codes passed to onStatus drive the rest: 36 posts the video info, 37 checks the returned code
 * and resId and emits 40, which finishes the task. Most failures report 35, which cancels the
 * timer and stops the task.
 */
package app.publish;

import uuid.UuidGenerator;

import android.os.Bundle;

import androidx.annotation.CallSuper;

import com.alibaba.sdk.android.oss.common.utils.BinaryUtil;
import com.bi.basesdk.util.NetworkUtils;
import com.bi.minivideo.expose.ExposeTask;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.bi.minivideo.upload.UploadService;
import com.bi.minivideo.upload.data.OssInfoBean;
import com.bi.minivideo.upload.data.OssUploadParams;
import com.bi.minivideo.upload.data.PublishVideoParams;
import com.bi.minivideo.upload.data.VideoInfoUploadRespBean;
import com.bi.minivideo.upload.oss.OssService;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.CollectionsHelper;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;

import app.log.Logger;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Single;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class PublishUploadTask extends ExposeTask {

    public static final String TAG = PublishUploadTask.class.getSimpleName();

    /**
     * Handle of the timeout started by startTimeoutTimer; cancelProgressTimer disposes it on
     * progress or on error.
     */
    public Disposable progressTimer;

    /**
     * Holds the parameter query and the video-info request; onFinish disposes it, dropping any
     * callbacks still pending.
     */
    public CompositeDisposable uploadDisposable;

    public LocalVideoAccessor publishManager;

    /**
     * Parameters obtained in advance; run uses them only if they pass all of its checks, and
     * otherwise queries fresh ones.
     */
    public OssUploadParams preloadParams;

    /**
     * A value of 2 makes queryUploadParams call getOssInfoBatch(2); any other value uses
     * getOssInfo.
     */
    public int publishType;

    public ExposePrivate expose;

    public static OssUploadParams obtainUploadParams(OssInfoBean.DataBean dataBean) throws Exception {
        return OssUploadParams.obtain(dataBean);
    }

    private void onUploadParamsFetched(OssUploadParams params) throws Exception {
        // Two names are required because startUpload reads index 0 as the cover name and index 1
        // as the video name; a null object or a shorter list ends in status 35 through
        // onFetchParamsFail.
        if (params != null && params.fileNameList.size() >= 2) {
            startUpload(params);
        } else {
            onFetchParamsFail("params is error!");
        }
    }

    private void onParamsFetchError(Throwable throwable) throws Exception {
        onFetchParamsFail(throwable.getMessage());
        throwable.printStackTrace();
    }

    public final void startUpload(OssUploadParams params) {
        // Name 0 and the shared token go to the cover, name 1 and the same token to the video;
        // filePathList is rebuilt in the same order, cover path then video path, so names and
        // paths pair by index.
        expose.upCoverFileName = params.fileNameList.get(0);
        expose.upCoverToken = params.securityToken;
        expose.upSrcFileName = params.fileNameList.get(1);
        expose.upSrcToken = params.securityToken;
        ExposePrivate info = expose;
        params.filePathList = new ArrayList<>(2);
        params.filePathList.add(info.cover);
        params.filePathList.add(info.dst);
        UploadService.startUploadService(BasicConfig.getInstance().getAppContext(), callbackBridge, params);
        // 120秒内没有进度更新则报错
        startTimeoutTimer();
    }

    public final void startTimeoutTimer() {
        // One-shot timer: unless it is disposed within 120 seconds, onUploadTimeout reports status
        // 35. Nothing here restarts it, so once the first progress call disposes it no timeout
        // remains.
        progressTimer = Single.timer(120L, TimeUnit.SECONDS).subscribe(aLong -> onUploadTimeout(aLong));
    }

    private void onUploadTimeout(Long aLong) throws Exception {
        MLog.info(TAG, "timeoutStart Service upload time out!");
        onStatus(35, new Bundle());
    }

    /**
     * isPublished and resType pass through unchanged; onUploadFinished uses 1 and 2. fileUid comes
     * from BinaryUtil.calculateBase64Md5 on the file at expose.dst, or is empty if that throws
     * IOException, so a read error does not block the request. Empty string fields become "", and
     * every call generates a new UUID.
     */
    public final PublishVideoParams buildPublishParams(int isPublished, int resType) {

        PublishVideoParams.PublishLocationInfo locationInfo = new PublishVideoParams.PublishLocationInfo(expose.locationLongitude, expose.locationLatitude);
        String fileUid;
        try {
            fileUid = BinaryUtil.calculateBase64Md5(expose.dst);
        } catch (IOException e) {
            Logger.error(TAG, "get oss md5 error", e);
            fileUid = "";
        }
        PublishVideoParams params = new PublishVideoParams(emptyIfNull(expose.upResDesc), emptyIfNull(expose.upResUrl), emptyIfNull(expose.upSnapshotUrl),
                emptyIfNull(expose.upDpi), expose.upDuration, expose.upSize, resType,
                emptyIfNull(expose.upVideoMd5), emptyIfNull(expose.upExtendInfo), UuidGenerator.generate(), isPublished,
                emptyIfNull(expose.uploadWay), emptyIfNull(expose.templateId), expose.materialInfo, locationInfo, fileUid,
                expose.needSaveLocal);
        return params;
    }

    public final String emptyIfNull(String s) {
        return FP.empty(s) ? "" : s;
    }

    /**
     * Copies the cover URL, video URL and upload time into expose, storing a null video URL as
     * empty. It then saves the local record and posts the video info, with the response or error
     * handled on the main thread.
     */
    public final void onUploadFinished(Bundle data) {
        String coverUrl = data.getString("key_cover_url");
        String videoUrl = data.getString("key_video_url");
        long bs2Upload = data.getLong("key_bs2_upload");
        MLog.info(TAG, "uploadVideoInfo mPublishType = %s, start videoUrl :%s",
                this.publishType, videoUrl);
        expose.bs2UploadTime = bs2Upload;
        expose.upSnapshotUrl = coverUrl;
        expose.upResUrl = videoUrl == null ? "" : videoUrl;

        publishManager.updateLocalVideo(video);
        Observable<VideoInfoUploadRespBean.DataBean> upVideo;
        upVideo = OssService.getInstance().uploadVideoInfo(buildPublishParams(1, 2));
        uploadDisposable.add(upVideo.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                upInfoBean -> onVideoInfoUploaded(upInfoBean),
                throwable -> onVideoInfoUploadFail(throwable)));
    }

    private void onVideoInfoUploaded(VideoInfoUploadRespBean.DataBean upInfoBean) throws Exception {

        // A response without data reports 39 with the server message and code; onStatus in this
        // class matches no branch for 39.
        if (upInfoBean.data == null) {
            Bundle data = new Bundle();
            data.putString("message", upInfoBean.message);
            data.putInt("code", upInfoBean.code);
            onStatus(39, data);
            MLog.error(TAG, "uploadVideoInfo onError! Code: %s Msg: %s ", upInfoBean.code, upInfoBean.message);
        } else {
            // On success, the resId, code, message and uploadedStatus go into the Bundle under the
            // keys onVideoInfoUpload reads, and status 37 routes the Bundle there.
            VideoInfoUploadRespBean.DataBean.ResultBean resultBean = (VideoInfoUploadRespBean.DataBean.ResultBean) upInfoBean.data;
            MLog.info(TAG, "uploadVideoInfo onSuc:" + resultBean);
            Bundle data = new Bundle();
            data.putLong("resId", resultBean.resid);
            data.putString("message", upInfoBean.message);
            data.putInt("code", upInfoBean.code);
            data.putLong("status", resultBean.uploadedStatus);
            onStatus(37, data);
        }
    }

    private void onVideoInfoUploadFail(Throwable throwable) throws Exception {
        throwable.printStackTrace();
        MLog.error(TAG, "uploadVideoInfo onFail:" + throwable.getMessage());
        onStatus(35, new Bundle());
    }

    public final void onFetchParamsFail(String msg) {
        MLog.error(TAG, "fetchUploadParamsFail   msg:" + msg);
        Bundle data = new Bundle();
        data.putString("message", msg);
        onStatus(35, data);
    }

    /**
     * Passes null to ExposeTask and assigns none of the public fields; run dereferences expose, so
     * a caller sets it before running.
     */
    protected PublishUploadTask() {
        super(null);
    }

    @Override
    public void onProgress(int progress) {
        super.onProgress(progress);
        // Any progress update ends the 120-second timeout.
        cancelProgressTimer();
    }

    public final void cancelProgressTimer() {
        if (progressTimer != null && !progressTimer.isDisposed()) {
            MLog.info(TAG, "onProgress disposable timer!");
            progressTimer.dispose();
        }
    }

    @Override
    public void run() {
        // Cancellation is checked here and again after the file checks, so a task cancelled
        // meanwhile stops before status 33; a cancelled task returns without reporting any status.
        if (isCancelled()) {
            MLog.error(TAG, "cancel");
            return;
        }
        if (!NetworkUtils.isNetworkAvailable()) {
            MLog.error(TAG, "network invailiable!");
            onStatus(35, new Bundle());
            return;
        }
        // A duration below 1.9 ends as an error before any upload or parameter query starts.
        if (expose.duration < 1.9f) {
            MLog.error(TAG, "expose.upDuration < 2 Dur:" + expose.upDuration);
            onStatus(35, new Bundle());
            return;
        }

        String cover = expose.cover;
        if (FP.empty(cover) || !new File(cover).exists()) {
            MLog.error(TAG, "cover is empty! Cover: " + cover);
            onStatus(35, new Bundle());
            return;
        }
        String src = expose.dst;
        if (FP.empty(src) || !new File(src).exists()) {
            MLog.error(TAG, "src is empty! SRC: " + src);
            onStatus(35, new Bundle());
            return;
        }
        if (isCancelled()) {
            MLog.error(TAG, "cancel");
            return;
        }
        // Status 33 is reported before parameters are chosen, so onStart runs and modify is
        // stamped even when the later query fails.
        onStatus(33, new Bundle());
        // Example: params with a token but only one file name are unusable, because startUpload
        // needs two names, so a fresh query runs instead.
        boolean unusable = preloadParams == null
                || FP.empty(preloadParams.securityToken)
                || CollectionsHelper.isNullOrEmpty(preloadParams.fileNameList)
                || preloadParams.fileNameList.size() < 2
                || CollectionsHelper.isNullOrEmpty(preloadParams.urlList);
        if (unusable) {
            MLog.info(TAG, "mPreLoadParams is Unusable , need queryUploadParams ");
            queryUploadParams();
        } else {
            startUpload(preloadParams);
        }
    }

    @Override
    @CallSuper
    public void onStatus(int status, Bundle data) {
        // super.onStatus runs for every status, even on a cancelled task; after cancellation only
        // the branches below are skipped.
        super.onStatus(status, data);
        if (isCancelled()) {
            return;
        }
        if (status == 33) {
            MLog.info(TAG, "onStatus STATUS_START id:" + video.id);
            // The same timestamp goes to expose and video for 33, 35 and 40, but not for 36 or 37.
            expose.modify = video.modify = System.currentTimeMillis();
            onStart();
        } else if (status == 35) {
            MLog.info(TAG, "onStatus STATUS_ERROR id:" + video.id);
            expose.modify = video.modify = System.currentTimeMillis();
            onUploadError();
        } else if (status == 36) {
            MLog.info(TAG, "onStatus STATUS_UPLOAD_FINISH id:" + video.id);
            onUploadFinish(data);
        } else if (status == 37) {
            MLog.info(TAG, "onStatus STATUS_VIDEOINFO_UPLOAD id:" + video.id);
            onVideoInfoUpload(data);
        } else if (status == 40) {
            MLog.info(TAG, "onStatus STATUS_PUBLISH_FINISH id:" + video.id);
            expose.modify = video.modify = System.currentTimeMillis();
            onFinish(data);
        }
    }

    @Override
    @CallSuper
    public void onFinish(Bundle data) {
        super.onFinish(data);
        MLog.info(TAG, "onSuccess:" + data);
        // Disposing the composite cancels any request still in flight, and RxJava disposes
        // anything added to it later at once.
        uploadDisposable.dispose();
    }

    public final void onUploadError() {
        cancelProgressTimer();
        onStop();
    }

    public final void onUploadFinish(Bundle data) {
        if (data == null) {
            onStatus(35, new Bundle());
            return;
        }
        onUploadFinished(data);
    }

    public void onVideoInfoUpload(Bundle data) {
        if (data == null) {
            MLog.error(TAG, "onVideoInfoUpload extras = null!");
            onStatus(35, new Bundle());
            return;
        }
        // -100 is the fallback when the Bundle has no code, which keeps a missing code apart from
        // a server error code; only code 0 with a non-zero resId counts as success.
        int code = data.getInt("code", -100);
        String msg = data.getString("message", "");
        if (code == -100) {
            MLog.error(TAG, "onVideoInfoUpload no return code, error:" + msg);
            onStatus(35, new Bundle());
            return;
        }
        if (code != 0) {
            MLog.error(TAG, "onVideoInfoUpload error code:" + code + " msg:" + msg);
            onStatus(35, new Bundle());
            return;
        }
        long resid = data.getLong("resId", 0);
        if (resid == 0) {
            MLog.error(TAG, "onVideoInfoUpload resId error code:" + code + " msg:" + msg + " resId:" + resid);
            onStatus(35, new Bundle());
            return;
        }
        // The resId is written to both the video record and its expose target before saving, then
        // status 40 finishes the task with the same Bundle.
        video.resId = resid;
        video.expose.getTarget().resId = resid;
        publishManager.updateLocalVideo(video);

        onStatus(40, data);
    }

    /**
     * The query and obtainUploadParams, through map, run on the io scheduler, and the result is
     * handled on the main thread; an exception thrown by obtainUploadParams reaches
     * onParamsFetchError.
     */
    public final void queryUploadParams() {
        Observable<OssInfoBean.DataBean> queryParams;
        if (publishType == 2) {
            queryParams = OssService.getInstance().getOssInfoBatch(2);
        } else {
            queryParams = OssService.getInstance().getOssInfo();
        }
        //noinspection ResultOfMethodCallIgnored
        uploadDisposable.add(queryParams.subscribeOn(Schedulers.io())
                .map(infoBean -> obtainUploadParams(infoBean))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> onUploadParamsFetched(response),
                        throwable -> onParamsFetchError(throwable)));
    }
}
