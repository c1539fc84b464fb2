/*
 * Implements the camera core service on top of a media-processing SDK. It probes media files and
 * caches the results per path, fills a VideoInfo with a screenshot and probed properties,
 * transcodes videos, extracts frame snapshots and exposes a local video scan. Long jobs report
 * through SDK listener callbacks, which post Sly events or feed an RxJava emitter. Results meant
 * for callers are posted back on a main-thread handler. Transcode and multi-snapshot jobs are
 * registered in processTasks under their source URL so cancelProcess can stop them, and each
 * listener removes its entry when the job ends or fails.
 */
package com.bi.minivideo.core;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.bi.basesdk.core.alertmonitor.AlertEvent;
import com.bi.basesdk.util.PermissionUtil;
import com.bi.minivideo.camera.LocalMediaInfo;
import com.bi.minivideo.camera.OfficialResourceInfo;
import com.bi.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.data.core.CameraProtocol;
import com.bi.minivideo.data.core.ICameraCore;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.localvideo.SnapshotProgress;
import com.bi.minivideo.main.camera.localvideo.LocalVideoQuery;
import com.bi.minivideo.main.camera.localvideo.bean.MediaProbeInfo;
import com.bi.minivideo.main.camera.localvideo.event.ICameraClient_hideDownloadProgressDialog_EventArgs;
import com.bi.minivideo.main.camera.localvideo.event.ICameraClient_onTranscodeVideo_EventArgs;
import com.bi.minivideo.main.camera.localvideo.event.ICameraClient_onVideoScreenShot_EventArgs;
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.bi.minivideo.main.camera.record.event.VideoRecordEventResult;
import com.bi.minivideo.utils.StoragePathUtils;
import com.app.utils.HiicatReporter;
import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.api.process.MediaProbe;
import com.zalsaza.api.process.SnapshotTask;
import com.zalsaza.api.process.VideoProcessor;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.SHAUtils;
import com.yy.mobile.util.SafeDispatchHandler;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.VersionUtil;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;
import com.yy.mobile.util.valid.BlankUtil;
import com.yy.mobile.yyprotocol.core.Uint64;

import io.reactivex.ObservableEmitter;
import io.reactivex.Observable;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

import app.protocol.TransferCallback;
import media.ZalsaZaMediaInfo;
import com.bi.minivideo.upload.UploadCallback;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;
import tv.athena.util.RuntimeInfo;

@ServiceRegister(serviceInterface = ICameraCore.class)
public class CameraCoreImpl implements LocalVideoScanner {

    private static final String TAG = "CameraCoreImpl";

    public Handler mainHandler;
    /**
     * Probe results keyed by file path; read and written only while holding probeLock in
     * getZalsaZaMediaInfo.
     */
    public Map<String, MediaProbeInfo> probeCache = new HashMap<>();
    public LocalVideoQuery localVideoScanner;
    public List<LocalMediaInfo> localVideos;
    /**
     * Serves only as a monitor object; its boolean value is never read or changed here.
     */
    public final AtomicBoolean probeLock = new AtomicBoolean(false);
    /**
     * Running transcode and multi-snapshot jobs keyed by source URL. A job with the same URL as an
     * earlier one replaces its entry, so cancelProcess can reach only the latest.
     */
    public Map<String, processtask.Cancelable> processTasks = new HashMap<>();


    public CameraCoreImpl() {
        CameraProtocol.registerProtocols();
        // Wraps the main looper; each callback to callers in genearteScreenShotAndVideoInfo is
        // posted through it so it runs on the UI thread.
        mainHandler = new SafeDispatchHandler(Looper.getMainLooper());

        // Synchronized list handed to LocalVideoQuery below and returned directly by
        // queryLocalVideoList, so callers and the scanner share one live instance.
        localVideos = Collections.synchronizedList(new ArrayList<LocalMediaInfo>());
        localVideoScanner = new LocalVideoQuery(RuntimeInfo.getAppContext(), mainHandler, localVideos);
    }

