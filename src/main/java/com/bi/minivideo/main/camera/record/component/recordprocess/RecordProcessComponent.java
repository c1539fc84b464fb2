/*
 * Runs a segmented video recording session. Each start writes a new numbered mp4 segment, each
 * stop records a break point and per-segment inspiration data, each delete rolls back the newest
 * segment, and a finish concatenates all segments and waits for a merge result. State is shared
 * through recordModel (segment count, break-point time stack, durations, buttons) and presenter,
 * and sibling components are fetched by name from manager to show or hide their controls. A finish
 * either pauses an active recording and lets handleRecordStop combine, or combines at once.
 * onMergeVideo, reached through the generated binder, then opens the editor or restores the
 * controls.
 */
package com.bi.minivideo.main.camera.record.component.recordprocess;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.bi.basesdk.util.ScreenUtil;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.dialog.LoadingDialog;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.TopicDataManager;
import com.bi.minivideo.main.camera.record.clip.ClipAction;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.capturebtn.CaptureBtnComponent;
import com.bi.minivideo.main.camera.record.component.game.RecordGameComponent;
import com.bi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.bi.minivideo.main.camera.record.component.material.MaterialEntryComponent;
import com.bi.minivideo.main.camera.record.component.material.MvEntryComponent;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.bi.minivideo.main.camera.record.component.topbar.TopBarComponent;
import com.bi.minivideo.main.camera.record.countdown.ShortVideoCountdown;
import com.bi.minivideo.main.camera.record.event.VideoRecordEventResult;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.statistic.InspirationList;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.utils.RecordFileUtils;
import com.zalsaza.api.videorecord.VideoSurfaceView;
import com.yy.mobile.util.BasicFileUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import app.log.Logger;
import app.nav.AppNavigator;
import preview.RecordPreviewComponent;
import shadow.ShadowComponent;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;

public class RecordProcessComponent extends RecordComponent {

    public LoadingDialog loadingDialog;
    public RecordListener recordListener;
    public boolean resumed;
    public RelativeLayout cameraReadyArea;
    public boolean pendingMusicRestart;

    /**
     * A lastFinishTime of 0 means the two-second guard in onDeleteButtonClick never blocks the
     * first delete, because the current time minus 0 is far above 2000.
     */
    public RecordProcessComponent() {
        new Handler(Looper.getMainLooper());
        pendingMusicRestart = false;
        lastFinishTime = 0;
        RecordHiido.resetRecordHiidoInfo();
    }

    /**
     * Looks the component up by its registered name on each call. pauseCapture checks the result
     * for null; the other callers use it directly.
     */
    public final CaptureBtnComponent getCaptureButton() {
        return (CaptureBtnComponent) manager.getComponent("CaptureBtnComponent");
    }

    public final View getPreviewView() {
        return recordModel.mPreviewGLSurfaceView;
    }

    @Override
    public String getComponentName() {
        return "RecordProcessComponent";
    }

    public void setRecordListener(RecordListener recordListener) {
        this.recordListener = recordListener;
    }

    @Override
    public void onResume() {
        MLog.info("RecordProcessComponent", "onResume");
        resumed = true;
        if (recordModel.mFinishBtn != null) {
            recordModel.mFinishBtn.setClickable(true);
        }

        // With no segments recorded, both data managers are cleared so the next recording starts
        // from empty buffers.
        if (recordModel.mBreakPoints <= 0) {
            com.zalsaza.datamanager.VideoDataManager.getInstance().reset();
            com.zalsaza.datamanager.AudioDataManager.getInstance().reset();
        }
    }

    /**
     * Puts back the idle controls after a stop or a failed merge. A missing TopBarComponent ends
     * the method early, which leaves only the close button shown. The finish button appears from a
     * duration of 2000 up. With at least one segment, the delete button and the preview come back;
     * with none, the music entry is shown instead.
     */
    public void restoreControls() {
        recordModel.mCloseRecordBtn.setVisibility(View.VISIBLE);
        RecordComponent topBarComponent = manager.getComponent("TopBarComponent");
        if (topBarComponent == null) {
            return;
        }
        ((TopBarComponent) topBarComponent).showTopBarButtons();
        if (recordModel.mCaptureDuration >= 2000L) {
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
        }

        if (recordModel.isSpeedOn) {
            ((SpeedBarComponent) manager.getComponent("SpeedBarComponent")).showSpeedBar();
        }

        getCaptureButton().showAllBtn();

        getLocalVideoComponent().updateEntryVisibility();

        getMaterialEntryComponent().refreshEntryVisibility();

        getNewMaterialMvEntryComponent().updateEntryState();

        if (getRecordGameComponent() != null) {
            getRecordGameComponent().getExpressionEntry().setViewsVisibility(View.VISIBLE);
        }
        if (recordModel.mBreakPoints > 0) {
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            ((RecordPreviewComponent) manager.getComponent("RecordPreviewComponent")).resumePreview();
        } else {
            ((MusicEntryComponent) manager.getComponent("MusicEntryComponent")).setLayoutVisibility(View.VISIBLE);
        }

    }

    public final RecordGameComponent getRecordGameComponent() {
        return (RecordGameComponent) manager.getComponent("RecordGameComponent");
    }

    public final LocalVideoComponent getLocalVideoComponent() {
        return (LocalVideoComponent) manager.getComponent("LocalVideoComponent");
    }

    public final MaterialEntryComponent getMaterialEntryComponent() {
        return (MaterialEntryComponent) manager.getComponent("MaterialEntryComponent");
    }

    public final MvEntryComponent getNewMaterialMvEntryComponent() {
        return (MvEntryComponent) manager.getComponent("NewMaterialMvEntryComponent");
    }

    /**
     * Empty hook, run last in onRecordResume.
     */
    public final void onRecordResumeExtra() {}

    @Override
    public void onRecordResume() {
        super.onRecordResume();
        checkMusicPending();
        onRecordResumeExtra();
    }

    /**
     * Sets the flag read by startCaptureVideo. On the next segment after the first, the music is
     * appended again from mMusicStartTime instead of only passing mAudioLastTime.
     */
    public final void checkMusicPending() {
        if (!BlankUtil.isBlank(recordModel.mMusicPath)) {
            pendingMusicRestart = true;
        }
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        handleRecordStop();

    }

