/*
 * Turns a LocalVideo's expose target into an export job for ExportService. run reads the
 * parameters from ExposePrivate, fills in a default destination and cover path and writes both
 * back, then puts the argument bundle into ExportDataCache and starts the service. The bundle
 * carries callbackBridge, through which the service's status reports come back to onStatus.
 * onStatus stamps the modify time on the video and its target, then turns statuses 17, 19 and 20
 * into onStart, onStop and onFinish.
 */
package com.bi.minivideo.expose.export;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bi.minivideo.expose.ExposeTask;
import com.bi.minivideo.opt.ExposePrivate;
import com.bi.minivideo.opt.LocalVideo;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

public class ExportTask extends ExposeTask {
    /**
     * The expose target of the video; run writes the computed dst and cover paths back into it.
     */
    public final ExposePrivate exposePrivate;

    public ExportTask(LocalVideo video) {
        super(video);
        exposePrivate = video.expose.getTarget();
    }

    @Override
    public void onStatus(int status, Bundle extra) {
        super.onStatus(status, extra);
        // The base class sees every status first, but once the task is cancelled none of the
        // lifecycle callbacks below run.
        if (isCancelled()) return;
        // Status 17 (export started) calls onStart, and status 19 (failure) calls onStop.
        if (status == 17) {
            video.modify = exposePrivate.modify = System.currentTimeMillis();
            onStart();
        } else if (status == 19) {
            video.modify = exposePrivate.modify = System.currentTimeMillis();
            onStop();
        } else if (status == 20) {
            video.modify = exposePrivate.modify = System.currentTimeMillis();
            onFinish(extra);
        }
    }

    /**
     * Swaps the extension for _cover.png, so "/a/clip.mp4" becomes "/a/clip_cover.png"; a path
     * with no dot makes substring(-1) throw.
     */
    public final String getCoverPath(String src) {
        String ext = src.substring(src.lastIndexOf("."));

        return src.replace(ext, "_cover.png");
    }

    /**
     * Keeps the extension, so "/a/clip.mp4" becomes "/a/clip_export.mp4".
     */
    public final String getExportPath(String src) {
        String ext = src.substring(src.lastIndexOf("."));

        return src.replace(ext, "_export" + ext);
    }

    @Override
    public void run() {
        MLog.debug("ExportTask", "run():" + isCancelled());
        // Every early exit in run reports status 19 through onStatus, so a failed start looks like
        // a failed export.
        if (isCancelled()) {
            onStatus(19, new Bundle());
            return;
        }

        Context context = BasicConfig.getInstance().getAppContext();
        MLog.debug("ExportTask", "run():" + context);
        if (context == null) {
            onStatus(19, new Bundle());
            return;
        }

        String src = exposePrivate.src;
        MLog.debug("ExportTask", "run():" + src);
        if (FP.empty(src)) {
            onStatus(19, new Bundle());
            return;
        }

        String music = exposePrivate.music;
        // When music is empty, backMusicPath is used instead.
        if (FP.empty(music))
            music = exposePrivate.backMusicPath;
        long musicId = exposePrivate.musicId;
        String musicBeatConfig = exposePrivate.musicBeatConfig;
        float videoRate = exposePrivate.videoRate;
        float musicRate = exposePrivate.musicRate;
        int musicStartTime = exposePrivate.musicStartTime;
        String filter = exposePrivate.filter;
        String magicSound = exposePrivate.magicSound;
        boolean highQuality = exposePrivate.highQuality;
        String dst = exposePrivate.dst;
        if (FP.empty(dst))
            exposePrivate.dst = dst = getExportPath(src);
        int localExport = exposePrivate.localExport;

        Intent intent = new Intent(context, ExportService.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_callback", callbackBridge);
        bundle.putLong("arg_music_id", musicId);
        bundle.putString("arg_music_path", music);
        bundle.putString("arg_music_beat_config", musicBeatConfig);
        bundle.putFloat("arg_video_volume", videoRate);
        bundle.putFloat("arg_music_volume", musicRate);
        bundle.putInt("arg_music_start_time", musicStartTime);
        bundle.putString("arg_src_path", src);
        bundle.putString("arg_dst_path", dst);
        bundle.putString("arg_filter_json", filter);
        bundle.putString("arg_magic_sound", magicSound);
        bundle.putBoolean("arg_high_quality", highQuality);
        bundle.putInt("arg_local_export", localExport);
        bundle.putString("arg_blur_effect_path", exposePrivate.blurEffectPath);
        bundle.putFloat("arg_blur_video_size_ratio", exposePrivate.blurVideoRatio);
        bundle.putDouble("arg_water_mark_duration", exposePrivate.waterMarkDuration);
        bundle.putString("arg_water_mark_name", exposePrivate.waterMarkNick);

        String cover = exposePrivate.cover;
        // Cover arguments are added only when there is no usable cover file; otherwise the service
        // finds coverPath empty and skips the snapshot.
        if (FP.empty(cover) || !FileUtil.isFileExist(cover)) {
            exposePrivate.cover = cover = getCoverPath(src);
            bundle.putString("arg_cover_path", cover);
            bundle.putInt("arg_cover_width", exposePrivate.width);
            bundle.putInt("arg_cover_height", exposePrivate.height);
        }

        MLog.info("ExportTask", "run():" + isCancelled());
        // Cancellation is checked a second time so a task cancelled while the bundle was being
        // built never starts the service.
        if (isCancelled()) {
            onStatus(19, new Bundle());
            return;
        }
        // The bundle must be cached before startService, because the Intent carries no extras and
        // the service reads and clears this slot.
        ExportDataCache.setBundle(bundle);
        context.startService(intent);
        MLog.info("ExportTask", "start ExportService!");
    }
}
