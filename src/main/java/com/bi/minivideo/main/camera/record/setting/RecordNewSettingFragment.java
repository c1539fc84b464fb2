/*
 * Settings panel for the recording screen. It reads a RecordModel from a view model shared at
 * activity scope and shows its beauty, shadow, max-time and delay values in radio groups. Each
 * choice the user makes is written back through the view model's setters. A SeekBar holds the
 * countdown time as its main progress and the recorded time as its secondary progress. A draggable
 * thumb image and a needle image are placed over the bar by translating them by progress divided
 * by max, times the width of the progress drawable. The listeners and the data setup use the views
 * and viewModel that initView assigns. Fragment transactions show and hide the panel with a slide
 * animation.
 */
package com.bi.minivideo.main.camera.record.setting;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.base.BaseFragment;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.main.events.RecordDialogsShow_EventArgs;
import app.log.Logger;
import com.yy.mobile.config.BasicConfig;

import java.util.Locale;

import loading.LoadingController;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import tv.athena.core.sly.Sly;

/**
 * @Description:
 * 新版录制设置页面
 */
public class RecordNewSettingFragment extends BaseFragment {

    /**
     * Static, so it is shared by every instance. While it is true, both duration buttons swallow
     * touches and show a toast instead of switching.
     */
    public static boolean stickerGameMode = false;
    private final String TAG = "RecordNewSettingFragment";
    /**
     * Obtained from the activity's ViewModelProvider, so any other caller in the same activity
     * that asks for this class gets the same instance. It stays null if no activity is attached
     * when initView runs.
     */
    public RecordNewSettingViewModel viewModel;

    public RadioGroup delayGroup;
    public RadioGroup beautyGroup;
    public RadioGroup shadowGroup;
    public RadioGroup maxTimeGroup;

    public TextView hintText;
    /**
     * Last chosen delay in seconds: 6, 3 or 0. Only onDelayChanged writes it.
     */
    public int delaySeconds;

    /**
     * Latched to true the first time checkCountDown moves the progress to the countdown position.
     * Nothing in this class resets it, so that jump happens at most once per fragment instance.
     */
    public boolean countDownDone;

    public RadioButton timeMode60Button;
    public RadioButton timeMode15Button;
    public TextView maxTime;
    public View timeModeView;
    public View dividerView;

    public View topTransparentMask;

    public SeekBar recordProgressBar;

    public ImageView timeNeedle;
    public TextView progressTime;

    public ImageView thumb;
    public TextView autoPauseTime;

    /**
     * Does nothing, but registering any click listener makes the root clickable. Taps on the panel
     * are then consumed instead of reaching views beneath it.
     */
    private static void onRootClick(View v) {

    }

    @Override
    public int getRootLayoutId() {
        return R.layout.record_new_setting_menu;
    }

    @Override
    public void initView(@Nullable Bundle savedInstanceState) {
        if (getActivity() != null) {
            viewModel = ViewModelProviders.of(getActivity()).get(RecordNewSettingViewModel.class);
        }
        delayGroup = (RadioGroup) getMRootView().findViewById(R.id.rgDelayInterval);
        beautyGroup = (RadioGroup) getMRootView().findViewById(R.id.rgBeautyInterval);
        shadowGroup = (RadioGroup) getMRootView().findViewById(R.id.rgShadowInterval);
        maxTimeGroup = (RadioGroup) getMRootView().findViewById(R.id.rgRecordMaxTimeInternal);
        timeMode15Button = (RadioButton) getMRootView().findViewById(R.id.record_time_mode_15);
        timeMode60Button = (RadioButton) getMRootView().findViewById(R.id.record_time_mode_60);
        timeModeView = getMRootView().findViewById(R.id.record_time_mode);
        dividerView = getMRootView().findViewById(R.id.line3);

        LinearLayout mSettingLayout = (LinearLayout) getMRootView().findViewById(R.id.setting_container);
        ImageView settingImg = (ImageView) getMRootView().findViewById(R.id.setting);
        hintText = (TextView) getMRootView().findViewById(R.id.text_hint);
        recordProgressBar = (SeekBar) getMRootView().findViewById(R.id.sbRecordProgress);
        delayGroup = (RadioGroup) getMRootView().findViewById(R.id.rgDelayInterval);
        timeNeedle = (ImageView) getMRootView().findViewById(R.id.ivTimeNeedle);
        thumb = (ImageView) getMRootView().findViewById(R.id.ivThumb);
        autoPauseTime = (TextView) getMRootView().findViewById(R.id.auto_pause_time);
        progressTime = (TextView) getMRootView().findViewById(R.id.progress_time);
        maxTime = (TextView) getMRootView().findViewById(R.id.max_time);
        topTransparentMask = getMRootView().findViewById(R.id.top_transparent_mask);
    }

