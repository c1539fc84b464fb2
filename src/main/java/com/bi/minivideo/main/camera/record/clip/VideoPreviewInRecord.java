/*
 * Shows the recording so far in a looping preview and lets the user choose on a seekbar how much
 * to keep from the start; the rest becomes recordModel.mClipDuration. Opening the dialog undoes
 * any pending clip actions, and while it is open only mClipDuration changes. Finishing turns the
 * cut into ClipAction objects through buildClipActions, while backing out after a change undoes
 * them and resets the cut to zero. Both paths end in refreshUi, which redraws the recorder's
 * progress bar, buttons and break-point markers from the shared model.
 */
package com.bi.minivideo.main.camera.record.clip;

import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.bi.basesdk.util.ScreenUtil;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.Size2;
import com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.bi.minivideo.main.camera.edit.PlaybackCallback;
import com.bi.minivideo.main.camera.record.component.ComponentManager;
import com.bi.minivideo.main.camera.record.component.progressbar.RecordProgressBarComponent;
import com.bi.minivideo.main.camera.record.event.OnResetImmersiveStickyEvent;
import com.bi.minivideo.main.camera.record.model.MagicAudio;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.RecordHiido;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Stack;
import java.util.concurrent.atomic.AtomicBoolean;

import shadow.ShadowComponent;
import tv.athena.core.sly.Sly;

/**
 * <p> 录制过程中的视频预览和裁剪对话框 Fragment
 * <p>
 * 本 Dialog 负责视频的裁剪，裁剪会修改分段 mp4 文件、截图以及音视频分段数据。
 */
public class VideoPreviewInRecord extends DialogFragment {

    public ClipVideoSeekbar clipSeekbar;
    public BaseVideoPreviewFragment previewFragment;

    /**
     * Must be set by the caller before the view is created: the initial setup skips when it is
     * null, but the clip, seek and progress callbacks and refreshUi read it directly.
     */
    public RecordModel recordModel;
    /**
     * Supplies the recorder's progress bar and shadow components, which getProgressBar and
     * getShadowComponent look up by name.
     */
    public ComponentManager componentManager;
    public ArrayList<MagicAudio> audioList;

