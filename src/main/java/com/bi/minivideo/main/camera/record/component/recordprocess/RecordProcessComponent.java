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

/**
 * Coordinates one recording session made of numbered segments. mBreakPoints counts the segments,
 * segment N is written to "<mSaveVideoPath>/<mSaveVideoFileName>_N.mp4", and mBreakPointTimes is a
 * stack of cumulative end times in ms whose bottom entry is 0.
 */
public class RecordProcessComponent extends RecordComponent {

    public LoadingDialog loadingDialog;
    public RecordListener recordListener;
    public boolean resumed;
    public RelativeLayout cameraReadyArea;
    public boolean pendingMusicRestart;

    public RecordProcessComponent() {
        // The Handler is built and then dropped, so nothing here ever posts to it.
        new Handler(Looper.getMainLooper());
        pendingMusicRestart = false;
        // Zero makes the two-second delete guard in onDeleteButtonClick pass at once, since any
        // real clock value minus 0 is far above 2000.
        lastFinishTime = 0;
        RecordHiido.resetRecordInfo();
    }

    public final CaptureBtnComponent getCaptureButton() {
        return (CaptureBtnComponent) manager.getComponent("CaptureBtnComponent");
    }

    public final View getPreviewView() {
        return mRecordModel.mPreviewGLSurfaceView;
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
        if (mRecordModel.mFinishBtn != null) {
            mRecordModel.mFinishBtn.setClickable(true);
        }

        // With no segments recorded, the video and audio data managers are cleared so the next
        // session does not inherit stale segment data.
        if (mRecordModel.mBreakPoints <= 0) {
            com.zalsaza.datamanager.b_2.w().D();
            com.zalsaza.datamanager.a_2.s().z();
        }
    }

