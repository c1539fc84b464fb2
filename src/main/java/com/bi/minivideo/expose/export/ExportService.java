/*
 * Runs one video export per intent on the IntentService worker thread, taking its arguments from
 * ExportDataCache rather than from the Intent. It checks the paths, sets up a VideoProcessor for
 * music, volume and magic sound, then a VideoExporter for filter, blur, watermark and beat data.
 * Next it starts the export and blocks on a CountDownLatch until a ConcatListener callback sets
 * exportSucceeded and counts down. If a cover was requested, a SnapshotProcessor grabs the first
 * frame of the exported file, waited on the same way. Progress goes to the ResultReceiver as code
 * 1, scaled 0–90 for export and 90–100 for the snapshot, and status as code 2.
 */
package com.bi.minivideo.expose.export;

import android.app.IntentService;
import android.content.Intent;
import android.os.Bundle;
import android.os.ResultReceiver;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ai.fly.utils.WaterMaskManager;
import com.bi.minivideo.expose.EncodeConfig;
import com.bi.musicstore.music.beat.BeatInfo;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.bi.musicstore.music.beat.PcmInfo;
import com.app.utils.HiicatReporter;
import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.api.process.VideoExporter;
import com.zalsaza.api.videorecord.SampleExtraInfoListener;
import com.zalsaza.mediaprocess.SnapshotProcessor;
import com.zalsaza.mediaprocess.VideoProcessor;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import java.util.concurrent.CountDownLatch;

import session.RecordSessionManager;

public class ExportService extends IntentService {
    /**
     * Taken from the bundle's key_callback entry; every progress and status report is sent through
     * it, so it must be set before any report call.
     */
    @NonNull
    public ResultReceiver resultReceiver;

    /**
     * Kept in a field so onDestroy can cancel and release an export that is still running; the
     * worker thread sets it to null once the export ends.
     */
    public VideoExporter exporter;

    public long musicId;
    public String musicPath;
    public String musicBeatConfig;
    /**
     * Offset added to the exporter's audio time when looking up beat and PCM data in the beat
     * config.
     */
    public int musicStartTime=0;
    public float videoVolume;
    public float musicVolume;
    public String coverPath;
    /**
     * Blur is applied only when this is above zero and blurEffectPath is non-empty.
     */
    public float blurVideoRatio = 0f;
    public String blurEffectPath;
    /**
     * The cover snapshot is skipped when either size is zero or less, or when coverPath is empty.
     */
    public int coverWidth;
    public int coverHeight;
    public String srcPath;
    public String dstPath;
    public String filterJson;
    /**
     * A watermark is added only when this is above zero.
     */
    public double waterMarkDuration = 0d;
    public String waterMarkName;
    public String magicSound;
    public boolean highQuality;
    /**
     * Values 1 and 3 select the exporter constructor that takes an extra true flag; any other
     * value, including the default -1, uses the four-argument one.
     */
    public int localExport;

    public ExportService() {
        super("ExportService");
    }

    /**
     * Written by listener callbacks and read by the worker thread after latch.await; it is reset
     * to false before each stage.
     */
    public boolean exportSucceeded = false;
    /**
     * Recreated with a count of one before each stage, because a latch that has reached zero
     * cannot be reused.
     */
    public CountDownLatch latch;

    public void reportProgress(int progress) {
        MLog.info("ExportService", "progress () " + progress);
        Bundle bundle = new Bundle();
        bundle.putInt("value_progress", progress);
        // Result code 1 marks a progress report; the receiver finds the value under
        // value_progress.
        resultReceiver.send(1, bundle);
    }

    public void reportStatus(int status) {
        reportStatusWithExtras(status, new Bundle());
    }

    /**
     * Result code 2 marks a status report, with extras nested under value_extras; reportStatus
     * always sends an empty extras bundle.
     */
    public void reportStatusWithExtras(int status, @NonNull Bundle extras) {
        Bundle bundle = new Bundle();
        bundle.putInt("value_status", status);
        bundle.putBundle("value_extras", extras);
        resultReceiver.send(2, bundle);
    }

