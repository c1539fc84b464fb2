/*
 * Runs the capture button on the recording screen and turns its gestures into calls on
 * RecordProcessComponent. setView looks up the button, its drag area and the finish and delete
 * buttons, stores the last two on the shared RecordModel, then binds listeners and starts loading
 * the button's SVGA animation; a successful load enables the button. Tap and long press go through
 * guards on the length limit, the enabled flag, the video folder and free space, while the Sly
 * start event applies only the folder and space checks. onCaptureBtnClick then chooses countdown,
 * start or pause from the presenter's capture and record state.
 */
package com.bi.minivideo.main.camera.record.component.capturebtn;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;

import com.bi.basesdk.util.StringUtils2;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.filter.FilterModel;
import com.bi.minivideo.main.camera.record.capturebutton.CaptureButton;
import com.bi.minivideo.main.camera.record.capturebutton.DragViewLayout;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.component.speedbar.SpeedBarComponent;
import com.bi.minivideo.main.camera.record.event.CallPauseRecordEvent;
import com.bi.minivideo.main.camera.record.event.CallStartRecordEvent;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.yy.mobile.util.CommonUtils;
import com.yy.mobile.util.log.MLog;

import app.log.Logger;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import tv.athena.annotation.MessageBinding;

public class CaptureBtnComponent extends RecordComponent {

