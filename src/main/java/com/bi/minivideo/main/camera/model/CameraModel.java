/*
 * Holds shared camera-session state: a video concatenation entry point, a lazily built video
 * processor, and the id of the draft being edited. concatVideo passes the clip list and optional
 * music to a concat task and turns its callbacks into VideoRecordEventResult messages on the Sly
 * bus. The constructor subscribes the instance to that bus, so DraftChangeEvent messages reach
 * onDBChange and keep mDraftId pointing at the draft when its id is replaced.
 */
package com.bi.minivideo.main.camera.model;

import android.content.Context;

import com.bi.basesdk.LazyValue;
import com.yy.mobile.util.StringUtils;
import com.bi.minivideo.main.camera.record.event.VideoRecordEventResult;
import com.bi.minivideo.opt.DraftChangeEvent;
import com.app.utils.HiicatReporter;
import com.zalsaza.api.process.ConcatListener;
import com.zalsaza.api.process.VideoConcatTask;
import com.zalsaza.mediaprocess.VideoProcessor;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.log.MLog;

import app.log.Logger;

import java.util.ArrayList;
import java.util.List;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.sly.Sly;

public class CameraModel implements CameraModelApi {
    /**
     * Backs getInstance. The instance is built on the first getValue call, and building it also
     * subscribes it to the bus.
     */
    public static LazyValue<CameraModel> factory = new LazyValue<CameraModel>() {
        @Override
        public CameraModel create() {
            return new CameraModel();
        }
    };

    public CameraModel() {
        // Registers with the bus so that DraftChangeEvent messages are delivered to onDBChange.
        Sly.Companion.subscribe(this);
    }

    public static CameraModel getInstance() {
        return factory.getValue();
    }

    public VideoProcessor mediaProcessor;
    /**
     * Stays -1 until setDraftId or onDBChange assigns an id.
     */
    public long mDraftId = -1L;


    /**
     * 视频拼接
     *
     * @param context         context
     * @param videoPaths      拼接的所有视频path
     * @param outputFile      合并出来的视频文件path
     * @param musicPath       背景音乐文件path
     * @param isPreview       是否为预览
     */
    public void concatVideo(Context context,
                            List<String> videoPaths,
                            String outputFile,
                            String musicPath,
                            final boolean isPreview) {
        MLog.info("CameraModel", "concatVideo outputFile=" + outputFile + ",videosPathArray="
                + videoPaths + ", musicPath= " + musicPath);
        // A null list logs and returns without posting any result message, so anything waiting for
        // a final result receives none.
        if (null == videoPaths) {
            MLog.info("CameraModel", "concatVideo  return");
            return;
        }
        // The list is cast to ArrayList, so callers must pass an ArrayList or the cast fails.
        VideoConcatTask videoConcatTask = new VideoConcatTask(context, (ArrayList<String>) videoPaths, outputFile);
        // 背景乐处理
        if (!StringUtils.isEmpty(musicPath) && FileUtil.isFileExist(musicPath)) {
            // Music is attached only when the path is non-empty and the file exists. Otherwise the
            // clips are joined without it.
            videoConcatTask.setMusicPath(musicPath);
        }
        videoConcatTask.setListener(new ConcatListener() {
            @Override
            public void onExtraInfo(int cmd, String extra) {
                HiicatReporter.INSTANCE.reportCode(cmd, extra);
            }

            @Override
            public void onProgress(float progress) {
                // Progress messages pass false as the first argument, while onEnd and onError pass
                // true, so that flag marks the final message. Each message copies isPreview so
                // receivers can tell preview merges from real ones.
                VideoRecordEventResult result = new VideoRecordEventResult(false, progress);
                result.isPreview = isPreview;
                Sly.Companion.postMessage(result);
            }

            @Override
            public void onEnd() {
                VideoRecordEventResult result = new VideoRecordEventResult(true, 0);
                result.isPreview = isPreview;
                Sly.Companion.postMessage(result);
            }

            @Override
            public void onError(int error, String msg) {
                MLog.error("CameraModel","onMergeError =" + msg);
                // Errors are posted with the error text in place of a progress value.
                VideoRecordEventResult result = new VideoRecordEventResult(true, msg);
                result.isPreview = isPreview;
                Sly.Companion.postMessage(result);
            }
        });
        videoConcatTask.execute();
    }

    public VideoProcessor getMediaProcessor() {
        // Created on the first call with the application context and reused afterwards.
        if (mediaProcessor == null) {
            mediaProcessor = new VideoProcessor(BasicConfig.getInstance().getAppContext());
        }
        return mediaProcessor;
    }

    public long getDraftId() {
        return mDraftId;
    }

    public void setDraftId(long draftId) {
        MLog.info("CameraModel", "mDraftId: %d ->draftId %d", mDraftId, draftId);
        mDraftId = draftId;
    }

    @MessageBinding
    public void onDBChange(DraftChangeEvent event) {
        // The id follows the draft only when the event's old id matches the current one. With
        // mDraftId 5, an event from 5 to 9 sets it to 9, while an event from 6 to 9 leaves it at
        // 5. Events missing either draft are ignored.
        if (event != null && event.now != null && event.old != null && mDraftId == event.old.id) {
            mDraftId = event.now.id;
            Logger.info("CameraModel", "Draft Id Update %s -> %s", event.old.id, event.now.id);
        }
    }

}
