/*
 * Drives the recording progress bar from a simulated clock kept in the shared RecordModel. A
 * main-thread Handler runs autoProgressRunnable over and over, and each tick adds a fixed step to
 * the elapsed time and pushes it into the ProgressBar. About every 100 ms it also runs
 * countDownRunnable, which enables finishing after 2 s, pauses at a count-down point, and finishes
 * at the maximum time by fetching other components from the manager by name. Segment boundaries
 * are pushed onto mBreakPointTimes and drawn as 1 dp white views in pointLayout, placed in
 * proportion to the bar width. setView must run first, because it binds the views and resets the
 * model state that the other methods read.
 */
package com.bi.minivideo.main.camera.record.component.progressbar;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bi.basesdk.util.ScreenUtil;
import com.bi.minivideo.data.core.ISmallVideoCore;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.RecordComponent;
import com.bi.minivideo.main.camera.record.component.localvideo.LocalVideoComponent;
import com.bi.minivideo.main.camera.record.component.material.MaterialEntryComponent;
import com.bi.minivideo.main.camera.record.component.material.MvEntryComponent;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.record.game.compoent.MusicEntryComponent;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.yy.mobile.util.log.MLog;

import java.util.Locale;

import preview.RecordPreviewComponent;
import tv.athena.core.axis.Axis;

public class RecordProgressBarComponent extends RecordComponent {

    public ProgressBar progressBar;
    public RelativeLayout pointLayout;
    public View countdownPoint;
    public View leastPoint;

    public TextView recordTimeTv;
    /**
     * Bound to the main looper, so both runnables run on the UI thread and can update views
     * directly.
     */
    public Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Zero means the bar has not been measured yet; getProgressWidth keeps retrying until it gets
     * a positive width.
     */
    public int progressBarWidth = 0;
    public boolean autoProgressRunning = false;
    /**
     * progressStep is recorded milliseconds added per tick and renderInterval is the real delay
     * between ticks; startAutoProgress overwrites both according to the speed mode.
     */
    public long progressStep = 30L; // in ms
    public long renderInterval = 30; // in ms
    public Runnable autoProgressRunnable = new Runnable() {
        @Override
        public void run() {
            if (!autoProgressRunning) {
                return;
            }
            // millSecond counts only the current segment, since startAutoProgress resets it to 0.
            recordModel.millSecond = recordModel.millSecond + progressStep;
            // With earlier segments present, duration is the end of the last committed segment
            // plus the current one; for example, mLastTime 3000 plus millSecond 540 gives 3540.
            if (recordModel.mCaptureDuration > 0 && recordModel.mBreakPoints > 1) {
                recordModel.mCaptureDuration = recordModel.mLastTime + recordModel.millSecond;
            } else {
                recordModel.mCaptureDuration = recordModel.millSecond;
            }

            if (progressBar != null) {
                int progress = (int) recordModel.mCaptureDuration;
                int oldProgress = progressBar.getProgress();
                // The bar only moves forward, so a smaller computed duration never pulls it back.
                if (progress > oldProgress) {
                    progressBar.setProgress(progress);
                }
                MLog.debug("RecordProgressBar", "progress:" + progress + "/" + oldProgress + "/" + progressBar.getMax() + " duration:" + recordModel.mCaptureDuration);
            }
            // This throttles the checks to once per 100 ms of recorded time; with a 27 ms step,
            // ticks land at 27, 54, 81 and 108, so the checks run at 108.
            if (recordModel.millSecond - recordModel.mLastNoticeTime >= 100) {
                recordModel.mLastNoticeTime = recordModel.millSecond;
                countDownRunnable.run();
            }
            // The runnable reschedules itself and stops only when autoProgressRunning is cleared
            // or its callbacks are removed.
            handler.postDelayed(this, renderInterval);
        }
    };

