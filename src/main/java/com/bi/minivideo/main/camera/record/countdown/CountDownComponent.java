/*
 * Dialog fragment shown at the bottom of the screen for setting an auto-pause point and a start
 * delay before recording. One SeekBar, whose max is the capture limit in milliseconds, carries two
 * values: secondary progress is the part already recorded, and progress is the pause point, which
 * clampProgress keeps at or after it. Dragging the bar or the thumb view moves the thumb, needle
 * and labels. It then animates the needle back over up to four seconds, replays music from there
 * and tells the RecordProgressBar component where the pause point is. Settings are read from and
 * written to the shared RecordModel, and onDismiss saves the chosen progress so a later showing
 * can restore it.
 */
package com.bi.minivideo.main.camera.record.countdown;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.component.PopupComponent;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.game.data.GroupExpandJson;
import com.bi.minivideo.main.camera.record.game.event.OnGuideShowEvent;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.bi.musicstore.music.beat.PcmInfo;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.record.setting.TimerAudioPlayerHelper;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.main.events.RecordDialogsShow_EventArgs;
import com.bi.minivideo.main.expression.ExpressionInfo;
import com.bi.minivideo.main.expression.IExpressionCore;
import com.bi.minivideo.utils.animation.NeedleAnimator;
import com.yy.mobile.util.ResolutionUtils;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.valid.BlankUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import tv.athena.core.sly.Sly;

public class CountDownComponent extends PopupComponent {
    private static final String TAG = "CountDownComponent";
    /**
     * Default hint, set again by applyExpressionState and updateTimeLabels whenever the pause
     * point sits on the recorded edge.
     */
    private static final String TIPS_ONE = "拖动指针设置自动暂停";

    /**
     * Values are milliseconds. Max follows recordModel.mCaptureMaxTime once resetProgressFromModel
     * runs, and secondary progress marks the recorded length.
     */
    public SeekBar seekBar;
    public RadioGroup delayGroup;
    public ImageView timeNeedle; //时间指针
    public ImageView thumb; //指针所在圆形背景view
    public TextView hintText;
    public TextView autoPauseTime; //自动暂停的时间
    public TextView progressTime; //进度条右边的时间，比如30s ，45s
    public RadioGroup totalTimeGroup; //总共分段时长
    public RadioButton twentySecondButton; //总时长20s
    public RadioButton fiftySecondButton; //总时长60s
    public List<PcmInfo> pcmInfos;
    /**
     * drawPcmWaveform draws nothing while this is 0 or less.
     */
    public int pcmTotalDuration; //音频总共时长，单位ms
    public Disposable musicSubscription;
    /**
     * releaseResources resets this player and sets it to null on dismiss; startPlayback returns
     * early while it is null.
     */
    public TimerAudioPlayerHelper musicPlayer;

    /**
     * When true, the next onDismiss skips posting RecordDialogsShow_EventArgs(false). Every
     * dismiss clears it, so it affects one dismissal only.
     */
    public boolean skipDialogEvent;

    /**
     * Shared record state. It must be set before the views are bound, because bindViews reads it
     * immediately.
     */
    public RecordModel recordModel;
    public boolean countDownRestored; // 该倒计时是否已还原过，用于控制还原的逻辑只执行一次

    public DelayListener delayListener;
    public View rootView;

    /**
     * Holds 0, 3 or 6, as set by applyDelay.
     */
    public int delaySeconds;

    /**
     * Only startNeedleAnimation creates this, and only when the player has a path. It is cancelled
     * on any progress change and on dismiss.
     */
    public NeedleAnimator needleAnimator;