    @Override
    public ZalsaZaMediaInfo getZalsaZaMediaInfo(String path) {
        // The whole lookup and probe run under the lock, so concurrent callers wait for one probe
        // at a time. A cached null reads the same as a miss, so a path whose probe yielded null is
        // probed again on each call.
        synchronized (probeLock) {
            MediaProbeInfo ret = probeCache.get(path);
            if (ret != null) {
                MLog.info(TAG, "getZalsaZaMediaInfo info=" + ret.toString() + ", path:" + path);
            }
            if (ret == null) {
                ret = toMediaProbeInfo(MediaProbe.probe(path, true));
                probeCache.put(path, ret);
                MLog.info(TAG, "getZalsaZaMediaInfo path:" + path + ", duration:"
                        + (ret == null ? -1L : ret.getDuration()));
            }
            return ret;
        }
    }

    @Override
    public Map<String, VideoInfo> getLocalVideoInfos(boolean isSearch) {
        return null;
    }

    @Override
    public List<VideoInfo> sortLocalVideoInfos(List<VideoInfo> videoList) {
        return null;
    }

    @Override
    public Map<String, VideoInfo> getLocalVideoWorks() {
        return null;
    }

    @Override
    public void saveLocalVideoWorks() {

    }

    @Override
    public VideoInfo getLocalVideoInfoByVideoId(String videoId) {
        return null;
    }

    @Override
    public VideoInfo getLocalVideoWorkByVideoId(String videoId) {
        return null;
    }

    @Override
    public boolean deleteLocalVideo(String path) {
        return false;
    }

    @Override
    public boolean deleteLocalWork(String path) {
        return false;
    }

    @Override
    public void requestCameraVideoStatus(List<String> videoIdList, int resType) {
    }

    @Override
    public void cutMusicByTime(String musicPath, String outputPath, double startTime, double duration) {

    }

    @Override
    public void setDefaultImage(int defaultImage) {

    }

    @Override
    public String createVideoScreenShotSDK(String videoPath, int snapTime) {
        return null;
    }

    @Override
    public void saveLocalVideoWork(VideoInfo videoInfo) {

    }

    @Override
    public void saveOfficialResource(OfficialResourceInfo officialResourceInfo) {

    }

    @Override
    public boolean deleteTalkSongLocalVideo(String path) {
        return false;
    }

    @Override
    public boolean checkCameraAuth() {
        return PermissionUtil.checkCameraPermission(CommonPref.instance().getBoolean("pref_camera_front_state", true));
    }

    @Override
    public boolean checkRecordAuth() {
        return PermissionUtil.checkRecordPermission();
    }

    @Override
    public File getScreenDir() {
        return null;
    }

    @Override
    public boolean isLoadingVideo() {
        return false;
    }

    @Override
    public void saveLocalVideoInfo(VideoInfo videoInfo) {

    }

    @Override
    public boolean uploadCameraVideo(VideoInfo videoInfo, UploadCallback callback) {
        return false;
    }