    public Runnable countDownRunnable = new Runnable() {
        @Override
        public void run() {

            // Two seconds is the minimum length; once it is reached the finish button is enabled
            // and the minimum marker is hidden.
            if (recordModel.mCaptureDuration >= 2 * 1000) {
                enableFinishButton();
                leastPoint.setVisibility(View.INVISIBLE);
            }

            // While no count-down point is set, mCountDownTime holds 60000, so this branch fires
            // only if the maximum exceeds that value. hideCountDownPoint restores 60000 after the
            // pause, so the pause happens once.
            if (recordModel.mCountDownTime < recordModel.mCaptureMaxTime && recordModel.mCaptureDuration >= recordModel.mCountDownTime) { //到达卡点自动暂停
                RecordProcessComponent component = (RecordProcessComponent) manager.getComponent("RecordProcessComponent");
                component.pauseCapture();
                autoProgressRunning = false;
                handler.removeCallbacks(autoProgressRunnable);
                hideCountDownPoint();
            }
            // Return here so the time text is not updated after the recording has finished.
            if (recordModel.mCaptureDuration >= recordModel.mCaptureMaxTime) {//录制结束
                RecordProcessComponent component = (RecordProcessComponent) manager.getComponent("RecordProcessComponent");
                component.finishRecord();
                manager.onAfterRecord();
                autoProgressRunning = false;
                handler.removeCallbacks(autoProgressRunnable);
                return;
            }
            MLog.debug("RecordProgressBar", "mRecordingTimeTV setText : " + recordModel.mCaptureDuration / 1000f + "s");
            // For example, 3540 ms is shown as "3.5s"; the ENGLISH locale keeps the decimal point
            // a dot.
            recordTimeTv.setText(String.format(Locale.ENGLISH, "%.1fs", recordModel.mCaptureDuration / 1000f));
        }
    };

    /**
     * Width is measured lazily; before layout it may still be 0, and the next call measures again.
     */
    public final int getProgressWidth() {
        if (progressBarWidth <= 0) {
            progressBarWidth = view.findViewById(R.id.rl_progress).getMeasuredWidth();
        }
        return progressBarWidth;
    }

    public final void enableFinishButton() {
        if (recordModel.mFinishBtn != null) {
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setClickable(true);

            // The button is enabled in every case but made visible only when the capture button
            // status is not 1.
            if (recordModel.mCaptureButtonStatus != 1) {
                recordModel.mFinishBtn.setVisibility(View.VISIBLE);
                recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
            }
        }
    }

    /**
     * Resets the bar and then all segment bookkeeping; the 0 pushed onto mBreakPointTimes marks
     * the start, which is why onRecordResume begins at index 1.
     */
    public final void initProgressBar() {

        MLog.info("RecordProgressBar", "initProgressBar");
        setProgressAndLeastPoint();

        recordModel.mBreakPoints = 0;
        recordModel.mBreakPointTimes.clear();
        recordModel.mBreakPointTimes.push(0);
        recordModel.mDeleteSelected = false;
        recordModel.mCaptureDuration = 0;
        recordModel.mLastNoticeTime = 0;
        recordModel.mLastTime = 0;
        recordModel.mAudioLastTime = 0;
        recordModel.mAudioBreakPointTimes.clear();
        // The core service is told that the break-point count is back to 0.
        Axis.Companion.getService(ISmallVideoCore.class).updateRecordBreakPoints(recordModel.mBreakPoints);

    }

    @Override
    public String getComponentName() {
        return "RecordProgressBar";
    }