    /**
     * Does nothing when the segment has already stopped and the presenter is not recording. If
     * pauseRecord succeeds, it shows the delete and finish buttons and appends topics. The capture
     * button animation is stopped whether or not pauseRecord succeeded: point press for status 0,
     * long press for status 1 or 2.
     */
    public void pauseCapture() {

        MLog.info("RecordProcessComponent", "pauseCaptureVideo " + recordModel.mHasStopped + " " + presenter.getRecordState());

        if (recordModel.mHasStopped && !presenter.getRecordState()) {
            MLog.info("RecordProcessComponent", "can not pause " + recordModel.mHasStopped + " " + presenter.getRecordState());
            return;
        }
        RecordHiido.reportPauseCaptureClick();
        if (presenter.pauseRecord()) {
            MLog.debug("RecordProcessComponent", "pauseCaptureVideo");
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
            recordModel.mDeleteVideoBtn.setEnabled(true);
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
            // Exactly 2000 still counts as too short here, so the finish button is shown half
            // transparent and disabled; at 2001 it is opaque and enabled.
            if (recordModel.mCaptureDuration <= 2000L) {
                recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
                recordModel.mFinishBtn.setAlpha(0.5f);
                recordModel.mFinishBtn.setEnabled(false);
            } else {
                recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
                recordModel.mFinishBtn.setAlpha(1f);
                recordModel.mFinishBtn.setEnabled(true);
            }
            appendTopics();
        }

        CaptureBtnComponent captureBtnComponent = getCaptureButton();
        if (captureBtnComponent != null) {
            // capture button status: 0 click, 1 long press
            if (recordModel.mCaptureButtonStatus == 0) {
                MLog.debug("RecordProcessComponent", "[captureButton] pauseCaptureVideo SVGACallback!");
                captureBtnComponent.stopPointPress();
            } else if (recordModel.mCaptureButtonStatus == 2 || recordModel.mCaptureButtonStatus == 1) {
                MLog.debug("RecordProcessComponent", "[captureButton] pauseCaptureVideo STATUS_LONG_PRESS!");
                captureBtnComponent.stopLongPress();
            }
        }
    }