    /**
     * The cut length at view setup; hasClipChanged compares the current cut against it.
     */
    public long initialClipDuration = 0;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        if (getDialog() == null) {
            /*
             * Dialog 尚未创建时，先调用 onGetLayoutInflater 创建 Dialog
             */
            onGetLayoutInflater(savedInstanceState);
        }
        super.onActivityCreated(savedInstanceState);
        // updatePreviewSize and the container touch-area setup read the window size from
        // ScreenUtils.
        ScreenUtils.getInstance().init(getActivity());

    }

    public final void onBackPressed() {
        if (hasClipChanged()) {
            new ConfirmDialog.Builder()
                    .canceledOnTouchOutside(false)
                    .content(getString(R.string.ui_are_you_sure_to_abandon))
                    .cancelText(getContext().getString(R.string.cancel))
                    .confirmText(getContext().getString(R.string.ok))
                    .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // Undo must run while mClipDuration is still positive, because
                            // undoAllClipActions only clears the list without undoing when the cut
                            // is zero or less.
                            undoAllClipActions();
                            recordModel.mClipDuration = 0;
                            refreshUi();

                            dismissAllowingStateLoss();
                        }
                    })
                    .build()
                    .show(VideoPreviewInRecord.this);
        } else {
            // Nothing changed, so the recorder UI is only redrawn from the current model before
            // closing.
            refreshUi();
            dismissAllowingStateLoss();
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setOnKeyListener(this::onDialogKey);
        return dialog;
    }

    private boolean onDialogKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Handling only the up event and returning true keeps the Dialog's default back handling
        // from cancelling it, leaving onBackPressed to decide whether to close.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            onBackPressed();
            return true;
        }

        return false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_preview_in_record,
                container, false);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (previewFragment != null) {
            previewFragment.resume();
        }
    }


    @Override
    public void onStop() {
        super.onStop();
        if (getDialog() != null) {
            getDialog().show();
        }

        if (previewFragment != null) {
            previewFragment.pause();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //取消裁剪
        TextView cancel = view.findViewById(R.id.clip_cancel);
        cancel.setOnClickListener(this::onCancelClick);

        //完成裁剪
        TextView finish = view.findViewById(R.id.clip_finish);
        finish.setOnClickListener(this::onFinishClick);

        //扩大取消与完成按钮的点击区域
        view.post(() -> {
            // Posted so the buttons' hit rects are read after layout has placed them.
            setupTouchDelegates(view, cancel, finish);
        });

        /*
         * 预览窗口预览视频
         */
        previewFragment = (BaseVideoPreviewFragment) Fragment.instantiate(getContext(), BaseVideoPreviewFragment.class.getName());
        previewFragment.setLoopPlay(true);

        // The caller's argument keys are copied to the keys the preview fragment reads; without
        // arguments the preview gets none and audioList stays null.
        Bundle arguments = getArguments();
        if (arguments != null) {
            Bundle bundle = new Bundle();
            bundle.putString("data_init_video_path",
                    arguments.getString("data_video_path"));
            bundle.putString("data_init_cover_path",
                    arguments.getString("data_cover_path"));
            bundle.putString("data_init_music_path",
                    arguments.getString("data_background_path"));
            bundle.putString("data_init_effect_sound_path",
                    arguments.getString("data_effect_sound_path"));
            bundle.putFloat("data_init_music_rate",
                    arguments.getFloat("data_music_rate"));
            bundle.putFloat("data_init_video_rate",
                    arguments.getFloat("data_video_rate"));
            bundle.putInt("data_init_music_start_time",
                    arguments.getInt("data_music_start_time"));
            bundle.putInt("data_init_music_layout_mode",
                    2);
            previewFragment.setArguments(bundle);

            audioList = arguments.getParcelableArrayList("data_audio_list");
        }

        // Set once the player reports onPrepared; taps on the preview are ignored until then.
        AtomicBoolean playerReady = new AtomicBoolean(false);
        ImageView playPauseButton = view.findViewById(R.id.clip_play);

        /*
         * 将预览 Fragment 放入预览区域，并监听播放状态
         */
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.video_preview_in_clip_video,
                        previewFragment,
                        "base_video")
                .commitAllowingStateLoss();
        previewFragment.addListener(new PlaybackCallback() {

            @Override
            public void onPrepared() {
                playerReady.set(true);
            }

            @Override
            public void onPlay() {
                if (audioList != null && !audioList.isEmpty()) {
                    // The extra audio tracks are added again on every play callback, each at its
                    // own start time.
                    for (MagicAudio audio : audioList) {
                        previewFragment.addAudioFileToPlay(audio.mMagicAudioPath, 0, audio.mDuration, false, audio.mStartTime);
                    }
                }
                // Posting runs the icon change on the view's UI thread, whatever thread delivers
                // the callback.
                view.post(() -> playPauseButton.setImageResource(R.drawable.edit_pause));

            }

            @Override
            public void onPause2() {
                view.post(() -> playPauseButton.setImageResource(R.drawable.edit_play));
            }

            @Override
            public void onPlayComplete() {
            }

            @Override
            public void onProgress(long position, long duration) {
                // Keeps playback inside the kept part: with mCaptureDuration 10000 and
                // mClipDuration 3000, reaching 7000 jumps back to 0.
                if (position >= recordModel.mCaptureDuration - recordModel.mClipDuration) {
                    previewFragment.seekTo(0);
                }
                //播放时间改变
                clipSeekbar.setProgress(position);
            }
        });

        /*
         * 预览区域尺寸变化时调整视频尺寸
         */
        AdjustFrameLayout videoContainer = view.findViewById(R.id.video_preview_in_clip_video);
        videoContainer.setOnSizeChangedListener(this::onSizeChanged);

        /*
         * 点击预览区域暂停或继续播放
         */
        AtomicBoolean shouldReset = new AtomicBoolean(false);
        // shouldReset is shared by three handlers: a clip change sets it so the next resume
        // restarts from 0, while a seek or that restart clears it.
        view.setOnClickListener(event -> onPreviewClick(playerReady, shouldReset, event));

        /*
         * 跟随游标随时改变视频播放显示
         */
        clipSeekbar = view.findViewById(R.id.clip_panel);
        clipSeekbar.setOnPtsChangedListener(pts -> onSeekToPts(shouldReset, pts));

        /*
         * 裁剪提示文字
         */
        TextView content = view.findViewById(R.id.clip_tips);
        updateTipText(content);

        clipSeekbar.setOnClipListener(value -> onClipChanged(content, shouldReset, value));

        /*
         * 在用户点击区域，只会命中{@link ClipVideoSeekbar} 上。
         * 但实际上，即使用户没有命中，{@link ClipVideoSeekbar} 也是应该响应命中事件的。
         * 因此，扩充 {@link ClipVideoSeekbar} 的命中区域。
         *
         */
        View container = view.findViewById(R.id.clip_container);
        // Setting a click listener makes the container clickable; the handler itself does nothing.
        container.setOnClickListener(VideoPreviewInRecord::onContainerClick);
        // Posted so the seekbar's hit rect is read after layout.
        container.post(() -> setupContainerTouchDelegate(container));


        /*
         * 初始化截图和进度条
         */
        if (recordModel != null) {
            // Pending clip actions are reversed before the seekbar is set up, while mClipDuration
            // still holds the previous cut, which setClipPosition then shows.
            undoAllClipActions();
            clipSeekbar.setProgress(0, recordModel.mCaptureDuration);
            clipSeekbar.setClipPosition(recordModel.mClipDuration);

            initialClipDuration = recordModel.mClipDuration;

            String snapshotPath = recordModel.mSaveVideoPath
                    + File.separator + "screenShot";

            File shots = new File(snapshotPath);
            // Every .jpg in the screenShot folder, across all segments, becomes a seekbar
            // thumbnail.
            clipSeekbar.setSnapshots(shots.listFiles(VideoPreviewInRecord::isJpegFile));

        }


    }

    private void onClipChanged(TextView content, AtomicBoolean shouldReset, long newValue) {
        // newValue is the kept end point: a capture of 10000 and newValue 6500 give a cut of 3500.
        recordModel.mClipDuration = recordModel.mCaptureDuration - newValue;
        updateTipText(content);
        // The next resume from a tap on the preview restarts from the first frame.
        shouldReset.set(true);
    }

    private void setupContainerTouchDelegate(View container) {
        Rect rect = new Rect();
        clipSeekbar.getHitRect(rect);
        // The seekbar's touch area is stretched to the right up to the window width; its other
        // edges stay as laid out.
        rect.right = ScreenUtils.getInstance().getWindowWidth();
        container.setTouchDelegate(new TouchDelegate(rect, clipSeekbar));
    }

    private void onSeekToPts(AtomicBoolean shouldReset, long pts) {
        if (previewFragment.isPlaying()) {
            previewFragment.pause();
        }
        long position = pts;
        // Seeks past the kept part are clamped to its end, mCaptureDuration - mClipDuration.
        position = Math.min(position, recordModel.mCaptureDuration - recordModel.mClipDuration);
        previewFragment.seekTo(position);
        // An explicit seek replaces the pending restart from 0.
        shouldReset.set(false);
    }

    /**
     * <p> 点击预览区域时切换暂停与播放，视频未就绪时不响应。
     * <p> 需要重置时，继续播放前先回到首帧。
     *
     * @param playerReady 视频已经可播放
     * @param shouldReset 是否需要重置视频到首帧
     */
    private void onPreviewClick(AtomicBoolean playerReady, AtomicBoolean shouldReset, View view) {
        if (previewFragment == null) {
            return;
        }

        if (!playerReady.get()) {
            return;
        }

        if (previewFragment.isPlaying()) {
            previewFragment.pause();
        } else {
            if (shouldReset.get()) {
                previewFragment.seekTo(0);
                shouldReset.set(false);
            }
            previewFragment.resume();
        }
    }

    private void onSizeChanged(int width, int height) {
        if (height <= 0) {
            return;
        }
        updatePreviewSize(width, height);
    }

    /**
     * <p> 适配视频大小比例
     * <p> 屏幕高度大于预览区域高度时，按屏幕比例缩小预览视频的尺寸。
     *
     * @param screenWidth  预览区域的宽度
     * @param screenHeight 预览区域的高度
     */
    public final void updatePreviewSize(int screenWidth, int screenHeight) {
        int modelWidth = ScreenUtils.getInstance().getWindowWidth();
        int modelHeight = ScreenUtils.getInstance().getWindowHeight();
        // When the area is at least as tall as the window, no size is passed and the preview keeps
        // its current size.
        if (modelHeight > screenHeight) {
            // The window's aspect ratio is kept at the area's height: a 1080 x 1920 window in a
            // 1440-high area gives 1440 / (1920 / 1080) = 810 wide.
            Size2 windowSize = new Size2((int) (screenHeight / (modelHeight * 1.f / modelWidth)), screenHeight);
            // The second size keeps the full window width at the area's height.
            Size2 seekbarSize = new Size2(modelWidth, screenHeight);
            previewFragment.setVideoSize(new Pair<>(windowSize, seekbarSize));
        }
    }

    public final void updateTipText(TextView content) {
        /*
         * 提示文字
         */
        SpannableStringBuilder builder = new SpannableStringBuilder();
        builder.append("拖动绿色滑块，保留想要的画面");


        /*
         * 显示已保留的时长
         */
        if (recordModel.mClipDuration >= 0) {
            int prevLength = builder.length();
            // The shown kept length is clamped: 1900 to 2000 exclusive shows as 1.9s so %.1f
            // cannot round it up to 2.0s, the minimum refreshUi needs to show the finish button; 1
            // to 99 shows as 0.1s rather than 0.0s; anything over mCaptureMaxTimeMode is capped.
            int fragmentLength = (int) (recordModel.mCaptureDuration - recordModel.mClipDuration);
            if (fragmentLength > 1900 && fragmentLength < 2000) {
                fragmentLength = 1900;
            }

            if (fragmentLength > 0 && fragmentLength < 100) {
                fragmentLength = 100;
            }

            if (fragmentLength > recordModel.mCaptureMaxTimeMode) {
                fragmentLength = recordModel.mCaptureMaxTimeMode;
            }
            float length = fragmentLength / 1000.f;

            builder.append(String.format(Locale.getDefault(), "(已保留%.1fs)", length));
            int afterLength = builder.length();
            // Only the appended kept-time text is colored white.
            builder.setSpan(new ForegroundColorSpan(Color.WHITE), prevLength,
                    afterLength, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        }


        content.setText(builder);
    }

    public static void onContainerClick(View view) {

    }

    private void onCancelClick(View view) {
        onBackPressed();
    }

    private void onFinishClick(View view) {
        // The actions are built before refreshUi because, with a cut, refreshUi draws markers from
        // the clip break-time stack that buildClipActions fills.
        buildClipActions();
        refreshUi();
        dismissAllowingStateLoss();
        // Records whether the cut differs from the one the dialog opened with.
        RecordHiido.setRecordFlag(hasClipChanged());
    }

    public static boolean isJpegFile(File file, String name) {
        // Used as a FilenameFilter, so it sees each name in the folder.
        return name.endsWith(".jpg");
    }


    public static void setupTouchDelegates(View view, TextView cancel, TextView finish) {
        // A view holds one TouchDelegate, so both enlarged areas go through one group.
        TouchDelegateGroup group = new TouchDelegateGroup(view);
        Rect hitRect = new Rect();
        cancel.getHitRect(hitRect);
        int expandX, expandy;
        // Each side grows by half the button's size, clamped at 0 on the left and top: a 100 x 40
        // button at left 20, top 10 becomes left 0, top 0, right 170, bottom 70.
        expandX = hitRect.width() / 2;
        expandy = hitRect.height() / 2;

        hitRect.left = Math.max(0, hitRect.left - expandX);
        hitRect.right += expandX;
        hitRect.top = Math.max(0, hitRect.top - expandy);
        hitRect.bottom = hitRect.bottom + expandy;
        group.addDelegate(new TouchDelegate(hitRect, cancel));

        // A new Rect is used, because TouchDelegate stores the bounds it is given and the cancel
        // area must not be overwritten.
        hitRect = new Rect();
        finish.getHitRect(hitRect);
        expandX = hitRect.width() / 2;
        expandy = hitRect.height() / 2;

        hitRect.left = Math.max(0, hitRect.left - expandX);
        hitRect.right += expandX;
        hitRect.top = Math.max(0, hitRect.top - expandy);
        hitRect.bottom = hitRect.bottom + expandy;
        group.addDelegate(new TouchDelegate(hitRect, finish));
        view.setTouchDelegate(group);
    }

    public final RecordProgressBarComponent getProgressBar() {
        // Components are looked up by name and cast, so componentManager must be set before the UI
        // is refreshed.
        return (RecordProgressBarComponent) componentManager.getComponent("RecordProgressBar");
    }

    public final ShadowComponent getShadowComponent() {
        return (ShadowComponent) componentManager.getComponent("ShadowComponent");
    }

    /**
     * Compares against initialClipDuration, so choosing the original cut again counts as
     * unchanged.
     */
    public final boolean hasClipChanged() {
        return initialClipDuration != recordModel.mClipDuration;
    }


    public final void undoAllClipActions() {
        // With no cut, the actions are dropped from the list without being undone.
        if (recordModel.mClipDuration <= 0) {
            recordModel.mClipActions.clear();
            return;
        }
        Iterator<ClipAction> each = recordModel.mClipActions.iterator();
        while (each.hasNext()) {
            // Actions are undone in the order built, last segment first, and each is removed as it
            // is undone.
            ClipAction action = each.next();
            action.undo();
            each.remove();
        }
        // The clip break-time stack is rebuilt from mBreakPointTimes by the next buildClipActions.
        recordModel.mClipBreakPointTimes.clear();
    }

    public final void buildClipActions() {
        long duration = recordModel.mClipDuration;
        if (duration <= 0) {
            recordModel.mClipActions.clear();
            return;
        }
        // Walks back from the segment numbered mBreakPoints, taking whole segments while the cut
        // covers them and cutting the next one partly. Example: break times [0, 3000, 7000,
        // 10000], mBreakPoints 3 and a cut of 4500 take segment 3 (3000 long) whole, leaving 1500.
        // Segment 2 (4000 long) is then cut by 1500 to keep 2500, duration drops below zero, the
        // loop ends, and the clip stack becomes [0, 3000, 5500].
        int breakPointIndex = recordModel.mBreakPoints;
        // The clip stack starts as a copy so prepare can pop and move entries without touching
        // mBreakPointTimes.
        recordModel.mClipBreakPointTimes = (Stack) recordModel.mBreakPointTimes.clone();
        int beClip;
        do {
            // A segment's length is its end time minus the end time before it.
            beClip = recordModel.mBreakPointTimes.get(breakPointIndex) - recordModel.mBreakPointTimes.get(breakPointIndex - 1);
            ClipAction action;
            if (duration >= beClip) {
                action = new ClipAction.WholeClipAction(recordModel, breakPointIndex, beClip);
            } else {
                action = new ClipAction.PartialClipAction(recordModel, breakPointIndex, beClip, duration);
            }
            // prepare runs as each action is made, so the clip stack's top is always the current
            // segment's end.
            action.prepare();
            recordModel.mClipActions.add(action);

            breakPointIndex--;
            duration -= beClip;
        } while (breakPointIndex > 0 && duration > 0);
    }

    public final void refreshUi() {
        // The recorder's bar shows the kept length, capture minus cut.
        getProgressBar().progressBar.setProgress((int) (recordModel.mCaptureDuration - recordModel.mClipDuration));
        // With less than 2000 ms kept, the finish button is hidden and the leastPoint marker is
        // shown.
        if (recordModel.mCaptureDuration - recordModel.mClipDuration < 2000) {
            recordModel.mFinishBtn.setVisibility(View.GONE);
            getProgressBar().leastPoint.setVisibility(View.VISIBLE);
        } else {
            recordModel.mFinishBtn.setClickable(true);
            recordModel.mFinishBtn.setEnabled(true);
            recordModel.mFinishBtn.setVisibility(View.VISIBLE);
            getProgressBar().leastPoint.setVisibility(View.INVISIBLE);
        }
        if (recordModel.mCaptureDuration - recordModel.mClipDuration <= 0) {
            recordModel.mDeleteVideoBtn.setVisibility(View.INVISIBLE);
        } else {
            recordModel.mDeleteVideoBtn.setVisibility(View.VISIBLE);
        }
        //有裁剪时隐藏阴影，无裁剪时按需显示阴影
        if (recordModel.mClipDuration > 0) {
            getShadowComponent().setShadowVisibility(View.INVISIBLE);
        } else {
            if (recordModel.isShadow) {
                getShadowComponent().setShadowVisibility(View.VISIBLE);
            }
        }

        if (getProgressBar().pointLayout != null) {
            getProgressBar().pointLayout.removeAllViews();
        }
        // Markers come from the real break times when nothing is cut and from the clip stack
        // otherwise; index 0, the start of the first segment, gets no marker.
        if (recordModel.mClipDuration <= 0) {
            for (int i = 1; i < recordModel.mBreakPointTimes.size(); i++) {
                addBreakPointMarker(recordModel.mBreakPointTimes.get(i));
            }
        } else {
            for (int i = 1; i < recordModel.mClipBreakPointTimes.size(); i++) {
                addBreakPointMarker(recordModel.mClipBreakPointTimes.get(i));
            }
        }
        Sly.Companion.postMessage(new OnResetImmersiveStickyEvent());
    }

    public final void addBreakPointMarker(int time) {
        if (getProgressBar().pointLayout == null) {
            return;
        }
        // The marker's x is the time's share of the bar's maximum across the screen width: width
        // 1080, maximum 15000 and time 5000 give 360. Positions outside that span are skipped.
        int width = ScreenUtil.getScreenWidth(getContext()) * time / getProgressBar().progressBar.getMax();
        if (width < 0 || width > ScreenUtil.getScreenWidth(getContext())) {
            return;
        }
        int dotWidth = (int) ScreenUtil.dpToPx(1.0f, getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(dotWidth,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.leftMargin = width;
        View view = new View(getContext());
        view.setBackgroundColor(Color.WHITE);
        getProgressBar().pointLayout.addView(view, layoutParams);
    }
}