    @Override
    public void setView(View parentView) {
        super.setView(parentView);

        leastPoint = parentView.findViewById(R.id.least_point);
        pointLayout = parentView.findViewById(R.id.point_layout);
        countdownPoint = parentView.findViewById(R.id.countdown_point);
        progressBar = parentView.findViewById(R.id.progress_horizontal);
        recordTimeTv = parentView.findViewById(R.id.record_time_tv);

        // Must come after the findViewById calls, because it reads progressBar and leastPoint.
        initProgressBar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            autoProgressRunning = false;
            handler.removeCallbacks(autoProgressRunnable);
            handler.removeCallbacks(countDownRunnable);
        }
    }

    @Override
    public void onShow() {
        super.onShow();
        resetCountDownPoint();
        // Showing the component stops any ticking that is still running and clears the count-down
        // point.
        autoProgressRunning = false;
        handler.removeCallbacks(autoProgressRunnable);
    }

    @Override
    public void onRecordStart() {
        recordTimeTv.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordStop() {
        recordTimeTv.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onRecordPause() {
        // Clears the bar and every segment marker, hides the time text and shows the 2 s marker
        // again.
        if (progressBar != null) {
            MLog.info("RecordProgressBar", "onResetCaptureUI ：mCapturingProgress.setProgress(0)");
            progressBar.setProgress(0);
            progressBar.setSecondaryProgress(0);
        }
        if (pointLayout != null) {
            try {
                pointLayout.removeAllViews();
            } catch (Throwable e) {
                MLog.error("RecordProgressBar", e.toString());
            }
        }
        recordTimeTv.setVisibility(View.INVISIBLE);
        leastPoint.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRecordResume() {
        // Rebuilds the whole screen from the model: break-point count, neighbouring entries, bar,
        // markers, buttons and time text.
        MLog.info("RecordProgressBar", "RecordProgessBarOnRestore===" + recordModel.mCaptureDuration);

        Axis.Companion.getService(ISmallVideoCore.class).updateRecordBreakPoints(recordModel.mBreakPoints);
        if (recordModel.mBreakPoints > 0) {
            MusicEntryComponent musicEntryComponent = (MusicEntryComponent) manager.getComponent("MusicEntryComponent");
            musicEntryComponent.setLayoutVisibility(View.INVISIBLE);
            RecordPreviewComponent recordPreviewComponent = (RecordPreviewComponent) manager.getComponent("RecordPreviewComponent");
            recordPreviewComponent.onBreakPointsRestored();
            RecordHiido.onRecordResume();
        }
        // The max is set before the progress so the restored duration is not clamped to an older,
        // smaller max.
        progressBar.setMax(recordModel.mCaptureMaxTime);
        progressBar.setProgress((int) recordModel.mCaptureDuration);
        resetLeastPoint();
        LocalVideoComponent localVideoComponent = (LocalVideoComponent) manager.getComponent("LocalVideoComponent");
        localVideoComponent.updateEntryVisibility();
        recordModel.mDeleteVideoBtn.setImageResource(R.drawable.icon_record_delete);
        recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
        recordModel.mFinishBtn.setVisibility(View.VISIBLE);

        MaterialEntryComponent materialEntryComponent = (MaterialEntryComponent) manager.getComponent("MaterialEntryComponent");
        materialEntryComponent.hideEntry();

        RecordComponent component = manager.getComponent("NewMaterialMvEntryComponent");
        if (component != null) {
            if (component instanceof MvEntryComponent) {
                ((MvEntryComponent) component).refreshEntries();
            }
        }

        // At or above 2000 ms the finish button is fully active; below that it stays visible but
        // dimmed to 0.5 alpha and disabled.
        if (recordModel.mCaptureDuration >= 2 * 1000) {
            recordModel.mFinishBtn.setClickable(true);
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
            recordModel.mFinishBtn.setAlpha(1.0f);
            leastPoint.setVisibility(View.INVISIBLE);
        } else {
            recordModel.mFinishBtn.setImageDrawable(activity.getResources().getDrawable(R.drawable.record_finish));
            recordModel.mFinishBtn.setAlpha(0.5f);
            recordModel.mFinishBtn.setEnabled(false);
        }

        int currentTime = 0;
        // Index 0 is the start entry pushed in initProgressBar, so only real boundaries are
        // redrawn as markers.
        for (int i = 1; i < recordModel.mBreakPointTimes.size(); i++) {
            currentTime = recordModel.mBreakPointTimes.get(i);
            restoreBreakPoint(currentTime);
        }

        recordTimeTv.setText(String.format(Locale.ENGLISH, "%.1fs", recordModel.mCaptureDuration / 1000f));
    }

    public void updateSdkProgress(float progress) {
        MLog.debug("RecordProgressBar", "sdk progress :" + progress);
        // The SDK reports seconds; taking the maximum keeps the clock from going backwards, so
        // 1.234 becomes 1234 ms only if that is ahead.
        recordModel.millSecond = Math.max(recordModel.millSecond, (long) (progress * 1000));
        // If startAutoProgress reset millSecond to 0 while mLastNoticeTime still held the previous
        // segment's value, lowering it lets the 100 ms check fire again.
        if (recordModel.mLastNoticeTime > recordModel.millSecond) {
            recordModel.mLastNoticeTime = recordModel.millSecond;
        }
    }

    public void resetCountDownPoint() {
        countdownPoint.setVisibility(View.INVISIBLE);
        // 60000 acts as the "no count-down point" value checked in countDownRunnable.
        recordModel.mCountDownTime = 60 * 1000;
    }

    /**
     * 移动卡点位置
     */
    public void moveCountDownPointTo(float millisecond) {
        int offset;
        // Past the max, the point is clamped to the bar's end. Otherwise its right edge is aligned
        // to the time: width 1000, max 15000, time 6000 and point width 10 give 400 − 10 = 390.
        if (millisecond > progressBar.getMax()) {
            offset = getProgressWidth() - countdownPoint.getWidth();
        } else {
            offset = (int) (getProgressWidth() * millisecond / progressBar.getMax()) - countdownPoint.getWidth();
        }
        // An offset out of range, such as a negative one for a very early time, leaves both the
        // point and mCountDownTime unchanged.
        if (offset < 0 || offset > getProgressWidth()) {
            return;
        }
        if (countdownPoint.getVisibility() != View.VISIBLE) {
            countdownPoint.setVisibility(View.VISIBLE);
        }

        // The translation is applied on a later pass of the view's message queue, while
        // mCountDownTime is updated immediately.
        countdownPoint.post(()-> moveCountDownPoint(offset));
        recordModel.mCountDownTime = (long) millisecond;
    }

    private void moveCountDownPoint(int offset) {
        countdownPoint.setTranslationX(offset);
    }

    public void hideCountDownPoint() {
        MLog.info("RecordProgressBar", "[hideCountDownPoint]");
        countdownPoint.setVisibility(View.INVISIBLE);
        recordModel.mCountDownTime = 60 * 1000;
    }

    public void startAutoProgress() {
        // Each mode maps to a step and interval pair; mode 2 advances about 27 ms per 30 ms of
        // real time after scaling, and mode 0 about 54 ms per 15 ms.
        autoProgressRunning = true;

        switch (recordModel.mSpeedMode) {
            case 0:
                progressStep = 60;
                renderInterval = 15;
                break;
            case 1:
                progressStep = 60;
                renderInterval = 30;
                break;
            case 2:
                progressStep = 30;
                renderInterval = 30;
                break;
            case 3:
                progressStep = 15;
                renderInterval = 30;
                break;
            case 4:
                progressStep = 15;
                renderInterval = 60;
                break;
            // An unknown mode keeps the previous values, which were already scaled, and the
            // scaling below applies to them again.
            default:
                break;
        }
        // The 0.9 factor truncates, so 15 becomes 13 and 60 becomes 54.
        progressStep = (long) (progressStep * 0.9);
        // Only the current segment restarts from zero; earlier segments reach the total through
        // mLastTime.
        recordModel.millSecond = 0;
        MLog.debug("RecordProgressBar", "startAutoProgress step :" + progressStep + " render:" + renderInterval);
        handler.post(autoProgressRunnable);
    }

    public void resetLeastPoint() {

        RelativeLayout.LayoutParams leastPrLayoutParams = (RelativeLayout.LayoutParams) leastPoint.getLayoutParams();

        int width = getProgressWidth();

        MLog.info("RecordProgressBar", "resetLeastPoint ：getProgressBarWidth===" + width);
        // Missing limits default to 15000 ms. The marker sits at the 2 s position, so a 1000 px
        // bar with a 15000 ms max puts it at 133 px.
        if (recordModel.mCaptureMaxTimeMode <= 0) recordModel.mCaptureMaxTimeMode = 15000; // 15秒
        if (recordModel.mCaptureMaxTime <= 0) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }
        leastPrLayoutParams.setMarginStart(width * 2 * 1000 / recordModel.mCaptureMaxTime);
        leastPoint.setLayoutParams(leastPrLayoutParams);
        leastPoint.setVisibility(View.VISIBLE);
    }

    public void relayoutProgress() {
        // The old max is read before setMax so existing markers can be rescaled from it.
        int progressMax = progressBar.getMax();
        int progress = progressBar.getSecondaryProgress();
        progressBar.setVisibility(View.VISIBLE);
        progressBar.setMax(recordModel.mCaptureMaxTime);
        // Nudging the secondary progress to progress + 1 and back makes the bar redraw against the
        // new max, even though the value is unchanged.
        progressBar.setSecondaryProgress(progress + 1);
        progressBar.setSecondaryProgress(progress);
        RelativeLayout.LayoutParams leastPrLayoutParams = (RelativeLayout.LayoutParams) leastPoint.getLayoutParams();
        int width = getProgressWidth();
        if (recordModel.mCaptureMaxTimeMode <= 0) recordModel.mCaptureMaxTimeMode = 15000; // 15秒
        if (recordModel.mCaptureMaxTime <= 0) {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }
        leastPrLayoutParams.leftMargin = width * 2 * 1000 / recordModel.mCaptureMaxTime;
        leastPoint.setLayoutParams(leastPrLayoutParams);

        int newProgressMax = progressBar.getMax();
        if (pointLayout != null && pointLayout.getChildCount() > 0) {
            for (int i = 0; i < pointLayout.getChildCount(); i++) {
                View view = pointLayout.getChildAt(i);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pointLayout.getChildAt(i).getLayoutParams();
                // Each marker keeps its time fraction: a 500 px margin at max 15000 becomes 125 px
                // at max 60000, with integer division truncating.
                layoutParams.leftMargin = layoutParams.leftMargin * progressMax / newProgressMax;
                view.setLayoutParams(layoutParams);
            }

        }
    }

    public void setProgressAndLeastPoint() {
        MLog.info("RecordProgressBar", "setProgressAndLeastPoint ：mCapturingProgress.setProgress(0)");
        // Nothing is reset once recording has begun, so restoring an existing session keeps its
        // progress.
        if (recordModel.mCaptureDuration > 0) {
            return;
        }

        progressBar.setMax(recordModel.mCaptureMaxTime);
        progressBar.setProgress(0);
        progressBar.setSecondaryProgress(0);
        progressBar.setVisibility(View.VISIBLE);

        resetLeastPoint();

    }

    public void refreshAfterDelete(boolean preDelete) {
        // When preDelete is false, the newest marker is removed; the time text is refreshed in
        // both cases from the current mCaptureDuration.
        if (!preDelete) {
            // 清除最后一个记号点
            if (pointLayout != null && pointLayout.getChildCount() > 0) {
                pointLayout.removeViewAt(pointLayout.getChildCount() - 1);
            }
        }
        recordTimeTv.setText(String.format(Locale.ENGLISH, "%.1fs", recordModel.mCaptureDuration / 1000f));
    }

    public void addBreakPoint() {
        if (pointLayout == null) {
            return;
        }

        // A fallback max keeps the division below from hitting zero when the bar has no max yet.
        if (progressBar.getMax() <= 0) {
            progressBar.setMax(recordModel.mCaptureMaxTime > 0 ? recordModel.mCaptureMaxTime : recordModel.mCaptureMaxTimeMode);
        }

        // For example, width 1000, progress 4500 and max 15000 give a 300 px margin; an
        // out-of-range result skips the marker and the bookkeeping.
        int leftMargin = getProgressWidth() * progressBar.getProgress() / progressBar.getMax(); // 换算成比例
        if (leftMargin < 0 || leftMargin > getProgressWidth()) {
            return;
        }
        int width = (int) ScreenUtil.dpToPx(1f, activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = leftMargin;
        View tipView = new View(activity);
        tipView.setBackgroundColor(Color.WHITE);
        pointLayout.addView(tipView, layoutParams);
        // Recording this boundary as mLastTime makes the next segment's duration in
        // autoProgressRunnable continue from here.
        recordModel.mBreakPointTimes.push((int) recordModel.mCaptureDuration);
        recordModel.mLastTime = recordModel.mCaptureDuration;

        // The audio stack gets the previous audio boundary, and then the audio clock moves to the
        // current duration.
        recordModel.mAudioBreakPointTimes.push((int) recordModel.mAudioLastTime);
        recordModel.mAudioLastTime = (int) recordModel.mCaptureDuration;
    }

    /**
     * Only draws a marker for a time already stored; nothing is pushed, and it depends on the max
     * set beforehand in onRecordResume.
     */
    public void restoreBreakPoint(int currentTime) {
        if (pointLayout == null) {
            return;
        }

        int leftMargin = getProgressWidth() * currentTime / progressBar.getMax(); // 换算成比例
        if (leftMargin < 0 || leftMargin > getProgressWidth()) {
            return;
        }
        int width = (int) ScreenUtil.dpToPx(1f, activity);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = leftMargin;
        View tipView = new View(activity);
        tipView.setBackgroundColor(Color.WHITE);
        pointLayout.addView(tipView, layoutParams);
        recordModel.mLastTime = recordModel.mCaptureDuration;
    }

    /**
     * These setters pass straight through to the views with no null checks, so setView must
     * already have bound them.
     */
    public void setCountDownVisibility(int countDownVisibility) {
        this.countdownPoint.setVisibility(countDownVisibility);
    }

    public void setLeastPointVisibility(int leastPointVisibility) {
        this.leastPoint.setVisibility(leastPointVisibility);
    }

    public void setProgressMax(int progressMax) {
        this.progressBar.setMax(progressMax);
    }

    public void setProgress(int progress) {
        this.progressBar.setProgress(progress);
    }

    public void setSecondaryProgress(int secondaryProgress) {
        this.progressBar.setSecondaryProgress(secondaryProgress);
    }

}