    public Disposable secondDisposable;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // With no dialog yet, onGetLayoutInflater makes DialogFragment build it before super
        // attaches the content view. bindViews then relies on rootView, which onCreateView has
        // already filled.
        if (getDialog() == null) {
            this.onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
        bindViews(rootView);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Full-screen black theme without a title bar; onCreateDialog then narrows the window.
        setStyle(STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
        super.onCreate(savedInstanceState);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Touching outside dismisses. The window is transparent, undimmed, full width, 250dp tall
        // and anchored at the bottom.
        dialog.setCanceledOnTouchOutside(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setWindowAnimations(R.style.DialogAnimation);
        dialog.getWindow().setBackgroundDrawableResource(R.color.transparent);
        dialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                (int) ResolutionUtils.convertDpToPixel(250, getContext()));
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        return dialog;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent. rootView is kept for bindViews in onActivityCreated.
        rootView = inflater.inflate(R.layout.fragment_count_down_layout, null);
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Tells other record UI the dialog is gone, unless a caller set skipDialogEvent for this
        // one dismissal.
        if (!skipDialogEvent) {
            Sly.Companion.postMessage(new RecordDialogsShow_EventArgs(false));
        }
        skipDialogEvent = false;
        // A non-null animator means a needle preview was started, so it is stopped and music is
        // paused before the player is released.
        if (needleAnimator != null) {
            needleAnimator.cancel();
            pausePlayback();
        }
        releaseResources();
        // Saves the pause point and the recorded length at close time. restoreCountDownProgress
        // compares against these on the next showing to put the pause point back.
        recordModel.mCountDownProgress = seekBar.getProgress();
        recordModel.mTempCaptureDuration = recordModel.mCaptureDuration;//初始化值
        super.onDismiss(dialog);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void onTotalTimeChecked(@NonNull RadioGroup group, int checkedId) {
        applyTotalTime(checkedId);
    }

    private void onDelayChecked(@NonNull RadioGroup group, int checkedId) {
        applyDelay(checkedId);
    }

    /**
     * Installed only when the duration is locked. Lifting a finger on the unchecked option shows a
     * toast and returns true, which consumes the event so the button never becomes checked.
     * Touches on the already-checked option pass through.
     */
    private boolean onTwentyTouch(@NonNull View view, @NonNull MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && !twentySecondButton.isChecked()) {
            if (recordModel.captureMaxTimeEnable) { //每种视频制式是否支持多段拍摄切换
                ToastUtil.showToast("拍摄过程不支持切换哦");
            } else {
                ToastUtil.showToast("该表情不支持切换哦");
            }
            return true;
        }
        return false;
    }

    /**
     * Same rule as onTwentyTouch, for the other duration option.
     */
    private boolean onFiftyTouch(@NonNull View view, @NonNull MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_UP && !fiftySecondButton.isChecked()) {
            if (recordModel.captureMaxTimeEnable) {
                ToastUtil.showToast("拍摄过程不支持切换哦");
            } else {
                ToastUtil.showToast("该表情不支持切换哦");
            }
            return true;
        }
        return false;
    }