    /**
     * Appends two topic entries per call, first for the EFFECT expression and then for
     * MUSIC_MAGIC. topicName is not cleared between them. With effect topic "A" and no music magic
     * expression, both entries are "A"; with neither expression, both are empty strings. The saved
     * topic state is then copied into mTopicNames for the listener.
     */
    public final void appendTopics() {
        if (recordListener != null) {
            recordListener.onTopicAppend();
        }
        String topicName = "";
        if (Axis.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType
                .EFFECT) != null) {
            topicName = Axis.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT).mTopicName;
        }
        MLog.debug("RecordProcessComponent", "append topic :" + topicName);
        TopicDataManager.INSTANCE.append(topicName);

        if (Axis.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType
                .MUSIC_MAGIC) != null) {
            topicName = Axis.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson
                    .ExpressionType.MUSIC_MAGIC).mTopicName;
        }
        MLog.debug("RecordProcessComponent", "append topic :" + topicName);
        TopicDataManager.INSTANCE.append(topicName);

        recordModel.mTopicNames = TopicDataManager.INSTANCE.saveTopicState();

        if (recordListener != null) {
            recordListener.onRecordChanged();
        }
    }

    @Override
    public void onPause() {
        MLog.info("RecordProcessComponent", "onPause");

        // Without a presenter there is nothing to pause, so the lifecycle call is skipped
        // entirely.
        if (presenter != null) {
            pauseCapture();

            presenter.onPause();

        }
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }

    /**
     * Hides every recording control and asks the entry components to refresh. The finish button is
     * touched only when visible, so a GONE button stays GONE rather than becoming INVISIBLE.
     */
    public void hideRecordControls() {
        recordModel.mCloseRecordBtn.setVisibility(View.INVISIBLE);
        if (recordModel.mFinishBtn.getVisibility() == View.VISIBLE) {
            recordModel.mFinishBtn.setVisibility(View.INVISIBLE);
        }
        recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);

        TopBarComponent topBarComponent = (TopBarComponent) manager.getComponent("TopBarComponent");
        if (topBarComponent != null) {
            topBarComponent.hideAllButtons();
        }

        RecordPreviewComponent component = (RecordPreviewComponent) manager.getComponent("RecordPreviewComponent");

        component.hidePreview();

        ((SpeedBarComponent) manager.getComponent("SpeedBarComponent")).hideSpeedBar();

        getCaptureButton().hideAllBtn();

        getLocalVideoComponent().updateEntryVisibility();

        getMaterialEntryComponent().refreshEntryVisibility();

        getNewMaterialMvEntryComponent().updateEntryState();

        ((MusicEntryComponent) manager.getComponent("MusicEntryComponent")).setLayoutVisibility(View.INVISIBLE);

        if (getRecordGameComponent() != null) {
            getRecordGameComponent().getExpressionEntry().setViewsVisibility(View.INVISIBLE);
        }
    }

    /**
     * Copies the inflated views into recordModel, where other methods and components read them. It
     * must run before anything that uses mFinishBtn, mDeleteVideoBtn or mCloseRecordBtn;
     * adjustPreviewSize calls it first.
     */
    public final void bindViews() {
        recordModel.rootView = (ViewGroup) view.findViewById(R.id.root_view);
        recordModel.mPreviewGLSurfaceView = (VideoSurfaceView) view.findViewById(R.id.glSurfaceView);
        recordModel.mSurfaceBgView = view.findViewById(R.id.surface_bg);
        recordModel.rootView.setVisibility(View.VISIBLE);
        recordModel.mPreviewGLSurfaceView.setVisibility(View.VISIBLE);
        cameraReadyArea = view.findViewById(R.id.camera_ready_area);
        recordModel.mCloseRecordBtn = (ImageView) view.findViewById(R.id.close_record_btn);
        recordModel.mFinishBtn = (ImageView) view.findViewById(R.id.finish_record);
        recordModel.mDeleteVideoBtn = (ImageView) view.findViewById(R.id.delete_record);
        recordModel.mGameNoticeImg = (ImageView) view.findViewById(R.id.game_notice_img);
        recordModel.mGameNoticeSVGA = view.findViewById(R.id.game_notice_svga);
        recordModel.mRecordProgressbarArea = view.findViewById(R.id.rl_progress);
        recordModel.mRecordSettingArea = view.findViewById(R.id.record_setting_area);
        recordModel.mRecordMusicArea = view.findViewById(R.id.layout_music_entry);
        recordModel.mRecordExpressionArea = view.findViewById(R.id.expression_btn_icon);
        recordModel.mRecordCaptureArea = view.findViewById(R.id.capture_control_area);
    }

    /**
     * Sizes the preview to a 9:16 box that covers the whole screen and centres it, so the overflow
     * is cropped on one axis.
     */
    public void adjustPreviewSize() {
        bindViews();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recordModel.mPreviewGLSurfaceView.getLayoutParams();
        int width = ScreenUtil.getScreenWidth(activity);
        int height = ScreenUtil.getScreenHeight(activity);

        // H:W
        double ratio = 16.0 / 9.0;
        // For 1080x1920, 1080*16/9 = 1920 is not above 1920, so width becomes 1920*9/16 = 1080.
        // For 1080x2340, width becomes 2340*9/16 = 1316, wider than the screen. For 1200x1920,
        // height becomes 2133, taller than the screen.
        if ((width * ratio) > height) {
            height = (int) (width * ratio);

        } else {
            width = (int) (height / ratio);
        }
        params.width = width;
        params.height = height;
        params.gravity = Gravity.CENTER;
        MLog.debug("RecordProcessComponent", "preview height = " + height);
        MLog.debug("RecordProcessComponent", "preview width = " + width);
        recordModel.mPreviewGLSurfaceView.setLayoutParams(params);
    }

    public final boolean isAudioPlaying() {
        // -1 stands for no audio play id, the value startCaptureVideo checks and deleteLastSegment
        // restores.
        return recordModel.mAudioPlayId != -1;
    }

    /**
     * Reads the top two break-point times without changing their order. It paints the range
     * between them as the selection: secondary progress runs to the newest end and progress to the
     * previous one. With [0, 3000, 5000] (top 5000), 3000..5000 is highlighted and the stack is
     * pushed back as it was. With only [0], both reads give 0, and the stack gains a second 0.
     */
    public final void selectSegmentForDeletion() {
        int currentBreak = 0;
        if (!recordModel.mBreakPointTimes.isEmpty()) {
            currentBreak = recordModel.mBreakPointTimes.pop();
        }

        int backToBreak = 0;
        if (!recordModel.mBreakPointTimes.isEmpty()) {
            backToBreak = recordModel.mBreakPointTimes.pop();
        }

        MLog.info("RecordProcessComponent", "onSelectDeletedVideo " +
                "currentBreak =" + currentBreak + " ; backToBreak =" + backToBreak);
        if (getProgressBar() != null) {
            getProgressBar().setSecondaryProgress(currentBreak);
            getProgressBar().setProgress(backToBreak);
        }
        recordModel.mBreakPointTimes.push(backToBreak);
        recordModel.mBreakPointTimes.push(currentBreak);
        recordModel.mDeleteSelected = true;
    }

    /**
     * Same selection as selectSegmentForDeletion, but it reads mClipBreakPointTimes and switches
     * the delete icon to its pressed image. No dialog follows, so the next delete click performs
     * the deletion.
     */
    public final void selectClipForDeletion() {
        int currentBreak = 0;
        if (!recordModel.mClipBreakPointTimes.isEmpty()) {
            currentBreak = recordModel.mClipBreakPointTimes.pop();
        }

        int backToBreak = 0;
        if (!recordModel.mClipBreakPointTimes.isEmpty()) {
            backToBreak = recordModel.mClipBreakPointTimes.pop();
        }

        MLog.info("RecordProcessComponent", "onSelectDeletedVideo " +
                "currentBreak =" + currentBreak + " ; backToBreak =" + backToBreak);
        if (getProgressBar() != null) {
            getProgressBar().setSecondaryProgress(currentBreak);
            getProgressBar().setProgress(backToBreak);
        }
        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete_pre);
        recordModel.mClipBreakPointTimes.push(backToBreak);
        recordModel.mClipBreakPointTimes.push(currentBreak);
        recordModel.mDeleteSelected = true;
    }

    /**
     * Callback for when recording starts only after an effect is ready. If that delayed start
     * fails, the segment count is rolled back and the session is reset.
     */
    private void rollbackSegment() {
        if (!presenter.startRecord()) {
            recordModel.mBreakPoints--;
            resetRecordState();
        }
    }

    /**
     * Applies queued clip actions only when some clip duration exists, then empties the queue and
     * zeroes the duration. A WholeClipAction first drops the newest segment with
     * skipVideoDataManager set to true, then runs. A shadow overlay in use is shown again
     * afterwards.
     */
    public final void clearClipActions() {
        if (recordModel.mClipDuration > 0) {
            for (ClipAction clipAction : recordModel.mClipActions) {
                if (clipAction instanceof ClipAction.WholeClipAction) {
                    deleteLastSegment(true);
                }
                clipAction.execute();
            }
            recordModel.mClipActions.clear();
            recordModel.mClipDuration = 0;
        }
        if (recordModel.isShadow && getShadowComponent() != null) {
            getShadowComponent().setShadowVisibility(View.VISIBLE);
        }

    }

    /**
     * Removes the newest segment and moves every counter back to the previous one. Files and the
     * per-segment map entries are keyed by the current 1-based segment number, so they are removed
     * before mBreakPoints is decremented; the data managers are then trimmed to the new count.
     */
    public final void deleteLastSegment(boolean skipVideoDataManager) {
        Logger.info("RecordProcessComponent",
                "delete last segment video %s", skipVideoDataManager);

        BasicFileUtils.removeDir(recordModel.mSaveVideoPath + File.separator +
                recordModel.mSaveVideoFileName + "_" + recordModel.mBreakPoints + ".mp4");

        VideoDraftModel model = new VideoDraftModel();
        RecordFileUtils.deleteFilesWithPrefix(recordModel.mBreakPoints, model.getRecordCoverPath(CameraModel.getInstance().getDraftId()));

        synchronized (recordModel.gameDetailMap) {
            recordModel.gameDetailMap.remove(recordModel.mBreakPoints);
        }

        synchronized (recordModel.inspirationsMap) {
            recordModel.inspirationsMap.remove(recordModel.mBreakPoints);
        }
        recordModel.ofDetailMap.clear();
        synchronized (recordModel.expressionExtendinfo) {
            recordModel.expressionExtendinfo.remove(recordModel.mBreakPoints);
        }
        if (!recordModel.mGameDataList.isEmpty()) {
            recordModel.mGameDataList.pop();
        }

        getProgressBar().setSecondaryProgress(0);

        recordModel.mBreakPoints--;

        com.zalsaza.datamanager.VideoDataManager.getInstance().trimSegments(recordModel.mBreakPoints);

        com.zalsaza.datamanager.AudioDataManager.getInstance().trimSegments(recordModel.mBreakPoints);

        // Drops the newest end time and makes the previous one the current duration, leaving it on
        // top. [0, 3000, 5000] becomes [0, 3000] with a duration of 3000. With only [0], the
        // previous time falls back to 0 and [0] is kept.
        if (!recordModel.mBreakPointTimes.isEmpty()) {
            recordModel.mBreakPointTimes.pop();
        }
        int previousTime =
                recordModel.mBreakPointTimes.isEmpty() ? 0 : recordModel.mBreakPointTimes.pop();

        recordModel.mCaptureDuration = previousTime;
        recordModel.mBreakPointTimes.push(previousTime);

        recordModel.mLastTime = recordModel.mCaptureDuration;

        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
        recordModel.mDeleteSelected = false;

        // Walks backwards so removing by index never skips an entry. Magic audio starting at or
        // after the new end time belongs to the deleted segment.
        for (int i = recordModel.mMagicAudioList.size() - 1; i >= 0; i--) {
            if (recordModel.mMagicAudioList.get(i).mStartTime >= recordModel.mLastTime) {
                recordModel.mMagicAudioList.remove(i);
            }
        }

        // One entry is popped from the audio break-point stack per deletion, and the popped value
        // becomes mAudioLastTime, or 0 when the stack is empty.
        int audioLastTime = recordModel.mAudioBreakPointTimes.isEmpty() ? 0 : recordModel.mAudioBreakPointTimes.pop();
        recordModel.mAudioLastTime = audioLastTime;

        getProgressBar().refreshAfterDelete(skipVideoDataManager);

        getShadowComponent().removeLastShadow();

        // Capture is allowed again once the duration is back under the maximum.
        if (recordModel.mCaptureDuration < recordModel.mCaptureMaxTime) {
            getCaptureButton().enableCaptureBtn(true);
        }
        // Uses the same 2000 threshold as pauseCapture: at or below it, the finish button stays
        // visible but disabled, and the progress bar shows its least-point marker.
        if (recordModel.mCaptureDuration <= 2000L) {
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
            recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
            recordModel.mFinishBtn.setEnabled(false);
            recordModel.mFinishBtn.setAlpha(0.5f);
            getProgressBar().setLeastPointVisibility(View.VISIBLE);
        } else {
            recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setAlpha(1f);
        }

        RecordHiido.recordInfo.removeLastFace();

        // Deleting the last segment returns the session to its empty state. resetAfterFinish also
        // runs resetRecordState. The audio id goes back to -1, so the next first segment appends
        // the music from the start.
        if (recordModel.mBreakPoints <= 0) {
            com.zalsaza.datamanager.VideoDataManager.getInstance().reset();
            com.zalsaza.datamanager.AudioDataManager.getInstance().reset();
            resetAfterFinish();
            presenter.setCaptureState(0);
            recordModel.mAudioPlayId = -1;
            RecordHiido.clearFaceInfo();
            if (getRecordGameComponent() != null) {
                getRecordGameComponent().resetGameState();
            }
        }

        // One topic entry is removed per deleted segment, and the saved state is refreshed.
        if (TopicDataManager.INSTANCE.getAll().size() > 0) {
            MLog.debug("RecordProcessComponent", "removeLastTopic");
            TopicDataManager.INSTANCE.removeLast();
            recordModel.mTopicNames = TopicDataManager.INSTANCE.saveTopicState();
        }

        Axis.Companion.getService(ISmallVideoCore.class).updateRecordBreakPoints(recordModel.mBreakPoints);

        recordListener.onSegmentDeleted();
        if (recordListener != null) {
            recordListener.onRecordChanged();
        }

        // Clears the presenter's pause flag after the rollback.
        if (presenter != null) {
            presenter.setRecordPause(false);
        }
    }

    /**
     * Clears music and volume settings (volumes back to -1) and sets capture state 5 before
     * resetRecordState zeroes the segment data. It then tells the listener status 0 and deletes
     * every cover file for the current draft.
     */
    public final void resetAfterFinish() {
        recordModel.mBackMusicPath = null;
        recordModel.mHasGameExpression = false;
        recordModel.mMusicVolume = -1;
        recordModel.mAudioVolume = -1;
        recordModel.mVoiceVolume = -1;
        presenter.setCaptureState(5);
        resetRecordState();

        if (recordListener != null) {
            recordListener.setCaptureStatus(0);
        }

        RecordHiido.resetRecordHiidoInfo();
        VideoDraftModel model = new VideoDraftModel();

        RecordFileUtils.deleteFilesInDir(model.getRecordCoverPath(CameraModel.getInstance().getDraftId()));
    }

    public final ShadowComponent getShadowComponent() {
        return (ShadowComponent) manager.getComponent("ShadowComponent");
    }

    public final RecordProgressBarComponent getProgressBar() {
        return (RecordProgressBarComponent) manager.getComponent("RecordProgressBar");
    }

    /**
     * Synchronized on this, like handleRecordStop and finishRecord, so starts and stops do not
     * interleave. It returns early unless the previous segment has stopped, the camera opened, and
     * the presenter is not already recording. The segment count is raised first because it names
     * the output file: the second segment writes <save path>/<name>_2.mp4.
     */
    public void startCaptureVideo() {
        synchronized (this) {
            if (!recordModel.mHasStopped) {
                // not stopped
                return;
            }
            if (!recordModel.openCameraSucceed) {
                return;
            }

            if (recordModel.mBreakPoints <= 0) {
                com.zalsaza.datamanager.VideoDataManager.getInstance().reset();
                com.zalsaza.datamanager.AudioDataManager.getInstance().reset();
            }

            if (presenter.getRecordState()) {
                return;
            }

            // Runs before the increment, so a WholeClipAction that deletes the last segment has
            // already lowered mBreakPoints.
            clearClipActions();

            recordModel.mBreakPoints = recordModel.mBreakPoints + 1;

            String outputPath = recordModel.mSaveVideoPath + File.separator +
                    recordModel.mSaveVideoFileName + "_" + recordModel.mBreakPoints + ".mp4";

            presenter.setRecordOutputFile(outputPath);
            MLog.debug("RecordProcessComponent", "recordModel.mMusicPath =" + recordModel.mMusicPath);

            // Later segments reuse the audio-record choice made for the first segment, so every
            // segment is recorded the same way.
            if (recordModel.mBreakPoints > 1) {
                presenter.setEnableAudioRecord(recordModel.mEnableAudioRecord);
            } else {
                VideoDraftModel draftModel = new VideoDraftModel();
                File file = new File(draftModel.getRecordCoverPath(CameraModel.getInstance().getDraftId()));
                // The snapshot name uses the number of files already in the cover directory: with
                // 2 files present, it becomes snapshot_2.jpg.
                if (file.exists() && file.listFiles() != null) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        File snapshotFile = new File(String.format(Locale.US, "%s/snapshot_%d.jpg", file, files.length));

                        presenter.startRecordTo(snapshotFile.getPath());
                    }
                }

                // Microphone recording is off when background music is chosen and on otherwise. A
                // game expression turns it back on, even with music.
                if (!BlankUtil.isBlank(recordModel.mMusicPath)) {
                    recordModel.mEnableAudioRecord = false;
                    presenter.setEnableAudioRecord(false);
                } else {
                    recordModel.mEnableAudioRecord = true;
                    presenter.setEnableAudioRecord(true);
                }

                //game expression,turn on the audio recording
                if (Axis.Companion.getService(IExpressionCore.class) != null && Axis.Companion.getService(IExpressionCore.class).isUsingGameExpression()) {
                    recordModel.mEnableAudioRecord = true;
                    presenter.setEnableAudioRecord(true);
                }

            }

            // First segment: any previous play id is handed to setRecordMode, camera zoom is set
            // to 0, and the music is appended from mMusicStartTime. After a resume
            // (pendingMusicRestart), the music is appended again and mAudioLastTime is passed on.
            // Otherwise only mAudioLastTime is passed. A failed or skipped append leaves whatever
            // id the presenter returns.
            if (!BlankUtil.isBlank(recordModel.mMusicPath)) {
                if (recordModel.mBreakPoints == 1) {
                    if (recordModel.mAudioPlayId != -1) {
                        presenter.setRecordMode(recordModel.mAudioPlayId);
                    }
                    presenter.setCameraZoom(0);
                    recordModel.mAudioPlayId = presenter.appendRecordSegment(recordModel.mMusicPath, recordModel.mMusicStartTime,
                            -1, false, 0);
                } else if (pendingMusicRestart) {
                    if (recordModel.mAudioPlayId != -1) {
                        presenter.setRecordMode(recordModel.mAudioPlayId);
                    }
                    recordModel.mAudioPlayId = presenter.appendRecordSegment(recordModel.mMusicPath, recordModel.mMusicStartTime, -1, false, 0);
                    presenter.setCameraZoom((int) recordModel.mAudioLastTime);
                    pendingMusicRestart = false;
                } else {
                    presenter.setCameraZoom((int) recordModel.mAudioLastTime);
                }
            }

            presenter.setZoomRatio(recordModel.mSpeed);
            // capture state 2 means recording
            presenter.setCaptureState(2);
            notifyCaptureStart();
            // With an active effect, the actual start waits for the filter listener, and
            // rollbackSegment undoes the count if that start fails. This method continues below
            // without waiting. Without an effect, a failed start lowers the count and resets the
            // session before anything else changes.
            int effectId = presenter.getActiveEffectId();
            if (effectId != -1) {
                presenter.setFilterListener(effectId, this::rollbackSegment);
            } else {
                if (!presenter.startRecord()) {
                    recordModel.mBreakPoints--;
                    resetRecordState();
                    return;
                }
            }

            presenter.applyExpressionParams((int) recordModel.mLastTime, GroupExpandJson.ExpressionType.MUSIC_MAGIC);
            presenter.applyExpressionParams((int) recordModel.mLastTime, GroupExpandJson.ExpressionType.EFFECT);
            // Clearing mHasStopped makes a second start return early and lets handleRecordStop
            // treat the next stop as the end of a real segment.
            recordModel.mHasStopped = false;

            Axis.Companion.getService(IExpressionCore.class).isUsingMusicExpression();
            Axis.Companion.getService(ISmallVideoCore.class).updateRecordBreakPoints(recordModel.mBreakPoints);

            recordModel.mDeleteSelected = false;
            MLog.info("RecordProcessComponent", "startCaptureVideo recordModel.mHasStopped = " + recordModel.mHasStopped);

            if (recordModel.mDeleteVideoBtn != null) {
                recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
                recordModel.mDeleteVideoBtn.setEnabled(false);
            }

            if (manager.getComponent("RecordProgressBar") != null) {
                ((RecordProgressBarComponent) manager.getComponent("RecordProgressBar")).startAutoProgress();
            }

            // Status 0 reports method "1" and status 1 reports "2". Status 2 starts without a
            // report.
            if (recordModel.mCaptureButtonStatus == 0) {
                MLog.debug("RecordProcessComponent", "[captureButton] startCaptureVideo STATUS_CLICK!");
                ((CaptureBtnComponent) manager.getComponent("CaptureBtnComponent")).startPointPress();
                reportCaptureStart("1");
            } else if (recordModel.mCaptureButtonStatus == 1) {
                MLog.debug("RecordProcessComponent", "[captureButton] startCaptureVideo STATUS_LONG_PRESS!");
                reportCaptureStart("2");
            }

            getPreviewView().invalidate();

            RecordHiido.fillRecordInfo(recordModel, presenter);
        }
    }

    /**
     * Reached from onRecordStop. The break-point and control work runs only when a segment was
     * actually started (mHasStopped false). A pending finish (mIsFinish, set by finishRecord)
     * combines the segments; otherwise the controls come back. Both flags are then reset, so a
     * repeated stop does not add another break point.
     */
    public void handleRecordStop() {
        synchronized (this) {
            MLog.info("RecordProcessComponent", "onRecordStop");
            if (presenter == null) {
                return;
            }

            if (!recordModel.mHasStopped) {
                getProgressBar().addBreakPoint();
                if (isAudioPlaying()) {
                    recordModel.mAudioLastTime = (int) presenter.getRecordDuration();
                }

                if (recordModel.mIsFinish) {
                    presenter.setCaptureState(4);
                    combineSegments(false);
                } else {
                    restoreControls();
                }
            }

            recordModel.mHasStopped = true;
            recordModel.mIsFinish = false;
            synchronized (recordModel.inspirationsMap) {
                InspirationList inspirationList = new InspirationList();
                // The time stack is indexed from the bottom, where index 0 is the 0 pushed by
                // resetRecordState. With [0, 3000, 5000] and mBreakPoints 2, the segment starts at
                // 3000.
                final long startPts = recordModel.mBreakPoints > 0 ?
                        recordModel.mBreakPointTimes.get(recordModel.mBreakPoints - 1) : 0;
                final long endPts = recordModel.mCaptureDuration;
                if (presenter != null && presenter.getFilterController() != null
                        && presenter.getFilterController().getCurrentFilter() != null
                        && presenter.getFilterController().getCurrentFilter().info != null) {

                    inspirationList.addEffect(presenter.getFilterController().getCurrentFilter().info
                            , startPts, endPts);
                }

                if (Axis.Companion.getService(IExpressionCore.class) != null
                        && Axis.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT) != null) {
                    inspirationList.addExpression(Axis.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.EFFECT),
                            startPts, endPts);
                }

                if (Axis.Companion.getService(IExpressionCore.class) != null
                        && Axis.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC) != null) {
                    inspirationList.addExpression(Axis.Companion.getService(IExpressionCore.class).getCurrentExpression(GroupExpandJson.ExpressionType.MUSIC_MAGIC),
                            startPts, endPts);
                }
                // Empty lists are not stored, so deleteLastSegment's remove for that segment
                // number finds nothing.
                if (!inspirationList.isEmpty()) {
                    recordModel.inspirationsMap.put(recordModel.mBreakPoints, inspirationList);
                }

            }
            getShadowComponent().saveCurrentShadow();

        }
    }

    public final void notifyCaptureStart() {
        if (recordListener != null) {
            recordListener.setCaptureStatus(1);
            recordListener.onCaptureReady();
        }
    }

    /**
     * Asks for confirmation only when at least one segment exists; otherwise it abandons at once.
     */
    public void confirmAbandonRecord(boolean isFromDraft) {
        if (recordModel.mBreakPoints > 0) {
            showGiveUpDialog(isFromDraft);
        } else {
            abandonRecord(isFromDraft);
        }
    }

    public final void showGiveUpDialog(boolean isFromDraft) {
        String title = activity.getString(R.string.request_give_up_record);
        String cancel = activity.getString(R.string.give_up_cancel);
        String confirm = activity.getString(R.string.give_up_sure);
        new ConfirmDialog.Builder()
                .title(title)
                .cancelText(cancel)
                .confirmText(confirm)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        abandonRecord(isFromDraft);
                        RecordHiido.reportGiveUpClick();
                    }
                })
                .canceledOnTouchOutside(false)
                .showFullScreen(true)
                .build().showFromActivity(activity);
        // Reported when the dialog is shown, while the give-up report is sent only on confirm.
        RecordHiido.reportShowGiveUpClick();
    }

    /**
     * Confirm deletes the selected segment. Cancel clears the selection highlight by setting both
     * progress values to the newest end time, and the pop and push leave the time stack as it was.
     */
    public final void showDeleteSliceDialog() {
        String title = activity.getString(R.string.request_delete_record_slice);
        String cancel = activity.getString(R.string.give_up_cancel);
        String think = activity.getString(R.string.give_up_sure);
        new ConfirmDialog.Builder()
                .title(title)
                .cancelText(cancel)
                .cancelListener(new ConfirmDialog.Builder.CancelListener() {
                    @Override
                    public void onCancel() {
                        int currentBreak = 0;
                        if (!recordModel.mBreakPointTimes.isEmpty()) {
                            currentBreak = recordModel.mBreakPointTimes.pop();
                        }
                        if (getProgressBar() != null) {
                            getProgressBar().setProgress(currentBreak);
                            getProgressBar().setSecondaryProgress(currentBreak);
                        }
                        recordModel.mBreakPointTimes.push(currentBreak);
                        recordModel.mDeleteSelected = false;
                        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
                    }
                })
                .confirmText(think)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        clearClipActions();

                        deleteLastSegment(false);
                        RecordHiido.reportDelClipVideoClick("2");
                    }
                })
                .canceledOnTouchOutside(false)
                .showFullScreen(true)
                .build().showFromActivity(activity);
    }

    public final void abandonRecord(boolean isFromDraft) {
        if (presenter == null) {
            return;
        }
        // capture state 2 means recording
        if (presenter.getCaptureState() == 2 ||
                presenter.getCaptureState() == 3) {
            if (presenter.getCaptureState() == 2) {
                pauseCapture();
            }
        }

        // Clears the segment data, then deletes the draft's cover files and notifies the listener
        // with status 0 followed by onReset.
        resetRecordState();
        VideoDraftModel model = new VideoDraftModel();

        RecordFileUtils.deleteFilesInDir(model.getRecordCoverPath(CameraModel.getInstance().getDraftId()));

        if (recordListener != null) {
            recordListener.setCaptureStatus(0);
        }

        if (recordListener != null) {
            recordListener.onReset();
        }

    }

    /**
     * Same as the success path of pauseCapture, minus the finish-button update and the
     * capture-button animation stop.
     */
    public void showPausedState() {
        if (presenter.pauseRecord()) {
            MLog.debug("RecordProcessComponent", "pauseCaptureVideo");
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
            recordModel.mDeleteVideoBtn.setEnabled(true);
            appendTopics();
        }
    }

    /**
     * Ignored while recording. The countdown fragment dims the camera area, disables capture and
     * finish, and hides the recording controls. Only when the countdown finishes are they
     * re-enabled and startCaptureVideo called. commitAllowingStateLoss lets the transaction go
     * through even after the activity state is saved.
     */
    public void startCountdown() {
        if (presenter.getCaptureState() == 2) {
            return;
        }
        cameraReadyArea.setVisibility(View.VISIBLE);
        cameraReadyArea.setBackgroundColor(Color.parseColor("#6f000000"));
        getCaptureButton().enableCaptureBtn(false);
        recordModel.mFinishBtn.setClickable(false);

        getPreviewView().invalidate();
        prepareRecordControls();

        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.camera_ready_img, ShortVideoCountdown.newInstance(recordModel.mCaptureReadyMode).setListener(new ShortVideoCountdown.CountdownCallback() {
                    @Override
                    public void onCountdownFinished() {
                        getCaptureButton().enableCaptureBtn(true);
                        recordModel.mFinishBtn.setClickable(true);

                        startCaptureVideo();

                        cameraReadyArea.setVisibility(View.GONE);
                    }

                    @Override
                    public void onCountdownPaused() {

                    }
                }), "ShortVideoCountdown")
                .commitAllowingStateLoss();
    }

    public void prepareRecordControls() {
        recordModel.mCloseRecordBtn.setVisibility(View.INVISIBLE);
        ((TopBarComponent) manager.getComponent("TopBarComponent")).hideTopBarButtons();

        ((MusicEntryComponent) manager.getComponent("MusicEntryComponent")).setLayoutVisibility(View.INVISIBLE);

        if (getRecordGameComponent() != null) {
            getRecordGameComponent().getExpressionEntry().setViewsVisibility(View.INVISIBLE);
        }

        recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        // The finish button stays hidden at 2000 or below and during a long press.
        if (recordModel.mCaptureDuration > 2000L &&
                recordModel.mCaptureButtonStatus != 1/*长安隐藏完成*/) {
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
        } else {
            recordModel.mFinishBtn.setVisibility(View.INVISIBLE);
        }
        ((RecordPreviewComponent) manager.getComponent("RecordPreviewComponent")).hidePreview();

        getCaptureButton().hideRecordBtn();
        getLocalVideoComponent().hideEntry();

        getMaterialEntryComponent().hideEntry();

        MvEntryComponent newMvComponent = getNewMaterialMvEntryComponent();
        if (null != newMvComponent) {
            newMvComponent.forceCloseGuide();
            newMvComponent.refreshEntries();
        }
    }

    /**
     * Clip actions are applied before the finish so the segment list is final when the segments
     * are combined.
     */
    public void stopAndFinish() {
        clearClipActions();
        finishRecord();
        if (recordListener != null) {
            recordListener.onFinishRecording();
        }
    }

    /**
     * While recording (state 2), it only marks mIsFinish and pauses; handleRecordStop combines
     * once the stop arrives. Otherwise it combines now, but only if stopped and not recording, and
     * disables the finish button until onMergeVideo reports an error. lastFinishTime is not
     * updated when it returns early.
     */
    public synchronized void finishRecord() {
        MLog.debug("RecordProcessComponent", "[combine_log] finishRecord presenter.getCaptureState() =" + presenter.getCaptureState());
        if (presenter.getCaptureState() == 2) {
            recordModel.mIsFinish = true;
            pauseCapture();
            RecordHiido.reportKey("2");
        } else {
            if (!recordModel.mHasStopped || presenter.getRecordState()) {
                return;
            }
            if (recordModel.mFinishBtn != null) {
                recordModel.mFinishBtn.setClickable(false);
            }
            presenter.setCaptureState(4);
            combineSegments(false);
            RecordHiido.reportKey("1");
        }
        lastFinishTime = System.currentTimeMillis();

    }

    /**
     * Lists every segment file from 1 to mBreakPoints in order (3 segments give _1, _2, _3) and
     * concatenates them into the path without a suffix or extension. The loading dialog stays up
     * until onMergeVideo handles a VideoRecordEventResult.
     */
    public void combineSegments(boolean isFromDraft) {
        ArrayList<String> videoFileNames = new ArrayList<>();

        MLog.debug("RecordProcessComponent", "[combine_log] recordModel.mBreakPoints = " + recordModel.mBreakPoints);
        for (int i = 1; i <= recordModel.mBreakPoints; i++) {
            String tempFile = recordModel.mSaveVideoPath + File.separator +
                    recordModel.mSaveVideoFileName + "_" + i + ".mp4";
            MLog.debug("RecordProcessComponent", "[combine_log] if tempFile Exist = " + new File(tempFile).exists());
            videoFileNames.add(tempFile);
        }
        String ouputPath = recordModel.mSaveVideoPath + File.separator + recordModel.mSaveVideoFileName;
        MLog.debug("RecordProcessComponent", "[combine_log] ouputPath before concat = " + ouputPath);
        showLoadingDialog();
        CameraModel.getInstance().concatVideo(activity, videoFileNames, ouputPath, null, isFromDraft);
    }

    /**
     * Keeps a single dialog instance: an existing one is dismissed and shown again, and a new one
     * is built only when none exists.
     */
    public void showLoadingDialog() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .showFullScreen(true)
                    .build();
        }
        loadingDialog.showFromActivity(activity);
    }

    public synchronized void dismissLoadingDialog() {
        if (loadingDialog == null) {
            return;
        }
        // Only a dialog attached to its host is dismissed. Allowing state loss lets this run after
        // the activity state is saved.
        if (loadingDialog.isAdded()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    public void notifyRecordChanged() {
        if (recordListener != null) {
            recordListener.onRecordChanged();
        }
    }

    /**
     * Sets listener status 3, restores the controls, and opens the editor with the hashTag extra
     * from the launching intent, or 0 when there is no intent.
     */
    public final void navigateAfterMerge() {

        if (recordListener != null) {
            recordListener.onRecordChanged();
            recordListener.setCaptureStatus(3);
        }

        restoreControls();

        RecordHiido.recordInfo.sourceType = "1";

        long hashTag = activity.getIntent() != null ? activity.getIntent().getLongExtra("hashTag", 0L) : 0L;
        AppNavigator.openEditorWithTag(activity, 3, hashTag);
        reportDuration();
    }

    public final void reportDuration() {
        RecordHiido.reportDoneToEdit(String.valueOf(recordModel.mCaptureDuration),
                RecordHiido.recordInfo.getFaceIdsString());
    }

    /**
     * The filter id stays 0 when no filter name is set or the controller does not find it. The
     * expression id wins over the music group expression id, which itself falls back to "0".
     */
    public void reportCaptureStart(String method) {
        int filterId = 0;
        LocalEffectItem effectItem;
        if (!TextUtils.isEmpty(recordModel.mFilterName)
                && (effectItem = presenter.getFilterController().findEffectByName(recordModel.mFilterName)) != null
                && effectItem.info != null) {
            filterId = effectItem.info.id;
        }

        String musicExpression = TextUtils.isEmpty(recordModel.mMusicGroupExpressionId) ?
                "0"
                : recordModel.mMusicGroupExpressionId;

        RecordHiido.reportStartCaptureClick(method,
                !TextUtils.isEmpty(recordModel.mExpressionId) ? recordModel.mExpressionId : musicExpression,
                String.valueOf(filterId));
    }

    /**
     * Returns the session to zero segments. The time stack keeps a single 0 at the bottom, so
     * later start-time reads and pops fall back to 0. The new count of 0 is pushed to
     * ISmallVideoCore, as after every start and delete.
     */
    public final void resetRecordState() {
        manager.onRecordStop();
        recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        recordModel.mCloseRecordBtn.setVisibility(View.VISIBLE);
        recordModel.mFinishBtn.setVisibility(View.GONE);
        recordModel.mBreakPoints = 0;
        recordModel.mBreakPointTimes.clear();
        recordModel.mBreakPointTimes.push(0);
        recordModel.mDeleteSelected = false;
        recordModel.mCaptureDuration = 0;
        recordModel.mLastNoticeTime = 0;
        recordModel.mLastTime = 0;
        recordModel.mAudioLastTime = 0;
        recordModel.mAudioBreakPointTimes.clear();
        recordModel.mCurrentShadowBitmap = null;
        recordModel.mShadowPicturePaths.clear();
        Axis.Companion.getService(ISmallVideoCore.class).updateRecordBreakPoints(recordModel.mBreakPoints);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info("RecordProcessComponent", "onDestroy");
        dismissLoadingDialog();

        // Dropping the reference makes a later showLoadingDialog build a new dialog.
        loadingDialog = null;
    }

    /**
     * On success, the preview or the editor opens only while the screen is resumed, but the dialog
     * is dismissed either way. On error, clicks are re-enabled, a retry toast is shown, and
     * lastFinishTime goes back to 0 so delete works at once. A result that is neither success nor
     * error is only logged.
     */
    @MessageBinding
    public void onMergeVideo(VideoRecordEventResult eventResult) {

        if (eventResult.isSuccess()) {
            if (resumed) {
                if (eventResult.isPreview) {
                    RecordPreviewComponent previewComponent =
                            (RecordPreviewComponent) manager.getComponent("RecordPreviewComponent");
                    previewComponent.showMergedPreview();
                } else {
                    navigateAfterMerge();
                }
            }

            dismissLoadingDialog();

        } else if (eventResult.isError()) {
            dismissLoadingDialog();
            if (recordModel.mFinishBtn != null) {
                recordModel.mFinishBtn.setClickable(true);
            }
            RecordPreviewComponent component =
                    (RecordPreviewComponent) manager.getComponent("RecordPreviewComponent");
            component.setPreviewClickable(true);
            Toast.makeText(activity, activity.getString(R.string.video_error_and_retry), Toast.LENGTH_SHORT).show();

            restoreControls();
            lastFinishTime = 0;
        }

        Logger.info("RecordProcessComponent", "onMergeVideo %s", eventResult);
    }

    /**
     * Callbacks to the screen hosting the recorder. The statuses passed to setCaptureStatus here
     * are 0 on reset, 1 on start and 3 after a merge.
     */
    public interface RecordListener {

        void setCaptureStatus(int status);

        void onFinishRecording();

        void onRecordChanged();

        void onReset();

        void onTopicAppend();

        void onCaptureReady();

        void onSegmentDeleted();

    }

    /**
     * Drops clicks that arrive while onSingleClick is still running. The flag is read and set
     * under a lock on the clicked view, and it is cleared again after the call returns.
     */
    public static abstract class DebouncedClickListener implements View.OnClickListener {

        public boolean inDebouncing = false;

        @Override
        public void onClick(View v) {
            synchronized (v) {
                if (inDebouncing) {
                    return;
                }
                inDebouncing = true;
            }
            onSingleClick(v);
            synchronized (v) {
                inDebouncing = false;
            }
        }

        public abstract void onSingleClick(View v);
    }

    /**
     * Time in milliseconds of the last finish. onMergeVideo sets it back to 0 on a merge error.
     */
    public long lastFinishTime;

    /**
     * Deletes are ignored for 2000 ms after a finish: a finish at t and a click at t+1500 are
     * skipped. The first click only selects (a clip, or a segment plus the confirm dialog). A
     * click with a selection already made deletes directly.
     */
    public void onDeleteButtonClick() {
        if (System.currentTimeMillis() - lastFinishTime < 2 * 1000) {
            Logger.warn("RecordProcessComponent", "Had Finished Record! Skip delete operation!");
            return;
        }
        if (!recordModel.mDeleteSelected) {
            if (recordModel.mClipDuration > 0) {
                selectClipForDeletion();
            } else {
                selectSegmentForDeletion();
                showDeleteSliceDialog();
            }
            RecordHiido.reportDelClipVideoClick("1");
        } else {
            clearClipActions();
            deleteLastSegment(false);
            RecordHiido.reportDelClipVideoClick("2");
        }
    }

}