    @Override
    public void initListener() {
        // Observed with the fragment as LifecycleOwner, so onModelChanged runs only while the
        // fragment is at least started.
        getMRootView().setOnClickListener(RecordNewSettingFragment::onRootClick);
        viewModel.recordModel.observe(this, this::onModelChanged);

        topTransparentMask.setOnClickListener(this::onMaskClick);

        delayGroup.setOnCheckedChangeListener(this::onDelayGroupChanged);
        beautyGroup.setOnCheckedChangeListener(this::onBeautyGroupChanged);
        shadowGroup.setOnCheckedChangeListener(this::onShadowGroupChanged);

        maxTimeGroup.setOnCheckedChangeListener(this::onMaxTimeGroupChanged);
        timeMode15Button.setOnTouchListener(this::onTimeMode15Touch);
        timeMode60Button.setOnTouchListener(this::onTimeMode60Touch);

        // Each callback runs applyTrackLogic first, so progress is raised to at least the
        // secondary progress before anything reads it.
        recordProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                applyTrackLogic();
                updateTimeText(seekBar.getProgress(), seekBar.getSecondaryProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                applyTrackLogic();
                Logger.info(TAG, "onStartTrackingTouch");
                updateTimeText(seekBar.getProgress(), seekBar.getSecondaryProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                applyTrackLogic();
                if (seekBar.getProgress() - 4000 < seekBar.getSecondaryProgress()) {
                    seekBar.getSecondaryProgress();
                    seekBar.getProgress();
                    seekBar.getSecondaryProgress();
                }
                Logger.info(TAG, "onStopTrackingTouch moveTimeNeedleByProgress");
                // The seek position is published only while the panel is added and visible.
                if (isAdded() && !isHidden()) {
                    viewModel.setSeekProgress(recordProgressBar.getProgress());
                }
            }
        });
    }

    private void refreshProgressDelayed() {
        updateProgressBar();
    }

    @Override
    public void initData() {
        super.initData();
        Sly.Companion.subscribe(this);
        bindThumbTouch();
        // Clamps the progress and places the needle once before the bar is enabled for input.
        applyTrackLogic();

        recordProgressBar.setEnabled(true);
        recordProgressBar.setClickable(true);
        timeNeedle.setVisibility(View.VISIBLE);
        thumb.setEnabled(true);
        thumb.setClickable(true);
        recordProgressBar.setAlpha(1f);
        // Posted so that it runs after layout. updateTimeNeedle and updateTimeText read the
        // progress drawable's bounds width, which is 0 before layout.
        recordProgressBar.post(this::refreshProgressDelayed);
    }

    /**
     * checkbox 修改，拦截用户切换拍摄时间
     */
    private boolean onTimeMode15Touch(View v, MotionEvent event) {
        // With no model yet, the touch passes through and the button toggles normally.
        if (viewModel.getRecordModel() == null) return false;
        //已有录制内容时，需要先丢弃才能切换时长
        if (viewModel.getRecordModel().mCaptureDuration > 0
                || viewModel.getRecordModel().mBreakPoints > 0) {

            // The toast appears only on ACTION_UP, so one press gives one toast rather than one
            // per down or move event.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                ToastUtil.showToast(BasicConfig.getInstance()
                        .getAppContext()
                        .getString(R.string.please_discard_the_recorded_video_before_switching_duration));
            }
            // Returning true consumes the touch, so the button never becomes checked and
            // onMaxTimeGroupChanged is not reached.
            return true;
        } else if (stickerGameMode) {//对于游戏模式，不能更改时长

            if (event.getAction() == MotionEvent.ACTION_UP) {
                ToastUtil.showToast(BasicConfig.getInstance()
                        .getAppContext()
                        .getString(R.string.duration_can_not_be_customized_with_this_sticker_game));
            }
            return true;
        }
        return false;
    }

    /**
     * checkbox 修改，拦截用户切换拍摄时间
     */
    private boolean onTimeMode60Touch(View v, MotionEvent event) {
        // Same rules as the 15-second handler: any recorded content or sticker game mode blocks
        // the switch, and only ACTION_UP shows the toast.
        if (viewModel.getRecordModel() == null) return false;
        //已有录制内容时，需要先丢弃才能切换时长
        if (viewModel.getRecordModel().mCaptureDuration > 0
                || viewModel.getRecordModel().mBreakPoints > 0) {

            if (event.getAction() == MotionEvent.ACTION_UP) {
                ToastUtil.showToast(BasicConfig.getInstance()
                        .getAppContext()
                        .getString(R.string.please_discard_the_recorded_video_before_switching_duration));
            }
            return true;
        } else if (stickerGameMode) {//对于游戏模式，不能更改时长

            if (event.getAction() == MotionEvent.ACTION_UP) {
                ToastUtil.showToast(BasicConfig.getInstance()
                        .getAppContext()
                        .getString(R.string.duration_can_not_be_customized_with_this_sticker_game));
            }
            return true;
        }
        return false;
    }

    private void onModelChanged(RecordModel model) {
        if (model != null) {
            // The max is taken from mCaptureMaxTime here. updateProgressBar later overrides it
            // with mCaptureMaxTimeMode when that value is positive.
            recordProgressBar.setMax(viewModel.getRecordModel().mCaptureMaxTime);

            updateBeautyRadio(viewModel.getRecordModel().mBeautyIntensity,
                    viewModel.getRecordModel().mThinFace,
                    viewModel.getRecordModel().mBigEye);

            // 此处先设置了在替换成new
            shadowGroup.setOnCheckedChangeListener((group, checkedId) -> {

            });
            updateShadowRadio(viewModel.getRecordModel().isShadow);
            // The real listener is re-attached only after the check() above, so reflecting the
            // model does not call back into setShadowEnabled. The beauty, max-time and delay
            // updates keep their listeners attached, so a check() that changes their selection
            // reaches the matching view model setter.
            shadowGroup.setOnCheckedChangeListener(this::onShadowRadioChanged);

            updateMaxTimeRadio(viewModel.getRecordModel().mCaptureMaxTimeMode);
            updateDelayRadio(viewModel.getRecordModel().mCaptureReadyMode);
        }
    }

    private void onShadowRadioChanged(RadioGroup group, int checkedId) {
        onShadowChanged(checkedId);
    }

    private void onMaskClick(View v) {
        // Only publishes the request; hiding is left to whatever observes hideRequest.
        viewModel.hideRequest.setValue(true);
    }

    private void onDelayGroupChanged(RadioGroup group, int checkedId) {
        onDelayChanged(checkedId);
    }

    private void onBeautyGroupChanged(RadioGroup group, int checkedId) {
        onBeautyChanged(checkedId);
    }

    private void onShadowGroupChanged(RadioGroup group, int checkedId) {
        onShadowChanged(checkedId);
    }

    private void onMaxTimeGroupChanged(RadioGroup group, int checkedId) {
        onMaxTimeModeChanged(checkedId);
    }

    public final void updateProgressBar() {
        if (viewModel.getRecordModel() == null) {
            return;
        }

        // A zero or negative mode leaves the earlier max in place, for example the one set from
        // mCaptureMaxTime in onModelChanged.
        if (viewModel.getRecordModel().mCaptureMaxTimeMode > 0) {
            recordProgressBar.setMax(viewModel.getRecordModel().mCaptureMaxTimeMode);
        }

        // The recorded duration is truncated to int and capped at the mode. For example, a
        // duration of 16200 with a mode of 15000 gives a secondary progress of 15000.
        int secondProgress = (int) viewModel.getRecordModel().mCaptureDuration;
        if (secondProgress > viewModel.getRecordModel().mCaptureMaxTimeMode) {
            secondProgress = viewModel.getRecordModel().mCaptureMaxTimeMode;
        }

        int firstProgress = (int) viewModel.getRecordModel().mCountDownTime;
        //倒计时时间作为主进度，已录制时长作为次进度
        recordProgressBar.setProgress(firstProgress);
        // SeekBar clamps both values to the range 0 to max on its own.
        recordProgressBar.setSecondaryProgress(secondProgress);

        //第一次进入时，录制进度为0，直接通过代码位移到倒计时位置
        checkCountDown(secondProgress);

        // Needle and thumb are placed after both progress values are set, because their positions
        // are computed from these values.
        updateTimeNeedle();
        //update scrubber position
        updateTimeText(recordProgressBar.getProgress(), recordProgressBar.getSecondaryProgress());
    }

    /**
     * Jumps only when all of these hold: the jump has not happened yet, mCountDownProgress is
     * non-zero, the recorded progress is below it, and the recorded progress equals
     * mTempCaptureDuration. Example: countdown progress 5000, temp 0 and secondary 0 set the
     * progress to 5000. Both model fields are then zeroed, so the model cannot trigger the jump
     * again.
     */
    public final void checkCountDown(int secondProgress) {
        if (countDownDone) return;
        if (viewModel.getRecordModel() == null) return;

        //如果第一个倒计时还没有做，则把进度移到倒计时位置
        if (viewModel.getRecordModel().mCountDownProgress != 0
                && secondProgress < viewModel.getRecordModel().mCountDownProgress
                && secondProgress == viewModel.getRecordModel().mTempCaptureDuration) {
            countDownDone = true;
            recordProgressBar.setProgress(viewModel.getRecordModel().mCountDownProgress);
            viewModel.getRecordModel().mCountDownProgress = 0;
            viewModel.getRecordModel().mTempCaptureDuration = 0;
        }
    }

    /**
     * All duration controls are made visible. Only 15000 and 60000 ms check a button and set the
     * label; any other value leaves the current check and label untouched.
     */
    public final void updateMaxTimeRadio(int mCaptureMaxTimeMode) {
        maxTimeGroup.setVisibility(View.VISIBLE);
        timeMode15Button.setVisibility(View.VISIBLE);
        timeMode60Button.setVisibility(View.VISIBLE);
        timeModeView.setVisibility(View.VISIBLE);
        if (mCaptureMaxTimeMode == 15000) {
            timeMode15Button.setChecked(true);
            maxTime.setText("15s");
        } else if (mCaptureMaxTimeMode == 60000) {
            timeMode60Button.setChecked(true);
            maxTime.setText("60s");
        }
    }

    /**
     * An unrecognised id falls back to 15000 ms.
     */
    public final void onMaxTimeModeChanged(int checkedId) {
        int maxTimeMode = 15000;
        if (checkedId == R.id.record_time_mode_15) {
            maxTimeMode = 15000;
            maxTime.setText("15s");
        } else if (checkedId == R.id.record_time_mode_60) {
            maxTimeMode = 60000;
            maxTime.setText("60s");
        }

        // Runs before setCaptureMaxTime, so it still reads the previous mCaptureMaxTimeMode.
        // setCaptureMaxTime then republishes recordModel, which triggers onModelChanged.
        updateProgressBar();

        viewModel.setCaptureMaxTime(maxTimeMode);

        // Also publishes the same millisecond value on captureDuration.
        viewModel.setCaptureDuration(maxTimeMode);
    }

    public final void updateDelayRadio(int mCaptureReadyMode) {
        // Any mode other than 6 or 3, including 0, selects the zero-second button.
        if (mCaptureReadyMode == 6) {
            delayGroup.check(R.id.rbDelaySixSecond);
        } else if (mCaptureReadyMode == 3) {
            delayGroup.check(R.id.rbDelayThreeSecond);
        } else {
            delayGroup.check(R.id.rbDelayZeroSecond);
        }
    }

    public final void onDelayChanged(int checkedId) {
        if (checkedId == R.id.rbDelaySixSecond) {
            delaySeconds = 6;
            // Report codes map to the delay: "2" for 6 s, "1" for 3 s, "0" for everything else.
            RecordHiido.reportSetCountDownClick("2");
        } else if (checkedId == R.id.rbDelayThreeSecond) {
            delaySeconds = 3;
            RecordHiido.reportSetCountDownClick("1");
        } else {
            delaySeconds = 0;
            RecordHiido.reportSetCountDownClick("0");
        }
        viewModel.setDelayTime(delaySeconds);

    }

    public final void updateBeautyRadio(float beauty, float thinFace, float bigEye) {
        // Beauty shows as on if any of the three values is positive; all zero or negative shows it
        // as off.
        if (beauty > 0 || thinFace > 0 || bigEye > 0) {
            beautyGroup.check(R.id.rbBeautyOn);
        } else {
            beautyGroup.check(R.id.rbBeautyOff);
        }
    }

    public final void onBeautyChanged(int checkedId) {
        boolean enable = true;
        // Only rbBeautyOff disables. Any other id enables, including -1, which RadioGroup passes
        // when the check is cleared.
        if (checkedId == R.id.rbBeautyOff) {
            enable = false;
            RecordHiido.reportSetBeautyClick("0");
        } else {
            RecordHiido.reportSetBeautyClick("1");
        }
        viewModel.setBeautyEnabled(enable);
    }

    public final void updateShadowRadio(boolean isShadow) {
        if (isShadow) {
            shadowGroup.check(R.id.rbShadowOn);
        } else {
            shadowGroup.check(R.id.rbShadowOff);
        }
    }

    public final void onShadowChanged(int checkedId) {
        // Any id other than rbShadowOn, including -1, turns shadow off.
        viewModel.setShadowEnabled(checkedId == R.id.rbShadowOn);
    }

    /**
     * On first use the fragment is added under a fixed tag; later it is shown again if hidden.
     * Returns false if it is already visible. commitNow runs the transaction synchronously, so
     * isAdded is true when this returns.
     */
    public boolean showWithAnimation(FragmentManager manager, @IdRes int layoutId) {
        boolean performed = false;
        //first show this
        if (!isAdded()) {
            performed = true;
            manager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                    .add(layoutId, this, "RecordNewSettingFragment")
                    .commitNowAllowingStateLoss();
            //other state, show it when hidden
        } else if (isHidden()) {
            performed = true;
            manager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                    .show(this)
                    .commitNowAllowingStateLoss();
        }

        return performed;
    }

    public boolean hideWithAnimation(FragmentManager manager) {
        boolean performed = false;
        // Hiding is committed asynchronously. The RecordDialogsShow_EventArgs(false) message is
        // posted only when a hide was actually committed.
        if (isAdded() && !isHidden()) {
            performed = true;
            manager.beginTransaction()
                    .setCustomAnimations(R.anim.record_game_bottom_in, R.anim.record_game_bottom_out)
                    .hide(this)
                    .commitAllowingStateLoss();

            Sly.Companion.postMessage(new RecordDialogsShow_EventArgs(false));
        }

        return performed;
    }


    public final void bindThumbTouch() {
        thumb.setOnTouchListener(this::onThumbTouch);
    }

    /**
     * On move, the raw X is mapped to progress as (rawX − 32dp) / bar width × max. Example: width
     * 1000 px, 32dp = 96 px, rawX 596 gives 0.5, and with max 15000 the progress becomes 7500.
     * Returns false so the thumb's own touch handling also runs. initData makes the thumb
     * clickable, so that handling consumes ACTION_DOWN, and the MOVE and UP events keep arriving
     * here.
     */
    private boolean onThumbTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float percent = (event.getRawX() - ScreenUtils.getInstance().dpToPx(32)) / recordProgressBar.getWidth();
            float newProgress = recordProgressBar.getMax() * (percent);

            recordProgressBar.setProgress((int) (newProgress));
            // Called after setProgress so a drag left of the recorded part is pulled back to the
            // secondary progress.
            applyTrackLogic();

            updateTimeText(recordProgressBar.getProgress(), recordProgressBar.getSecondaryProgress());
            Logger.info(TAG, "ivThumb onTouch ");
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            applyTrackLogic();
            if (recordProgressBar.getProgress() - 4000 < recordProgressBar.getSecondaryProgress()) {
                recordProgressBar.getSecondaryProgress();
                recordProgressBar.getProgress();
                recordProgressBar.getSecondaryProgress();
            }
            Logger.info(TAG, "onStopTrackingTouch moveTimeNeedleByProgress");
            // Same rule as onStopTrackingTouch: the seek position is published only while the
            // panel is visible.
            if (isAdded() && !isHidden()) {
                viewModel.setSeekProgress(recordProgressBar.getProgress());
            }
        }
        return false;
    }

    /**
     * Needle x = paddingLeft − needleWidth/2 + secondary/max × drawable width, where needleWidth/2
     * uses integer division. Example: padding 20, needle 10 px, secondary 5000 of 15000, width 900
     * gives 20 − 5 + 300 = 315. The label truncates to whole seconds, so 5999 ms shows "5s".
     */
    public final void updateTimeNeedle() {
        int progressBarPadding = recordProgressBar.getPaddingLeft();
        int progressWidth = recordProgressBar.getProgressDrawable().getBounds().width();
        int progress = (recordProgressBar.getSecondaryProgress()); // ms
        float progressDis = (float) progress / recordProgressBar.getMax() * progressWidth; // px
        timeNeedle.setTranslationX(progressBarPadding - timeNeedle.getWidth() / 2 + progressDis);
        progressTime.setTranslationX(progressBarPadding - timeNeedle.getWidth() / 2 + progressDis);
        int seconds = (recordProgressBar.getSecondaryProgress()) / 1000; // s
        String text = seconds + "s";
        progressTime.setText(text);
    }

    public String formatOneDecimal(float value) {
        // Locale.ENGLISH keeps '.' as the decimal separator whatever the device locale.
        return String.format(Locale.ENGLISH, "%.1f", value);
    }


    public void updateTimeText(int progress, int secondaryProgress) {
        // The thumb moves only when progress is at or past the secondary progress; otherwise it
        // keeps its last position. The labels read the bar's current progress rather than the
        // progress argument.
        if (progress >= secondaryProgress) {
            int paddingLeft = recordProgressBar.getPaddingLeft();
            int progressWidth = recordProgressBar.getProgressDrawable().getBounds().width();
            float progressDis = (float) progress / recordProgressBar.getMax() * progressWidth;
            float dis = paddingLeft - thumb.getWidth() / 2 + progressDis;
            thumb.setTranslationX(dis);
            autoPauseTime.setTranslationX(dis);
            float seconds = (float) ((recordProgressBar.getProgress()) / 1000.0); // s
            String autoTimeText = formatOneDecimal(seconds) + "s";
            autoPauseTime.setText(autoTimeText);
            // The hint is built from a format string resource with the seconds as a float.
            hintText.setText(String.format(Locale.ENGLISH, getActivity().getResources().getString(R.string.camera_updateTime), seconds));
        }
    }

    /**
     * Keeps the main progress from falling behind the recorded progress, then places the needle at
     * the recorded progress.
     */
    public final void applyTrackLogic() {
        if (recordProgressBar.getProgress() < recordProgressBar.getSecondaryProgress()) {
            Logger.info(TAG, "trackLogic" + recordProgressBar.getSecondaryProgress());
            // progress never falls behind the recorded (secondary) progress
            recordProgressBar.setProgress(recordProgressBar.getSecondaryProgress());
        }
        updateNeedlePosition(recordProgressBar.getSecondaryProgress());
    }

    /**
     * Uses the same position formula as updateTimeNeedle, but the position comes from value while
     * the label still reads the bar's secondary progress. Every caller shown passes the secondary
     * progress.
     */
    public final void updateNeedlePosition(int value) {
        int progressBarPadding = recordProgressBar.getPaddingLeft();
        float percent = (float) (value) / recordProgressBar.getMax();
        float progress = percent * recordProgressBar.getProgressDrawable().getBounds().width();
        timeNeedle.setTranslationX(progressBarPadding - timeNeedle.getWidth() / 2 + progress);
        progressTime.setTranslationX(progressBarPadding - timeNeedle.getWidth() / 2 + progress);
        int seconds = (recordProgressBar.getSecondaryProgress()) / 1000; // s
        String text = seconds + "s";
        progressTime.setText(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the subscribe in initData, so this fragment stops receiving Sly messages once
        // it is destroyed.
        Sly.Companion.unSubscribe(this);
    }

    @NotNull
    @Override
    public loading.LoadingView createLoadingView() {
        return new LoadingController(getActivity());
    }
}