    private boolean onThumbTouch(@NonNull View view, @NonNull MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            // Maps the finger's screen x to a fraction of the bar after removing a 32dp left
            // offset. For example, 300px past that offset on a 600px-wide bar with max 60000 gives
            // progress 30000.
            float percent = (motionEvent.getRawX() - ScreenUtils.getInstance().dpToPx(32)) / seekBar.getWidth();
            seekBar.setProgress((int) (seekBar.getMax() * percent));
            // Pulls the value back to the recorded length when the finger lands before it.
            clampProgress();
            pausePlayback();
            updateTimeLabels(seekBar.getProgress(), seekBar.getSecondaryProgress());
            MLog.info(TAG, "ivThumb onTouch ");
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            clampProgress();
            // 指针回退最多4秒，不早于已录制的位置
            int finalMilli = 4000;
            // Example: progress 10000 with 8000 recorded gives 6000, which is below 8000, so the
            // needle starts at 8000 and the animation runs 2000 ms instead of 4000.
            int fallbackMilli = seekBar.getProgress() - 4000;
            if (fallbackMilli < seekBar.getSecondaryProgress()) {
                fallbackMilli = seekBar.getSecondaryProgress();
                finalMilli = seekBar.getProgress() - seekBar.getSecondaryProgress();
            }
            MLog.info(TAG, "onStopTrackingTouch moveTimeNeedleByProgress");
            animateNeedleRange(fallbackMilli, seekBar.getProgress(), finalMilli);
            if (getProgressComponent() != null) {
                // A pause point at max is treated as none: the progress bar's marker is moved to
                // 60000 and hidden.
                if (seekBar.getProgress() == seekBar.getMax()) {
                    getProgressComponent().moveCountDownPointTo(60000.0F);
                    getProgressComponent().setCountDownVisibility(View.INVISIBLE);
                } else {
                    getProgressComponent().moveCountDownPointTo(seekBar.getProgress());
                }
            }
            // Music plays from the rewound position, alongside the needle animation.
            startPlayback(fallbackMilli);
        }
        // Returning false leaves the event unconsumed.
        return false;
    }


    public final void applyTotalTime(int checkedId) {
        // Sets the duration mode from the chosen button, then caps the effective max by the music
        // length. For example, mode 60000 with a 42000 ms track gives mCaptureMaxTime 42000. With
        // no music path, or a music duration of 0 or less, the mode is used as is.
        if (checkedId == R.id.record_time_twenty) {
            recordModel.mCaptureMaxTimeMode = 15000;
            ToastUtil.showToastWithDuration("已选择20s拍摄模式", 500);
        } else if (checkedId == R.id.record_time_fifty) {
            recordModel.mCaptureMaxTimeMode = 60000;
            ToastUtil.showToastWithDuration("已选择50s拍摄模式", 500);
        }
        if (!BlankUtil.isBlank(recordModel.mMusicPath)) {
            if (recordModel.mMusicDuration > 0) {
                if (recordModel.mMusicDuration < recordModel.mCaptureMaxTimeMode) {
                    recordModel.mCaptureMaxTime = recordModel.mMusicDuration;
                } else {
                    recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
                }
            } else {
                recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
            }
        } else {
            recordModel.mCaptureMaxTime = recordModel.mCaptureMaxTimeMode;
        }
        // Rebuilds the bar from the model, then syncs the progress bar component. Its marker is
        // shown at the pause point only while mCountDownTime is below the new max.
        resetProgressFromModel();
        if (getProgressComponent() != null) {
            getProgressComponent().setProgressAndLeastPoint();
            getProgressComponent().setProgressMax(recordModel.mCaptureMaxTime);
            if (recordModel.mCountDownTime < recordModel.mCaptureMaxTime) {
                getProgressComponent().moveCountDownPointTo(seekBar.getProgress());
            } else {
                getProgressComponent().setCountDownVisibility(View.INVISIBLE);
            }
        }
        // The waveform window depends on mCaptureMaxTimeMode, so it is redrawn.
        drawPcmWaveform();
    }


    public final void checkTotalTimeOption() {
        // Only 15000 selects the first option; any other mode selects the second.
        if (recordModel.mCaptureMaxTimeMode == 15000) {
            totalTimeGroup.check(R.id.record_time_twenty);
        } else {
            totalTimeGroup.check(R.id.record_time_fifty);
        }
    }

    public final void applyDelay(int checkedId) {
        // Any id other than the six- and three-second buttons counts as no delay. The value is
        // reported to statistics, then passed to delayListener if one is set.
        if (checkedId == R.id.rbDelaySixSecond) {
            delaySeconds = 6;
            RecordHiido.reportSetCountDownClick("3");
        } else if (checkedId == R.id.rbDelayThreeSecond) {
            delaySeconds = 3;
            RecordHiido.reportSetCountDownClick("2");
        } else {
            delaySeconds = 0;
            RecordHiido.reportSetCountDownClick("1");
        }
        if (delayListener != null) {
            delayListener.onDelaySelected(delaySeconds);
        }
    }

    public final void initListener() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs on every change, including programmatic setProgress calls: the value is
                // clamped, labels are refreshed and any running needle animation is cancelled.
                clampProgress();
                updateTimeLabels(seekBar.getProgress(), seekBar.getSecondaryProgress());
                if (needleAnimator != null) {
                    needleAnimator.cancel();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                clampProgress();
                MLog.info(TAG, "onStartTrackingTouch");
                pausePlayback();
                updateTimeLabels(seekBar.getProgress(), seekBar.getSecondaryProgress());
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                clampProgress();
                int mSeekBarProgress = seekBar.getProgress();

                // 指针回退最多4秒，不早于已录制的位置
                int finalMilli = 4000;
                // Same rewind rule as the thumb's ACTION_UP path, for example progress 5000 with
                // 3000 recorded rewinds to 3000 over 2000 ms.
                int fallbackMilli = mSeekBarProgress - 4000;
                if (fallbackMilli < seekBar.getSecondaryProgress()) {
                    fallbackMilli = seekBar.getSecondaryProgress();
                    finalMilli = seekBar.getProgress() - seekBar.getSecondaryProgress();
                }

                MLog.info(TAG, "onStopTrackingTouch moveTimeNeedleByProgress");

                if (!isExpressionVoice(GroupExpandJson.ExpressionType.MUSIC_MAGIC) && !StringUtils.isEmpty(recordModel.mMusicPath)) { //有声不支持指针滑动，仅音乐道具支持指针滑动
                    // Unlike onThumbTouch, which animates without checking, this path animates
                    // only under the condition above.
                    animateNeedleRange(fallbackMilli, seekBar.getProgress(), finalMilli);
                }
                if (getProgressComponent() != null) {
                    if (CountDownComponent.this.seekBar.getProgress() == CountDownComponent.this.seekBar.getMax()) {
                        getProgressComponent().moveCountDownPointTo(60000.0F);
                        getProgressComponent().setCountDownVisibility(View.INVISIBLE);
                    } else {
                        getProgressComponent().moveCountDownPointTo(CountDownComponent.this.seekBar.getProgress());
                    }
                }

                startPlayback(fallbackMilli);
            }

        });

        delayGroup.setOnCheckedChangeListener((group, checkedId) -> onDelayChecked(group, checkedId));

        //总时长
        if (recordModel.mCaptureDuration > 0 || recordModel.mBreakPoints > 0 || !recordModel.captureMaxTimeEnable) { //已开始拍摄或不支持切换时，不能切换视频时长
            // The touch blockers and the change listener are exclusive. When the duration is
            // locked, the group gets no change listener, so applyTotalTime runs only when
            // switching is allowed.
            twentySecondButton.setOnTouchListener((view, motionEvent) -> onTwentyTouch(view, motionEvent));
            fiftySecondButton.setOnTouchListener((view, motionEvent) -> onFiftyTouch(view, motionEvent));
        } else {
            totalTimeGroup.setOnCheckedChangeListener((group, checkedId) -> onTotalTimeChecked(group, checkedId));
        }
    }

    public final void checkDelayOption(int delayTimeMode) {
        // 6 and 3 pick their buttons; any other value picks zero delay.
        if (delayTimeMode == 6) {
            delayGroup.check(R.id.rbDelaySixSecond);
        } else if (delayTimeMode == 3) {
            delayGroup.check(R.id.rbDelayThreeSecond);
        } else {
            delayGroup.check(R.id.rbDelayZeroSecond);
        }
    }

    public final void initMusicData() {
        // Does nothing without musicInfo. Otherwise it loads the beat config through an Rx
        // subscription, kept so releaseResources can dispose it. Success stores the PCM samples
        // and redraws the waveform; failure only logs.
        if (recordModel.musicInfo == null) return;
        musicSubscription = MusicDataRepository.getInstance().getBeatConfigObservable(recordModel.musicInfo.id, recordModel.musicInfo.beatConfigPath)
                .subscribe(new Consumer<MusicBeatConfig>() {
                    @Override
                    public void accept(MusicBeatConfig musicBeatConfig) throws Exception {
                        onBeatConfigLoaded(musicBeatConfig);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        onBeatConfigError(throwable);
                    }
                });
    }

    public final void initThumbListener() {
        thumb.setOnTouchListener((view, motionEvent) -> onThumbTouch(view, motionEvent));
    }

    public final void bindViews(View v) {
        hintText = v.findViewById(R.id.text_hint);
        seekBar = v.findViewById(R.id.sbRecordProgress);
        delayGroup = v.findViewById(R.id.rgDelayInterval);
        timeNeedle = v.findViewById(R.id.ivTimeNeedle);
        thumb = v.findViewById(R.id.ivThumb);
        initThumbListener();
        autoPauseTime = v.findViewById(R.id.auto_pause_time);
        progressTime = v.findViewById(R.id.progress_time);
        // Provisional range. resetProgressFromModel replaces the secondary value with the recorded
        // length after layout.
        seekBar.setMax(recordModel.mCaptureMaxTime);
        seekBar.setSecondaryProgress(recordModel.mCaptureMaxTimeMode);

        totalTimeGroup = v.findViewById(R.id.record_total_time);
        twentySecondButton = v.findViewById(R.id.record_time_twenty);
        fiftySecondButton = v.findViewById(R.id.record_time_fifty);
        clampProgress();
        applyExpressionState();
        initListener();

        // The position math needs the bar's drawable bounds and the needle width, which are known
        // only after layout, so the full reset is posted to run then.
        seekBar.post(new Runnable() {
            @Override
            public void run() {
                onPostLayout();
            }

        });

        // Runs after initListener, so if the checked option changes, onDelayChecked fires and
        // applyDelay reports and notifies delayListener.
        checkDelayOption(recordModel.mCaptureReadyMode);

        // Likewise, when switching is allowed and the check changes, this fires applyTotalTime,
        // including its toast.
        checkTotalTimeOption();

        initMusicData();
    }

    private void onPostLayout() {
        resetProgressFromModel();
    }

    /**
     * Stop callback of the needle animation: pauses music and rebuilds the bar from the model,
     * which sets progress back to recordModel.mCountDownTime.
     */
    private void onNeedleAnimationStop() {
        MLog.info(TAG, "moveTimeNeedleAnimation onStop()");
        pausePlayback();
        resetProgressFromModel();
    }

    /**
     * No-op used as the animation start callback.
     */
    public static void doNothing() {
        // do nothing
    }

    public final void clampProgress() {
        // Enforces progress >= secondary progress, then moves the needle to the recorded edge. For
        // example, progress 5000 with 8000 recorded becomes 8000.
        if (seekBar.getProgress() < seekBar.getSecondaryProgress()) {
            seekBar.setProgress(seekBar.getSecondaryProgress());
        }
        updateNeedlePosition(seekBar.getSecondaryProgress());
    }

    public void pausePlayback() {
        MLog.info(TAG, "pausePlay");
        musicPlayer.playOrPause(false);
    }

    public void startPlayback(int currentDuration) {
        // Skipped entirely while a voice expression is active.
        if (!isExpressionVoice(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) { //有声表情不支持
            String musicPath = recordModel.mMusicPath;
            if (musicPlayer == null || StringUtils.isEmpty(musicPath)) {
                return;
            }
            musicPlayer.playOrPause(true);
            // Seeks to the music's trimmed start plus the offset, so offset 6000 with
            // mMusicStartTime 2000 plays from 8000 ms into the track.
            musicPlayer.seekTo(recordModel.mMusicStartTime + currentDuration).playOrPause(true);
        } else {
            MLog.info(TAG, "[startPlay] isExpressionVoice = true");
        }
    }

    public final RecordProgressBarComponent getProgressComponent() {
        // Looked up by name on each call; callers null-check because the component may be absent.
        return (RecordProgressBarComponent) recordModel.recordComponentManager.getComponent("RecordProgressBar");
    }

    public boolean isExpressionVoice(GroupExpandJson.ExpressionType type) {
        // True only when the service exists, has a current expression of the given type, and that
        // expression's operationType is "1"; every other case gives false.
        IExpressionCore expressionCore = Axis.Companion.getService(IExpressionCore.class);
        ExpressionInfo expressionInfo = expressionCore == null ? null : expressionCore.getCurrentExpression(type);
        if (expressionInfo != null) {
            return expressionInfo.operationType.equals("1");
        }
        return false;
    }

    public final void resetProgressFromModel() {
        // A max of 0 or less keeps the bar's old max.
        if (recordModel.mCaptureMaxTime > 0) {
            seekBar.setMax(recordModel.mCaptureMaxTime);
        }
        int recordedLength = (int) recordModel.mCaptureDuration;
        // The recorded length is capped at the duration mode, so 70000 recorded with mode 60000
        // shows 60000.
        if (recordedLength > recordModel.mCaptureMaxTimeMode) {
            recordedLength = recordModel.mCaptureMaxTimeMode;
        }
        int countDownTime = (int) recordModel.mCountDownTime;
        seekBar.setProgress(countDownTime);
        seekBar.setSecondaryProgress(recordedLength);
        restoreCountDownProgress(recordedLength);
        updateSecondaryNeedle();
        updateTimeLabels(seekBar.getProgress(), seekBar.getSecondaryProgress());
    }

    /**
     * 某些情况下，拍摄时长被重设为已录制的长度，此时如果需要让倒计时保持不变，则需要手动将其设回
     */
    public final void restoreCountDownProgress(int recordedLength) {
        // Acts at most once per instance, and only when a saved pause point exists, lies beyond
        // the recorded length, and the recorded length equals the one saved at the last dismissal.
        // For example, saved values 20000 and 12000 with 12000 now recorded put progress at 20000.
        if (countDownRestored) {
            return;
        }
        if (recordModel.mCountDownProgress == 0) {
            return;
        }
        if (recordedLength >= recordModel.mCountDownProgress) { // 已录制的时长已超过倒计时，则不用还原
            return;
        }
        if (recordedLength != recordModel.mTempCaptureDuration) { // 已录制的时长不等于原先的拍摄时长，则不用还原
            return;
        }
        countDownRestored = true;
        seekBar.setProgress(recordModel.mCountDownProgress);
        // The saved values are cleared once used.
        recordModel.mCountDownProgress = 0;
        recordModel.mTempCaptureDuration = 0;
    }

    public void updateTimeLabels(int progressTime, int secondaryTime) {
        // Skipped while progress sits before the recorded edge.
        if (progressTime < secondaryTime) {
            return;
        }
        int paddingLeft = seekBar.getPaddingLeft();
        float a = (float) progressTime / (float) seekBar.getMax();
        float b = (float) seekBar.getProgressDrawable().getBounds().width() * a;
        // Centres the thumb over the progress fraction of the drawable width. For example, padding
        // 20, width 600, thumb 40 and progress 15000 of 60000 give 20 - 20 + 150 = 150.
        float x = paddingLeft - (float) (thumb.getWidth() / 2) + b;
        thumb.setTranslationX(x);
        autoPauseTime.setTranslationX(x);

        float value = (float) (seekBar.getProgress() / 1000.0);

        // Reads the bar itself rather than the parameters and compares whole seconds after integer
        // division. 8200 against 8900 counts as equal and clears the label, while 9000 against
        // 8900 shows 9.0s.
        if ((Math.abs((seekBar.getProgress() / 1000) - (seekBar.getSecondaryProgress() / 1000))) < 1) {//状态类似刚点开的面板，代表没有暂停拍摄
            autoPauseTime.setText("");
            if (!isExpressionVoice(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) { //有声不支持
                hintText.setText(TIPS_ONE);
            }
        } else {
            autoPauseTime.setText(formatSeconds(value) + "s");
            if (!isExpressionVoice(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) { //有声不支持
                hintText.setText("将在第" + formatSeconds(value) + "s自动暂停拍摄");
            }
        }

    }

    public final void updateSecondaryNeedle() {
        // Places the needle and its seconds label at the recorded edge with the thumb's centring
        // formula. The label truncates, so 8900 ms reads 8s.
        int paddingLeft = seekBar.getPaddingLeft();
        int seekBarBounds = seekBar.getProgressDrawable().getBounds().width();
        float percent = (float) seekBar.getSecondaryProgress() / (float) (seekBar.getMax());
        float percentX = (float) seekBarBounds * percent;
        float translationX = paddingLeft - (float) (timeNeedle.getWidth() / 2) + percentX;

        timeNeedle.setTranslationX(translationX);
        progressTime.setTranslationX(paddingLeft - (float) (timeNeedle.getWidth() / 2) + percentX);
        int num = seekBar.getSecondaryProgress() / 1000;
        progressTime.setText(num + "s");
    }

    /**
     * 更新指针位置
     *
     * @param progress 指针所在的进度（毫秒）
     */
    public final void updateNeedlePosition(int progress) {
        int paddingLeft = seekBar.getPaddingLeft();
        // Same placement as updateSecondaryNeedle but for any progress; the label text still comes
        // from secondary progress.
        float percent = (float) progress / (float) seekBar.getMax();
        float percentX = seekBar.getProgressDrawable().getBounds().width() * percent; //控件的全部宽度乘以百分比
        timeNeedle.setTranslationX(paddingLeft - (float) (timeNeedle.getWidth() / 2) + percentX); //更新指针位置
        progressTime.setTranslationX(paddingLeft - (float) (timeNeedle.getWidth() / 2) + percentX);

        int num = seekBar.getSecondaryProgress() / 1000;
        progressTime.setText(num + "s");
    }

    /**
     * 时间指针的移动动画，结束时暂停播放并重置进度
     *
     * @param fromPrecent 起始位置
     * @param toPrecent   终点位置
     * @param playTime    动画时长
     */
    public final void startNeedleAnimation(float fromPrecent, float toPrecent, long playTime) {
        // When the player has no path no animator is built, and needleAnimator keeps its previous
        // value.
        if (hasMusicTrack()) {
            MLog.info(TAG, "fallbackMillSecond =" + playTime);
            needleAnimator = NeedleAnimator.create(timeNeedle)
                    .setRange(fromPrecent, toPrecent)
                    .setDuration(playTime)
                    .onStart(CountDownComponent::doNothing)
                    .onStop(() -> onNeedleAnimationStop())
                    .build();
        }
    }

    @Override
    public void show(FragmentManager fragmentManager, String tag) {
        // An already-added instance is dismissed first, so show can add it again.
        if (isAdded()) {
            dismiss();
        }
        super.show(fragmentManager, tag);
    }

    /**
     * Receives 0, 3 or 6 each time a delay option becomes checked.
     */
    public interface DelayListener {
        void onDelaySelected(int delaySeconds);
    }

    /**
     * 将时间指针从fromMillis对应的位置移动到toMillis对应的位置
     *
     * @param fromMillis  起始进度
     * @param toMillis    终点进度
     * @param duringMilli 动画时长
     */
    public final void animateNeedleRange(int fromMillis, int toMillis, long duringMilli) {
        // Converts both millisecond values to needle translations with the shared formula. For
        // example, 6000 and 10000 on max 60000 with a 600px drawable land 60px and 100px past the
        // padding, less half the needle width.
        int paddingLeft = seekBar.getPaddingLeft();
        int seekBarBounds = seekBar.getProgressDrawable().getBounds().width();
        float fromPercent = (float) fromMillis / (float) seekBar.getMax();
        float fromPercentX = seekBarBounds * fromPercent;

        float fromTranslationX = paddingLeft - (float) (timeNeedle.getWidth() / 2) + fromPercentX;

        float toPercent = (float) toMillis / (float) seekBar.getMax();
        float toPercentX = seekBarBounds * toPercent;
        float toTranslationX = paddingLeft - (float) (timeNeedle.getWidth() / 2) + toPercentX;
        MLog.info(TAG, "left=" + paddingLeft + ",boundsWidth=" + seekBarBounds + ",fromPercent=" + fromPercent + ",fromPercentX=" + fromPercentX + ",fromTranslationX="
                + fromTranslationX + "toPercent=" + toPercent + "" +
                ",toPercentX=" + toPercentX + ",toTranslationX=" + toTranslationX);
        startNeedleAnimation(fromTranslationX, toTranslationX, duringMilli);
    }

    public static void onBeatConfigError(Throwable throwable) throws Exception {
        MLog.warn(TAG, "no beat config");
    }

    private void onBeatConfigLoaded(MusicBeatConfig musicBeatConfig) throws Exception {
        // Replaces the samples; drawing still requires pcmTotalDuration to be positive.
        pcmInfos = musicBeatConfig.mPcmInfos;
        drawPcmWaveform();
    }

    /**
     * 画音频波纹
     */
    public final void drawPcmWaveform() {
        if (pcmInfos != null && !pcmInfos.isEmpty() && pcmTotalDuration > 0) {
            int totalSize = pcmInfos.size();

            int hopeLength = recordModel.mMusicDuration > recordModel.mCaptureMaxTimeMode ? recordModel.mCaptureMaxTimeMode : recordModel.mMusicDuration; // 音乐时长跟最大抓拍时长比较，用最小的当做渲染波纹的总共时长
            int startTime = recordModel.mMusicStartTime; //音乐裁剪过的起始时间
            // Sample indices scale linearly with time. For example, 1000 samples over 100000 ms
            // with start 20000 and length 60000 give indices 200 to 800.
            int startPositionStride = (int) (startTime / 1.0f / pcmTotalDuration * totalSize);
            int endPositionStride = (int) ((startTime + hopeLength) / 1.0f / pcmTotalDuration * totalSize);

            // An empty or out-of-range window draws nothing.
            if (endPositionStride <= startPositionStride || endPositionStride > totalSize) {
                return;
            }
            // The available width is the screen width less 62dp, split evenly across samples, so
            // 600 samples over 900px give 1.5px bars.
            float mTotalLineWidth = ResolutionUtils.getScreenWidth(getContext()) - ResolutionUtils.convertDpToPixel(62, getContext());
            float pcmStride = mTotalLineWidth / (float) (endPositionStride - startPositionStride);

            ArrayList<PcmInfo> tempPcmInfos = new ArrayList<>();
            tempPcmInfos.addAll(pcmInfos.subList(startPositionStride, endPositionStride - 1));

            float lineMaxHeight = ResolutionUtils.convertDpToPixel(30, getContext());
            // The bitmap is that wide and 30dp tall. Each bar's height is strengthRatio percent of
            // it, centred vertically, and zero-height samples leave a gap.
            Bitmap bitmap = Bitmap.createBitmap((int) (pcmStride * (endPositionStride - startPositionStride)), (int) lineMaxHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            paint.setAntiAlias(false);
            paint.setColor(Color.parseColor("#aaaaaa"));

            float left = 0;
            RectF rect = new RectF(0, 0, 0, 0);
            for (PcmInfo pcmInfo : tempPcmInfos) {
                float lineHeight = pcmInfo.strengthRatio * lineMaxHeight / 100.f; //总高度*比率
                float right = left + pcmStride;
                float bottom = (lineMaxHeight - lineHeight) / 2f + lineHeight;
                float top = (lineMaxHeight - lineHeight) / 2f;
                if (lineHeight != 0) {
                    rect.left = left;
                    rect.top = top;
                    rect.right = right;
                    rect.bottom = bottom;
                    canvas.drawRect(rect, paint);
                }
                left = right;
            }
            canvas.save();
            canvas.restore();
            BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
            drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
            // The waveform becomes the bar's background, drawn behind the progress.
            seekBar.setBackground(drawable);
        }
    }

    public String formatSeconds(float value) {
        // Always one decimal with an English locale, so the separator is a dot; 12 gives "12.0".
        return String.format(Locale.ENGLISH, "%.1f", value).toString();
    }

    public void releaseResources() {
        MLog.info(TAG, "destroy() ");
        // Resets and drops the player and disposes both subscriptions. Afterwards startPlayback
        // returns early until musicPlayer is set again.
        if (musicPlayer != null) {
            musicPlayer.reset();
            musicPlayer = null;
        }
        if (musicSubscription != null && !musicSubscription.isDisposed()) {
            musicSubscription.dispose();
            musicSubscription = null;
        }
        if (secondDisposable != null && !secondDisposable.isDisposed()) {
            secondDisposable.dispose();
            secondDisposable = null;
        }
    }

    public boolean hasMusicTrack() {
        return !StringUtils.isEmpty(musicPlayer.getPath());
    }

    public final void applyExpressionState() {
        // With a voice expression active, the bar is locked: it is disabled and dimmed, progress
        // is 0 and secondary progress fills to the max, and the needle is hidden. Otherwise the
        // controls are re-enabled without touching the progress values.
        if (isExpressionVoice(GroupExpandJson.ExpressionType.MUSIC_MAGIC)) { //有声表情不支持自动暂停延时拍摄
            hintText.setText("有声表情不支持自动暂停");
            seekBar.setEnabled(false);
            seekBar.setClickable(false);
            seekBar.setProgress(0);
            seekBar.setSecondaryProgress(recordModel.mCaptureMaxTime);
            timeNeedle.setVisibility(View.INVISIBLE);
            thumb.setEnabled(false);
            thumb.setClickable(false);
            seekBar.setAlpha(0.4f);
            autoPauseTime.setTextColor(Color.parseColor("#80FFFFFF"));
        } else {
            hintText.setText(TIPS_ONE);
            seekBar.setEnabled(true);
            seekBar.setClickable(true);
            timeNeedle.setVisibility(View.VISIBLE);
            thumb.setEnabled(true);
            thumb.setClickable(true);
            seekBar.setAlpha(1f);
            autoPauseTime.setTextColor(Color.parseColor("#fff222"));
        }
    }

    /**
     * 引导显示时关闭面板
     */
    @MessageBinding
    public void onGuideShow(OnGuideShowEvent guideShowEvent) {
        MLog.debug(TAG, "onGuideShow:" + ((guideShowEvent == null) ? "null event" : "isShow：" + guideShowEvent.isShow));
        // dismissAllowingStateLoss does not throw if the event arrives after the fragment's state
        // is saved.
        if (guideShowEvent.isShow && isShowing()) {
            dismissAllowingStateLoss();
        }
    }
}
