/*
 * Runs the transcode popup of the local video screen: it reacts to transcode progress and results,
 * starts snapshot capture, and on the hide-dialog event saves the draft and opens the editor.
 * Steps that arrive while the app is in the background are parked in state as STATE_BACKGROUND or
 * STATE_HIDE_DIALOG and replayed by onBack2foreground, which then resets state to STATE_NORMAL.
 * Transcode and hide-dialog events are ignored unless popupWindow is showing. draftId follows id
 * changes reported through onDBChange. Other code fills the public fields before events arrive.
 */
package com.bi.minivideo.main.camera.localvideo.presenter;

import android.widget.PopupWindow;
import android.widget.ProgressBar;

import androidx.fragment.app.FragmentActivity;

import clip.ClipTask;
import app.log.Logger;
import app.nav.AppNavigator;

import com.bi.baseapi.config.IForeBackgroundCore;
import com.bi.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.data.core.ICameraCore;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.VideoRecordConstants;
import com.bi.minivideo.main.camera.localvideo.VideoLocalActivity;
import com.bi.minivideo.main.camera.localvideo.event.ICameraClient_hideDownloadProgressDialog_EventArgs;
import com.bi.minivideo.main.camera.localvideo.event.ICameraClient_onTranscodeVideo_EventArgs;
import com.bi.minivideo.main.camera.localvideo.event.IForeBackgroundClient_onBack2foreground_EventArgs;
import com.bi.minivideo.main.camera.record.event.VideoRecordEventResult;
import com.bi.minivideo.opt.DraftChangeEvent;
import com.bi.minivideo.opt.RecordPrivate;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.File;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;

public class VideoLocalPresenter implements ILocalVideoPresenter {
    private static final String TAG = "VideoLocalPresenter";

    // 状态：后台时转码成功待抽帧 / 后台时待关闭弹框并跳转
    private static final int STATE_NORMAL = 0;
    private static final int STATE_BACKGROUND = 1;
    private static final int STATE_HIDE_DIALOG = 2;

    public FragmentActivity activity;

    /**
     * 转码弹框
     */
    public PopupWindow popupWindow;
    /**
     * url is the transcode source; videoId and duration feed the draft and snapshot steps.
     */
    public VideoInfo videoInfo;
    /**
     * Transcode destination; it is also written into the draft as src.
     */
    public String outputPath;
    public ClipVideoInfo clipInfo;
    /**
     * Clip job in progress; ClipTranscodeListener sets it to null on end or on error.
     */
    public ClipTask pendingTask;

    // 弹框进度条
    public ProgressBar progressBar;

    // 转码开始时间
    public long transcodeStartTime;

    // 回到前台时待处理的状态
    public int state = STATE_NORMAL;

    // 保存下当前视频的草稿
    public RecordPrivate recordPrivate;
    public VideoDraftModel draftManager;
    /**
     * Updated by onDBChange when a change event replaces this draft's id.
     */
    public long draftId;

    /**
     * captureMultiSnapshotOfImageVideo 同步抽帧
     */
    private void captureSnapshots(int duration) {
        // The snapshot time is the duration times SNAPSHOT_DURATION_RATIO, rounded to an int. The
        // capture runs on the calling thread, and its size comes from the recording constants.
        int time = Math.round(duration * VideoRecordConstants.SNAPSHOT_DURATION_RATIO);
        Axis.Companion.getService(ICameraCore.class).captureMultiSnapshotOfImageVideo(videoInfo, time, VideoRecordConstants.getSnapshotWidth(), VideoRecordConstants.getSnapshotHeight());
    }