    @Override
    public void onDestroy() {
        // Non-null only while an export is running, since onHandleIntent nulls it after release.
        if (exporter != null) {
            exporter.cancel();
            exporter.release();
            exporter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onHandleIntent(@Nullable Intent intent) {
        if (intent == null) {
            return;
        }
        // ExportTask fills the cache just before it calls startService; without the cached bundle
        // there are no arguments, so the intent is dropped.
        Bundle bundle = ExportDataCache.getBundle();
        if (bundle == null) {
            MLog.error("ExportService", "get Export Bundle Failed!! Intent:%s ", intent);
            return;
        }

        // Clearing the slot stops a later intent from reusing these arguments.
        ExportDataCache.setBundle(null);

        resultReceiver = bundle.getParcelable("key_callback");
        musicId = bundle.getLong("arg_music_id", 0);
        musicPath = bundle.getString("arg_music_path");
        musicBeatConfig = bundle.getString("arg_music_beat_config");
        musicStartTime = bundle.getInt("arg_music_start_time", 0);
        videoVolume = bundle.getFloat("arg_video_volume", 1.0f);
        musicVolume = bundle.getFloat("arg_music_volume", 1.0f);
        srcPath = bundle.getString("arg_src_path");
        coverPath = bundle.getString("arg_cover_path");
        coverWidth = bundle.getInt("arg_cover_width", 0);
        coverHeight = bundle.getInt("arg_cover_height", 0);
        dstPath = bundle.getString("arg_dst_path");
        filterJson = bundle.getString("arg_filter_json");
        magicSound = bundle.getString("arg_magic_sound");
        highQuality = bundle.getBoolean("arg_high_quality", false);
        blurEffectPath = bundle.getString("arg_blur_effect_path", "");
        blurVideoRatio = bundle.getFloat("arg_blur_video_size_ratio", 0f);
        waterMarkDuration = bundle.getDouble("arg_water_mark_duration", 0d);
        waterMarkName = bundle.getString("arg_water_mark_name", "");
        // Status 19 is the failure report used on every error path below.
        if (FP.empty(srcPath) || FP.empty(dstPath)) {
            reportStatus(19);
            MLog.error("ExportService", "src and dst path is empty!");
            return;
        }

        // In record mode 0 the source file has to exist on disk
        if (RecordSessionManager.getMode() == 0 && !FileUtil.isFileExist(srcPath)) {
            reportStatus(19);
            MLog.error("ExportService", "src file not Exist!");
            return;
        }

        localExport = bundle.getInt("arg_local_export", -1);

        // Status 17 goes out before any processor is built.
        reportStatus(17);
        VideoProcessor videoProcessor = new VideoProcessor(getApplicationContext());
        MLog.info("ExportService", "[musicBeatConfig:%s]", musicBeatConfig);
        // With a music path, both volumes and the start time go into the background music; without
        // one, only the two volumes are set.
        if (!FP.empty(musicPath)) {

            videoProcessor.setBackgroundMusic(musicPath, videoVolume, musicVolume, musicStartTime);
            videoProcessor.applyBackgroundMusic(videoProcessor.backgroundMusic);
        } else {
            videoProcessor.setMusicVolume(musicVolume);
            videoProcessor.setVideoVolume(videoVolume);
        }
        if (!FP.empty(magicSound)) {
            videoProcessor.setMagicSound(magicSound);
        }

        // The quality and bitrate come from EncodeConfig's default fields.
        EncodeConfig encodeConfig = new EncodeConfig();
        int videoQuality = encodeConfig.crf;
        int videoBitrate = encodeConfig.softEncBitRate;

        if (localExport == 1) {
            MLog.debug("ExportService", "local ");
            exporter = new VideoExporter(getApplicationContext(), srcPath, dstPath, videoProcessor, true);
        } else if(localExport == 3) {
            MLog.debug("ExportService", "local from local import");
            exporter = new VideoExporter(getApplicationContext(), srcPath, dstPath, videoProcessor, true);
        } else {
            MLog.debug("ExportService", "other");
            exporter = new VideoExporter(getApplicationContext(), srcPath, dstPath, videoProcessor);
        }

        exporter.setVideoQuality(videoQuality);
        // The bitrate is divided by 1000 before it is handed over, so 2000 becomes 2.0.
        exporter.setVideoBitrate((float) videoBitrate / 1000f);
        MLog.info("ExportService", "videoQuality:%d, videoBitrate:%.2f", videoQuality, (float) videoBitrate / 1000f);
        if (!FP.empty(filterJson)) {
            MLog.debug("ExportService", "setFilterJson " + filterJson);
            exporter.getFilter().setFilterJson(filterJson);
        }
        if (!FP.empty(blurEffectPath) && blurVideoRatio > 0f) {
            exporter.setBlurRatio(blurVideoRatio);

            MLog.debug("ExportService", "setFilterJson " + filterJson);
            exporter.getFilter().setBlurEffect(blurEffectPath, blurVideoRatio);
        }
        if (waterMarkDuration > 0) {
            WaterMaskManager.getInstance().addOfficialWaterMask(exporter.getFilter(), getBaseContext(), waterMarkName, waterMarkDuration);
        }

        // The beat config is looked up by musicId in the repository cache; if none is cached, no
        // rhythm data is attached to samples.
        final MusicBeatConfig beatConfig = MusicDataRepository.getInstance().getCachedBeatConfig(musicId);
        if (beatConfig != null) {
            exporter.setSampleExtraInfoListener(new SampleExtraInfoListener() {
                @Override
                public void onSampleExtraInfoAt(MediaSampleExtraInfo info, long audioTime) {
                    // The lookup time adds the music start offset, so a start time of 3000 and an
                    // audioTime of 500 query position 3500.
                    if (beatConfig != null && audioTime > 0) {
                        BeatInfo beatInfo = beatConfig.findRhythmInfoBeat(musicStartTime + audioTime);
                        if (beatInfo != null) {
                            MLog.debug("ExportService","[audioTime:%d][quality:%f]", audioTime, beatInfo.getQuality());
                            info.setRhythmQuality(beatInfo.getQuality());
                        }
                        PcmInfo pcmInfo = beatConfig.findRhythmInfoPcm(musicStartTime + audioTime);
                        if (pcmInfo != null) {
                            MLog.debug("ExportService","[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]", audioTime, pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
                            info.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                            info.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                        }
                    }
                }

                @Override
                public void onSampleExtraInfo(MediaSampleExtraInfo info) {

                }
            });
        }

        exporter.setConcatListener(new ConcatListener() {
            @Override
            public void onEnd() {
                MLog.debug("ExportService", "onEnd():" + dstPath);
                exportSucceeded = true;
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String err) {
                MLog.debug("ExportService", "onError():" + errorCode + ", " + err);
                // Failure is reported here and reported again after the latch is released, since
                // exportSucceeded stays false.
                reportStatus(19);
                exportSucceeded = false;
                latch.countDown();
            }

            @Override
            public void onExtraInfo(int errorCode, String err) {
                HiicatReporter.INSTANCE.reportCode(errorCode, err);
            }

            @Override
            public void onProgress(float p) {
                MLog.debug("ExportService", "onProgress():" + p);
                // A progress value of exactly zero also sends status 18.
                if (Float.compare(p, 0f) == 0) {
                    reportStatus(18);
                }
                // Export progress fills 0–90 of the scale, so p = 0.5 reports 45.
                reportProgress((int)((float)90* p));
            }
        });

        exportSucceeded = false;
        latch = new CountDownLatch(1);
        // highQuality chooses startHighQuality; otherwise the plain start is used.
        if (highQuality) {
            exporter.startHighQuality();
        } else {
            exporter.start();
        }
        // Block until the exporter reports its end or an error
        try {
            latch.await();
        }catch (InterruptedException e){
            MLog.error("ExportService",e);
        }
        // The exporter is cancelled and released whether the export ended or failed, before the
        // outcome is checked.
        exporter.cancel();
        exporter.release();
        exporter = null;

        if (!exportSucceeded) {
            reportStatus(19);
            return;
        }

        // With no cover requested, progress jumps to 100 and status 20 reports completion.
        if (FP.empty(coverPath) || coverWidth <= 0 || coverHeight <= 0) {
            reportProgress(100);
            reportStatus(20);
            return;
        }

        // Takes the frame at time 0.0 of the exported file and writes it to coverPath at the
        // requested size.
        SnapshotProcessor snapshotProcessor = new SnapshotProcessor();
        snapshotProcessor.setPath(dstPath, coverPath);
        snapshotProcessor.setSnapshotTime(0.0);
        snapshotProcessor.setSnapshotSize(coverWidth, coverHeight);
        snapshotProcessor.setMediaListener(new ConcatListener() {
            @Override
            public void onEnd() {
                MLog.debug("ExportService", "snapshot onEnd():" + dstPath);
                exportSucceeded = true;
                latch.countDown();
            }

            @Override
            public void onError(int errorCode, String err) {
                MLog.debug("ExportService", "snapshot onError():" + errorCode + ", " + err);
                reportStatus(19);
                exportSucceeded = false;
                latch.countDown();
            }

            @Override
            public void onExtraInfo(int errorCode, String err) {
                HiicatReporter.INSTANCE.reportCode(errorCode,err);
            }

            @Override
            public void onProgress(float p) {
                MLog.debug("ExportService", "snapshot onProgress():" + p);
                // Snapshot progress fills the last 10 points, so p = 0.5 reports 95.
                reportProgress(90 + (int)((float)10* p));
            }
        });

        // The callbacks above write to the shared fields, so the flag and the latch are reset
        // before snapshot starts.
        exportSucceeded = false;
        latch = new CountDownLatch(1);
        snapshotProcessor.snapshot();
        try {
            latch.await();
        }catch (InterruptedException e){
            MLog.error("ExportService",e);
        }
        if (!exportSucceeded) {
            reportStatus(19);
            return;
        }

        // Status 20 is sent only after both the export and the snapshot have succeeded.
        reportStatus(20);
    }
}