    public void restoreControls() {
        mRecordModel.mCloseRecordBtn.setVisibility(View.VISIBLE);
        RecordComponent topBarComponent = manager.getComponent("TopBarComponent");
        if (topBarComponent == null) {
            return;
        }
        ((TopBarComponent) topBarComponent).showTopBarButtons();
        // The finish button only comes back once at least 2000 ms are captured. Below that it
        // stays hidden.
        if (mRecordModel.mCaptureDuration >= 2000L) {
            mRecordModel.mFinishBtn.setVisibility(View.VISIBLE);
        }

        if (mRecordModel.isSpeedOn) {
            ((SpeedBarComponent) manager.getComponent("SpeedBarComponent")).showSpeedBar();
        }

        getCaptureButton().showAllBtn();

        getLocalVideoComponent().updateEntryVisibility();

        getMaterialEntryComponent().refreshEntryVisibility();

        getNewMaterialMvEntryComponent().refreshEntryState();

        if (getRecordGameComponent() != null) {
            getRecordGameComponent().getGameDelegate().setGameVisibility(View.VISIBLE);
        }
        // After at least one segment, the delete button and the preview are shown. Before any
        // segment, the music entry is shown instead, so music can only be picked before the first
        // segment.
        if (mRecordModel.mBreakPoints > 0) {
            mRecordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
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

    public final void onRecordResumeExtra() {}

    @Override
    public void onRecordResume() {
        super.onRecordResume();
        checkMusicPending();
        onRecordResumeExtra();
    }

    /**
     * Marks that the music must be re-appended on the next start. startCaptureVideo reads and
     * clears this flag for segments after the first.
     */
    public final void checkMusicPending() {
        if (!BlankUtil.isBlank(mRecordModel.mMusicPath)) {
            pendingMusicRestart = true;
        }
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        handleRecordStop();

    }

    /**
     * Returns early only when recording is both stopped and not running. If either one is still
     * active, the pause goes ahead.
     */
    public void pauseCapture() {

        MLog.info("RecordProcessComponent", "pauseCaptureVideo " + mRecordModel.mHasStopped + " " + mPresenter.isRecording());

        if (mRecordModel.mHasStopped && !mPresenter.isRecording()) {
            MLog.info("RecordProcessComponent", "can not pause " + mRecordModel.mHasStopped + " " + mPresenter.isRecording());
            return;
        }
        RecordHiido.reportPauseCaptureClick();
        if (mPresenter.pauseRecord()) {
            MLog.debug("RecordProcessComponent", "pauseCaptureVideo");
            mRecordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            mRecordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
            mRecordModel.mDeleteVideoBtn.setEnabled(true);
            mRecordModel.mFinishBtn.setVisibility(View.VISIBLE);
            // Exactly 2000 ms still counts as too short. The finish button is dimmed and disabled
            // until the capture is over 2000 ms, which matches the checks in deleteLastSegment.
            if (mRecordModel.mCaptureDuration <= 2000L) {
                mRecordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
                mRecordModel.mFinishBtn.setAlpha(0.5f);
                mRecordModel.mFinishBtn.setEnabled(false);
            } else {
                mRecordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
                mRecordModel.mFinishBtn.setAlpha(1f);
                mRecordModel.mFinishBtn.setEnabled(true);
            }
            appendTopics();
        }

        CaptureBtnComponent captureBtnComponent = getCaptureButton();
        if (captureBtnComponent != null) {
            // capture button status: 0 click, 1 long press
            if (mRecordModel.mCaptureButtonStatus == 0) {
                MLog.debug("RecordProcessComponent", "[captureButton] pauseCaptureVideo SVGACallback!");
                captureBtnComponent.stopPointPress();
            } else if (mRecordModel.mCaptureButtonStatus == 2 || mRecordModel.mCaptureButtonStatus == 1) {
                MLog.debug("RecordProcessComponent", "[captureButton] pauseCaptureVideo STATUS_LONG_PRESS!");
                captureBtnComponent.stopLongPress();
            }
        }
    }

    /**
     * Appends two topics for each paused segment: first the EFFECT expression's topic, then the
     * MUSIC_MAGIC one. If no music expression is active, the second append repeats the effect
     * topic (or ""), so deleteLastSegment's single removeLast does not undo both.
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

        mRecordModel.mTopicNames = TopicDataManager.INSTANCE.saveTopicState();

        if (recordListener != null) {
            recordListener.onRecordChanged();
        }
    }

    @Override
    public void onPause() {
        MLog.info("RecordProcessComponent", "onPause");

        if (mPresenter != null) {
            pauseCapture();

            mPresenter.onPause();

        }
    }

    @Override
    public void setView(View view) {
        super.setView(view);
    }

    public void hideRecordControls() {
        mRecordModel.mCloseRecordBtn.setVisibility(View.INVISIBLE);
        if (mRecordModel.mFinishBtn.getVisibility() == View.VISIBLE) {
            mRecordModel.mFinishBtn.setVisibility(View.INVISIBLE);
        }
        mRecordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);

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

        getNewMaterialMvEntryComponent().refreshEntryState();

        ((MusicEntryComponent) manager.getComponent("MusicEntryComponent")).setLayoutVisibility(View.INVISIBLE);

        if (getRecordGameComponent() != null) {
            getRecordGameComponent().getGameDelegate().setGameVisibility(View.INVISIBLE);
        }
    }

    public final void bindViews() {
        mRecordModel.rootView = (ViewGroup) view.findViewById(R.id.root_view);
        mRecordModel.mPreviewGLSurfaceView = (VideoSurfaceView) view.findViewById(R.id.glSurfaceView);
        mRecordModel.mSurfaceBgView = view.findViewById(R.id.surface_bg);
        mRecordModel.rootView.setVisibility(View.VISIBLE);
        mRecordModel.mPreviewGLSurfaceView.setVisibility(View.VISIBLE);
        cameraReadyArea = view.findViewById(R.id.camera_ready_area);
        mRecordModel.mCloseRecordBtn = (ImageView) view.findViewById(R.id.close_record_btn);
        mRecordModel.mFinishBtn = (ImageView) view.findViewById(R.id.finish_record);
        mRecordModel.mDeleteVideoBtn = (ImageView) view.findViewById(R.id.delete_record);
        mRecordModel.mGameNoticeImg = (ImageView) view.findViewById(R.id.game_notice_img);
        mRecordModel.mGameNoticeSVGA = view.findViewById(R.id.game_notice_svga);
        mRecordModel.mRecordProgressbarArea = view.findViewById(R.id.rl_progress);
        mRecordModel.mRecordSettingArea = view.findViewById(R.id.record_setting_area);
        mRecordModel.mRecordMusicArea = view.findViewById(R.id.layout_music_entry);
        mRecordModel.mRecordExpressionArea = view.findViewById(R.id.expression_btn_icon);
        mRecordModel.mRecordCaptureArea = view.findViewById(R.id.capture_control_area);
    }

    public void adjustPreviewSize() {
        // Views must be bound first, because the preview surface's layout params are read straight
        // away.
        bindViews();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRecordModel.mPreviewGLSurfaceView.getLayoutParams();
        int width = ScreenUtil.getScreenWidth(activity);
        int height = ScreenUtil.getScreenHeight(activity);

        // H:W
        double ratio = 16.0 / 9.0;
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
        mRecordModel.mPreviewGLSurfaceView.setLayoutParams(params);
    }

    public final boolean isAudioPlaying() {
        return mRecordModel.mAudioPlayId != -1;
    }

    /**
     * Highlights the last segment without removing it. The two top times are popped to draw it as
     * secondary progress over the previous break, then pushed back in the same order so the stack
     * is unchanged.
     */
    public final void selectSegmentForDeletion() {
        int currentBreak = 0;
        if (!mRecordModel.mBreakPointTimes.isEmpty()) {
            currentBreak = mRecordModel.mBreakPointTimes.pop();
        }

        int backToBreak = 0;
        if (!mRecordModel.mBreakPointTimes.isEmpty()) {
            backToBreak = mRecordModel.mBreakPointTimes.pop();
        }

        MLog.info("RecordProcessComponent", "onSelectDeletedVideo " +
                "currentBreak =" + currentBreak + " ; backToBreak =" + backToBreak);
        if (getProgressBar() != null) {
            getProgressBar().setSecondaryProgress(currentBreak);
            getProgressBar().setProgress(backToBreak);
        }
        // The pushes reverse the pops so the stack ends as it began, with currentBreak back on
        // top.
        mRecordModel.mBreakPointTimes.push(backToBreak);
        mRecordModel.mBreakPointTimes.push(currentBreak);
        mRecordModel.mDeleteSelected = true;
    }

    public final void selectClipForDeletion() {
        int currentBreak = 0;
        if (!mRecordModel.mClipBreakPointTimes.isEmpty()) {
            currentBreak = mRecordModel.mClipBreakPointTimes.pop();
        }

        int backToBreak = 0;
        if (!mRecordModel.mClipBreakPointTimes.isEmpty()) {
            backToBreak = mRecordModel.mClipBreakPointTimes.pop();
        }

        MLog.info("RecordProcessComponent", "onSelectDeletedVideo " +
                "currentBreak =" + currentBreak + " ; backToBreak =" + backToBreak);
        if (getProgressBar() != null) {
            getProgressBar().setSecondaryProgress(currentBreak);
            getProgressBar().setProgress(backToBreak);
        }
        mRecordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete_pre);
        mRecordModel.mClipBreakPointTimes.push(backToBreak);
        mRecordModel.mClipBreakPointTimes.push(currentBreak);
        mRecordModel.mDeleteSelected = true;
    }

    /**
     * Callback for when recording starts only after an effect is ready. If that delayed start
     * fails, the session is reset and the segment count is rolled back.
     */
    private void rollbackSegment() {
        if (!mPresenter.startRecord()) {
            resetRecordState();
            // This runs after resetRecordState has set mBreakPoints to 0, so it leaves -1. The
            // inline failure path in startCaptureVideo has the same order.
            mRecordModel.mBreakPoints--;
        }
    }

    /**
     * Replays and then drops pending clip actions. A whole-clip action first deletes the last
     * segment without touching the video data manager (true), and only then runs.
     */
    public final void clearClipActions() {
        if (mRecordModel.mClipDuration > 0) {
            for (ClipAction clipAction : mRecordModel.mClipActions) {
                if (clipAction instanceof ClipAction.WholeClipAction) {
                    deleteLastSegment(true);
                }
                clipAction.execute();
            }
            mRecordModel.mClipActions.clear();
            mRecordModel.mClipDuration = 0;
        }
        if (mRecordModel.isShadow && getShadowComponent() != null) {
            getShadowComponent().setShadowVisibility(View.VISIBLE);
        }

    }

    /**
     * Rolls back the newest segment. The file, covers and per-segment map entries are keyed by the
     * current mBreakPoints, so they must be removed before the decrement below.
     */
    public final void deleteLastSegment(boolean skipVideoDataManager) {
        Logger.info("RecordProcessComponent",
                "delete last segment video %s", skipVideoDataManager);

        BasicFileUtils.removeDir(mRecordModel.mSaveVideoPath + File.separator +
                mRecordModel.mSaveVideoFileName + "_" + mRecordModel.mBreakPoints + ".mp4");

        VideoDraftModel model = new VideoDraftModel();
        RecordFileUtils.deleteFilesWithPrefix(mRecordModel.mBreakPoints, model.getRecordCoverPath(CameraModel.getInstance().getDraftId()));

        synchronized (mRecordModel.gameDetailMap) {
            mRecordModel.gameDetailMap.remove(mRecordModel.mBreakPoints);
        }

        synchronized (mRecordModel.inspirationsMap) {
            mRecordModel.inspirationsMap.remove(mRecordModel.mBreakPoints);
        }
        // Unlike the per-segment maps, ofDetailMap is cleared completely, whichever segment is
        // deleted.
        mRecordModel.ofDetailMap.clear();
        synchronized (mRecordModel.expressionExtendinfo) {
            mRecordModel.expressionExtendinfo.remove(mRecordModel.mBreakPoints);
        }
        if (!mRecordModel.mGameDataList.isEmpty()) {
            mRecordModel.mGameDataList.pop();
        }

        getProgressBar().setSecondaryProgress(0);

        // The data managers are trimmed to the new count, so the decrement has to come before
        // these calls.
        mRecordModel.mBreakPoints--;

        com.zalsaza.datamanager.b_2.w().C(mRecordModel.mBreakPoints);

        com.zalsaza.datamanager.a_2.s().y(mRecordModel.mBreakPoints);

        // Drops the deleted segment's end time. The previous end time is then peeked by pop and
        // push, and becomes the new capture duration (0 if the stack is empty).
        if (!mRecordModel.mBreakPointTimes.isEmpty()) {
            mRecordModel.mBreakPointTimes.pop();
        }
        int previousTime =
                mRecordModel.mBreakPointTimes.isEmpty() ? 0 : mRecordModel.mBreakPointTimes.pop();

        mRecordModel.mCaptureDuration = previousTime;
        mRecordModel.mBreakPointTimes.push(previousTime);

        mRecordModel.mLastTime = mRecordModel.mCaptureDuration;

        mRecordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
        mRecordModel.mDeleteSelected = false;

        // Walks backwards so removing items does not shift the indexes still to be visited. Any
        // magic audio that starts at or after the new end time is removed.
        for (int i = mRecordModel.mMagicAudioList.size() - 1; i >= 0; i--) {
            if (mRecordModel.mMagicAudioList.get(i).mStartTime >= mRecordModel.mLastTime) {
                mRecordModel.mMagicAudioList.remove(i);
            }
        }

        // The audio time comes back from the top of mAudioBreakPointTimes, or 0 if it is empty.
        // Nothing in this class pushes to it.
        int audioLastTime = mRecordModel.mAudioBreakPointTimes.isEmpty() ? 0 : mRecordModel.mAudioBreakPointTimes.pop();
        mRecordModel.mAudioLastTime = audioLastTime;

        getProgressBar().refreshAfterDelete(skipVideoDataManager);

        getShadowComponent().removeLastShadow();

        if (mRecordModel.mCaptureDuration < mRecordModel.mCaptureMaxTime) {
            getCaptureButton().enableCaptureBtn(true);
        }
        if (mRecordModel.mCaptureDuration <= 2000L) {
            mRecordModel.mFinishBtn.setVisibility(View.VISIBLE);
            mRecordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
            mRecordModel.mFinishBtn.setEnabled(false);
            mRecordModel.mFinishBtn.setAlpha(0.5f);
            getProgressBar().setLeastPointVisibility(View.VISIBLE);
        } else {
            mRecordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
            mRecordModel.mFinishBtn.setEnabled(true);
            mRecordModel.mFinishBtn.setAlpha(1f);
        }

        RecordHiido.recordInfo.removeLastSegment();

        // Removing the last segment resets the whole session: data managers, record data, the
        // audio play id (-1 means none) and the game state.
        if (mRecordModel.mBreakPoints <= 0) {
            com.zalsaza.datamanager.b_2.w().D();
            com.zalsaza.datamanager.a_2.s().z();
            resetAfterFinish();
            mPresenter.clearRecordData();
            mRecordModel.mAudioPlayId = -1;
            RecordHiido.clearFaceInfo();
            if (getRecordGameComponent() != null) {
                getRecordGameComponent().getGameDelegate().reset();
            }
        }

        if (TopicDataManager.INSTANCE.getAll().size() > 0) {
            MLog.debug("RecordProcessComponent", "removeLastTopic");
            TopicDataManager.INSTANCE.removeLast();
            mRecordModel.mTopicNames = TopicDataManager.INSTANCE.saveTopicState();
        }

        Axis.Companion.getService(ISmallVideoCore.class).updateRecordBreakPoints(mRecordModel.mBreakPoints);

        // recordListener is used here before its null check, so this method requires a listener to
        // be set.
        recordListener.onSegmentDeleted();
        if (recordListener != null) {
            recordListener.onRecordChanged();
        }

        if (mPresenter != null) {
            mPresenter.onUnbind();
        }
    }

    /**
     * Volumes of -1 and capture state 5 are values this class sets but never reads back. It also
     * deletes every cover in the draft's cover directory.
     */
    public final void resetAfterFinish() {
        mRecordModel.mBackMusicPath = null;
        mRecordModel.mHasGameExpression = false;
        mRecordModel.mMusicVolume = -1;
        mRecordModel.mAudioVolume = -1;
        mRecordModel.mVoiceVolume = -1;
        mPresenter.setCaptureState(5);
        resetRecordState();

        if (recordListener != null) {
            recordListener.setCaptureStatus(0);
        }

        RecordHiido.resetRecordInfo();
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
     * Starts a new segment. It is synchronized with handleRecordStop, and runs only when stopped,
     * when the camera opened and when the presenter is not recording.
     */
    public void startCaptureVideo() {
        synchronized (this) {
            if (!mRecordModel.mHasStopped) {
                // not stopped
                return;
            }
            if (!mRecordModel.openCameraSucceed) {
                return;
            }

            if (mRecordModel.mBreakPoints <= 0) {
                com.zalsaza.datamanager.b_2.w().D();
                com.zalsaza.datamanager.a_2.s().z();
            }

            if (mPresenter.isRecording()) {
                return;
            }

            // Pending clip actions must be settled before the segment count grows, because a
            // whole-clip action deletes whatever segment is currently last.
            clearClipActions();

            // The counter is raised first, so the new file is named _<new count>.mp4. For example,
            // 2 existing segments give _3.mp4.
            mRecordModel.mBreakPoints = mRecordModel.mBreakPoints + 1;

            String outputPath = mRecordModel.mSaveVideoPath + File.separator +
                    mRecordModel.mSaveVideoFileName + "_" + mRecordModel.mBreakPoints + ".mp4";

            mPresenter.setRecordOutputFile(outputPath);
            MLog.debug("RecordProcessComponent", "mRecordModel.mMusicPath =" + mRecordModel.mMusicPath);

            // The audio-record choice is made only on the first segment and then reused, so every
            // segment's audio track matches.
            if (mRecordModel.mBreakPoints > 1) {
                mPresenter.setEnableAudioRecord(mRecordModel.mEnableAudioRecord);
            } else {
                VideoDraftModel draftModel = new VideoDraftModel();
                File file = new File(draftModel.getRecordCoverPath(CameraModel.getInstance().getDraftId()));
                if (file.exists() && file.listFiles() != null) {
                    File[] files = file.listFiles();
                    if (files != null) {
                        // The snapshot index equals the current file count. For example, 3
                        // existing files give snapshot_3.jpg.
                        File snapshotFile = new File(String.format(Locale.US, "%s/snapshot_%d.jpg", file, files.length));

                        mPresenter.startRecordTo(snapshotFile.getPath());
                    }
                }

                // With background music, the microphone is off. A game expression then turns it
                // back on whatever music is chosen.
                if (!BlankUtil.isBlank(mRecordModel.mMusicPath)) {
                    mRecordModel.mEnableAudioRecord = false;
                    mPresenter.setEnableAudioRecord(false);
                } else {
                    mRecordModel.mEnableAudioRecord = true;
                    mPresenter.setEnableAudioRecord(true);
                }

                //game expression,turn on the audio recording
                if (Axis.Companion.getService(IExpressionCore.class) != null && Axis.Companion.getService(IExpressionCore.class).isUsingGameExpression()) {
                    mRecordModel.mEnableAudioRecord = true;
                    mPresenter.setEnableAudioRecord(true);
                }

            }

            // The first segment, or a resume with the pending flag set, re-appends the music
            // starting from mMusicStartTime. setCameraZoom gets 0 for the first segment, or the
            // audio position already reached for later ones.
            if (!BlankUtil.isBlank(mRecordModel.mMusicPath)) {
                if (mRecordModel.mBreakPoints == 1) {
                    if (mRecordModel.mAudioPlayId != -1) {
                        mPresenter.setRecordMode(mRecordModel.mAudioPlayId);
                    }
                    mPresenter.setCameraZoom(0);
                    mRecordModel.mAudioPlayId = mPresenter.appendRecordSegment(mRecordModel.mMusicPath, mRecordModel.mMusicStartTime,
                            -1, false, 0);
                } else if (pendingMusicRestart) {
                    if (mRecordModel.mAudioPlayId != -1) {
                        mPresenter.setRecordMode(mRecordModel.mAudioPlayId);
                    }
                    mRecordModel.mAudioPlayId = mPresenter.appendRecordSegment(mRecordModel.mMusicPath, mRecordModel.mMusicStartTime, -1, false, 0);
                    mPresenter.setCameraZoom((int) mRecordModel.mAudioLastTime);
                    pendingMusicRestart = false;
                } else {
                    mPresenter.setCameraZoom((int) mRecordModel.mAudioLastTime);
                }
            }

            mPresenter.setZoomRatio(mRecordModel.mSpeed);
            // capture state 2 means recording
            mPresenter.setCaptureState(2);
            notifyCaptureStart();
            int effectId = mPresenter.getActiveEffectId();
            // With an active effect, recording starts from the filter callback, and
            // rollbackSegment handles a failed start. Without one, it starts here and a failure
            // undoes the count increase.
            if (effectId != -1) {
                mPresenter.setFilterListener(effectId, this::rollbackSegment);
            } else {
                if (!mPresenter.startRecord()) {
                    resetRecordState();
                    mRecordModel.mBreakPoints--;
                    return;
                }
            }

            mPresenter.applyExpressionParams((int) mRecordModel.mLastTime, GroupExpandJson.ExpressionType.MUSIC_MAGIC);
            mPresenter.applyExpressionParams((int) mRecordModel.mLastTime, GroupExpandJson.ExpressionType.EFFECT);
            mRecordModel.mHasStopped = false;

            Axis.Companion.getService(IExpressionCore.class).isUsingMusicExpression();
            Axis.Companion.getService(ISmallVideoCore.class).updateRecordBreakPoints(mRecordModel.mBreakPoints);

            mRecordModel.mDeleteSelected = false;
            MLog.info("RecordProcessComponent", "startCaptureVideo mRecordModel.mHasStopped = " + mRecordModel.mHasStopped);

            if (mRecordModel.mDeleteVideoBtn != null) {
                mRecordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
                mRecordModel.mDeleteVideoBtn.setEnabled(false);
            }

            if (manager.getComponent("RecordProgressBar") != null) {
                ((RecordProgressBarComponent) manager.getComponent("RecordProgressBar")).startAutoProgress();
            }

            if (mRecordModel.mCaptureButtonStatus == 0) {
                MLog.debug("RecordProcessComponent", "[captureButton] startCaptureVideo STATUS_CLICK!");
                ((CaptureBtnComponent) manager.getComponent("CaptureBtnComponent")).startPointPress();
                reportCaptureStart("1");
            } else if (mRecordModel.mCaptureButtonStatus == 1) {
                MLog.debug("RecordProcessComponent", "[captureButton] startCaptureVideo STATUS_LONG_PRESS!");
                reportCaptureStart("2");
            }

            getPreviewView().invalidate();

            RecordHiido.fillRecordInfo(mRecordModel, mPresenter);
        }
    }

    /**
     * Closes the current segment. It adds the break point, saves the audio position, and either
     * merges (when finishing) or restores the controls. Its inspirations are recorded for segment
     * mBreakPoints, covering mBreakPointTimes[mBreakPoints-1] to mCaptureDuration.
     */
    public void handleRecordStop() {
        synchronized (this) {
            MLog.info("RecordProcessComponent", "onRecordStop");
            if (mPresenter == null) {
                return;
            }

            if (!mRecordModel.mHasStopped) {
                getProgressBar().addBreakPoint();
                if (isAudioPlaying()) {
                    mRecordModel.mAudioLastTime = (int) mPresenter.getRecordDuration();
                }

                if (mRecordModel.mIsFinish) {
                    mPresenter.setCaptureState(4);
                    combineSegments(false);
                } else {
                    restoreControls();
                }
            }

            mRecordModel.mHasStopped = true;
            mRecordModel.mIsFinish = false;
            synchronized (mRecordModel.inspirationsMap) {
                InspirationList inspirationList = new InspirationList();
                // Indexes the stack's Vector order from the bottom, where element 0 is the initial
                // 0. So segment N starts at element N-1.
                final long startPts = mRecordModel.mBreakPoints > 0 ?
                        mRecordModel.mBreakPointTimes.get(mRecordModel.mBreakPoints - 1) : 0;
                final long endPts = mRecordModel.mCaptureDuration;
                if (mPresenter != null && mPresenter.getFilterController() != null
                        && mPresenter.getFilterController().getCurrentEffect() != null
                        && mPresenter.getFilterController().getCurrentEffect().info != null) {

                    inspirationList.addEffect(mPresenter.getFilterController().getCurrentEffect().info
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
                // Nothing is stored for a segment with no effect or expression.
                // deleteLastSegment's remove then has no entry to clear.
                if (!inspirationList.isEmpty()) {
                    mRecordModel.inspirationsMap.put(mRecordModel.mBreakPoints, inspirationList);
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

    public void confirmAbandonRecord(boolean isFromDraft) {
        if (mRecordModel.mBreakPoints > 0) {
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
        RecordHiido.reportShowGiveUpClick();
    }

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
                        if (!mRecordModel.mBreakPointTimes.isEmpty()) {
                            currentBreak = mRecordModel.mBreakPointTimes.pop();
                        }
                        if (getProgressBar() != null) {
                            getProgressBar().setProgress(currentBreak);
                            getProgressBar().setSecondaryProgress(currentBreak);
                        }
                        mRecordModel.mBreakPointTimes.push(currentBreak);
                        mRecordModel.mDeleteSelected = false;
                        mRecordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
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

    /**
     * Pauses only while recording (state 2). Paused (3) and other states go straight to the reset.
     * isFromDraft is not used here.
     */
    public final void abandonRecord(boolean isFromDraft) {
        if (mPresenter == null) {
            return;
        }
        // capture state 2 means recording
        if (mPresenter.getCaptureState() == 2 ||
                mPresenter.getCaptureState() == 3) {
            if (mPresenter.getCaptureState() == 2) {
                pauseCapture();
            }
        }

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

    public void showPausedState() {
        if (mPresenter.pauseRecord()) {
            MLog.debug("RecordProcessComponent", "pauseCaptureVideo");
            mRecordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
            mRecordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
            mRecordModel.mDeleteVideoBtn.setEnabled(true);
            appendTopics();
        }
    }

    public void startCountdown() {
        if (mPresenter.getCaptureState() == 2) {
            return;
        }
        cameraReadyArea.setVisibility(View.VISIBLE);
        cameraReadyArea.setBackgroundColor(Color.parseColor("#6f000000"));
        getCaptureButton().enableCaptureBtn(false);
        mRecordModel.mFinishBtn.setClickable(false);

        getPreviewView().invalidate();
        prepareRecordControls();

        activity.getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.camera_ready_img, ShortVideoCountdown.newInstance(mRecordModel.mCaptureReadyMode).setListener(new ShortVideoCountdown.CountdownCallback() {
                    @Override
                    public void onCountdownFinished() {
                        getCaptureButton().enableCaptureBtn(true);
                        mRecordModel.mFinishBtn.setClickable(true);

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
        mRecordModel.mCloseRecordBtn.setVisibility(View.INVISIBLE);
        ((TopBarComponent) manager.getComponent("TopBarComponent")).hideTopBarButtons();

        ((MusicEntryComponent) manager.getComponent("MusicEntryComponent")).setLayoutVisibility(View.INVISIBLE);

        if (getRecordGameComponent() != null) {
            getRecordGameComponent().getGameDelegate().setGameVisibility(View.INVISIBLE);
        }

        mRecordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        // The finish button is shown during recording only once more than 2000 ms are captured and
        // the button is not held down (long press hides finish).
        if (mRecordModel.mCaptureDuration > 2000L &&
                mRecordModel.mCaptureButtonStatus != 1/*长安隐藏完成*/) {
            mRecordModel.mFinishBtn.setVisibility(View.VISIBLE);
        } else {
            mRecordModel.mFinishBtn.setVisibility(View.INVISIBLE);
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

    public void stopAndFinish() {
        clearClipActions();
        finishRecord();
        if (recordListener != null) {
            recordListener.onFinishRecording();
        }
    }

    /**
     * If recording is active, it pauses with mIsFinish set, so handleRecordStop does the merge.
     * Otherwise it merges right away, but only if fully stopped. lastFinishTime is set in both
     * cases, including the skipped return path.
     */
    public synchronized void finishRecord() {
        MLog.debug("RecordProcessComponent", "[combine_log] finishRecord mPresenter.getCaptureState() =" + mPresenter.getCaptureState());
        if (mPresenter.getCaptureState() == 2) {
            mRecordModel.mIsFinish = true;
            pauseCapture();
            RecordHiido.reportKey("2");
        } else {
            if (!mRecordModel.mHasStopped || mPresenter.isRecording()) {
                return;
            }
            if (mRecordModel.mFinishBtn != null) {
                mRecordModel.mFinishBtn.setClickable(false);
            }
            mPresenter.setCaptureState(4);
            combineSegments(false);
            RecordHiido.reportKey("1");
        }
        lastFinishTime = System.currentTimeMillis();

    }

    public void combineSegments(boolean isFromDraft) {
        ArrayList<String> videoFileNames = new ArrayList<>();

        MLog.debug("RecordProcessComponent", "[combine_log] mRecordModel.mBreakPoints = " + mRecordModel.mBreakPoints);
        // Segment files are numbered from 1 up to mBreakPoints and concatenated in that order.
        // Files that are missing are only logged, not skipped.
        for (int i = 1; i <= mRecordModel.mBreakPoints; i++) {
            String tempFile = mRecordModel.mSaveVideoPath + File.separator +
                    mRecordModel.mSaveVideoFileName + "_" + i + ".mp4";
            MLog.debug("RecordProcessComponent", "[combine_log] if tempFile Exist = " + new File(tempFile).exists());
            videoFileNames.add(tempFile);
        }
        String ouputPath = mRecordModel.mSaveVideoPath + File.separator + mRecordModel.mSaveVideoFileName;
        MLog.debug("RecordProcessComponent", "[combine_log] ouputPath before concat = " + ouputPath);
        showLoadingDialog();
        CameraModel.getInstance().concatVideo(activity, videoFileNames, ouputPath, null, isFromDraft);
    }

    public void showLoadingDialog() {
        // An existing dialog is dismissed and then shown again, so repeated merges reuse the same
        // instance.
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
        if (loadingDialog.isAdded()) {
            loadingDialog.dismissAllowingStateLoss();
        }
    }

    public void notifyRecordChanged() {
        if (recordListener != null) {
            recordListener.onRecordChanged();
        }
    }

    public final void navigateAfterMerge() {

        if (recordListener != null) {
            recordListener.onRecordChanged();
            recordListener.setCaptureStatus(3);
        }

        restoreControls();

        RecordHiido.recordInfo.source = 1;

        long hashTag = activity.getIntent() != null ? activity.getIntent().getLongExtra("hashTag", 0L) : 0L;
        AppNavigator.openEditorWithTag(activity, 3, hashTag);
        reportDuration();
    }

    public final void reportDuration() {
        RecordHiido.reportDoneToEdit(String.valueOf(mRecordModel.mCaptureDuration),
                RecordHiido.recordInfo.getExtraInfo());
    }

    public void reportCaptureStart(String method) {
        int filterId = 0;
        LocalEffectItem effectItem;
        if (!TextUtils.isEmpty(mRecordModel.mFilterName)
                && (effectItem = mPresenter.getFilterController().findEffectByName(mRecordModel.mFilterName)) != null
                && effectItem.info != null) {
            filterId = effectItem.info.id;
        }

        String musicExpression = TextUtils.isEmpty(mRecordModel.mMusicGroupExpressionId) ?
                "0"
                : mRecordModel.mMusicGroupExpressionId;

        RecordHiido.reportStartCaptureClick(method,
                !TextUtils.isEmpty(mRecordModel.mExpressionId) ? mRecordModel.mExpressionId : musicExpression,
                String.valueOf(filterId));
    }

    public final void resetRecordState() {
        manager.resetAll();
        mRecordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        mRecordModel.mCloseRecordBtn.setVisibility(View.VISIBLE);
        mRecordModel.mFinishBtn.setVisibility(View.GONE);
        // The stack is reset to hold a single 0, which later pops and index-1 reads depend on.
        mRecordModel.mBreakPoints = 0;
        mRecordModel.mBreakPointTimes.clear();
        mRecordModel.mBreakPointTimes.push(0);
        mRecordModel.mDeleteSelected = false;
        mRecordModel.mCaptureDuration = 0;
        mRecordModel.mLastNoticeTime = 0;
        mRecordModel.mLastTime = 0;
        mRecordModel.mAudioLastTime = 0;
        mRecordModel.mAudioBreakPointTimes.clear();
        mRecordModel.mCurrentShadowBitmap = null;
        mRecordModel.mShadowPicturePaths.clear();
        Axis.Companion.getService(ISmallVideoCore.class).updateRecordBreakPoints(mRecordModel.mBreakPoints);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        MLog.info("RecordProcessComponent", "onDestroy");
        dismissLoadingDialog();

        loadingDialog = null;
    }

    @MessageBinding
    public void onMergeVideo(VideoRecordEventResult eventResult) {

        // A successful merge moves on only while the screen is resumed. Errors re-enable finish
        // and preview and set lastFinishTime to 0, so delete works again at once.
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
            if (mRecordModel.mFinishBtn != null) {
                mRecordModel.mFinishBtn.setClickable(true);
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
     * Ignores clicks that come in while an earlier onSingleClick on the same listener is still
     * running. The flag is guarded by locking the clicked view.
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

    public long lastFinishTime;

    public void onDeleteButtonClick() {
        // Deletes are blocked for 2000 ms after finishRecord, so a merge in progress does not lose
        // a segment.
        if (System.currentTimeMillis() - lastFinishTime < 2 * 1000) {
            Logger.warn("RecordProcessComponent", "Had Finished Record! Skip delete operation!");
            return;
        }
        // The first press only selects the segment (with a confirm dialog unless a clip is
        // pending), and a second press deletes it.
        if (!mRecordModel.mDeleteSelected) {
            if (mRecordModel.mClipDuration > 0) {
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