    // 处理转码结果
    @MessageBinding
    public void onTranscodeVideo(ICameraClient_onTranscodeVideo_EventArgs event) {
        // Events that arrive after the popup has closed are dropped, including a success, so no
        // snapshot or navigation follows.
        if (!isPopupShowing()) {
            return;
        }

        VideoRecordEventResult result = event.getResult();
        MLog.info(TAG, " onTranscodeVideo result=" + result + "cost time=" + (System.currentTimeMillis() - transcodeStartTime));
        if (result.isSuccess()) {
            File oldFile = new File(videoInfo.url);
            // Sizes in KB, for the debug log only; for example, 2,097,152 bytes gives 2048.0.
            double oldLength = (float) oldFile.length() / 1024;

            File newFile = new File(outputPath);
            double newLength = (float) newFile.length() / 1024;

            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug(TAG, "onTranscodeVideo  newUrl=" + outputPath);
                MLog.debug(TAG, "原视频大小=" + oldLength + "KB" + ",新视频大小=" + newLength + "KB");
            }

            // In the foreground, snapshots start now with the result's videoLength. In the
            // background, the success is parked, and onBack2foreground later captures with
            // videoInfo.duration instead.
            if (!Axis.Companion.getService(IForeBackgroundCore.class).isAppOnBackground()) {
                // 前台时直接抽帧
                asyncCaptureSnapshots(event.getResult().videoLength);
            } else {
                MLog.info(TAG, "onTranscodeVideo success, app on background, nav to edit activity later");
                state = STATE_BACKGROUND;
            }

        } else if (result.isError()) {
            // An error closes the popup only while the activity reference is set. errorType 2 gets
            // a resource message and any other type gets the fixed text.
            if (activity != null) {
                popupWindow.dismiss();
                if (result.errorType == 2) {
                    ((VideoLocalActivity) activity).showToast(BasicConfig.getInstance().getAppContext().getString(R.string.video_error_running_tip));
                } else {
                    ((VideoLocalActivity) activity).showToast("转码失败.");
                }
            }
        } else {
            if (progressBar != null) {
                // The transcode progress, from 0 to 1, is mapped onto the second half of the bar,
                // after the clip's first-half progress.
                progressBar.setProgress(50 + (int) (result.progress * 50));
            }
        }
    }

    /**
     * 在后台线程抽帧
     */
    public void asyncCaptureSnapshots(int duration) {
        // Hands the capture to the task executor, so the synchronous capture leaves the calling
        // thread.
        MLog.debug(TAG, "asyncCaptureMultipleSnapshot duration = " + duration);
        YYTaskExecutor.execute(() -> captureSnapshots(duration));
    }

    private long getHashTag() {
        // Reads the long hashTag extra from the launching intent, or 0 when the activity or its
        // intent is missing.
        return activity != null && activity.getIntent() != null ? activity.getIntent().getLongExtra("hashTag", 0L) : 0L;
    }

    @MessageBinding
    public void hideDownloadProgressDialog(ICameraClient_hideDownloadProgressDialog_EventArgs event) {
        if (!isPopupShowing()) {
            return;
        }
        // In the foreground, the draft is saved and the editor opened first, and the popup is
        // dismissed 300 ms later on the main thread. In the background, both steps wait for
        // onBack2foreground through STATE_HIDE_DIALOG.
        if (!Axis.Companion.getService(IForeBackgroundCore.class).isAppOnBackground()) {
            updateDraft(outputPath);
            AppNavigator.openEditorWithTag(activity, 1, getHashTag());

            YYTaskExecutor.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the delayed dismissal runs, 300 ms after posting.
                    if (activity != null) {
                        popupWindow.dismiss();
                    }
                }
            }, 300L);
        } else {
            state = STATE_HIDE_DIALOG;
        }

    }

    /**
     * ClipTranscodeListener also calls this and skips the transcode when it is false.
     */
    public boolean isPopupShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    private void fillCoverPath() {
        /*
         * 没有封面时取草稿封面目录下的第一张 jpg
         */
        if (FP.empty(recordPrivate.mCoverPath)) {
            String coverPathTemp = draftManager.getRecordCoverPath(draftId);
            if (FP.empty(coverPathTemp)) {
                return;
            }
            // Keeps only names ending in .jpg. File.list returns them in no set order, so the
            // first entry is simply the first one listed.
            String[] coverPaths = new File(coverPathTemp).list(VideoLocalPresenter::isJpgFile);
            if (FP.empty(coverPaths)) {
                return;
            }
            // Example: a directory <dir> holding a.jpg gives <dir>/a.jpg as the cover.
            recordPrivate.mCoverPath = coverPathTemp + File.separator + coverPaths[0];
        }
    }

    /**
     * Has the FilenameFilter shape so it can be passed as a method reference. dir is ignored and
     * the match is case-sensitive, so .JPG names are not picked.
     */
    public static boolean isJpgFile(File dir, String name) {
        return name.endsWith("." + "jpg");
    }


    /*
     * 更新草稿
     */
    private void updateDraft(String path) {
        // Without a draft object nothing is saved; only an error is logged.
        if (recordPrivate == null) {
            MLog.error(TAG, "updateDraft error, draft is null." + path);
            return;
        }

        Logger.info(TAG, "updateDraft videoId:%s", videoInfo.videoId);
        recordPrivate.mSaveVideoFileName = videoInfo.videoId;
        recordPrivate.videoName = recordPrivate.mSaveVideoFileName;
        recordPrivate.src = path;

        // The capture duration is the clip window length; for example, clipStart 2000 and clipEnd
        // 17000 give 15000.
        recordPrivate.mCaptureDuration = clipInfo.clipEnd - clipInfo.clipStart;
        recordPrivate.videoType = 2;

        // The cover is filled before updateRecord so that the saved record includes it; the status
        // is updated after the record.
        fillCoverPath();
        draftManager.updateRecord(draftId, recordPrivate);
        draftManager.updateRecordStatus(draftId, 3);

    }

    /**
     * 处理跳转
     */
    @MessageBinding(scheduler = 2)
    public void onBack2foreground(IForeBackgroundClient_onBack2foreground_EventArgs event) {
        // A parked success captures snapshots directly, not through asyncCaptureSnapshots, and
        // uses the duration from videoInfo.
        if (state == STATE_BACKGROUND) {
            MLog.info(TAG, "onTranscodeVideo success, resume nav to edit activity on app on foreground");
            int time = Math.round(videoInfo.duration * VideoRecordConstants.SNAPSHOT_DURATION_RATIO);
            Axis.Companion.getService(ICameraCore.class).captureMultiSnapshotOfImageVideo(videoInfo, time, VideoRecordConstants.getSnapshotWidth(), VideoRecordConstants.getSnapshotHeight());
        } else if (state == STATE_HIDE_DIALOG) {
            // The parked hide-dialog step runs in the reverse order from the foreground path: the
            // popup is dismissed first, then the draft is saved and the editor opened.
            if (activity != null) {
                popupWindow.dismiss();
            }
            updateDraft(outputPath);
            AppNavigator.openEditorWithTag(activity, 1, getHashTag());
        }
        // Reset in every case, so a later foreground event does not repeat a step.
        state = STATE_NORMAL;
    }

    @MessageBinding
    public void onDBChange(DraftChangeEvent event) {
        // Events missing either record are ignored.
        if (event == null || event.now == null || event.old == null) {
            return;
        }
        // Follows the current draft to its new id; changes to other drafts leave draftId as it is.
        if (event.old.id == draftId) {
            draftId = event.now.id;
        }
    }
}
