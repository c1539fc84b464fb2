/*
 * Lets the user review and trim a set of locally picked clips, then hands them on for saving. A
 * horizontal list shows the clips, a child preview fragment plays the selected one in a loop, and
 * a trim panel with thumbnail snapshots edits one clip at a time. The activity-scoped
 * MultiClipViewModel holds the clip list and the duration limits; this fragment reads it, selects
 * clips through a handler message, and writes trim and rotate values back when Done is pressed.
 * The mode field switches between the list view (0) and the single-clip trim view (1); setMode
 * copies values between a clip's MultiClipVideoInfo and its ClipVideoInfo. Snapshot requests chain
 * one window after another through continueSnapshot, and a finished save opens the editor.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseapi.service.image.IImageService;
import com.bi.basesdk.util.ScreenUtil;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.basecomponent.BaseLinkFragment;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.data.http.repository.IsodaConfigRepository;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.Size2;
import com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment;
import com.bi.minivideo.main.camera.edit.PlaybackCallback;
import com.bi.minivideo.main.camera.localvideo.multiclip.ClipLimitConfig;
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipVideoInfo;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
import com.bi.minivideo.main.camera.localvideo.presenter.ClipVideoInfo;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bi.minivideo.main.camera.record.clip.AdjustFrameLayout;
import com.bi.minivideo.main.camera.record.component.recordprocess.RecordProcessComponent;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.app.utils.FileArrays;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dralavo.commonutil.system.RuntimeContext;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.pref.YSharedPref;

import app.nav.AppNavigator;
import app.log.Logger;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import imageloader.ImageCacheStrategy;

import session.RecordSessionManager;

import tv.athena.core.axis.Axis;

public class LocalVideoEditFragment extends BaseLinkFragment {
    private static final String TAG = "LocalVideoEditFragment";
    public RecyclerView videoSelectedList;

    public VideoSelectedAdapter adapter;
    public ImageView cancelView;
    public View finishView;
    public ImageView doneView;
    public ImageView cancelIconView;
    public BaseVideoPreviewFragment previewFragment;
    public View videoLayout;
    public ViewFlipper viewFlipper;
    public RadioGroup timeModeGroup;
    public RadioButton timeMode15Button;
    public RadioButton timeMode60Button;
    public View timeModeDivider;
    public ImageView playButton;
    public TextView emptyView;
    public View addButton;
    public TextView tipsText;
    public View durationTipsView;
    public TextView maxDurationTipsText;

    /**
     * 0 is the list view with both time-mode buttons, and 1 is the trim view for the selected
     * clip. onBackPressed, onProgress, getClipDuration and setMode all branch on this value, and
     * the time-mode buttons react only while it is 0.
     */
    public int mode = 0;

    public ImageView rotateView;
    public ClipVideoInfo clipVideoInfo;
    public BothClipVideoSeekBar clipPanel;
    public TextView clipTimeView;

    /**
     * Set to true by the preview's onPrepared callback and never reset in this class. Until it is
     * set, taps on the video layout are reported but neither play nor pause.
     */
    public AtomicBoolean prepared = new AtomicBoolean(false);

    /**
     * Passed as the first argument of every RecordHiido report and to the clip panel in
     * setMode(1). It is 1 from onCreate and becomes 2 once a save completes.
     */
    public int statisticSource = 1;

    /**
     * While true, continueSnapshot stops requesting further snapshot windows. startSave and
     * cancelAndFinish set it, and onActivityCreated and onResume clear it, with onResume also
     * restarting the chain.
     */
    public boolean cancelSnapshot;

    /**
     * Holds the most recent capture subscription. setMode(1) disposes it before loading another
     * clip, so a capture for the previously edited clip does not keep running.
     */
    public Disposable snapshotDisposable;

    /**
     * The clip that is highlighted in the list and loaded in the preview. It is compared by
     * getId() everywhere, never by reference, and is null when nothing is selected or the list is
     * empty.
     */
    public LocalInfo currentVideoInfo;

    public MultiClipViewModel viewModel;

    public ProgressLoadingDialog progressDialog;
    public IImageService imageService;

    /**
     * The only message the handler acts on. selectClip removes any queued copy before sending a
     * new one, so a quick series of taps loads only the last clip.
     */
    private static final int MSG_SELECT_CLIP = 1;

    /**
     * Stops a second save from starting while one is running. It is cleared on save error, on save
     * completion and in onDestroyView.
     */
    public boolean isSaving;

    /**
     * Collects the save subscription and every snapshot subscription so that onDestroyView can
     * clear them together with the view.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    @SuppressLint("HandlerLeak")
    public Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // A finishing or missing activity means the preview can no longer be driven, so the
            // message is dropped.
            if (getActivity() == null || getActivity().isFinishing()) {
                return;
            }
            if (msg.what != MSG_SELECT_CLIP) {
                return;
            }
            LocalInfo localVideoInfo = (LocalInfo) msg.obj;
            // The message carries the clip chosen when it was sent. If the selection has since
            // moved to another id or been cleared, the stale message is ignored.
            if (currentVideoInfo == null || localVideoInfo == null
                    || localVideoInfo.getId() != currentVideoInfo.getId()) {
                return;
            }
            if (previewFragment == null) {
                return;
            }
            // A clip whose file no longer exists is removed instead of played. deleteClip then
            // selects the first remaining clip or shows the cover.
            if (!FileUtil.isFileExist(localVideoInfo.getVideoPath())) {
                deleteClip(localVideoInfo);
                return;
            }
            // The order matters: stop the current video, apply the clip's stored rotation, show
            // its cover at that angle, and only then switch the path and start. This way the new
            // video starts already rotated.
            previewFragment.pause();
            previewFragment.setLastRotateAngle((int) localVideoInfo.getClipInfo().getRotate());
            previewFragment.loadCoverImage(localVideoInfo.getVideoPath(),
                    (int) localVideoInfo.getClipInfo().getRotate());
            previewFragment.setVideoPath(localVideoInfo.getVideoPath());
            previewFragment.start();
        }
    };

    public static LocalVideoEditFragment newInstance() {
        return new LocalVideoEditFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fetched once per creation. onBindViewHolder skips thumbnail loading when the service is
        // null.
        imageService = Axis.Companion.getService(IImageService.class);
        statisticSource = 1;
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // Each time the fragment is attached to an activity, snapshot chaining starts out allowed.
        cancelSnapshot = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_video_local_edit, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (clipVideoInfo != null) {
            clipVideoInfo.reset();
        }
        if (previewFragment != null) {
            previewFragment.clearListeners();
        }
        if (disposables != null) {
            disposables.clear();
        }
        isSaving = false;
    }

    /**
     * When the fragment becomes visible again, it reloads the list from the view model and selects
     * any pending item. Playback resumes only if a clip is selected and the preview is not already
     * playing.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            refreshList();
            if (previewFragment != null && !previewFragment.isPlaying() && currentVideoInfo != null) {
                previewFragment.resume();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MLog.info(TAG, "onResume");
        // A snapshot chain halted by startSave restarts here, but only after the save progress
        // dialog is no longer visible.
        if (cancelSnapshot && !isSaveDialogVisible()) {
            cancelSnapshot = false;
            continueSnapshot();
        }
        if (previewFragment != null && !previewFragment.isPlaying()) {
            previewFragment.resume();
        }
        // Reports event 1 for the current source on every resume.
        RecordHiido.reportIntPairAlt(statisticSource, 1);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Clears the preview's paused-for-resume flag whenever this fragment stops.
        previewFragment.setPausedForResume(false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle viewSavedInstance) {
        super.onViewCreated(view, viewSavedInstance);
        // Must run before any view lookup: it fills currentVideoInfo and clipVideoInfo from the
        // pending item, and initPreviewFragment and clipPanel.initData read them below. The Bundle
        // argument is not read.
        initFromBundle(viewSavedInstance);
        cancelView = view.findViewById(R.id.clip_cancel);
        cancelView.setOnClickListener(this::onCancelClick);
        finishView = view.findViewById(R.id.clip_finish);
        finishView.setOnClickListener(this::onClipFinishClick);
        doneView = view.findViewById(R.id.done);
        doneView.setOnClickListener(this::onDoneClick);
        cancelIconView = view.findViewById(R.id.cancel);
        cancelIconView.setOnClickListener(this::onCancelIconClick);
        clipTimeView = view.findViewById(R.id.clip_time);
        rotateView = view.findViewById(R.id.clip_rotate);
        rotateView.setVisibility(View.INVISIBLE);
        // The angle lives in the preview fragment; syncClipInfo reads it back from there when Done
        // is pressed.
        rotateView.setOnClickListener(new RecordProcessComponent.DebouncedClickListener() {
            @Override
            public void onSingleClick(View v) {
                previewFragment.rotate();
                RecordHiido.onEditStart();
            }
        });
        timeModeGroup = view.findViewById(R.id.rg_time_mode);
        timeMode15Button = view.findViewById(R.id.rb_time_mode_15);
        timeMode60Button = view.findViewById(R.id.rb_time_mode_60);
        timeModeDivider = view.findViewById(R.id.time_mode_divider);
        initPreviewFragment();
        AdjustFrameLayout previewSlot = view.findViewById(R.id.video_preview_in_clip_video);
        // The slot reports each size change, and onPreviewSizeChanged passes only those with a
        // positive height on to the preview.
        previewSlot.setOnSizeChangedListener(this::onPreviewSizeChanged);
        // A flag shared by the three listeners below. The pts and clip callbacks set it to false,
        // and the video-layout click seeks back to clipStart only while it is true.
        AtomicBoolean seekToStart = new AtomicBoolean(false);
        videoLayout = view.findViewById(R.id.video_layout);
        videoLayout.setOnClickListener(v -> onVideoLayoutClick(seekToStart, v));
        clipPanel = view.findViewById(R.id.clip_panel);
        clipPanel.setOnPtsChangedListener(pts -> onPtsChanged(seekToStart, pts));
        tipsText = view.findViewById(R.id.clip_tips);
        // The hint starts out with the total of all stored clip durations.
        updateClipDurationHint(getClipDuration());
        clipPanel.setOnClipListener((start, end) -> onClipChanged(seekToStart, start, end));
        View clipContainer = view.findViewById(R.id.clip_container);
        // Any touch in the clip area hides the max-length tip. Returning false leaves the event to
        // the panel.
        clipContainer.setOnTouchListener(this::onContainerTouch);
        // Posted so that the panel's hit rectangle is read after layout, when it has its real
        // bounds.
        clipContainer.post(() -> updateTouchArea(clipContainer));
        clipPanel.setSnapshotListener((startTime, duration, snapshotCount) ->
                onSnapshotRequest(startTime, duration, snapshotCount));
        clipPanel.initData(clipVideoInfo);
        initTimeModeViews();
        initVideoList(view);
        // updateTouchArea reads the window width from this helper; it was posted above and so runs
        // after this init.
        ScreenUtils.getInstance().init(getActivity());
        viewFlipper = view.findViewById(R.id.view_flipper);
        durationTipsView = view.findViewById(R.id.video_duration_tips);
        // The tip consumes its own touches by returning true, so tapping it only hides it.
        durationTipsView.setOnTouchListener(this::onDurationTipsTouch);
        maxDurationTipsText = view.findViewById(R.id.tips_text);
        MLog.info(TAG, "onViewCreated end");
    }

    /**
     * Shows the edited segment in seconds with one decimal; for example, start 1200 and end 6700
     * give 5500 ms, shown as "5.5s". The hint then uses getClipDuration, which in mode 1 counts
     * the live trim bounds instead of the stored ones.
     */
    private void onClipChanged(AtomicBoolean seekToStart, long start, long end) {
        clipTimeView.setText(String.format(Locale.ENGLISH,
                "%.1fs", (end - start) / 1000f));
        updateClipDurationHint(getClipDuration());
        seekToStart.set(false);
    }

    private boolean onContainerTouch(View v, MotionEvent event) {
        hideDurationTips();
        return false;
    }

    /**
     * Widens the panel's touch area to the right edge of the window while keeping its left, top
     * and bottom. TouchDelegate then forwards container touches inside that rectangle to
     * clipPanel.
     */
    private void updateTouchArea(View touchView) {
        Rect rect = new Rect();
        clipPanel.getHitRect(rect);
        rect.right = ScreenUtils.getInstance().getWindowWidth();
        touchView.setTouchDelegate(new TouchDelegate(rect, clipPanel));
    }

    /**
     * Windows requested by the panel go straight to requestSnapshot; the windows that follow come
     * from continueSnapshot.
     */
    private void onSnapshotRequest(int startTime, int duration, int snapshotCount) {
        requestSnapshot(startTime, duration, snapshotCount);
    }

    private boolean onDurationTipsTouch(View v, MotionEvent event) {
        hideDurationTips();
        return true;
    }

    private void onCancelClick(View v) {
        onBackPressed();
    }

    /**
     * When no save is running, canSave gates it, and a failed check returns before the report.
     * While a save is running, the click only reports event 2 and does not start another save.
     */
    private void onClipFinishClick(View v) {
        MLog.info(TAG, "click save");
        if (!isSaving) {
            if (canSave()) {
                isSaving = true;
                startSave();
            } else {
                return;
            }
        }
        RecordHiido.reportIntPairAlt(statisticSource, 2);
    }

    /**
     * Writes the live trim, rotation and scroll of the selected clip back into its
     * MultiClipVideoInfo. setMode(0) then seeks the preview to the saved start.
     */
    private void onDoneClick(View v) {
        RecordHiido.reportIntPair(statisticSource, 2);
        syncClipInfo(currentVideoInfo.getClipInfo());
        setMode(0);
    }

    private void onCancelIconClick(View v) {
        onBackPressed();
    }

    /**
     * A height of zero or less is ignored.
     */
    private void onPreviewSizeChanged(int previewWidth, int previewHeight) {
        if (previewHeight > 0) {
            updatePreviewSize(previewWidth, previewHeight);
        }
    }

    /**
     * The record size and the screen size handed to the preview are both the window width by the
     * slot height. For example, a 1080-pixel-wide window and a 1500-pixel-high slot give 1080x1500
     * for both.
     */
    public final void updatePreviewSize(int previewWidth, int previewHeight) {
        int selectWidth = ScreenUtils.getInstance().getWindowWidth();
        ScreenUtils.getInstance().getWindowHeight();
        Size2 recordSize = new Size2(selectWidth, previewHeight);
        Size2 screenSize = new Size2(selectWidth, previewHeight);
        previewFragment.setVideoSize(new Pair<>(recordSize, screenSize));
    }

    /**
     * Uses the activity as the ViewModel scope, so every fragment of that activity shares the same
     * clip list. With no pending item it starts the record screen and finishes the host, and the
     * rest of the method then runs with a null item. An existing currentVideoInfo and
     * clipVideoInfo are kept, so a recreated view keeps its selection.
     */
    public final void initFromBundle(Bundle viewSavedInstance) {
        if (getActivity() == null) {
            return;
        }
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        LocalInfo info = viewModel.takePendingItem();
        if (info == null) {
            startRecordActivity();
        }

        if (currentVideoInfo == null) {
            currentVideoInfo = info;
        }

        if (currentVideoInfo != null && clipVideoInfo == null) {
            clipVideoInfo = currentVideoInfo.getClipInfo().getClipVideoInfo();
        }

        // Resumes only a preview that already has a path, which means a preview fragment that
        // survived from before.
        if (previewFragment != null
                && !previewFragment.isPlaying()
                && !StringUtils.isEmpty(previewFragment.getVideoPath())) {
            previewFragment.resume();
        }

    }

    /**
     * With FLAG_ACTIVITY_CLEAR_TOP, an existing RecordActivity in the task is brought forward and
     * the activities above it are cleared. This host activity is then finished as well.
     */
    public final void startRecordActivity() {
        Intent intent = new Intent(getActivity(), RecordActivity.class);
        intent.putExtra("source_from", "99");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        startActivity(intent);

        getActivity().finish();
    }

    /**
     * Toggles play and pause. Every tap is reported first, even one ignored because the preview is
     * missing or not yet prepared.
     */
    private void onVideoLayoutClick(AtomicBoolean seekToStart, View v) {
        RecordHiido.reportIntPairAlt(statisticSource, 7);

        if (previewFragment == null) {
            return;
        }
        if (!prepared.get()) {
            return;
        }
        if (previewFragment.isPlaying()) {
            previewFragment.pause();
        } else {
            if (seekToStart.get()) {
                previewFragment.seekTo(clipVideoInfo.clipStart);
                seekToStart.set(false);
            }
            previewFragment.resume();
        }
    }

    /**
     * Dragging the panel's position pauses playback and seeks to the value clamped into the
     * current trim range. For example, with clipStart 2000 and clipEnd 8000, a pts of 9500 seeks
     * to 8000 and a pts of 500 seeks to 2000.
     */
    private void onPtsChanged(AtomicBoolean seekToStart, long pts) {
        if (previewFragment.isPlaying()) {
            previewFragment.pause();
        }
        MLog.debug("wallen", "setOnPtsChangedListener pts = %s, clipInfo = %s",
                pts, clipVideoInfo.toString());
        pts = Math.max(Math.min(pts, clipVideoInfo.clipEnd), clipVideoInfo.clipStart);
        previewFragment.seekTo(pts);
        seekToStart.set(false);
    }

    /**
     * Reuses a preview fragment already registered under its tag in the child manager, or
     * instantiates one by class name, and places it in the slot. commitAllowingStateLoss lets the
     * transaction go through even after the state has been saved.
     */
    public final void initPreviewFragment() {
        View rootView = getView();
        MLog.info(TAG, "onViewCreated end");
        previewFragment = (BaseVideoPreviewFragment) getChildFragmentManager()
            .findFragmentByTag("preview_view_fragment");
        if (previewFragment == null) {
            previewFragment = (BaseVideoPreviewFragment) Fragment.instantiate(getContext(),
                    "com.bi.minivideo.main.camera.edit.BaseVideoPreviewFragment");
        }

        getChildFragmentManager().beginTransaction()
                .replace(R.id.video_preview_in_clip_video, previewFragment,"preview_view_fragment")
                .commitAllowingStateLoss();
        // 循环播放
        previewFragment.setLoopPlay(true);
        RecordSessionManager.init();
        // The arguments give the preview the selected clip's path with an empty cover path. The
        // rate and the layout mode are set even when no clip is selected.
        Bundle bundle = getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        if (currentVideoInfo != null) {
            bundle.putString("data_init_video_path", currentVideoInfo.getVideoPath());
            bundle.putString("data_init_cover_path", "");
            bundle.putInt("DATA_INIT_VIDEO_BEHAVIOR", 1);
        }
        bundle.putFloat("data_init_video_rate", 1.0f);
        bundle.putInt("data_init_music_layout_mode", 1);
        previewFragment.setArguments(bundle);
        // getView() is already set while onViewCreated runs, so rootView can be used here and
        // inside the callbacks.
        playButton = rootView.findViewById(R.id.clip_play);
        previewFragment.setRotateEnabled(true);
        // Icon changes are posted to rootView so that they run on its UI thread, whichever thread
        // the callback arrives on.
        previewFragment.addListener(new PlaybackCallback() {
            @Override
            public void onPlayComplete() {
            }
            private void showPauseIcon() {
                playButton.setImageResource(R.drawable.edit_pause);
            }

            private void showPlayIcon() {
                playButton.setImageResource(R.drawable.edit_play);
            }

            @Override
            public void onPlay() {
                rootView.post(this::showPauseIcon);
            }

            @Override
            public void onPause2() {
                rootView.post(this::showPlayIcon);
            }

            @Override
            public void onPrepared() {
                prepared.set(true);
            }

            // Keeps playback inside the active trim range: in mode 1 the live clipVideoInfo
            // bounds, otherwise the clip's saved bounds. Once the position reaches the end, or
            // equals a nonzero duration, it seeks back to the start; for example, saved bounds
            // 3000 to 7000 and a position of 7010 seek to 3000. The panel's progress is updated in
            // either case.
            @Override
            public void onProgress(long position, long duration) {
                if (currentVideoInfo == null) {
                    return;
                }
                long preStart;
                long preEnd;
                if (mode == 1) {
                    preStart = clipVideoInfo.clipStart;
                    preEnd = clipVideoInfo.clipEnd;
                } else {
                    preStart = currentVideoInfo.getClipInfo().getClipStart();
                    preEnd = currentVideoInfo.getClipInfo().getClipEnd();
                }
                if (position >= preEnd ||
                        (duration != 0
                                && position == duration)) {
                    previewFragment.seekTo(preStart);
                }
                clipPanel.setProgress((int) position);
            }
        });
    }

    /**
     * Both buttons consume every touch and check themselves only on ACTION_UP while mode is 0, so
     * a tap in mode 1 does nothing. Choosing 15 s while the view model's exceedsDuration(15000) is
     * true first shows the auto-clip dialog. The 60 s button is checked at the end, which fires
     * onTimeModeChecked and applies 60000.
     */
    public final void initTimeModeViews() {
        YSharedPref sp = CommonPref.instance();
        sp.getLong(IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG_HOST_UID(), 0L);
        sp.getBoolean(IsodaConfigRepository.INSTANCE.getCAPTURE_TIME_EXTEND_CONFIG(), false);
        timeModeDivider.setVisibility(View.VISIBLE);
        timeMode60Button.setVisibility(View.VISIBLE);
        timeMode15Button.setOnTouchListener((view, motionEvent)-> {
            if (motionEvent.getAction() == MotionEvent.ACTION_UP && mode == 0) {
                if (viewModel.exceedsDuration(15000)) {
                    showAutoClipDialog(R.id.rb_time_mode_15);
                } else {
                    timeMode15Button.setChecked(true);
                }
            }

            return true;
        });
        timeMode60Button.setOnTouchListener((view, motionEvent)-> {
            if (motionEvent.getAction()== MotionEvent.ACTION_UP && mode == 0) {
                timeMode60Button.setChecked(true);
            }
            return true;
        });
        timeModeGroup.setOnCheckedChangeListener(this::onTimeModeChecked);
        timeMode60Button.setChecked(true);
    }

    /**
     * Applies the chosen limit to the view model and passes each clip to clipPanel.measureScrollX.
     * For 15 s, clips still over the limit are trimmed by autoClip and the list is rebound. The
     * hint is recomputed in both cases.
     */
    private void onTimeModeChecked(RadioGroup radioGroup, int id) {
        if (id == R.id.rb_time_mode_15) {
            viewModel.applyClipDuration(15000);
            refreshClipDurations();
            if (viewModel.exceedsDuration(15000)) {
                viewModel.autoClip();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            updateClipDurationHint(getClipDuration());
        } else if (id == R.id.rb_time_mode_60) {
            viewModel.applyClipDuration(60000);
            refreshClipDurations();
            updateClipDurationHint(getClipDuration());
        }
    }

    /**
     * Does nothing before the panel is found or while the clip list is empty.
     */
    public final void refreshClipDurations() {
        if (clipPanel != null && viewModel.getClipInfos().getValue().size() > 0) {
            for (MultiClipVideoInfo clip : viewModel.getClipInfos().getValue()) {
                clipPanel.measureScrollX(clip);
            }
        }
    }

    /**
     * The title is formatted with 15 for both placeholders. Confirming checks the button for the
     * given id, which fires onTimeModeChecked. Cancelling leaves the current mode as it is.
     */
    public final void showAutoClipDialog(int id) {
        ConfirmDialog dialog = new ConfirmDialog.Builder()
                .canceledOnTouchOutside(false)
                .title(getString(R.string.local_video_auto_clip_msg, 15, 15))
                .confirmText(getString(R.string.btn_confirm))
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        if (id == R.id.rb_time_mode_15) {
                            timeMode15Button.setChecked(true);
                        } else if (id == R.id.rb_time_mode_60) {
                            timeMode60Button.setChecked(true);
                        }
                    }
                })
                .cancelText(getString(R.string.btn_cancel))
                .cancelListener(new ConfirmDialog.Builder.CancelListener() {
                    @Override
                    public void onCancel() {

                    }
                })
                .build();
        dialog.show(this);
    }

    /**
     * Builds a horizontal list whose adapter gets the view model's current items. Touches on the
     * list hide the tip but are not consumed, so scrolling still works.
     */
    public final void initVideoList(View rootView) {
        videoSelectedList = rootView.findViewById(R.id.video_selected);
        emptyView = rootView.findViewById(R.id.local_video_empty_view);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        videoSelectedList.setLayoutManager(linearLayoutManager);
        adapter = new VideoSelectedAdapter();
        videoSelectedList.setAdapter(adapter);
        if (viewModel != null) {
            adapter.setItems(viewModel.getLocalItems().getValue());
        }

        videoSelectedList.setOnTouchListener(this::onSelectedListTouch);
        updateEmptyState();
        addButton = rootView.findViewById(R.id.video_add);
        addButton.setOnClickListener(this::onAddClick);
    }

    private boolean onSelectedListTouch(View v2, MotionEvent event) {
        hideDurationTips();
        return false;
    }

    private void onAddClick(View view) {
        addClip();
    }

    /**
     * Refuses to add when the clip count has reached the total limit, or when the stored total is
     * within 50 ms of the maximum. Otherwise it clears the view model's selections and, inside
     * VideoLocalActivity, asks the activity to reset its fragments and pauses playback.
     */
    public final void addClip() {
        if (getActivity() == null || getFragmentManager() == null) {
            return;
        }
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(getActivity()).get(MultiClipViewModel.class);
        }
        hideDurationTips();

        RecordHiido.reportIntPairAlt(statisticSource, 6);

        int currentSize = viewModel.getLocalCount();
        if (currentSize >= ClipLimitConfig.INSTANCE.getTotalLimit()) {
            ToastUtil.showToast(getResources().getString(
                    R.string.local_video_add_tips_d, ClipLimitConfig.INSTANCE.getTotalLimit()));
            return;
        }
        long draftDuration = viewModel.totalClipDuration();
        // The 50 ms margin blocks adding when almost nothing is left; for example, with a maximum
        // of 60000, a total of 59950 already shows the tip.
        if (draftDuration >= viewModel.getMaxClipDuration() - 50) {
            ToastUtil.showToast(getResources().getString(R.string.local_video_add_tips,
                        viewModel.getMaxClipDuration() / 1000));
            return;
        }

        viewModel.clearSelections();

        if (getActivity() instanceof VideoLocalActivity) {
            ((VideoLocalActivity) getActivity()).resetFragments();
            if (previewFragment != null && previewFragment.isPlaying()) {
                previewFragment.pause();
            }
        }
    }


    /**
     * Each call moves forward by one window: currentSnapshotStart grows by clipPattern/1000
     * seconds and currentSnapshotCount by screenSnapshotCount, and then that window is requested.
     * The chain stops once the count reaches snapshotCount, once the start is no longer below
     * videoLength in seconds, or while cancelSnapshot is set. For example, with pattern 15000,
     * screen count 10, total 30, and start 0 with count 10 so far, the next call requests (15, 15,
     * 10) and the one after that requests (30, 15, 10).
     */
    public final void continueSnapshot() {
        final ClipVideoInfo info = clipVideoInfo;
        if (info == null) {
            MLog.error(TAG, "continueSnapshot mClipVideoInfo == null");
            return;
        }
        MLog.info(TAG, "continueSnapshot info=%s, cancelSnapshot = %s, ", info.toString(), cancelSnapshot);
        if (!cancelSnapshot && info.currentSnapshotCount < info.snapshotCount) {
            if (info.currentSnapshotStart < info.videoLength / 1000) {
                int d = info.clipPattern / 1000;

                int c = info.screenSnapshotCount;

                info.currentSnapshotCount += c;
                info.currentSnapshotStart += d;
                requestSnapshot(info.currentSnapshotStart, d, c);
            }
        }
    }

    /**
     * Returns early if the activity is gone or finishing. Otherwise it hides the tip, reports
     * event 5 and asks for confirmation; only a confirm deletes the clip.
     */
    public final void confirmDelete(LocalInfo info) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        hideDurationTips();

        RecordHiido.reportIntPairAlt(statisticSource, 5);
        ConfirmDialog dialog = new ConfirmDialog.Builder()
                .canceledOnTouchOutside(false)
                .content(getString(R.string.local_video_clip_delete_msg))
                .cancelText(getString(R.string.local_video_clip_quit_no))
                .confirmText(getString(R.string.local_video_clip_delete))
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {

                    @Override
                    public void onConfirm() {
                        deleteClip(info);
                    }
                })
                .build();
        dialog.show(this);
    }

    /**
     * Nothing is removed while no clip is selected or the view model is missing. When the deleted
     * clip was the selected one, the first remaining clip is selected with its row highlighted; if
     * no clip remains, the selection is cleared and the preview shows its cover. The list, the
     * empty state and the hint are then refreshed.
     */
    public final void deleteClip(LocalInfo info) {
        if (viewModel == null || currentVideoInfo == null) {
            return;
        }
        viewModel.removeLocalItem(info);

        if (currentVideoInfo.getId() == info.getId()) {
            if (viewModel.getLocalCount() > 0) {
                LocalInfo localVideoInfo = viewModel.getLocalItem(0);
                if (localVideoInfo != null) {
                    MLog.debug(TAG, "delete.clickSelectedVideo():"+localVideoInfo.getPath());
                    videoSelectedList.scrollToPosition(0);
                    // 设置选中的动效
                    selectClip(localVideoInfo, 0, true);
                }
            } else {
                currentVideoInfo = null;
                previewFragment.pauseAndShowCover();
            }
        }
        adapter.setItems(viewModel.getLocalItems().getValue());
        updateEmptyState();
        updateClipDurationHint(getClipDuration());
    }

    /**
     * select and deselect switch the edit and delete icons, the foreground and the tints as a
     * pair. Every bind calls one of them, because holders are reused for other rows.
     */
    public class VideoItemViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView clipIcon;
        public ImageView deleteIcon;
        public TextView timeText;
        public ImageView typeIcon;
        public FrameLayout container;

        public VideoItemViewHolder(View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.video_container);
            thumbnail = itemView.findViewById(R.id.video_thumbnail);
            clipIcon = itemView.findViewById(R.id.video_clip);
            deleteIcon = itemView.findViewById(R.id.video_delete);
            timeText = itemView.findViewById(R.id.video_time);
            typeIcon = itemView.findViewById(R.id.video_video);
        }

        /**
         * Reads drawables and colours through the fragment, so it may be called only while the
         * fragment is attached.
         */
        public void select() {
            clipIcon.setVisibility(View.VISIBLE);
            deleteIcon.setVisibility(View.VISIBLE);
            container.setForeground(getResources().getDrawable(R.drawable.video_selected_foreground));
            thumbnail.setColorFilter(getResources().getColor(R.color.video_selected_mask_color));
            timeText.setTextColor(
                    getResources().getColor(R.color.video_selected_split_color));
            typeIcon.setColorFilter(getResources().getColor(R.color.video_selected_mask_color));
        }

        public void deselect() {
            clipIcon.setVisibility(View.GONE);
            deleteIcon.setVisibility(View.GONE);
            container.setForeground(null);
            thumbnail.setColorFilter(null);
            timeText.setTextColor(Color.WHITE);
            typeIcon.setColorFilter(null);
        }
    }

    public class VideoSelectedAdapter extends RecyclerView.Adapter<VideoItemViewHolder> {
        public List<LocalInfo> items = new ArrayList<>();

        @Override
        public VideoItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(getContext())
                    .inflate(R.layout.fragment_video_selected_item, parent, false);
            return new VideoItemViewHolder(itemView);
        }

        /**
         * Listeners and selection state are set again on every bind. A row is highlighted only
         * when its id matches currentVideoInfo. The label is clipEnd minus clipStart in seconds;
         * for example, 0 to 4240 shows "4.2s".
         */
        @Override
        public void onBindViewHolder(VideoItemViewHolder holder, int position) {
            final LocalInfo info = items.get(position);
            if (info == null) {
                return;
            }
            if (imageService != null) {
                imageService.universalLoadUrl(info.getVideoPath(), holder.thumbnail,
                        R.drawable.bg_default_video,
                        false, false,
                        new ImageCacheStrategy(false, DiskCacheStrategy.RESOURCE), false, -1);
            }
            holder.clipIcon.setOnClickListener(v -> onEditClick(info, v));
            holder.deleteIcon.setOnClickListener(v -> onDeleteClick(info, v));
            if (currentVideoInfo != null && currentVideoInfo.getId() == info.getId()) {
                holder.select();
            } else {
                holder.deselect();
            }

            long duration = info.getClipInfo().getClipEnd() - info.getClipInfo().getClipStart();
            holder.timeText.setText(String.format(Locale.ENGLISH, "%.1fs", duration / 1000f));
            holder.itemView.setOnClickListener(v -> onItemClick(info, position, holder, v));

            // Type 1 gets the photo icon, and every other type gets the video icon.
            if (info.getType() == 1) {
                holder.typeIcon.setImageResource(R.drawable.video_local_photo_icon);
            } else {
                holder.typeIcon.setImageResource(R.drawable.video_local_video_icon);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Copies the given elements into the adapter's own list and rebinds everything. Later
         * changes to the view model's list appear only after another setItems call.
         */
        public void setItems(List<LocalInfo> items) {
            if (!this.items.isEmpty()) {
                this.items.clear();
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }

        /**
         * selectClip, with no new-position notice, unhighlights the old row and loads the clip;
         * the tapped row is highlighted directly here.
         */
        private void onItemClick(LocalInfo info, int position, VideoItemViewHolder holder, View v) {
            Logger.info(TAG, "adapter.clickSelectedVideo():%s, id:%d",
                    info.getPath(), info.getId());
            hideDurationTips();

            selectClip(info, position, false);
            RecordHiido.reportIntPairAlt(statisticSource, 3);

            holder.select();
        }

        private void onEditClick(LocalInfo info, View v) {
            enterEditMode(info);
        }

        private void onDeleteClick(LocalInfo info, View v) {
            confirmDelete(info);
        }
    }

    /**
     * The info argument is not read. Edit icons are visible only on the selected row, and
     * setMode(1) edits currentVideoInfo.
     */
    public final void enterEditMode(LocalInfo info) {
        hideDurationTips();

        RecordHiido.reportIntPairAlt(statisticSource, 4);

        setMode(1);
    }

    /**
     * Works in two phases. First, if a different clip is selected, it finds that clip's row by id,
     * clears currentVideoInfo so the next bind draws the row as unselected, and unhighlights the
     * row directly or through notifyItemChanged when it is off-screen. Then, unless the activity
     * is gone or the same id is already current, it makes info current, shows the loading cover,
     * and queues MSG_SELECT_CLIP in place of any pending one. With notifyNewPosition, the row at
     * position is highlighted if its id matches.
     */
    public final void selectClip(LocalInfo info, int position, boolean notifyNewPosition) {
        if (currentVideoInfo != null && currentVideoInfo.getId() != info.getId()) {
            Logger.info(TAG, "unselectedCurrent()->mCurrentVideoInfo.id = %d, path = %s",
                    currentVideoInfo.getId(), currentVideoInfo.getPath());
            int currentVideoInfoIndex = -1;
            List<LocalInfo> adapterList = adapter.items;

            if (adapterList != null) {
                for (int i = 0; i < adapterList.size(); i++) {
                    if (adapterList.get(i).getId() == currentVideoInfo.getId()) {
                        currentVideoInfoIndex = i;
                        break;
                    }
                }

                if (currentVideoInfoIndex >= 0) {
                    // 这里的Position转换成viewHolder的Position
                    currentVideoInfo = null;    // 把当前设置为null，防止在onBindViewHolder()中出现错误的判断
                    VideoItemViewHolder oldCurrentViewHolder = (VideoItemViewHolder) videoSelectedList
                            .findViewHolderForAdapterPosition(currentVideoInfoIndex);
                    if (oldCurrentViewHolder != null) {
                        oldCurrentViewHolder.deselect();
                    } else {
                        Logger.warn(TAG,
                                "unselectedCurrent()->find oldCurrentViewHolder return null, notifyItemChange instead");
                        adapter.notifyItemChanged(currentVideoInfoIndex);
                    }
                } else {
                    Logger.warn(TAG, "unselectedCurrent()->currentVideoInfoIndex == -1");
                }
            } else {
                Logger.warn(TAG, "unselectedCurrent()->videoSelectedAdapter.list == null");
            }
        } else {
            if (currentVideoInfo == null) {
                Logger.error(TAG, "unselectedCurrent()->mCurrentVideoInfo == null, info.id=%d", info.getId());
            } else {
                Logger.error(TAG, "unselectedCurrent()->mCurrentVideoInfo.getId() == info.getId(), infoId=%d", info.getId());
            }
        }
        Logger.info(TAG, "fragment.clickSelectedVideo(), id = %d, path = %s",
                info.getId(), info.getPath());

        if (getActivity() == null) {
            return;
        }

        // Tapping the clip that is already selected reloads nothing.
        if (null != currentVideoInfo && currentVideoInfo.getId() == info.getId()) {
            return;
        }
        currentVideoInfo = info;
        if (null != previewFragment) {
            previewFragment.pauseAndShowCover();
            previewFragment.setCoverDrawable(ContextCompat.getDrawable(getActivity(),
                    R.drawable.local_video_loading));
        }
        // Dropping a queued message first leaves only the latest selection to be loaded.
        handler.removeMessages(MSG_SELECT_CLIP);
        Message msg = Message.obtain(handler, MSG_SELECT_CLIP, info);
        handler.sendMessage(msg);
        if (notifyNewPosition) {
            List<LocalInfo> adapterList = adapter.items;
            if (adapterList != null && position >= 0 && position < adapterList.size()
                    && adapterList.get(position).getId() == info.getId()) {
                // 这里的Position转换成viewHolder的Position
                VideoItemViewHolder currentViewHolder = (VideoItemViewHolder) videoSelectedList
                        .findViewHolderForAdapterPosition(position);
                if (currentViewHolder != null) {
                    currentViewHolder.select();
                } else {
                    Logger.warn(TAG, "unselectedCurrent()->find currentViewHolder return null, notifyItemChange instead");
                    adapter.notifyItemChanged(position);
                }
            } else {
                Logger.debug(TAG, "clickSelectedVideo notifyNewPosition failed");
            }
        } else {
            Logger.debug(TAG, "clickSelectedVideo, notifyNewPosition == false");
        }
    }

    /**
     * Pauses playback, halts snapshot chaining, shows the progress dialog, and records the clip
     * count and media type before subscribing. Callbacks are observed on the main thread, and the
     * subscription goes into disposables so onDestroyView clears it.
     */
    @SuppressLint("CheckResult")
    public final void startSave() {
        if (previewFragment != null && previewFragment.isPlaying()) {
            previewFragment.pause();
        }

        cancelSnapshot = true;
        showSaveProgress();

        final long startTime = System.currentTimeMillis();

        MLog.info(TAG, "onSavePressed start------");

        RecordHiido.recordInfo.clipCount = String.valueOf(viewModel.getLocalCount());
        updateStatisticInfo();

        disposables.add(viewModel.save().observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onSaveProgress,
                        this::onSaveError,
                        ()->onSaveComplete(startTime)));
    }

    /**
     * The integer progress is divided by 100; for example, 45 becomes 0.45 on the dialog.
     */
    private void onSaveProgress(Integer progress) throws Exception {
        updateSaveProgress(1f * progress / 100);
    }

    /**
     * After a failed save, clearing isSaving lets the user press finish again.
     */
    private void onSaveError(Throwable throwable) throws Exception {
        MLog.error(TAG, "onSavePressed error ", throwable);
        hideSaveProgress();
        isSaving = false;
        ToastUtil.showToast(R.string.local_video_process_fail);
    }

    /**
     * Later reports use source 2. The editor gets the hashTag long extra from the host intent, or
     * 0 when the activity or its intent is missing.
     */
    private void onSaveComplete(long startTime) throws Exception {
        MLog.info(TAG, "onSavePressed end------%ss", (System.currentTimeMillis() - startTime) / 1000);

        hideSaveProgress();

        isSaving = false;
        statisticSource = 2;
        long ht = 0;
        if (getActivity() != null && getActivity().getIntent() != null) {
            ht = getActivity().getIntent().getLongExtra("hashTag", 0);
        }
        AppNavigator.openEditorWithTag(getActivity(), 1, ht);
    }

    /**
     * Reads the pending index before taking the pending item, rebinds the list and scrolls to that
     * index. A pending item is then selected and its row highlighted; without one, the list only
     * scrolls.
     */
    public final void refreshList() {
        int position = viewModel.getPendingIndex();
        LocalInfo localVideoInfo = viewModel.takePendingItem();
        if (adapter != null) {
            adapter.setItems(viewModel.getLocalItems().getValue());
        }
        videoSelectedList.scrollToPosition(position);
        if (localVideoInfo != null) {
            Logger.info(TAG, "back.clickSelectedVideo():%s, id:%d",
                    localVideoInfo.getPath(), localVideoInfo.getId());
            selectClip(localVideoInfo, position, true);
        }
        updateEmptyState();
        updateClipDurationHint(getClipDuration());
    }

    /**
     * A total up to 500 ms over the maximum is shown as exactly the maximum, matching the 500 ms
     * allowance in canSave. For example, with a 15000 limit, 15300 shows "15.0" and keeps finish
     * active, while 15600 is shown in red and finish is deactivated. Finish is active for 1950 <=
     * duration < maximum + 50.
     */
    public final void updateClipDurationHint(long duration) {
        MLog.info(TAG, "setClipDurationHints %s", duration);
        if (duration > viewModel.getMaxClipDuration()
                && duration <= viewModel.getMaxClipDuration() + 500) {
            duration = viewModel.getMaxClipDuration();
        }
        SpannableStringBuilder builder = new SpannableStringBuilder();
        String secondText = String.format(Locale.ENGLISH,
                "%.1f", duration / 1000f);
        String clipText = getString(R.string.local_video_clip_duration, secondText);
        builder.append(clipText);
        if (duration >= 1950L && duration < viewModel.getMaxClipDuration() + 50) {
            finishView.setActivated(true);
        } else {
            int start = clipText.indexOf(secondText);
            // The span ends one character past the number, so whatever follows it directly in the
            // string resource is coloured too.
            int end = start + secondText.length() + 1;
            builder.setSpan(new ForegroundColorSpan(Color.parseColor("#ef1c3f")), start, end,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            finishView.setActivated(false);
        }
        tipsText.setText(builder);
    }

    public final void updateEmptyState() {
        if (adapter.getItemCount() <=0) {
            emptyView.setVisibility(View.VISIBLE);
            videoSelectedList.setVisibility(View.GONE);
            if (previewFragment != null && previewFragment.isAdded()) {
                previewFragment.setCoverImage(String.format(Locale.US, "res://%1$s/%2$d",
                        RuntimeContext.getPackageName(), R.drawable.local_video_no_video));
            }
            videoLayout.setClickable(false);
            playButton.setVisibility(View.GONE);
        } else {
            emptyView.setVisibility(View.GONE);
            videoSelectedList.setVisibility(View.VISIBLE);
            playButton.setVisibility(View.VISIBLE);
            videoLayout.setClickable(true);
        }
    }

    /**
     * In mode 0, back pops the activity's fragment back stack if it has entries; otherwise it asks
     * for confirmation, and confirming unlocks the view model and closes. In mode 1, back returns
     * to the list without calling syncClipInfo, so the trim edits are not written into the clip,
     * and the next setMode(1) reloads them from the clip.
     */
    public void onBackPressed() {
        MLog.info(TAG, "onBackPressed state %s", mode);
        switch (mode) {
            case 0:
                if (getActivity() == null || getActivity().getSupportFragmentManager() == null) {
                    return;
                }
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    RecordHiido.reportIndex(2);
                } else {
                    RecordHiido.reportIntPairAlt(statisticSource, 8);
                    ConfirmDialog confirmDialog = new ConfirmDialog.Builder()
                            .canceledOnTouchOutside(false)
                            .content(getString(R.string.local_video_clip_quit_msg))
                            .cancelText(getString(R.string.local_video_clip_quit_cancel))
                            .confirmText(getString(R.string.local_video_clip_quit_yes))
                            .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                                @Override
                                public void onConfirm() {
                                    viewModel.setLocked(false);
                                    cancelAndFinish();
                                }
                            }).build();
                    confirmDialog.show(this);
                }
                break;
            case 1:
                setMode(0);
                RecordHiido.reportIntPair(statisticSource, 3);
                break;
        }
    }

    /**
     * Halts the snapshot chain and deletes the whole snapshot directory before checking the
     * activity, so the files go even when the activity is already gone or finishing.
     */
    public final void cancelAndFinish() {
        cancelSnapshot = true;
        FileUtil.deleteDir(VideoInfo.getRecordSnapshotDir());

        if (getActivity() == null) {
            return;
        }
        if (getActivity().isFinishing()) {
            return;
        }
        RecordHiido.reportIntPairAlt(statisticSource, 9);
        getActivity().finish();
    }

    /**
     * Mode 0 restores the selected clip's stored rotation and start in the preview and shows both
     * time buttons; currentVideoInfo must be set. Mode 1 stops any running capture, reloads the
     * ClipVideoInfo from the stored clip, resets the panel, and seeks to the trimmed start with
     * the angle from info.speed, which syncClipVideoInfo filled from the clip's rotate. Only the
     * checked time button stays visible in mode 1.
     */
    public final void setMode(int mode) {
        this.mode = mode;
        switch (mode) {
            case 0:
                cancelView.setVisibility(View.VISIBLE);
                finishView.setVisibility(View.VISIBLE);
                rotateView.setVisibility(View.INVISIBLE);
                viewFlipper.setDisplayedChild(0);
                // 调整以下播放时间和旋转角度
                if (previewFragment != null) {
                    MLog.info(TAG, "change state preview rotate = %s, start = %s",
                            currentVideoInfo.getClipInfo().getRotate(),
                            currentVideoInfo.getClipInfo().getClipStart());
                    previewFragment.setLastRotateAngle((int) currentVideoInfo.getClipInfo()
                            .getRotate());
                    previewFragment.seekTo(currentVideoInfo.getClipInfo().getClipStart());
                    previewFragment.resume();
                }
                timeMode15Button.setVisibility(View.VISIBLE);
                timeModeDivider.setVisibility(View.VISIBLE);
                timeMode60Button.setVisibility(View.VISIBLE);
                break;
            case 1:
                cancelView.setVisibility(View.INVISIBLE);
                finishView.setVisibility(View.INVISIBLE);
                rotateView.setVisibility(View.VISIBLE);
                viewFlipper.setDisplayedChild(1);
                if (snapshotDisposable != null && !snapshotDisposable.isDisposed()) {
                    snapshotDisposable.dispose();
                }
                syncClipVideoInfo(currentVideoInfo.getClipInfo());
                ClipVideoInfo info = currentVideoInfo.getClipInfo().getClipVideoInfo();
                clipVideoInfo = info;
                if (clipPanel != null) {
                    clipPanel.resetVideoPattern(info);
                    clipPanel.setFrom(statisticSource);
                }
                if (previewFragment != null) {
                    MLog.info(TAG, "change state clip rotate = %s, start = %s",
                            info.speed, info.clipStart);
                    previewFragment.setLastRotateAngle((int) info.speed);
                    previewFragment.seekTo(info.clipStart);
                    previewFragment.resume();
                }
                clipTimeView.setText(String.format(Locale.ENGLISH,
                        "%.1fs", (info.clipEnd - info.clipStart) / 1000f));
                if (timeMode15Button.isChecked()) {
                    timeMode60Button.setVisibility(View.GONE);
                } else if (timeMode60Button.isChecked()) {
                    timeMode15Button.setVisibility(View.GONE);
                }
                timeModeDivider.setVisibility(View.GONE);
                break;
        }
        updateClipDurationHint(getClipDuration());
    }

    /**
     * The media type is 3 for photos and videos together, 4 for photos only, and 2 otherwise,
     * which includes a list of only videos or an empty list.
     */
    public final void updateStatisticInfo() {
        List<LocalInfo> list = viewModel.getLocalItems().getValue();
        boolean hasPhoto = false;
        boolean hasVideo = false;
        if (!list.isEmpty()) {
            for (LocalInfo item : list) {
                if (item.getType() == 2) {
                    hasVideo = true;
                } else if (item.getType() == 1) {
                    hasPhoto = true;
                }
            }
        }
        int type = 2;
        if (hasPhoto && hasVideo) {
            type = 3;
        } else if (hasPhoto) {
            type = 4;
        }
        RecordHiido.recordInfo.mediaType = type;
    }

    /**
     * 请求快照
     * @param startTime s
     * @param duration s
     */
    public final void requestSnapshot(int startTime, int duration, int count) {
        if (currentVideoInfo == null || clipVideoInfo == null) {
            return;
        }
        String outputPath = VideoInfo.getRecordSnapshotDir()
                + File.separator + currentVideoInfo.getId()
                + File.separator + clipVideoInfo.clipPattern / 1000
                + File.separator + startTime;
        MLog.info(TAG, "requestSnapshot startTime = %s, duration = %s, count = %s " +
                "outputPath = %s", startTime, duration, count, outputPath);
        if (hasSnapshotCache(outputPath)) {
            MLog.debug(TAG, "requestSnapshot hasCache " + outputPath);
            onSnapshotsReady(outputPath, startTime, duration);
        } else {
            snapshotDisposable = viewModel.captureSnapshots(clipVideoInfo, currentVideoInfo.getVideoPath(), outputPath,
                    startTime, duration, count).subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(progress -> onSnapshotProgress(startTime, duration, progress),
                            LocalVideoEditFragment::logSnapshotError);
            disposables.add(snapshotDisposable);
        }

    }

    private static void logSnapshotError(Throwable error) throws Exception {
        MLog.error(TAG, error);
    }

    /**
     * Only the progress item whose current equals total hands the directory on.
     */
    private void onSnapshotProgress(final int startTime, final int duration, final SnapshotProgress item) throws Exception {
        if (item.current == item.total) {
            onSnapshotsReady(item.path, startTime, duration);
        }
    }

    /**
     * A late reply is deleted and dropped if the fragment has been detached. A reply is accepted
     * only for the current window start and the current pattern in seconds. The file array goes
     * through FileArrays.expandFiles with the screen's snapshot count before the panel gets it,
     * and then the next window is requested.
     */
    public final void onSnapshotsReady(String path, int startTime, int duration) {
        if (isDetached()) { // 已经被移除外层
            FileUtil.deleteDir(path);
            return;
        }
        // Only names ending in ".jpg" are collected. listFiles gives null when the path is not a
        // directory.
        File[] snapshotPicFiles = new File(path).listFiles((file, s) -> s.endsWith(".jpg"));

        MLog.debug(TAG, "onSnapshotResponse path %s, files %s, ScreenSnapshotCount %s, startTime = %s, duration = %s",
                path, Arrays.toString(snapshotPicFiles), clipVideoInfo.screenSnapshotCount, startTime, duration);

        if (snapshotPicFiles == null || snapshotPicFiles.length == 0) {
            return;
        }
        // 只处理当前请求的截图，避免重复展现
        if (startTime != clipVideoInfo.currentSnapshotStart ||
                duration != clipVideoInfo.clipPattern / 1000) {
            return;
        }

        snapshotPicFiles = FileArrays.expandFiles(snapshotPicFiles, clipVideoInfo.screenSnapshotCount);
        clipPanel.addSnapshots(snapshotPicFiles);
        continueSnapshot();
    }

    /**
     * A cache hit needs a non-empty directory that holds at least one jpg file.
     */
    public final boolean hasSnapshotCache(String path) {
        File[] snapshotPicFiles = new File(path).listFiles((file, s) -> s.endsWith(".jpg"));
        return !FileUtil.isDirEmpty(path) && snapshotPicFiles != null && snapshotPicFiles.length > 0;
    }

    /**
     * In mode 1, the selected clip's stored length is replaced by the live trim length. For
     * example, a total of 20000, a stored 8000 and an edited 5000 give 17000.
     */
    public final long getClipDuration() {
        if (mode == 1) {
            long localInfoDuration = currentVideoInfo.getClipInfo().getClipEnd() -
                    currentVideoInfo.getClipInfo().getClipStart();
            long editingDuration = clipVideoInfo.clipEnd - clipVideoInfo.clipStart;

            return viewModel.totalClipDuration() - localInfoDuration + editingDuration;
        } else {
            return viewModel.totalClipDuration();
        }
    }

    /**
     * Checks the stored totals, not the live trim. Anything under 1950 ms is refused with the
     * 2-second tip. The maximum allows 500 ms over; for example, a 60000 limit accepts 60500 and
     * refuses 60501 by showing the seconds limit.
     */
    public final boolean canSave() {
        long duration = viewModel.totalClipDuration();
        MLog.info(TAG, "canSave %s", duration);
        if (duration < 1950L) {
            ToastUtil.showToastWithDuration(getString(R.string.str_min_clip_length,
                    2), Toast.LENGTH_SHORT);
            return false;
        }
        if (duration > viewModel.getMaxClipDuration() + 500) {
            showMaxLengthTip((int) (viewModel.getMaxClipDuration() / 1000));
            return false;
        }
        return true;
    }

    public final void showMaxLengthTip(int maxDuration) {
        durationTipsView.setVisibility(View.VISIBLE);
        maxDurationTipsText.setText(getString(R.string.str_max_clip_length, maxDuration));
    }

    public final void hideDurationTips() {
        durationTipsView.setVisibility(View.GONE);
    }

    /**
     * True only while the dialog is both added and visible. onResume uses it to keep snapshot
     * chaining off during a save.
     */
    public final boolean isSaveDialogVisible() {
        return progressDialog != null && progressDialog.isAdded() && progressDialog.isVisible();
    }

    /**
     * The dialog is built once and reused on later saves. It cannot be cancelled, and each dismiss
     * resets its progress to 0.
     */
    public final void showSaveProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressLoadingDialog.Builder()
                    .text(getString(R.string.loading))
                    .width((int) ScreenUtil.dip2px(150, getContext()))
                    .height((int) ScreenUtil.dip2px(100, getContext()))
                    .cancelable(false)
                    .build();
            progressDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onCancel() {
                    MLog.debug(TAG, "onCancel");
                }

                @Override
                public void onDismiss() {
                    MLog.debug(TAG, "onDismiss");
                    progressDialog.setProgress(0);
                }
            });
        }
        progressDialog.show(this, "MusicEditFragment_download");
    }

    /**
     * Copies the stored trim into the ClipVideoInfo, narrowing both values to int. A clip that
     * spans the whole video, with start 0 and end equal to videoLength, gets screenVideoLength as
     * its end instead. The rotation goes into speed and the scroll offset into snapshotStep.
     */
    public final void syncClipVideoInfo(MultiClipVideoInfo clipInfo) {
        ClipVideoInfo info = clipInfo.getClipVideoInfo();
        info.clipStart = (int) clipInfo.getClipStart();
        if (clipInfo.getClipStart() == 0
                && clipInfo.getClipEnd() == clipInfo.getVideoLength()) {
            info.clipEnd = info.screenVideoLength;
        } else {
            info.clipEnd = (int) clipInfo.getClipEnd();
        }

        info.speed = clipInfo.getRotate();
        info.snapshotStep = clipInfo.getScrollX();
    }

    /**
     * The reverse of syncClipVideoInfo, except that the rotation is taken from the preview's
     * current angle rather than from speed. Every row is rebound so the new duration label
     * appears.
     */
    public final void syncClipInfo(MultiClipVideoInfo clipInfo) {
        clipInfo.setClipStart(clipInfo.getClipVideoInfo().clipStart);
        clipInfo.setClipEnd(clipInfo.getClipVideoInfo().clipEnd);
        clipInfo.setRotate(previewFragment.getCurrentRotateAngle());
        clipInfo.setScrollX(clipInfo.getClipVideoInfo().snapshotStep);

        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the progress before hiding. It does nothing when the dialog was never built or is not
     * added.
     */
    public final void hideSaveProgress() {
        if (progressDialog != null && progressDialog.isAdded()) {
            MLog.info(TAG, "hideSaveProgress");
            progressDialog.setProgress(0f);
            progressDialog.hide();
        }
    }

    /**
     * Each update also switches the dialog's text to the processing message.
     */
    public final void updateSaveProgress(float progress) {
        if (progressDialog != null && progressDialog.isAdded()) {
            MLog.debug(TAG, "info.musicProgress = %s", progress);
            progressDialog.setProgress(progress);
            progressDialog.setContentText(getString(R.string.str_tips_processing));
        }
    }
}
