/*
 * Exports a locally stored video draft on a background thread. expose loads the LocalVideo by id,
 * sets its ref from isPublish, and calls startExport. startExport copies the record and edit
 * settings into the expose target, saves the video, and enqueues an ExportTask on exportThread.
 * The task's lifecycle hooks save video.status, while ExportCallback posts status and progress as
 * ExposeEvent messages via Sly. start creates the store reference and the thread that the export
 * path depends on; stop quits the thread and releases media processors.
 */
package com.bi.minivideo.expose;

import android.content.Context;
import android.media.ExifInterface;
import android.os.Bundle;
import android.text.TextUtils;

import com.bi.baseapi.service.expose.ExposeEvent;
import com.bi.baseapi.service.expose.IExposeService;
import com.bi.minivideo.expose.export.ExportTask;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.opt.LocalVideoAccessor;
import com.app.utils.HiicatReporter;
import com.zalsaza.api.process.MediaProcessor;
import com.yy.mobile.util.log.MLog;

import java.io.IOException;
import java.util.HashMap;

import tv.athena.core.sly.Sly;

public class ExposeServiceImpl extends IExposeService {

    private static final String TAG = "ExposeServiceImpl";

    /**
     * A sentinel for "no export running"; isExposeEnabled treats any id <= 0 as none.
     */
    public static long NO_EXPORT_ID = -1;

    /**
     * Set only when an export reports status 20.
     */
    public long lastExportTime;

    public ExposeHandlerThread<ExposeTask> exportThread;

    public LocalVideoAccessor localVideoStore;

    /**
     * When it is non-null and its from equals 1, it is deleted from the store once an export
     * reports status 20.
     */
    public LocalVideo pendingVideo;

    /**
     * The id of the video being exported. expose sets it, and it is reset on status 19 or 20 or
     * when the video is missing.
     */
    public long exportId = NO_EXPORT_ID;


    /**
     * Bound to one video; each report is re-posted as an ExposeEvent carrying that video's id, ref
     * and stage as they are at posting time.
     */
    public class ExportCallback implements ExposeCallback {

        public final LocalVideo video;

        public ExportCallback(LocalVideo video) {
            this.video = video;
        }

        @Override
        public void onStatus(int status, Bundle extras) {
            ExposeEvent event = new ExposeEvent();
            event.id = video.id;
            event.ref = video.ref;
            event.stage = video.stage;
            event.event = status;
            Sly.Companion.postMessage(event);
            // Status 20 saves stage 49 with status 3, the same status onFinish sets. It then
            // clears exportId and stamps lastExportTime. Status 19 only clears exportId; other
            // statuses are just posted.
            if (status == 20) {
                video.stage = 49;
                video.status = 3;
                localVideoStore.updateLocalVideo(video);
                if (pendingVideo != null && pendingVideo.from == 1) {
                    localVideoStore.deleteLocalVideo(pendingVideo);
                    pendingVideo = null;
                }
                exportId = NO_EXPORT_ID;
                lastExportTime = System.currentTimeMillis();
            } else if (status == 19) {
                exportId = NO_EXPORT_ID;
            }
        }

        @Override
        public void onProgress(int progress) {
            MLog.info(TAG, "progress " + progress);
            ExposeEvent event = new ExposeEvent();
            event.id = video.id;
            event.ref = video.ref;
            event.stage = video.stage;
            // Progress uses event code 18, with the raw value in event.progress.
            event.event = 18;
            event.progress = progress;
            Sly.Companion.postMessage(event);
        }
    }

    @Override
    public synchronized void start(Context context) {
        if (getStatus() == STATUS_STARTED) {
            return;
        }
        super.start(context);
        localVideoStore = LocalVideoAccessor.getInstance();
        exportThread = new ExposeHandlerThread<>();
        exportThread.start();
    }

    @Override
    public synchronized boolean expose(String expeller, long videoId, boolean isPublish){
        MLog.info(TAG, "export id=" + videoId + " owner=" + expeller);
        MLog.info(TAG, "export [id:%d]", videoId);
        ensureStarted();
        long startTime = System.currentTimeMillis();

        // Set before the lookup so that isExposeEnabled can see this id at once; it is put back to
        // NO_EXPORT_ID if the video is not found.
        exportId = videoId;
        LocalVideo video = localVideoStore.getLocalVideo(videoId);
        if (video == null) {
            MLog.error(TAG, "video null");
            exportId = NO_EXPORT_ID;
            return false;
        }

        // ref 3 means publish and ref 1 means otherwise; startExport copies ref into the expose
        // target's localExport.
        if (isPublish)
            video.ref = 3;
        else
            video.ref = 1;
        localVideoStore.updateLocalVideo(video);

        int from = video.from;

        ExposeCallback callback = new ExportCallback(video);
        startExport(video, callback);
        // Returns true once the task is queued, not when the export completes.
        return true;
    }