    public CaptureButton captureButton;//拍摄按钮
    public DragViewLayout controlArea;//拍摄按钮区域
    /**
     * Bound to the main looper, so the SVGA load and its retries run on the UI thread; onDestroy
     * removes the pending load from it.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Decodes capture_button.svga from assets. On success the button becomes clickable and enabled
     * and the drag area is told it is ready. On failure the runnable posts itself again, so
     * parsing repeats until it succeeds or onDestroy removes the pending post.
     */
    public Runnable loadSvgaRunnable = new Runnable() {
        @Override
        public void run() {

            SVGAParser mSVGAParser = new SVGAParser(activity);
            mSVGAParser.decodeFromAssets("capture_button.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    MLog.info("CaptureBtnComponent", "CaptureBtn SVGA parse complete");

                    new SVGADrawable(svgaVideoEntity);

                    captureButton.setClickable(true);
                    captureButton.setEnabled(true);

                    controlArea.onCaptureBtnReady();
                }

                @Override
                public void onError() {
                    MLog.error("CaptureBtnComponent", "CaptureBtn SVGA parse error");
                    // 解析失败时重新加载
                    handler.post(loadSvgaRunnable);
                }
            });
        }
    };

    /**
     * Returns false only when FileCopyUtil reports less than 20 in that utility's units and an
     * activity exists to host the warning dialog; with a null activity the check passes even on
     * low storage.
     */
    public final boolean checkAvailableSpace() {
        if (FileCopyUtil.getAvailableStorageSize() < 20L) {
            if (activity != null) {
                AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
                dialog.setMessage(R.string.no_enough_available_size);
                dialog.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }

                });

                AlertDialog alertDialog = dialog.create();
                alertDialog.show();
                return false;
            }
        }
        return true;
    }

    /**
     * Returns whether the folder at mSaveVideoPath exists after an attempt to create it. It
     * re-checks exists() instead of using the mkdirs() result, so a folder that appears between
     * the two calls still counts as success; the creation result is logged either way.
     */
    public final boolean ensureVideoDir() {
        File videoDir = new File(recordModel.mSaveVideoPath);
        if (!videoDir.exists()) {
            boolean mkDirsSuccess = videoDir.mkdirs();
            Logger.info("CaptureBtnComponent", "DIR NOT EXIST! mkdir %s -> %s", recordModel.mSaveVideoPath, mkDirsSuccess);
            return videoDir.exists();
        }
        return true;
    }

    /**
     * 启用或者禁用录制按钮。
     *
     * @param enable 是否启用。
     */
    public void enableCaptureBtn(boolean enable) {
        MLog.info("CaptureBtnComponent", "CaptureBtn enableCaptureBtn [enable:%b]", enable);
        captureButton.setClickable(enable);
        captureButton.setEnabled(enable);
    }

    /**
     * Returns null when nothing is registered under this exact name, and the cast assumes that
     * whatever is registered there is a RecordProcessComponent.
     */
    public final RecordProcessComponent getRecordProcessComponent() {
        return (RecordProcessComponent) manager.getComponent("RecordProcessComponent");
    }

    public void hideAllBtn() {
        MLog.info("CaptureBtnComponent", "CaptureBtn hideAllBtn");
        // INVISIBLE keeps the button's layout space, so nearby views do not shift; showAllBtn sets
        // it back to VISIBLE.
        captureButton.setVisibility(View.INVISIBLE);
    }

    public final void bindListeners() {
        // Posted rather than run directly, so the asset parse starts on a later main-loop turn
        // instead of inside setView.
        handler.post(loadSvgaRunnable);

        controlArea.setOnCaptureBtnPressListener(new DragViewLayout.CaptureCallback() {
            @Override
            public void onClick() {
                // Taps that CommonUtils.isFastClick with 400 judges too quick are dropped before
                // any check or toast.
                if (CommonUtils.isFastClick(400L)) {
                    return;
                }
                MLog.info("CaptureBtnComponent", "[captureButton] mCaptureControlArea onclick!");
                // Blocks when mCaptureDuration minus mClipDuration reaches mCaptureMaxTime. For
                // example, 15000 minus 0 against a max of 15000 gives 15000 >= 15000, which shows
                // the full toast.
                if (recordModel.mCaptureDuration - recordModel.mClipDuration >= recordModel.mCaptureMaxTime) {
                    ToastUtil.showToast(activity.getString(R.string.has_record_full));
                    return;
                }
                // When the model disables the button, the model's hint is shown instead, or empty
                // toast text when no hint is set.
                if (!recordModel.captureBtnEnable) {
                    ToastUtil.showToast(StringUtils2.isEmpty(recordModel.captureBtnEnableHint) ? "" : recordModel.captureBtnEnableHint);
                    return;
                }
                // The folder and storage checks come after the cheap model checks, so a full or
                // disabled recorder never touches the file system.
                if (!ensureVideoDir()) {
                    ToastUtil.showToast(activity.getString(R.string.failed_to_mkdir_for_record));
                    Logger.error("CaptureBtnComponent", "Video Dir Create Failed, return");
                    return;
                }
                if (!checkAvailableSpace()) {
                    return;
                }
                // Written only after every guard passes: tap writes 0, long press writes 1 and
                // press-up writes 2, so the model records which gesture last drove capture.
                recordModel.mCaptureButtonStatus = 0;
                onCaptureBtnClick();
            }

            @Override
            public void onPressUp() {
                MLog.info("CaptureBtnComponent", "[captureButton] mCaptureControlArea onLongPressUp!");

                // Press-up skips the length, folder and space checks because it only pauses, but
                // it still stops when the button is disabled.
                if (!recordModel.captureBtnEnable) {
                    ToastUtil.showToast(StringUtils2.isEmpty(recordModel.captureBtnEnableHint) ? "" : recordModel.captureBtnEnableHint);
                    return;
                }

                recordModel.mCaptureButtonStatus = 2;

                // The speed bar that long press disabled is shown again here, but only when speed
                // mode is on.
                if (recordModel.isSpeedOn) {
                    SpeedBarComponent speedBarComponent = (SpeedBarComponent) manager.getComponent("SpeedBarComponent");
                    if (speedBarComponent != null) {
                        speedBarComponent.showSpeedBar();
                    }
                }

                // Null-checked, so nothing is paused when no process component is registered.
                RecordProcessComponent process = getRecordProcessComponent();
                if (process != null) {
                    process.pauseCapture();
                }
            }

            @Override
            public void onLongPress() {
                MLog.info("CaptureBtnComponent", "[captureButton] mCaptureControlArea onLongPress!");
                if (recordModel.mCaptureDuration - recordModel.mClipDuration >= recordModel.mCaptureMaxTime) {
                    ToastUtil.showToast(activity.getString(R.string.has_record_full));
                    return;
                }
                if (!recordModel.captureBtnEnable) {
                    ToastUtil.showToast(StringUtils2.isEmpty(recordModel.captureBtnEnableHint) ? "" : recordModel.captureBtnEnableHint);
                    return;
                }

                if (!ensureVideoDir()) {
                    ToastUtil.showToast(activity.getString(R.string.failed_to_mkdir_for_record));
                    Logger.error("CaptureBtnComponent", "Video Dir Create Failed, return");
                    return;
                }
                if (!checkAvailableSpace()) {
                    return;
                }
                recordModel.mCaptureButtonStatus = 1;
                // A null lookup skips disabling the speed bar rather than failing.
                if (manager.getComponent("SpeedBarComponent") != null) {
                    ((SpeedBarComponent) manager.getComponent("SpeedBarComponent")).disableSpeedBar();
                }
                // Long press shares the tap's dispatch, so whether it starts, counts down or
                // pauses depends on onCaptureBtnClick's state checks, not on the gesture.
                onCaptureBtnClick();
            }
        });

        // mFinishBtn and mDeleteVideoBtn must already be set on the model, which setView does just
        // before calling this method.
        recordModel.mFinishBtn.setOnClickListener(new RecordProcessComponent.DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                // Adds an 800 fast-click window on top of the debounced listener.
                if (CommonUtils.isFastClick(800L)) {
                    return;
                }
                // Any exception is printed and swallowed, including a NullPointerException when no
                // process component is registered; the current filter is saved into FilterModel
                // only if stopAndFinish returns normally.
                try {
                    getRecordProcessComponent().stopAndFinish();
                    FilterModel.getInstance().setSelectedItem(presenter.getFilterController().getCurrentFilter());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        recordModel.mDeleteVideoBtn.setOnClickListener(new RecordProcessComponent.DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (CommonUtils.isFastClick(800L)) {
                    return;
                }
                try {
                    getRecordProcessComponent().onDeleteButtonClick();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Chooses the action from two presenter states. With capture state 2 or 3 it pauses if
     * recording and otherwise starts; in any other capture state it always starts, whatever the
     * record state. Starting means startCountdown when mCaptureReadyMode is above 0, else
     * startCaptureVideo. For example, state 3, not recording and ready mode 0 calls
     * startCaptureVideo, while state 2 and recording calls pauseCapture.
     */
    public void onCaptureBtnClick() {
        // A null presenter, as after RecordComponent.onDestroy clears it, turns every gesture and
        // event into a no-op.
        if (presenter == null) {
            return;
        }
        MLog.info("CaptureBtnComponent", "onCaptureBtnClick " + presenter.getCaptureState());
        if (presenter.getCaptureState() == 2 || presenter.getCaptureState() == 3) {

            if (presenter.getRecordState() == false) {
                if (recordModel.mCaptureReadyMode > 0) {
                    if (getRecordProcessComponent() != null) {
                        getRecordProcessComponent().startCountdown();
                    }
                } else {
                    if (getRecordProcessComponent() != null) {
                        getRecordProcessComponent().startCaptureVideo();
                    }
                }
            } else {
                if (getRecordProcessComponent() != null) {
                    getRecordProcessComponent().pauseCapture();
                }
            }

        } else {
            if (recordModel.mCaptureReadyMode > 0) {
                if (getRecordProcessComponent() != null) {
                    getRecordProcessComponent().startCountdown();
                }
            } else {
                if (getRecordProcessComponent() != null) {
                    getRecordProcessComponent().startCaptureVideo();
                }
            }
        }
    }

    /**
     * Relies on ComponentManager.addComponent calling this last, after the presenter and model are
     * injected, because it passes both to the drag area and writes the finish and delete buttons
     * into the model before bindListeners reads them. If the layout lacks capture_control_area,
     * finish_record or delete_record, a NullPointerException follows.
     */
    @Override
    public void setView(View view) {
        super.setView(view);
        captureButton = (CaptureButton) view.findViewById(R.id.button_capture_video);
        controlArea = (DragViewLayout) view.findViewById(R.id.capture_control_area);
        controlArea.setPresenter(presenter);
        controlArea.setRecordModel(recordModel);
        recordModel.mFinishBtn = (ImageView) view.findViewById(R.id.finish_record);
        recordModel.mDeleteVideoBtn = (ImageView) view.findViewById(R.id.delete_record);

        bindListeners();
    }

    @Override
    public String getComponentName() {
        return "CaptureBtnComponent";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // super.onDestroy() has already unsubscribed from Sly and released the presenter; removing
        // the callback cancels any SVGA load or retry still waiting on the handler.
        if (handler != null) {
            handler.removeCallbacks(loadSvgaRunnable);
        }
    }

    public void hideRecordBtn() {
        MLog.info("CaptureBtnComponent", "recordHideBtn");
    }

    public void showAllBtn() {
        MLog.info("CaptureBtnComponent", "CaptureBtn showAllBtn");
        captureButton.setVisibility(View.VISIBLE);
    }

    public void startPointPress() {
        MLog.info("CaptureBtnComponent", "startPointPress");
        // controlArea is assigned only in setView, so these pass-through calls do nothing before
        // then.
        if (controlArea != null) {
            controlArea.startPointPress();
        }
    }

    public void stopLongPress() {
        MLog.info("CaptureBtnComponent", "stopLongPress");
        if (controlArea != null) {
            controlArea.stopLongPress();
        }
    }

    public void stopPointPress() {
        MLog.info("CaptureBtnComponent", "stopPointPress");
        if (controlArea != null) {
            controlArea.stopPointPress();
        }
    }

    @Override
    public void onRecordStart() {
        super.onRecordStart();
        // Capture state 7 keeps the paused display. Any other state is forced to 2, which
        // onCaptureBtnClick treats as a state where a tap pauses while recording.
        if (presenter.getCaptureState() == 7) {
            getRecordProcessComponent().showPausedState();
        } else {
            presenter.setCaptureState(2);
            if (controlArea != null) {
                controlArea.ensureStart(true);
            }
        }
    }

    @Override
    public void onRecordStop() {
        super.onRecordStop();
        if (controlArea != null) {
            controlArea.ensureStop(true);
        }
    }

    @MessageBinding
    public void onCallPauseRecordEvent(CallPauseRecordEvent event) {
        // Acts only while recording; with capture state 2 or 3, onCaptureBtnClick then pauses.
        if (presenter.getRecordState()) {
            onCaptureBtnClick();
        }
    }

    @MessageBinding
    public void onCallStartRecordEvent(CallStartRecordEvent event) {
        // Runs only when not recording; it repeats the tap's folder and space checks and status 0,
        // but skips the fast-click filter, the length limit and the enabled-flag check.
        if (presenter.getRecordState() == false) {
            if (!ensureVideoDir()) {
                ToastUtil.showToast(activity.getString(R.string.failed_to_mkdir_for_record));
                Logger.error("CaptureBtnComponent", "Video Dir Create Failed, return");
                return;
            }
            if (!checkAvailableSpace()) {
                return;
            }
            recordModel.mCaptureButtonStatus = 0;
            onCaptureBtnClick();
        }
    }
}