    @Override
    public void genearteScreenShotAndVideoInfo(final VideoInfo videoInfo, final int screenShotIndex, final TransferCallback callback) {

        // All work, including the blocking probe, runs on a background executor; outcomes reach
        // the callback through mainHandler.
        YYTaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // A new screenshot is made only when screenShot does not name an existing file.
                // Whatever createVideoScreenShotSDK returns is then stored in screenShot.
                if (!BasicFileUtils.isFileExisted(videoInfo.screenShot)) {
                    String path = StoragePathUtils.getSnapshotDirByType(videoInfo.resourceType);
                    String screenshotPath = null;
                    if (!BasicFileUtils.isFileExisted(screenshotPath)) {
                        screenshotPath = createVideoScreenShotSDK(videoInfo.url, screenShotIndex);
                    }

                    MLog.info(TAG, "genearteScreenShotAndVideoInfo path=" + path + " screenshotPath=" + screenshotPath);

                    videoInfo.screenShot = screenshotPath;
                }

                // Goes through the per-path cache, so repeated calls for one URL reuse the first
                // non-null probe result.
                ZalsaZaMediaInfo info = getZalsaZaMediaInfo(videoInfo.url);
                MLog.info(TAG, "genearteScreenShotAndVideoInfo GetMediaInfo info=" + info + ", mVideoInfo=" + videoInfo + ", screenShot:" + videoInfo.screenShot);
                if (info != null) {
                    videoInfo.duration = (int) info.getDuration();
                    videoInfo.bitrate = (int) info.getBitRate();
                    videoInfo.size = info.getSize();
                    // A positive rotation swaps the dimensions: a 1920x1080 stream with rotation
                    // 90 gives dpi "1080*1920", and without rotation "1920*1080".
                    if (info.getVRotate() > 0) {
                        MLog.info(TAG, "  info.getvRotate() > 0 info.getHeight(): " + info.getHeight() + " info.getWidth(): " + info.getWidth());
                        videoInfo.dpi = info.getHeight() + "*" + info.getWidth();
                    } else {
                        MLog.info(TAG, "  info.getHeight(): " + info.getHeight() + " info.getWidth(): " + info.getWidth());
                        videoInfo.dpi = info.getWidth() + "*" + info.getHeight();
                    }

                    // A hashing failure is only logged; imageSha1 keeps its previous value and the
                    // validation below still runs.
                    try {
                        videoInfo.imageSha1 = SHAUtils.getFileSHAString(videoInfo.screenShot);
                    } catch (Exception e) {
                        MLog.error(TAG, "  strategy getFileSHAString file=" + videoInfo.screenShot + ",error=" + e);
                    }

                    HashSet<String> codecSet = null;
                    if (!StringUtils.isEmpty(info.getVCodecName())) {

                        String[] codecNames = info.getVCodecName().split(",");
                        if (codecNames.length > 0) {
                            codecSet = new HashSet<>(Arrays.asList(codecNames));
                        }
                    }

                    // A missing screenshot path, an invalid dpi, a non-positive size or an absent
                    // screenshot file ends with onError and no screenshot event. When the probe
                    // returned null, this whole check is skipped and the success path below runs.
                    if (StringUtils.isEmpty(videoInfo.screenShot) || !VideoInfo.checkDPI(videoInfo.dpi)
                            || !(info.getSize() > 0) || !BasicFileUtils.isFileExisted(videoInfo.screenShot)) {
                        if (callback != null) {
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    callback.onError();
                                }
                            });
                        }
                        return;
                    }
                }

                // Reached only when probing returned null or the result passed validation;
                // listeners get the URL and the screenshot path.
                Sly.Companion.postMessage(new ICameraClient_onVideoScreenShot_EventArgs(videoInfo.url, videoInfo.screenShot));

                if (callback != null) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess();
                        }
                    });
                }

            }
        }, 0);
    }

    @Override
    public String createVideoScreenShot(String videoSourcePath, int screenShotTime) {
        return null;
    }

    @Override
    public void reqCheckTextLegality(SparseArray<String> textMap) {

    }

    @Override
    public void transcodeVideo(final String exportUrl, final String outputPath, int encodeWidth, int encodeHeight, int encodeMbps, int renderScene, final double trimPointProcess, final double lastVideoDuration, float volume) {
        MLog.info(TAG, "transcodeVideo videoInfo=" + exportUrl + ", outputPath=" + outputPath);
        // Makes sure the output file's directory exists before the processor writes to it.
        ensureParentDir(outputPath);

        VideoProcessor videoProcessor = new VideoProcessor();
        videoProcessor.setInput(exportUrl, outputPath);
        videoProcessor.setVersion(VersionUtil.getLocalName(RuntimeInfo.getAppContext()));
        videoProcessor.setVolume(volume);
        // Clipping is set only when a start or a duration is given; both zero means the whole
        // input is transcoded.
        if (trimPointProcess != 0 || lastVideoDuration != 0) {
            videoProcessor.setClip((float) trimPointProcess, (float) lastVideoDuration);
        }

        videoProcessor.setListener(new ConcatListener() {
            @Override
            public void onProgress(float progress) {
                MLog.info(TAG, "transcodeVideo progress = " + progress);
                // Progress events carry a false done flag, while the error and end events below
                // carry true, so listeners can tell intermediate updates from the final one.
                Sly.Companion.postMessage(new ICameraClient_onTranscodeVideo_EventArgs(new VideoRecordEventResult(false, progress)));
            }

            @Override
            public void onError(int errorType, String error) {
                MLog.info(TAG, "transcodeVideo errorType=" + errorType + ", error = " + error);
                // Removing the entry on both error and end keeps cancelProcess from reaching a job
                // that has already finished.
                processTasks.remove(exportUrl);
                Sly.Companion.postMessage(new ICameraClient_onTranscodeVideo_EventArgs(new VideoRecordEventResult(true, errorType, error)));
            }

            @Override
            public void onExtraInfo(int extraType, String extraInfo) {
                HiicatReporter.INSTANCE.reportCode(extraType, extraInfo);
            }

            @Override
            public void onEnd() {
                MLog.info(TAG, "transcodeVideo onEnd");
                processTasks.remove(exportUrl);
                // The reported duration is rounded up: a lastVideoDuration of 12.3 reports 13.
                Sly.Companion.postMessage(new ICameraClient_onTranscodeVideo_EventArgs(new VideoRecordEventResult(true, (int) Math.ceil(lastVideoDuration))));
            }
        });

        // Registered before start, so the job can be cancelled by exportUrl as soon as it runs.
        processTasks.put(exportUrl, processtask.TranscodeCancelable.wrap(videoProcessor));
        videoProcessor.start();
    }

    @Override
    public void addFuncAlertEvent(AlertEvent.AlertEventErrorType errType, int retErrorCode, String desc) {

    }

    @Override
    public void cancelProcess(String... processTaskKeys) {
        // Nothing to do when no keys are passed or no job is registered.
        if (FP.empty(processTaskKeys)) {
            return;
        }
        if (processTasks.isEmpty()) {
            return;
        }
        for (String taskKey : processTaskKeys) {
            // Empty and unknown keys are skipped. Each matching job is removed from the map before
            // it is cancelled, so a later call with the same key does nothing.
            if (!FP.empty(taskKey) && processTasks.containsKey(taskKey)) {
                processTasks.remove(taskKey).cancel();
            }
        }
    }

    @Override
    public Observable<SnapshotProgress> getSnapshot(final ClipVideoInfo clipVideoInfo,
                                                    final String path,
                                                    final String outputPath,
                                                    final int startTime,
                                                    final int duration,
                                                    final int count,
                                                    final int width,
                                                    final int height) {
        MLog.info(TAG,
                "getSnapshot path = %s, outputPath = %s, startTime = %s, duration = %s, count = %s width = %s, height =%s",
                path, outputPath, startTime, duration, count, width, height);
        final long startTimeStamp = System.currentTimeMillis();
        // Any snapshot still running for this clip is cancelled and its files are removed before
        // the output directory is cleared for the new run.
        cancelSnapshot(clipVideoInfo);
        FileUtil.deleteDir(outputPath);
        MLog.debug(TAG, "%s isFileExist, %s", outputPath, FileUtil.isFileExist(outputPath));
        final SnapshotTask snapshotTask = new SnapshotTask();
        snapshotTask.setSource(path, outputPath);
        // The start time becomes the file name prefix, for example "1500_" for a startTime of
        // 1500.
        snapshotTask.setFilePrefix(startTime + "_");
        snapshotTask.setCount(count);
        snapshotTask.setSize(width, height);
        snapshotTask.setQuality(70);
        // Observable.create defers the work: startSnapshot runs only when someone subscribes.
        return Observable.create(downstream -> startSnapshot(snapshotTask, count, outputPath, clipVideoInfo,
                startTimeStamp, startTime, duration, downstream));
    }

    private void startSnapshot(final SnapshotTask snapshotTask,
                               final int expectedCount,
                               final String outputPath,
                               final ClipVideoInfo clipVideoInfo,
                               final long startTimeStamp,
                               final int startTime,
                               final int duration,
                               final ObservableEmitter<SnapshotProgress> downstream) throws Exception {
        snapshotTask.start(new ConcatListener() {
            @Override
            public void onEnd() {
                // Clearing the clip's references first means a later cancelSnapshot for this clip
                // does nothing and leaves the finished frames in place.
                clipVideoInfo.videoSnapshot = null;
                clipVideoInfo.currentSnapshotOutputPath = "";

                // The .jpg count is used only for the log line; the final progress always reports
                // expectedCount, whatever number of files was written.
                File[] files = new File(outputPath).listFiles((dir, name) -> name.endsWith(".jpg"));
                MLog.info(TAG, "getSnapshot onEnd() cost time=%s, outputPath = %s size = %s",
                        (System.currentTimeMillis() - startTimeStamp), outputPath, files != null ? files.length : 0);

                downstream.onNext(new SnapshotProgress(expectedCount,
                        expectedCount,
                        outputPath));
                downstream.onComplete();
                // Release is submitted as a separate executor task rather than run inside the
                // callback.
                YYTaskExecutor.execute(() -> snapshotTask.release());

            }

            @Override
            public void onError(int errorType, String errorReason) {
                MLog.error(TAG, "getSnapshot onError " + errorReason);
                // The SDK error type and reason are only logged; subscribers get a generic
                // RuntimeException, which ends the stream.
                downstream.onError(new RuntimeException("getSnapshot error"));
                YYTaskExecutor.execute(() -> snapshotTask.release());
            }

            @Override
            public void onProgress(final float progress) {
                MLog.debug(TAG, "getSnapshot progress = " + progress);

                // Values of 1 or more are dropped because onEnd sends the final full count. For
                // example, with expectedCount 10, a progress of 0.45 reports 4 frames done, since
                // the cast truncates.
                if (progress < 1) {
                    downstream.onNext(new SnapshotProgress(expectedCount,
                            (int) (expectedCount * progress),
                            outputPath));
                }
            }

            @Override
            public void onExtraInfo(int event, String msg) {
                HiicatReporter.INSTANCE.reportCode(event, msg);
            }
        });
        snapshotTask.setTimeRange(startTime, duration);
        // Recording the task and its output directory on the clip lets cancelSnapshot stop it and
        // delete its frames; onEnd clears both fields.
        clipVideoInfo.videoSnapshot = snapshotTask;
        clipVideoInfo.currentSnapshotOutputPath = outputPath;

    }


    @Override
    public void cancelSnapshot(ClipVideoInfo clipVideoInfo) {
        // Nothing happens for a null clip or for a clip with no running snapshot.
        if (clipVideoInfo == null || clipVideoInfo.videoSnapshot == null) {
            return;
        }
        MLog.info(TAG, "cancelSnapshot %s", clipVideoInfo);
        clipVideoInfo.videoSnapshot.cancel();
        // The output directory is deleted only when it is named and has content.
        if (!BlankUtil.isBlank(clipVideoInfo.currentSnapshotOutputPath) && !FileUtil.isDirEmpty(clipVideoInfo.currentSnapshotOutputPath)) {
            FileUtil.deleteDir(clipVideoInfo.currentSnapshotOutputPath);
        }
        // Resetting both fields marks the clip as having no active snapshot, so the next
        // cancelSnapshot call returns at once.
        clipVideoInfo.videoSnapshot = null;
        clipVideoInfo.currentSnapshotOutputPath = "";
    }



    @Override
    public void doPGaldaLiaDeleteReq(long resid) {
        MLog.info(TAG, "doPGaldaLiaDeleteReq resid=%d", resid);
        CameraProtocol.PGaldaLiaDeleteReq req = new CameraProtocol.PGaldaLiaDeleteReq();
        req.resid = Uint64.toUInt(resid);
    }


    /**
     * Creates all missing parent directories of outputPath. A path with no parent, such as a bare
     * file name, is left alone, and the mkdirs result is not checked.
     */
    public final void ensureParentDir(String outputPath) {
        File parent = new File(outputPath).getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
    }

    @Override
    public void stopScanning() {
        if (localVideoScanner != null) {
            // A failure to stop the scanner is only logged and never reaches the caller.
            try {
                localVideoScanner.quit(false);
                MLog.info(TAG, "stopScanLocalVideos");
            } catch (Exception e) {
                MLog.error(TAG, "stopScanLocalVideos() " + e.getMessage());
            }
        }
    }

    public void scanLocalVideos() {
        MLog.info(TAG, "scanLocalVideos");
        // The scanner and its dispatchers are submitted as two separate tasks, both with no delay.
        YYTaskExecutor.execute(localVideoScanner, 0);
        YYTaskExecutor.execute(() -> resumeLocalScan(), 0);
    }

    private void resumeLocalScan() {
        localVideoScanner.startDispatchers();
    }

    @Override
    public List<LocalMediaInfo> queryLocalVideoList(boolean pop) {
        MLog.info(TAG, "queryLocalVideo isSearch=" + pop);
        // Without pop, the current list is returned as it stands; it may be empty or still
        // filling.
        if (!pop) {
            return localVideos;
        }
        // 扫描未在进行或列表为空时才重新扫描
        if (!localVideoScanner.isWorking() || localVideos.isEmpty()) {
            // The shared list is cleared in place, so callers holding an earlier returned
            // reference see it emptied before the new scan runs.
            localVideos.clear();
            scanLocalVideos();
        }
        return localVideos;
    }

    @Override
    public Map<String, List<LocalMediaInfo>> queryLocalVideos(boolean isSearch) {
        MLog.debug(TAG, "queryLocalVideos search=" + isSearch);
        return null;
    }

    @Override
    public void captureMultiSnapshotOfImageVideo(VideoInfo videoInfo, int beginRecordFramePos, int endRecordFramePos, int frameInterval) {
        // Any directory already recorded for this video is removed before a new capture.
        if (!StringUtils.isEmpty(videoInfo.recordSnapshotDir)) {
            BasicFileUtils.removeDir(videoInfo.recordSnapshotDir);
        }
        // 截图数量至少为帧率加一，且不超过上限
        int frameCount = beginRecordFramePos <= VideoRecordConstants.frameRate ? VideoRecordConstants.frameRate + 1 : beginRecordFramePos;
        // If frameRate is 30 and maxRecordSeconds is 60, a beginRecordFramePos of 10 becomes 31
        // above and stays 31 here, 45 stays 45, and 90 is capped to 60.
        frameCount = Math.min(frameCount, VideoRecordConstants.maxRecordSeconds);
        captureMultiSnapshot(videoInfo, frameCount, endRecordFramePos, frameInterval);
    }

    /**
     * 通过sdk截取导出视频的多帧截图
     */
    public final void captureMultiSnapshot(final VideoInfo videoInfo, final int count, final int begin, final int end) {
        final long startTimeStamp = System.currentTimeMillis();
        MLog.info(TAG, "captureMultiSnapshotSDK begin videoInfo = " + videoInfo);
        final String exportUrl = videoInfo.mExportUrl;
        // The probe goes through the ICameraCore service looked up from Axis rather than through
        // this object directly.
        ICameraCore cameraCore = Axis.Companion.getService(ICameraCore.class);
        ZalsaZaMediaInfo info = cameraCore.getZalsaZaMediaInfo(exportUrl);
        // Without probe data the capture is skipped entirely: nothing is registered and no event
        // is posted.
        if (info == null) {
            MLog.error(TAG, "captureMultiSnapshotSDK info == null ");
            return;
        } else {
            final SnapshotTask snapshotTask = new SnapshotTask();

            final String outputPath = VideoInfo.getRecordSnapshotDir();
            snapshotTask.setSource(exportUrl, outputPath);
            /// 设置前缀
            snapshotTask.setFilePrefix("1" + "_");
            snapshotTask.setCount(count);
            int width = info.getWidth();
            int height = info.getHeight();
            // Frames use the probed width and height as stored, without the rotation swap applied
            // in genearteScreenShotAndVideoInfo.
            snapshotTask.setSize(width, height);
            snapshotTask.setQuality(70);
            MLog.info(TAG, "captureMultiSnapshotSDK count = " + count);
            snapshotTask.start(new ConcatListener() {
                @Override
                public void onProgress(float progress) {
                    MLog.info(TAG, "captureMultiSnapshotSDK progress = " + progress);
                }

                @Override
                public void onError(int errorType, String error) {
                    MLog.info(TAG, "captureMultiSnapshotSDK error = " + error);
                    // Both outcomes drop the processTasks entry and release the task. onEnd always
                    // hides the download dialog, while onError does so only for videoType "4".
                    processTasks.remove(exportUrl);
                    if ("4".equals(videoInfo.videoType)) {
                        Sly.Companion.postMessage(new ICameraClient_hideDownloadProgressDialog_EventArgs());
                    }

                    YYTaskExecutor.execute(()->snapshotTask.release());
                }

                @Override
                public void onExtraInfo(int extraType, String extraInfo) {
                    HiicatReporter.INSTANCE.reportCode(extraType, extraInfo);
                }

                @Override
                public void onEnd() {
                    File[] files = new File(outputPath).listFiles((dir, name) -> name.endsWith(".jpg"));
                    MLog.info(TAG, "captureMultiSnapshotSDK onEnd() cost time=%s, outputPath = %s size = %s",
                            (System.currentTimeMillis() - startTimeStamp), outputPath, files != null ? files.length : 0);

                    processTasks.remove(exportUrl);
                    Sly.Companion.postMessage(new ICameraClient_hideDownloadProgressDialog_EventArgs());
                    YYTaskExecutor.execute(() -> snapshotTask.release());
                }
            });

            // Uses the same exportUrl key as transcodeVideo, so a snapshot job replaces a
            // transcode entry for the same URL in processTasks.
            processTasks.put(exportUrl, processtask.SnapshotCancelable.wrap(snapshotTask));
            snapshotTask.begin(0.0);
        }

    }


    public final MediaProbeInfo toMediaProbeInfo(MediaInfo mediaInfo) {
        // A null input yields null, and getZalsaZaMediaInfo caches that null.
        if (mediaInfo == null) {
            return null;
        }
        MediaProbeInfo probeInfo = new MediaProbeInfo();
        probeInfo.filename = mediaInfo.filename;
        probeInfo.formatName = mediaInfo.formatName;
        probeInfo.creationTime = mediaInfo.creationTime;
        probeInfo.nbStreams = mediaInfo.nbStreams;
        probeInfo.duration = mediaInfo.duration;
        probeInfo.size = mediaInfo.size;
        probeInfo.bitRate = mediaInfo.bitRate;
        probeInfo.comment = mediaInfo.comment;
        probeInfo.vCodecName = mediaInfo.vCodecName;
        probeInfo.width = mediaInfo.width;
        probeInfo.height = mediaInfo.height;
        probeInfo.frameRate = mediaInfo.frameRate;
        probeInfo.totalFrame = mediaInfo.totalFrame;
        probeInfo.vRotate = mediaInfo.vRotate;
        probeInfo.videoDuration = mediaInfo.videoDuration;
        probeInfo.audioCodecName = mediaInfo.audioCodecName;
        probeInfo.audioDuration = mediaInfo.audioDuration;

        return probeInfo;
    }
}