    @Override
    public boolean isExposeEnabled(){
        // True only while the current export's video is at stage 49 with status 0 or 1.
        // startExport sets status 0 and the task's onStop sets 1, while 2 (set by onStart) and 3
        // (set by onFinish) return false.
        if (exportId <= 0) {
            return false;
        }
        LocalVideo video = localVideoStore.getLocalVideo(exportId);
        if (video == null)
            return false;

        boolean result = false;
        if (video.stage == 49) {
            if (video.status < 2) {
                result = true;
            }
        }
        return result;
    }

    public final void startExport(final LocalVideo video, final ExposeCallback callback) {
        final long startTime = System.currentTimeMillis();

        // Stage and status are reset and the record and edit values are copied into the expose
        // target, then the save below stores them before the task is queued.
        video.stage = 49;
        video.status = 0;
        video.expose.getTarget().cover = video.record.getTarget().mCoverPath;
        video.expose.getTarget().src = video.record.getTarget().src;
        video.expose.getTarget().filter = video.edit.getTarget().filter;
        video.expose.getTarget().filterName = video.edit.getTarget().effectName;
        video.expose.getTarget().magicSound = video.edit.getTarget().magicSound;
        video.expose.getTarget().music = video.edit.getTarget().musicPath;
        video.expose.getTarget().musicId = video.edit.getTarget().musicId;
        video.expose.getTarget().musicBeatConfig = video.edit.getTarget().beatConfigPath;
        video.expose.getTarget().videoRate = video.edit.getTarget().mVideoRate;
        video.expose.getTarget().musicRate = video.edit.getTarget().mMusicRate;
        video.expose.getTarget().musicStartTime = video.edit.getTarget().mMusicStartTime;
        video.expose.getTarget().musicSource = video.edit.getTarget().mMusicSource;
        video.expose.getTarget().backMusicPath = video.edit.getTarget().mBackMusicPath;
        video.expose.getTarget().mLocalMusic = video.edit.getTarget().mLocalMusic;
        video.expose.getTarget().magicAudioPath      = video.edit.getTarget().mMagicAudioPath;
        video.expose.getTarget().magicAudioStartTime = video.edit.getTarget().mMagicAudioStartTime;
        // Speed modes of 4 and above mark the export as high quality.
        video.expose.getTarget().highQuality = video.record.getTarget().mSpeedMode >= 4;
        video.expose.getTarget().waterMarkNick = "";
        video.expose.getTarget().localExport = video.ref;
        // Rotation in degrees from the cover image's EXIF orientation, or 0 if the file cannot be
        // read.
        video.expose.getTarget().miniAppCoverRotateAngle = readRotation(video.record.getTarget().mCoverPath);
        localVideoStore.updateLocalVideo(video);

        // The hooks save status 2 on start, 1 on stop and 3 on finish, each when ExportTask
        // invokes it.
        ExportTask task = new ExportTask(video) {
            @Override
            public void onStart() {
                super.onStart();
                video.status = 2;
                localVideoStore.updateLocalVideo(video);
            }

            @Override
            public void onStop() {
                super.onStop();
                video.status = 1;
                localVideoStore.updateLocalVideo(video);
            }

            @Override
            public void onFinish(Bundle result) {
                super.onFinish(result);
                video.status = 3;
                long exportFinishTime = System.currentTimeMillis();
                // Set before the store update below, so this value is saved by that call.
                video.expose.getTarget().exportTime = exportFinishTime - startTime;
                localVideoStore.updateLocalVideo(video);
                //埋点
                HashMap<String, String> exportVideoFinish = new HashMap<>();
                HiicatReporter.INSTANCE.reportEvent(HiicatReporter.Hiicat_EventType.EXPORT_RECORD_VIDEO_SUCCESS, exportVideoFinish);
                // Reported in seconds; for example, 12500 ms gives 12.5.
                HiicatReporter.INSTANCE.reportPerformance(HiicatReporter.Hiicat_PerformanceType.EXPORT_RECORD_VIDEO,
                        (exportFinishTime - startTime)/1000.0);
            }
        };
        task.setCallback(callback);
        // The task runs on the export thread, or is held until that thread's looper is ready.
        exportThread.enqueue(task);
    }

    /**
     * Maps EXIF orientation to degrees: 6 gives 90, 3 gives 180, and 8 gives 270. A 0, a missing
     * tag, any other value, or an IOException when opening the file gives 0.
     */
    public static int readRotation(String path) {
        ExifInterface oldExif = null;
        try {
            oldExif = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
            return 0;
        }
        String orientString = oldExif != null ? oldExif.getAttribute(ExifInterface.TAG_ORIENTATION) : "0";
        // Treating an absent or empty tag as "0" also keeps the string switch from receiving null,
        // which would throw.
        if (TextUtils.isEmpty(orientString))
            orientString = "0";
        int rotate = 0;
        switch (orientString) {
            case "0":

                break;
            case "6":
                rotate = 90;
                break;
            case "3":
                rotate = 180;
                break;
            case "8":
                rotate = 270;
                break;
            default:
                break;

        }

        return rotate;
    }

    @Override
    public synchronized void stop() {
        super.stop();
        if (exportThread != null)
            exportThread.stopSafely();
        MediaProcessor.releaseAll();
    }

}
