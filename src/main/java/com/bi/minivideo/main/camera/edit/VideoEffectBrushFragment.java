/*
 * Lets the user pick an effect from tabbed horizontal lists and paint it onto a time range of the
 * video by pressing and dragging over it while it plays. A touch-down opens a session on the
 * player's filter chain. Progress callbacks stretch that session's mask across the seek bar.
 * Touch-up, cancel or a full arc timer closes it onto the applied stack and into the draft. An
 * applied stack, a snapshot stack and an undone stack back undo, confirm and discard. A separate
 * preview session shows the selected effect on a paused frame while config controls adjust it.
 */
package com.bi.minivideo.main.camera.edit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import com.google.android.material.tabs.TabLayoutEx;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bi.baseui.dialog.ArcProgressView;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.utils.PromptUtil;
import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.component.DynamicBaseComponent;
import com.bi.minivideo.main.camera.component.WebIcon;
import com.bi.minivideo.main.camera.edit.effect.EffectApplierFragment;
import com.bi.minivideo.main.camera.edit.model.EffectCategory;
import com.bi.minivideo.main.camera.edit.model.EffectItem;
import com.bi.minivideo.main.camera.edit.model.LocalEffectCategory;
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem;
import com.bi.minivideo.main.camera.edit.model.RecoverEffectSession;
import com.bi.minivideo.main.camera.edit.model.RecoverEffectSessionData;
import com.bi.minivideo.main.camera.edit.model.StickerGroupExpandJson;
import com.bi.minivideo.main.camera.edit.utils.EffectMusicPathUtil;
import com.bi.minivideo.main.camera.edit.view.ModStack;
import com.bi.minivideo.main.camera.edit.viewmodel.ActionResult;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.bi.minivideo.main.camera.record.draft.RecordDraftController;
import com.bi.minivideo.main.camera.record.presenter.orangefilter.OFEventCallBackManager;
import com.bi.minivideo.main.camera.record.presenter.orangefilter.OFEventCallback;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.ofdebug.OfDebugCmdLiveData;
import com.bi.minivideo.ofdebug.OfDebugEvent;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.widget.ScrollControlLinearLayoutManager;
import com.google.common.collect.Sets;
import com.trello.rxlifecycle2.android.FragmentEvent;
import com.zalsaza.gpuimagefilter.filter.PlayerFilterSessionWrapper;
import com.zalsaza.gpuimagefilter.utils.EffectFilterInfo;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;

import camera.effect.EffectMemCheckHelper;
import io.objectbox.relation.ToMany;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.concurrent.TimeUnit;

import player.VideoPlayerControl;

import yang.brickfw.BrickInfo;
import yang.brickfw.BrickRecyclerView;
import yang.brickfw.OnBrickEvent;
import yang.brickfw.OnBrickItemClick;

public class VideoEffectBrushFragment extends EffectApplierFragment implements View.OnTouchListener, PlaybackCallback,
        View.OnClickListener {
    private static final String TAG = "VideoEffectBrushFragment";
    /**
     * Supplied through setEffectControlView rather than found in the layout. It becomes visible
     * once any session is applied and goes invisible when undo empties the applied stack or the
     * panel is hidden.
     */
    public View effectControlView;
    /**
     * Receives raw touches through onTouch. Its measured width and height are the frame used to
     * clamp touch points and to normalize them, and the preview and slider callbacks take its
     * centre as the effect position.
     */
    public View touchArea;
    public TextView loadingText;
    public View loadingView, loadingProgress;

    /**
     * Can be injected through setProgressBar before the view exists; setupProgressBar only creates
     * one when none was given. Besides seeking, it draws one mask per session, keyed by the
     * session id, between the session's start and end points.
     */
    public VideoFrameSeekBar progressBar;
    public ArcProgressView arcProgress;
    /**
     * Static, so it outlives a single instance. The first recycler to be set up donates its pool
     * and later ones reuse it. onDestroy clears it and resets it to null, so the next instance
     * donates a fresh pool.
     */
    public static RecyclerView.RecycledViewPool sharedRecycledPool;

    /**
     * Read from the arguments in onAttach. The values 1, 2 and 4 pick the tip and memory strings
     * and the statistic field filled by reportEffectIds; 4 also enables font-touch updates and the
     * character guide. Draft sessions are recovered only when their icon id matches it.
     */
    public int iconId;
    public String uedUrl;
    public EffectBrushViewModel viewModel;
    public BrickRecyclerView brushRecycler;
    public ScrollControlLinearLayoutManager layoutManager;
    /**
     * The session being painted. It is non-null only between an accepted touch-down and
     * applyBrushRunnable, and briefly during the global-effect path in addEffectOperation.
     * handleTouchAction reports whether it is set, which decides whether touches keep being
     * consumed.
     */
    public RecoverEffectSessionData currentSession;
    /**
     * Colour, scale and rotation shared by painted sessions and the preview. Config callbacks
     * write it, touch-down and move read it, and resetEffectState restores its defaults whenever
     * another item is picked.
     */
    public EffectTransform transform = new EffectTransform();
    /**
     * Sessions currently in effect, newest on top. Undo pops from it, applyBrushRunnable and the
     * global-effect path push onto it, and touch-down refuses new sessions once it holds 40.
     */
    public ModStack<RecoverEffectSessionData> appliedSessions = new ModStack<>();
    /**
     * Snapshot of appliedSessions taken when the panel is shown or draft effects are recovered.
     * onBackRequested compares against it, undo uses it to decide between removing and disabling,
     * and revertToSnapshot restores it.
     */
    public Stack<RecoverEffectSessionData> savedSessions = new Stack<>();
    /**
     * Undone sessions that belonged to the snapshot. They stay in the filter chain, disabled and
     * muted, so a discard can switch them back on. finishEffect removes them for good on confirm.
     */
    public Stack<RecoverEffectSessionData> undoneSessions = new Stack<>();
    /**
     * Count of applied sessions per effect info id. It goes up on apply and on draft recovery and
     * down on undo. revertToSnapshot drops the key entirely, and touch-down compares the count
     * with the item's limitCount.
     */
    public Map<Integer, Integer> effectCounts = new HashMap<>();
    /**
     * The list item whose effect the next touch will paint. It is replaced on item click and
     * cleared on hide; preview, colour and global-effect handling all read it.
     */
    public LocalEffectItem selectedItem;
    /**
     * Config values collected from onConfigChanged. They are applied once when a session or
     * preview starts, and they take precedence over configPath on touch-down.
     */
    public Map<String, Object> sessionParams = new HashMap<>();
    /**
     * Values delivered with drag events from the config UI. They are re-sent on every move while a
     * session is active.
     */
    public Map<String, Object> touchParams = new HashMap<>();
    public EffectMemCheckHelper memoryGuard;
    /**
     * Temporary effect rendered on a paused frame for the selected item. While it exists, all
     * applied sessions are disabled; stopPreviewEffect removes it and re-enables them.
     */
    public RecoverEffectSessionData previewSession;
    /**
     * Wall-clock time of the last download-failure toast, used to show that toast at most once
     * every 5 seconds.
     */
    public long lastNetworkToastTime = 0L;
    /**
     * Mirrors onHiddenChanged; addEffectOperation does nothing while the panel is hidden.
     */
    public boolean hidden;
    /**
     * Text from the config UI's onTextChanged. On touch-down it is passed as the only config file,
     * unless sessionParams already holds values.
     */
    public String configPath;
    public PromptUtil tipToast;
    /**
     * Timer started by scheduleDelayedStart. While it is non-null, another one is not scheduled.
     * Touch-up and cancel dispose it, and it resets itself to null when it fires.
     */
    public Disposable pendingTimer;
    public TabLayoutEx tabLayout;
    public ImageView playButton;
    public TextView tipsView;
    /**
     * Position of the selected tab, or -1 before any tab has been selected. Scroll saving and
     * restoring are skipped while it is negative.
     */
    public int selectedTabIndex = -1;

    public LinearLayout progressLayout;
    /**
     * When set, each debug command drops the undone sessions and re-prepares this item from its
     * downloaded state.
     */
    public LocalEffectItem debugItem;
    public Handler handler;

    /**
     * Registered for every effect id through registerOfCallback. For game-data events it stores
     * the payload on the first draft session whose apply id matches the event's effect id and
     * ignores every other event type.
     */
    public OFEventCallBackManager.OFEventListener gameDataCallback = (effectId, eventType, data) -> {
        if (eventType == OFEventCallback.OFEventCallBack_OF_GAME_DATA) {
            for (RecoverEffectSession effectSession : getPlayer().getEditPrivate().mAddedEffects) {
                if (effectSession.mEffectApplyId == effectId) {
                    effectSession.resultJson = data;
                    break;
                }
            }
        }
    };
    /**
     * Main-thread handler used only for the long-press timing in onMagicTouch; getHandler lazily
     * builds a separate one for brush completion.
     */
    public Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The two arguments are read back in onAttach, which runs before onCreate needs them to fetch
     * the view model.
     */
    public static VideoEffectBrushFragment newInstance(String uedUrl, int iconId) {
        VideoEffectBrushFragment fragment = new VideoEffectBrushFragment();
        Bundle bundle = new Bundle();
        bundle.putString("UED_URL", uedUrl);
        bundle.putInt("ICON_ID", iconId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        MLog.debug(TAG, "onCreateView");
        return inflater.inflate(R.layout.fragment_video_effect_brush, container, false);
    }

    private static void onMagicItemClickNoop(View view) {
    }

    /**
     * Depends on onCreate having set viewModel and memoryGuard. It also expects the effect control
     * view to be injected already, since draft recovery may make it visible. The player is paused
     * and rewound so painting starts from the first frame.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        progressLayout = view.findViewById(R.id.edit_progress_layout);
        setupProgressBar(progressLayout);
        setupTabs(view);

        playButton = view.findViewById(R.id.edit_play_btn);
        playButton.setOnClickListener(this);

        view.findViewById(R.id.icon_confirm).setOnClickListener(this);
        view.findViewById(R.id.icon_cancel).setOnClickListener(this);

        setupBrushRecycler(view);
        loadingView = view.findViewById(R.id.brush_loading);
        loadingText = view.findViewById(R.id.content);
        loadingProgress = view.findViewById(R.id.loading_progress);
        viewModel.loadIfNotLoading();
        MLog.debug(TAG, "begin getBrushDataResult");
        observeDebugCommands();
        recoverDraftEffects();

        getVideoPlayer().addListener(this);
        getVideoPlayer().pause();
        getVideoPlayer().seekTo(0L);
        registerFilterListener();
        // Giving the root a click listener makes it clickable, so taps on empty panel space are
        // consumed here instead of reaching views underneath.
        view.setOnClickListener(v -> onMagicItemClickNoop(v));
    }

    /**
     * Each tab switch stores the old tab's scroll position, loads the new tab's items and scroll
     * state from the view model, updates the tips text when the tab has any, and reports the
     * category.
     */
    public final void setupTabs(View view) {
        tabLayout = view.findViewById(R.id.edit_brush_tab);
        tipsView = view.findViewById(R.id.edit_brush_tips);
        tabLayout.setNeedIndicator(false);
        tabLayout.addOnTabSelectedListener(new TabLayoutEx.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayoutEx.Tab tab) {
                // Skipped on the first selection, when the index is still -1, and on re-selecting
                // the same position, so no stale state is written.
                if (selectedTabIndex >= 0 && selectedTabIndex != tab.getPosition()) {
                    saveTabScroll();
                }
                selectedTabIndex = tab.getPosition();
                restoreBrickData();
                if (!TextUtils.isEmpty(tab.getTabTips())) {
                    tipsView.setText(tab.getTabTips());
                }
                reportCurrentTab();
            }

            @Override
            public void onTabUnselected(TabLayoutEx.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayoutEx.Tab tab) {

            }
        });
    }

    /**
     * Horizontal list of effect items whose brick events route to the annotated handlers in this
     * class. Scrolling is toggled by the long-press code through the scroll-controlled layout
     * manager.
     */
    public final void setupBrushRecycler(View view) {
        brushRecycler = view.findViewById(R.id.brush_recyclerview);
        layoutManager = new ScrollControlLinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);

        brushRecycler.setLayoutManager(layoutManager);
        brushRecycler.setEventHandler(this);
        brushRecycler.setDefaultAnimator(false);
        brushRecycler.setItemViewCacheSize(2);
        brushRecycler.setHasFixedSize(true);
        // A pool shared across instances spares re-inflating item views when the panel is rebuilt.
        if (sharedRecycledPool == null) {
            sharedRecycledPool = brushRecycler.getRecycledViewPool();
        } else {
            brushRecycler.setRecycledViewPool(sharedRecycledPool);
        }
        brushRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                MLog.info(TAG, "onScrollStateChanged State: %s", newState);
                // Reports once the list settles, so items seen only while flinging are not
                // counted.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    MLog.info(TAG, "onScrollStateChanged mTypeId:" + getCurrentCategoryId());
                    reportVisibleItems();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                MLog.info(TAG, "onScrolled:%s", dx);
                // Reports on the first scroll of a category while the helper still has that type
                // enabled, then disables it, so later scroll events of the same category do not
                // report again.
                if (BrushEffectStatisticHelper.isTypeEnabled(getCurrentCategoryId())) {
                    BrushEffectStatisticHelper.enableType(getCurrentCategoryId(), false);
                    MLog.info(TAG, "onScrolled mTypeId:" + getCurrentCategoryId());
                    reportVisibleItems();
                }
            }
        });
    }

    /**
     * Adds the seek bar to the container, sets its range to the video duration and wires seeking.
     * It then draws the recorded segment break points, scaled from recording time to the bar's
     * range.
     */
    public final void setupProgressBar(ViewGroup container) {
        if (progressBar == null) {
            MLog.info(TAG, "mVideoProgress == null");
            progressBar = new VideoFrameSeekBar(getContext());
        }
        container.addView(progressBar);
        progressBar.setFrameSeekBarListener(VideoEffectBrushFragment::onTouchUp);
        progressBar.setMax(getVideoPlayer().getDuration());
        progressBar.setOnSeekBarChangeListener(this::onSeekChanged);

        // A missing record yields an empty string; when no break points are parsed, the indicator
        // setup below is skipped as well.
        RecordPrivate recordPrivate = getPlayer().getDraftModel().getRecord(getPlayer().getDraftId());
        String breakStr = recordPrivate == null ? "" : recordPrivate.mBreakPointTimes;
        List<Integer> breakPoints = RecordDraftController.jsonToIntStack(breakStr);
        if (breakPoints.size() <= 0) {
            return;
        }
        List<Integer> barLen = new ArrayList<>();
        try {
            // Scaling uses the last break point as the full length. For points 0, 3000, 7000,
            // 10000 and a max of 20000, the factor is 2 and the positions are 0, 6000, 14000,
            // 20000. The shown list then keeps only 6000 and 14000.
            int last = breakPoints.get(breakPoints.size() - 1);
            float p = progressBar.getMax() / (float) last;
            for (int value : breakPoints) {
                barLen.add((int) (value * p));
            }
        } catch (Exception e) {
            MLog.error(TAG, "cal percent error:", e);
        }
        // 去头去尾,不展示首位两个点
        if (barLen.size() > 2) {
            progressBar.setBreakPoint(barLen.subList(1, barLen.size() - 1));
        }

        // break point indicator
        if (Build.VERSION.SDK_INT >= 21) {
            progressBar.setBreakPointIndicatorDrawable(
                    getResources().getDrawable(R.drawable.edit_ico_break_point, getActivity().getTheme()));
        } else {
            progressBar.setBreakPointIndicatorDrawable(
                    getResources().getDrawable(R.drawable.edit_ico_break_point));
        }
    }

    public final void reportCurrentTab() {
        BrushEffectStatisticHelper.reportTypeIds(getCurrentCategoryId());
    }

    /**
     * Reports every completely visible item of the current category. With no completely visible
     * item, the first position is -1, so the loop stops at once. The adapter count is re-checked
     * on each step so positions beyond the data end the loop.
     */
    public final void reportVisibleItems() {
        LinearLayoutManager manager = (LinearLayoutManager) brushRecycler.getLayoutManager();
        int firstPosition = manager.findFirstCompletelyVisibleItemPosition();
        int lastPosition = manager.findLastCompletelyVisibleItemPosition();
        for (; firstPosition <= lastPosition; firstPosition++) {
            int itemCount = brushRecycler.getAdapter().getItemCount();
            if (firstPosition < 0 || firstPosition >= itemCount) {
                break;
            }
            BrickInfo brickInfo = brushRecycler.getBrickInfo(firstPosition);
            if (brickInfo != null) {
                LocalEffectItem extra = (LocalEffectItem) brickInfo.getExtra();
                if (extra != null) {
                    BrushEffectStatisticHelper.addExpressionIds(getCurrentCategoryId(), extra.info.id);
                }
            } else {
                MLog.warn(TAG, "brickInfo is null");
            }
        }
    }


    /**
     * Re-binds the current tab's data, because the list may have been rebound while hidden, and
     * starts statistics afresh before reporting the tab.
     */
    @Override
    public void showFragment() {
        super.showFragment();
        restoreBrickData();
        BrushEffectStatisticHelper.reset();
        reportCurrentTab();
    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void onPlayComplete() {

    }

    /**
     * Binds the selected tab's items and restores its saved scroll state, or scrolls to the start
     * when none was saved. With no tab selected yet, it asks the view model to load, since the
     * tabs appear only after data arrives.
     */
    public final void restoreBrickData() {
        if (selectedTabIndex >= 0) {
            brushRecycler.setSingleTypeData("magicItem", viewModel.getCategoryIcons(selectedTabIndex));
            Parcelable scrollParcel = viewModel.getSavedState(selectedTabIndex);
            if (scrollParcel != null) {
                brushRecycler.getLayoutManager().onRestoreInstanceState(scrollParcel);
            } else {
                brushRecycler.getLayoutManager().scrollToPosition(0);
            }
        } else {
            if (viewModel != null) {
                viewModel.loadIfNotLoading();
            }
            MLog.info(TAG, " Cur Tab Index %s ", selectedTabIndex);
        }
    }

    /**
     * The undo id is only reached through the effect control view, which setEffectControlView
     * gives this listener.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.edit_play_btn) {
            if (getVideoPlayer() == null) {
                MLog.error(TAG, "onClick effectHolder == null");
                return;
            }
            MLog.info(TAG, "play");
            if (getVideoPlayer().isPlaying()) {
                getVideoPlayer().pause();
                playButton.setImageResource(R.drawable.edit_ico_play);
            } else {
                getVideoPlayer().resume();
                playButton.setImageResource(R.drawable.edit_ico_pause);
            }
        } else if (v.getId() == R.id.edit_undo) {
            undo();
        } else if (v.getId() == R.id.icon_cancel) {
            onBackRequested();
        } else if (v.getId() == R.id.icon_confirm) {
            // Confirm keeps the current sessions: undone ones are removed for good before the
            // applied ids are reported. The guide calls are skipped when the activity is gone.
            finishEffect();
            reportEffectIds();
            if (getEditActivity() == null || getEditActivity().isDestroyed()) {
                return;
            }
            getEditActivity().hideCharactorGuide(false);
            getEditActivity().hideFingerGuide();
        }
    }

    /**
     * Reading arguments here ensures iconId and uedUrl are set before onCreate uses them.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        iconId = getArguments().getInt("ICON_ID");
        uedUrl = getArguments().getString("UED_URL");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        MLog.debug(TAG, "onActivityCreated");
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * The view model comes from the edit activity keyed by icon id and URL. Both observers are
     * bound to the fragment's lifecycle rather than its view, so they survive view re-creation.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        viewModel = getEditActivity().getBrushViewModel(iconId, uedUrl);
        viewModel.getUpdatedEffect().observe(this, this::onEffectPrepared);
        viewModel.getLoadState().observe(this, this::onBrushDataResult);
        memoryGuard = new EffectMemCheckHelper(getContext());
    }

    /**
     * Clears and releases the shared pool so the next instance starts with a fresh one.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sharedRecycledPool != null) {
            sharedRecycledPool.clear();
            sharedRecycledPool = null;
        }
    }

    /**
     * Called for each item whose preparation state changes. A failure shows a throttled toast;
     * success continues with adding the effect only if the item is still the selected one. Either
     * way the item's cell is refreshed.
     */
    private void onEffectPrepared(LocalEffectItem effectResult) {
        if (effectResult == null) return;
        MLog.info(TAG, "mEffectPrepareResult Success set Item : MD5: %s State: %s", effectResult.info.md5,
                effectResult.state);
        if (effectResult.state == LocalEffectItem.LOCAL_EFFECT_STATE_FAILED) {
            // For example, failures at 1000 ms and 4000 ms produce one toast, since 3000 is not
            // over 5000. A failure at 7000 ms produces another.
            if (System.currentTimeMillis() - lastNetworkToastTime > 5000L) {
                showToastText(getResources().getString(R.string.edit_video_no_network_download_material_failed));
                lastNetworkToastTime = System.currentTimeMillis();
            }
        } else if (effectResult.state == LocalEffectItem.LOCAL_EFFECT_STATE_PREPARED) {
            if (selectedItem == effectResult) {
                onItemPrepared(effectResult);
            }
        }
        refreshItemState(effectResult);
    }

    private void onRetryClick(View view) {
        viewModel.loadIfNotLoading();
    }

    /**
     * State 4 rebuilds the tabs from the loaded categories and hides the loading view. State 5
     * shows the tip text, or a generic failure text, and turns the loading view into a retry
     * button. State 1 shows the spinner. Any other state changes nothing.
     */
    private void onBrushDataResult(ActionResult result) {
        if (result == null) return;
        MLog.info(TAG, "getBrushDataResult [result:%s]", result);
        if (result.getState() == 4L) {
            MLog.info(TAG, "getBrushDataResult() ");
            tabLayout.removeAllTabs();
            updateBrushData(viewModel.getCategoryList());
            loadingView.setVisibility(View.GONE);
        } else if (result.getState() == 5L) {
            loadingView.setVisibility(View.VISIBLE);
            if (result.getTips() > 0) {
                loadingText.setText(result.getTips());
            } else {
                loadingText.setText(R.string.load_failed_biugo);
            }

            loadingProgress.setVisibility(View.GONE);
            loadingView.setOnClickListener(this::onRetryClick);
        } else if (result.getState() == 1L) {
            loadingView.setVisibility(View.VISIBLE);
            loadingText.setText(R.string.loading);
            loadingProgress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Filter info may arrive off the main thread, so the progress display is posted to the main
     * handler. It is called again each time the panel is shown.
     */
    public final void registerFilterListener() {
        if (getVideoPlayer() == null) {
            MLog.error(TAG, "setFilterInfoListener effectHolder == null");
            return;
        }
        getVideoPlayer().getFilterChain().setFilterInfoListener((effectId, filterInfo) -> {
            MLog.debug(TAG, "setFilterInfoListener " + effectId);
            getHandler().post(() -> showDurationProgress(filterInfo));
        });
    }

    /**
     * Starts the arc timer on the seek bar only while a session is being painted. Once the arc
     * completes, onSweepAngle closes the session.
     */
    private void showDurationProgress(EffectFilterInfo fi) {
        if (currentSession == null) {
            return;
        }

        LocalEffectItem info = selectedItem;
        if (info == null) {
            return;
        }

        int de = 0;
        // A positive duration on the item wins. For example, durationMS 3000 gives 3000 regardless
        // of the filter info; with 0, the filter info's duration is used, and if that is also 0 no
        // arc is shown.
        if (info.durationMS > 0) {
            de = (int) info.durationMS;
        } else {
            de = fi.duration;
        }
        MLog.debug(TAG, "getDuration " + de);
        if (de != 0) {
            if (progressBar != null) {
                progressBar.showArcProgressView(de);
            }
            if (arcProgress != null) {
                arcProgress.setSweepAngleListener(sweepAngle -> onSweepAngle(sweepAngle));
            }
        }
    }

    private void onSweepAngle(float sweepAngle) {
        // 刷完，自动触发的点击
        if (sweepAngle >= 360) {
            // Posted rather than run directly, so the listener callback returns before the
            // runnable clears that listener and the current session.
            getHandler().post(applyBrushRunnable);
        }
    }

    /**
     * Lazily creates a main-looper handler; applyBrushRunnable removes its own pending posts from
     * this same handler.
     */
    public final Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        return handler;
    }

    /**
     * On showing, the player is rewound and paused, the snapshot is retaken from the applied
     * stack, and undone sessions are forgotten. Discard then rolls back only to this visit's
     * starting point. The memory guard is destroyed on show and reset on hide.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        MLog.info(TAG, "hidden " + hidden);
        if (!hidden) {
            if (getVideoPlayer() != null) {
                getVideoPlayer().pause();
                getVideoPlayer().seekTo(0L);
            }
            progressBar.setProgress(0L);
            appliedSessions.markMod();
            savedSessions.clear();
            savedSessions.addAll(appliedSessions);
            undoneSessions.clear();

            registerFilterListener();
            memoryGuard.destroy();
        } else {
            memoryGuard.reset();
        }
    }

    /**
     * Adds a tab only for categories that are non-null, have at least one item and are of the
     * graffiti sticker type. It then selects the first tab, which triggers the tab listener.
     */
    public final void updateBrushData(List<LocalEffectCategory> infoList) {
        MLog.info(TAG, "updateBrushData() dynamic addBrickListView");
        for (LocalEffectCategory category : infoList) {
            if (category != null) {
                List<LocalEffectItem> iconsUrl2 = category.icons;
                if (null != iconsUrl2 && iconsUrl2.size() != 0) {
                    if (category.category.getExtendObj().type == StickerGroupExpandJson.StickerType.GRAFFITI) {
                        addCategoryTab(category.category);
                    }
                }
            }
        }

        selectFirstTab(infoList);
    }

    /**
     * Sets the index before selecting, so the listener's scroll save for the previous position is
     * skipped.
     */
    public final void selectFirstTab(List<LocalEffectCategory> infoList) {
        selectedTabIndex = 0;
        tabLayout.selectTab(0);
    }

    /**
     * The tab tag holds the category id and may be a Double, a Long or an Integer depending on how
     * the id was produced; any other type fails the cast to Integer. A missing tab or tag gives 0.
     */
    public int getCurrentCategoryId() {
        TabLayoutEx.Tab tab = getSelectedTab();
        if (tab == null) {
            return 0;
        }
        Object mTypeIdObj = tab.getTag();
        if (null == mTypeIdObj) {
            return 0;
        }
        int mCurrentTypeId = 0;
        if (mTypeIdObj instanceof Double) {
            mCurrentTypeId = ((Double) mTypeIdObj).intValue();
        } else if (mTypeIdObj instanceof Long) {
            mCurrentTypeId = ((Long) mTypeIdObj).intValue();
        } else {
            mCurrentTypeId = (int) mTypeIdObj;
        }
        return mCurrentTypeId;
    }

    /**
     * The tab is added unselected, so adding tabs does not fire the selection listener.
     * selectFirstTab does that once after all tabs exist.
     */
    public final void addCategoryTab(EffectCategory category) {
        TabLayoutEx.Tab newTab = tabLayout.newTab();

        newTab.setTag(category.id);
        newTab.setText(category.name);
        newTab.setTabTips(category.getGrafitTagTips());
        tabLayout.addTab(newTab, false);
    }

    public TabLayoutEx.Tab getSelectedTab() {
        if (tabLayout == null) return null;
        int pos = tabLayout.getSelectedTabPosition();
        return tabLayout.getTabAt(pos);
    }

    /**
     * Player progress callback. Besides moving the bar, it extends the active session's end point
     * to the current position and redraws its mask from the start point. That mask is a bitmap
     * icon when the item has one and a solid colour otherwise.
     */
    @Override
    public void onProgress(long progress, long max) {
        progressBar.setProgress(progress);
        if (currentSession != null) {
            currentSession.endPoint = (int) progress;
            if (!TextUtils.isEmpty(currentSession.effectItem.signIconPath)) {
                // The control type is 1 for any exclusive tag other than "-1" and 0 for exactly
                // "-1".
                int ctlType = 0;
                if (!TextUtils.equals(currentSession.effectItem.exclusiveTag, "-1")) {
                    ctlType = 1;
                }
                progressBar.putBitmapMask(currentSession.effectSessionId, currentSession.startPoint, currentSession.endPoint,
                        currentSession.effectItem.signIconPath, ctlType);
            } else {
                int ctlType = 0;
                if (!TextUtils.equals(currentSession.effectItem.exclusiveTag, "-1")) {
                    ctlType = 1;
                }
                progressBar.putMask(currentSession.effectSessionId, currentSession.startPoint, currentSession.endPoint,
                        currentSession.effectItem.signColor, ctlType);
            }
        }
    }

    private static void onTouchUp() {
        MLog.info(TAG, "onTouchUp:");
    }

    /**
     * Only user drags move the player, and they pause it so the next touch-down starts exactly at
     * the chosen frame.
     */
    private void onSeekChanged(long progress, boolean fromUser) {
        if (fromUser && getVideoPlayer() != null) {
            getVideoPlayer().seekTo(progress);
            if (getVideoPlayer().isPlaying()) {
                getVideoPlayer().pause();
            }
        }
    }

    @Override
    public void onPause2() {
        playButton.setImageResource(R.drawable.edit_ico_play);
    }

    /**
     * A preview cannot coexist with playback, since it relies on a paused frame, so any preview is
     * removed when play starts.
     */
    @Override
    public void onPlay() {
        playButton.setImageResource(R.drawable.edit_ico_pause);
        stopPreviewEffect();
    }

    /**
     * Always returns false after handling, whether or not the discard dialog is shown.
     */
    public boolean onBackPressed() {
        onBackRequested();
        return false;
    }

    /**
     * The union and intersection of the two sets have equal sizes only when the sets are equal.
     * For example, applied {A,B} and saved {A} give union 2 and intersection 1, so the dialog is
     * shown. When they match, the panel simply closes.
     */
    public final void onBackRequested() {
        MLog.info(TAG, "back effect");
        Set<RecoverEffectSessionData> currentCombo = Sets.newHashSet(appliedSessions);
        Set<RecoverEffectSessionData> savedCombo = Sets.newHashSet(savedSessions);
        Set<RecoverEffectSessionData> total = Sets.union(currentCombo, savedCombo);
        Set<RecoverEffectSessionData> intersection = Sets.intersection(currentCombo, savedCombo);
        if (total.size() == intersection.size()) {
            saveTabScroll();
            if (getEditActivity() == null) return;
            getEditActivity().changeMode(0);
            getEditActivity().hideFingerGuide();
            getEditActivity().hideCharactorGuide(false);
            return;
        }
        showDiscardDialog(() -> revertToSnapshot(currentCombo, savedCombo));
    }

    /**
     * Stores the current tab's scroll state in the view model, so restoreBrickData can bring it
     * back on return.
     */
    public final void saveTabScroll() {
        if (selectedTabIndex >= 0) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) brushRecycler.getLayoutManager());
            viewModel.onLeaveTab(selectedTabIndex, layoutManager.onSaveInstanceState());
        }
    }

    /**
     * Detaches the playback listener registered in onViewCreated, so player callbacks stop
     * reaching views that no longer exist.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (getVideoPlayer() == null) {
            MLog.error(TAG, "onDestroyView effectHolder == null");
        } else {
            getVideoPlayer().removeListener(this);
        }
    }

    /**
     * Removes every session added since the snapshot, from the player, the draft and the counts.
     * Undone snapshot sessions are then switched back on and re-added to the draft, and the
     * applied stack is reset to the snapshot before the panel closes. The difference view is taken
     * before appliedSessions changes, from the copied sets.
     */
    private void revertToSnapshot(Set<RecoverEffectSessionData> currentCombo, Set<RecoverEffectSessionData> savedCombo) {
        Set<RecoverEffectSessionData> removeSet = Sets.difference(currentCombo, savedCombo);
        Iterator<RecoverEffectSessionData> iterator = removeSet.iterator();
        while (iterator.hasNext()) {
            RecoverEffectSessionData sessionToRemove = iterator.next();
            removeEffect(sessionToRemove);
            removeEffectFromDraft(sessionToRemove);
            effectCounts.remove(sessionToRemove.effectItem.info.id);
            appliedSessions.remove(sessionToRemove);
        }

        progressBar.cleanLastStartPoint();
        if (getVideoPlayer() == null) {
            MLog.error(TAG, "showBackDialog effectHolder == null");
            return;
        }
        // Snapshot members were only disabled and muted by undo, so re-enabling the effect,
        // showing the mask and restoring volume 1.0 returns them fully. Undo had removed them from
        // the draft, so they are added back.
        for (Iterator<RecoverEffectSessionData> it = undoneSessions.iterator(); it.hasNext(); ) {
            RecoverEffectSessionData session = it.next();
            if (savedSessions.contains(session)) {
                getVideoPlayer().getFilterChain().setEffectEnabled(session.effectApplyId, true);
                progressBar.setMaskVisible(session.effectSessionId, true);
                getVideoPlayer().setAudioVolume(session.audioPlayId, 1.0F);
                addEffectToDraft(session);
            } else {
                removeEffect(session);
                removeEffectFromDraft(session);
            }
        }
        // Rebuilt from the snapshot rather than patched, so its order matches the snapshot.
        appliedSessions.clear();
        appliedSessions.addAll(savedSessions);
        updateFilterConfig();
        if (!appliedSessions.isEmpty()) {
            effectControlView.setVisibility(View.VISIBLE);
        }
        getEditActivity().hideFingerGuide();
        getEditActivity().hideCharactorGuide(false);
        saveTabScroll();
        getEditActivity().changeMode(0);
    }

    /**
     * Runs the given action only on confirm; cancelling or the back key keeps the user in the
     * panel, and outside taps are ignored.
     */
    public final void showDiscardDialog(Runnable confirmRun) {
        new ConfirmDialog.Builder().title(getString(R.string.edit_video_discard_current_changes))
                .cancelText(getString(R.string.edit_video_back_confirm_stay))
                .confirmText(getString(R.string.edit_video_back_confirm_back))
                .canceledOnTouchOutside(false)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        confirmRun.run();
                    }
                })
                .showFullScreen(true)
                .build()
                .show(getActivity());
    }

    /**
     * Fires 500 ms after a touch-down that started while the finger guide was showing, and hides
     * the brush guide.
     */
    private void onDelayedStart(Long aLong) throws Exception {
        pendingTimer = null;
        getEditActivity().hideBrushGuide(iconId);
    }

    public final void observeDebugCommands() {
        OfDebugCmdLiveData.INSTANCE.observe(getViewLifecycleOwner(), this::onDebugCommand);
    }

    /**
     * Removes every undone session from the player, draft and applied stack first, so a fresh
     * version of the debug item does not coexist with disabled copies.
     */
    private void onDebugCommand(OfDebugEvent ofDebugEvent) {
        if (debugItem != null) {
            if (!appliedSessions.isEmpty()) {
                for (Iterator<RecoverEffectSessionData> it = undoneSessions.iterator(); it.hasNext(); ) {
                    RecoverEffectSessionData removedSession = it.next();
                    removeEffect(removedSession);
                    removeEffectFromDraft(removedSession);
                    appliedSessions.remove(removedSession);
                }
                undoneSessions.clear();
            }
            debugItem.state = LocalEffectItem.LOCAL_EFFECT_STATE_DOWNLOADED;
            viewModel.prepareLocalEffect(debugItem);
            showToastText("已更新调试素材");
        }
    }

    /**
     * Scheduled only when no timer is pending and the finger guide is showing. Errors are
     * swallowed, so a failure does not crash the subscriber.
     */
    public final void scheduleDelayedStart() {
        if (pendingTimer != null) return;
        if (getEditActivity() == null) return;
        if (!getEditActivity().isFingerGuideShowing()) return;
        pendingTimer = Observable.timer(500L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                .subscribe(this::onDelayedStart, VideoEffectBrushFragment::ignoreError);
    }

    private static void ignoreError(Throwable throwable) {
    }

    /**
     * Also clears the reference when the timer had already fired or been disposed, so
     * scheduleDelayedStart can start a new one.
     */
    public final void cancelPendingTimer() {
        if (pendingTimer != null && !pendingTimer.isDisposed()) {
            pendingTimer.dispose();
        }
        pendingTimer = null;
    }

    /**
     * Lazily creates a single prompt and reuses it, so hideTip dismisses whatever tip was shown
     * last.
     */
    public final void showTip(String tip) {
        if (tipToast == null) {
            tipToast = new PromptUtil();
        }
        tipToast.showTip(getActivity(), tip);
    }

    public final void hideTip() {
        if (tipToast == null) return;
        tipToast.dismissTip();
    }

    /**
     * Called before switching items. It drops the collected config values, removes any preview,
     * resets the transform, un-highlights the old item and closes its config panels.
     */
    public final void resetEffectState() {
        sessionParams.clear();
        touchParams.clear();
        configPath = null;

        stopPreviewEffect();
        transform.reset();
        clearSelection();
        EditActivity activity = getEditActivity();
        if (activity != null) {
            activity.clearPanels();
        }
    }

    /**
     * Closes the current session: it stops the arc timer, pauses the player, fixes the end point
     * from the bar and sets the effect's time window. It then pushes the session, writes it to the
     * draft and saves the filter config. It runs on touch-up, touch-cancel and arc completion, and
     * exits early when no session is open, so a second trigger does nothing.
     */
    public Runnable applyBrushRunnable = new Runnable() {
        @Override
        public void run() {
            VideoPlayerControl player = getVideoPlayer();
            if (currentSession == null || player == null) {
                return;
            }

            // Drops any completion still queued by the arc listener, so it cannot fire after this
            // manual close.
            getHandler().removeCallbacks(applyBrushRunnable);
            progressBar.setCanTouchSeekBar(true);
            progressBar.hideArcProgressView();

            if (player.isPlaying()) {
                player.pause();
            }
            // Looping is switched off while painting and restored here, so playback during
            // painting stops at the end rather than wrapping.
            player.setLooping(true);
            progressBar.markCompleted();
            currentSession.endPoint = (int) progressBar.getProgress();
            MLog.debug(TAG, "changeEditStickerEffectParam [startPoint:%d][endPoint:%d][paramId:%d][effectId:%d]",
                    currentSession.startPoint, currentSession.endPoint, currentSession.paramId,
                    currentSession.effectApplyId);
            player.getFilterChain()
                    .setEffectTime(currentSession.startPoint, currentSession.endPoint,
                            (long) currentSession.effectItem.fadeoutDuration, currentSession.paramId,
                            currentSession.effectApplyId);
            player.stopPlayAudio(currentSession.audioPlayId, player.getVideoVolume());
            // Pushed and saved before currentSession is cleared below, since both calls read the
            // session.
            appliedSessions.push(currentSession);
            addEffectToDraft(currentSession);

            updateFilterConfig();
            memoryGuard.onEffectEnd(currentSession);
            arcProgress.setSweepAngleListener(null);

            currentSession = null;
            effectControlView.setVisibility(View.VISIBLE);
            effectControlView.requestLayout();
            if (selectedItem != null) {
                EffectItem info = selectedItem.info;
                if (info != null) {
                    int id = info.id;
                    // Incremented per effect info id; for example a second application of id 12
                    // raises its count from 1 to 2, which touch-down compares with limitCount.
                    int effectCount = effectCounts.get(id) != null ? effectCounts.get(id) : 0;
                    effectCounts.put(id, effectCount + 1);
                }
            }
        }
    };

    /**
     * Builds a "category-item" pair for each applied session joined by underscores. For example,
     * sessions (3, 10) and (5, 22) give "3-10_5-22_", cut at the last underscore to "3-10_5-22".
     * The string goes to the statistic field picked by iconId; other icon ids record nothing.
     */
    public final void reportEffectIds() {
        if (!appliedSessions.isEmpty()) {
            StringBuilder categoryItemList = new StringBuilder();
            for (RecoverEffectSessionData appliedSession : appliedSessions) {
                categoryItemList.append(appliedSession.effectItem.getCategoryId() + "-"
                        + appliedSession.effectItem.info.id);
                categoryItemList.append("_");
            }
            String report =
                    categoryItemList.toString().substring(0, categoryItemList.toString().lastIndexOf("_"));
            if (1 == iconId) {
                RecordHiido.recordInfo.effectIds = report;
            }
            if (2 == iconId) {
                RecordHiido.recordInfo.graffitiIds = report;
            }
            if (4 == iconId) {
                RecordHiido.recordInfo.textEffectIds = report;
            }
        }
    }

    /**
     * Adds the effect only when the item is still the selection, still highlighted and fully
     * prepared, because preparation results can arrive after the user has moved on.
     */
    public final void onItemPrepared(LocalEffectItem item) {
        MLog.info(TAG, "onPrepared Selected Effect %s ", item.info.md5);
        if (item == selectedItem && item.selected && item.state == LocalEffectItem.LOCAL_EFFECT_STATE_PREPARED) {
            addEffectOperation(selectedItem);
        } else {
            MLog.info(TAG, "Some thing wrong with prepared Effect %s ", item.info.md5);
        }
    }


    /**
     * Runs 150 ms after a press on a list item. If the finger is still down, the item is selected
     * as if clicked, and 100 ms later painting starts.
     */
    private void onLongPressStart(Object[] callbackArgs, BrickInfo brickInfo) {
        if (touchActive) {
            onMagicItemClick(brickInfo, (View) callbackArgs[1]);
            mainHandler.postDelayed(this::resetTouchState, 100L);
        }
    }

    /**
     * Turns a held list item into a brush stroke: list scrolling is disabled and a synthetic down
     * and move are sent at 0, 0, the centre of the normalized video frame.
     */
    private void resetTouchState() {
        if (touchActive) {
            layoutManager.setScrollEnabled(false);
            handleTouchAction(MotionEvent.ACTION_DOWN, 0, 0);
            handleTouchAction(MotionEvent.ACTION_MOVE, 0, 0);
        }
    }

    /**
     * True from a list item's touch-down until its up or cancel; the delayed long-press steps
     * check it so a quick tap does not start painting.
     */
    public boolean touchActive = false;
    public float touchStartPos = 0;

    /**
     * Raw touch events on list items. A press starts the long-press timers, and release or cancel
     * re-enables scrolling and closes any session through the touch-up path.
     */
    @OnBrickEvent(eventType = 2, value = "magicItem")
    public void onMagicTouch(BrickInfo brickInfo, Object... callbackArgs) {
        MotionEvent event = (MotionEvent) callbackArgs[0];
        //down
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchActive = true;
            long start = System.currentTimeMillis();
            touchStartPos = event.getX() + event.getY();
            mainHandler.postDelayed(() -> onLongPressStart(callbackArgs, brickInfo), 150L);
        }

        //up
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            touchActive = false;
            layoutManager.setScrollEnabled(true);
            handleTouchAction(MotionEvent.ACTION_UP, 0, 0);
        }

        if (event.getAction() == MotionEvent.ACTION_MOVE && touchActive) {
            Math.abs(touchStartPos - (event.getX() + event.getY()));
        }
    }

    /**
     * Preparation is requested for items that are not ready, failed or waiting, even when the item
     * is already selected. A selected item otherwise returns early. A new selection resets state,
     * highlights the item and adds its effect at once if it is prepared; otherwise
     * onEffectPrepared adds it later.
     */
    @OnBrickItemClick("magicItem")
    public void onMagicItemClick(BrickInfo brickInfo, View view) {
        LocalEffectItem extra = (LocalEffectItem) brickInfo.getExtra();
        MLog.info(TAG, "OnMagicItemClick View: %s  Item MD5:%s  ", view.hashCode(), extra.info.md5);
        int state = extra.state;
        if (state == LocalEffectItem.LOCAL_EFFECT_STATE_NONE || state == LocalEffectItem.LOCAL_EFFECT_STATE_FAILED || state == LocalEffectItem.LOCAL_EFFECT_STATE_WAITING) {
            viewModel.prepareLocalEffect(extra);
        }
        if (view.isSelected()) {
            return;
        }
        resetEffectState();
        markItemSelected(extra);
        selectedItem = extra;
        if (extra.state == LocalEffectItem.LOCAL_EFFECT_STATE_PREPARED) {
            onItemPrepared(extra);
        } else {
            MLog.info(TAG, "Cur Item Not Prepared! Please Wait");
        }
        // For text effects (icon 4), picking an item replaces the character guide with the finger
        // guide.
        if (iconId == 4 && getEditActivity().isCharactorGuideShowing()) {
            getEditActivity().showFingerGuide(iconId);
            getEditActivity().hideCharactorGuide(false);
        }
    }

    /**
     * Brick event 0 starts preparing the item's effect.
     */
    @OnBrickEvent(eventType = 0, value = "magicItem")
    public void onPrepareEffect(BrickInfo brickInfo, Object... callbackArgs) {
        LocalEffectItem extra = (LocalEffectItem) brickInfo.getExtra();
        viewModel.prepareLocalEffect(extra);
        MLog.debug(TAG, "onPrepareEffect effectItem.zipPath=" + extra.info.md5);
    }

    /**
     * Clamps the point into the touch area, then maps it to normalized coordinates. For example,
     * in a 1080x1920 area, x -30 becomes 0 and then -1, and y 960 stays 960 and becomes 0. The
     * result of handleTouchAction decides whether the event is consumed.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (touchArea == null) {
            MLog.error(TAG, "onTouch touchArea == null");
            return false;
        }
        if (getVideoPlayer() == null) {
            MLog.error(TAG, "effectHolder == null");
            return false;
        }
        float x = event.getX();
        float y = event.getY();

        if (x < 0) {
            x = 0;
        } else if (x > touchArea.getMeasuredWidth()) {
            x = touchArea.getMeasuredWidth();
        }

        if (y < 0) {
            y = 0;
        } else if (y > touchArea.getMeasuredHeight()) {
            y = touchArea.getMeasuredHeight();
        }
        float tx = normalizeX(x, touchArea.getMeasuredWidth());
        float ty = normalizeY(y, touchArea.getMeasuredHeight());
        MLog.debug(TAG, "onTouch [%f,%f][translate %f,%f]", event.getX(), event.getY(), tx, ty);
        return handleTouchAction(event.getAction(), tx, ty);
    }

    /**
     * Shared by real touches, the long-press simulation and config-UI drags. Down validates the
     * selection and limits and opens a session; move updates its position and touch params; up and
     * cancel close it. The values 0 to 3 sent to notifyEditState mean down, up, move and cancel.
     */
    public final boolean handleTouchAction(int action, float tx, float ty) {
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                // Scheduled before any checks, so the brush guide is hidden even when the touch is
                // then rejected.
                scheduleDelayedStart();

                if (selectedItem == null) {
                    if (iconId == 1) {
                        showTip(getString(R.string.edit_video_select_effect_tip));
                    } else if (iconId == 2) {
                        showTip(getString(R.string.edit_video_select_brush_tip));
                    } else if (iconId == 4) {
                        showTip(getString(R.string.edit_video_select_text_effect));
                    }
                    MLog.warn(TAG, "no effect selected");
                    // Rejected touch-downs still return true, so the press is consumed and no
                    // other view acts on it.
                    return true;
                }
                if (selectedItem.state != LocalEffectItem.LOCAL_EFFECT_STATE_PREPARED) {
                    showTip(getString(R.string.edit_video_effect_file_is_downloading));
                    MLog.warn(TAG, "effect had not prepared");
                    return true;
                }
                if (TextUtils.isEmpty(selectedItem.effectPath)) {
                    showTip(getString(R.string.edit_video_effect_file_not_found));
                    MLog.warn(TAG, "effect path empty");
                    return true;
                }
                // A touch-down at the very end of the video would make a session with no length.
                if (progressBar.getProgress() == progressBar.getMax()) {
                    showTip(getString(R.string.edit_video_effect_end_tip));
                    MLog.warn(TAG, "video end");
                    return true;
                }
                // A limit of 0 means unlimited. For example, with a limit of 3 and a count of 3
                // for this item, the touch is refused.
                if (selectedItem.limitCount != 0 && effectCounts.get(selectedItem.info.id) != null &&
                        effectCounts.get(selectedItem.info.id) >= selectedItem.limitCount) {
                    showToastText(getString(R.string.edit_video_effect_limit_warn, selectedItem.limitCount));
                    MLog.warn(TAG, "reach limit");
                    return true;
                }
                if (appliedSessions.size() >= 40) {
                    showToastTextDuration(getString(R.string.edit_video_add_reach_limit), 40);
                    MLog.warn(TAG, "reach account limit");
                    return true;
                }
                if (!memoryGuard.checkMemory()) {
                    if (iconId == 1) {
                        showTip(getString(R.string.edit_video_effect_memory_lack));
                    } else if (iconId == 2) {
                        showTip(getString(R.string.edit_video_graffiti_memory_lack));
                    } else if (iconId == 4) {
                        showTip(getString(R.string.edit_video_text_effect_memory_lack));
                    }
                    MLog.warn(TAG, "reach memory limit");
                    return true;
                }

                // The item's speed, which onRateChanged can set, applies while painting; up and
                // cancel restore 1.0.
                getVideoPlayer().setVideoSpeed(selectedItem.currentSpeed);
                currentSession = new RecoverEffectSessionData();
                currentSession.iconId = iconId;
                currentSession.tabPosition = tabLayout.getSelectedTabPosition();
                currentSession.effectItem = selectedItem;
                currentSession.startPoint = (int) progressBar.getProgress();
                memoryGuard.onEffectStart();
                PlayerFilterSessionWrapper filterChain = getVideoPlayer().getFilterChain();
                int effectId = filterChain.newEffectId(selectedItem.exclusiveTag);
                registerOfCallback(effectId);
                // The per-draft counter is bumped before being read, so each painted session gets
                // an id one above the last. Masks and draft entries are keyed by it.
                getPlayer().getEditPrivate().sessionIdCounter++;
                currentSession.effectSessionId = getPlayer().getEditPrivate().sessionIdCounter;
                currentSession.effectApplyId = effectId;
                currentSession.audioPlayId = getVideoPlayer()
                        .addMagicAudioToPlay(getVideoPlayer().getVideoVolume(), EffectMusicPathUtil
                                .parseMagicAudioPaths(selectedItem.effectPath));
                MLog.debug(TAG, "setEditStickerEffectPath [effectPath:%s][effectId:%d]",
                        selectedItem.effectPath, effectId);
                // The effect starts at the touch point with the shared rotation and scale; the
                // colour is applied right after, only when one was chosen.
                int paramId = filterChain
                        .addEffectFile(selectedItem.effectPath, effectId, tx, ty, transform.rotation, transform.scale, false);
                currentSession.paramId = paramId;
                applyBrushColor(filterChain, paramId, effectId);
                // Seeking is locked and playback resumes, so the session grows with the video
                // until it is closed.
                progressBar.setCanTouchSeekBar(false);
                progressBar.setLastStartPointPos(currentSession.startPoint);
                getVideoPlayer().setLooping(false);
                getVideoPlayer().resume();
                stopPreviewEffect();
                getEditActivity().hideBrushGuide(iconId);
                MLog.debug(TAG, "changeEditStickerEffectParam [x:%f][y:%f][paramId:%d][effectId:%d]", tx, ty, paramId,
                        effectId);
                // Config values collected from the UI take precedence; the text config file is
                // used only when none were collected.
                if (sessionParams != null && sessionParams.size() > 0) {
                    filterChain.setEffectUiConfig(currentSession.effectApplyId, sessionParams);
                } else if (!StringUtils.isEmpty(configPath)) {
                    filterChain.setEffectConfigFiles(new String[]{configPath}, currentSession.paramId, currentSession.effectApplyId);
                }
                notifyEditState(0);
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                PlayerFilterSessionWrapper filterChain = getVideoPlayer().getFilterChain();
                if (currentSession != null) {
                    MLog.debug(TAG,
                            "changeEditStickerEffectParam [x:%f][y:%f][paramId:%d][effectId:%d][Rotation:%s][Scale:%s]",
                            tx, ty, currentSession.paramId, currentSession.effectApplyId, transform.rotation,
                            transform.scale);
                    filterChain.setEffectTransform(tx, ty, transform.rotation, transform.scale, currentSession.paramId,
                            currentSession.effectApplyId, true);
                    if (touchParams != null && touchParams.size() > 0) {
                        filterChain.setEffectUiConfig(currentSession.effectApplyId, touchParams);
                    }
                } else {
                    MLog.debug(TAG, "changeEditStickerEffectParam hasAutoStop!!!");
                }
                notifyEditState(2);
                break;
            }
            case MotionEvent.ACTION_UP: {
                MLog.info(TAG, "touch up");
                cancelPendingTimer();
                applyBrushRunnable.run();
                getVideoPlayer().setVideoSpeed(1.0F);
                notifyEditState(1);
                break;
            }
            case MotionEvent.ACTION_CANCEL: {
                MLog.debug(TAG, "touch cancel");
                cancelPendingTimer();
                applyBrushRunnable.run();
                getVideoPlayer().setVideoSpeed(1.0F);
                notifyEditState(3);
                break;
            }
        }
        // True only while a session is open, so moves after a rejected or closed stroke are not
        // consumed.
        return currentSession != null;
    }

    /**
     * Hooks the selected item's config UI to the transform, the config maps and the preview
     * session. For items flagged as global effects, it then applies the effect to the whole video
     * at once instead of waiting for a stroke.
     */
    public final void addEffectOperation(final LocalEffectItem effectItem) {
        if (hidden) return;
        MLog.info(TAG, "addOperation effectPath=" + effectItem.effectPath);
        getEditActivity().getUiController().parseUiConfig(selectedItem, new DynamicBaseComponent.OnConfigCallback() {
            @Override
            public void onValueChanged(float value) {
                if (previewSession == null) return;
                if (getVideoPlayer() == null) {
                    MLog.error(TAG, "onScale effectHolder == null");
                    return;
                }
                // Slider changes apply only to the preview, placed at the touch area's centre;
                // painted sessions keep the values they started with.
                transform.scale = value;
                int width = touchArea.getMeasuredWidth();
                int height = touchArea.getMeasuredHeight();
                float x = normalizeX(width / 2, touchArea.getMeasuredWidth());
                float y = normalizeY(height / 2, touchArea.getMeasuredHeight());
                getVideoPlayer().getFilterChain()
                        .setEffectTransform(x, y, transform.rotation, transform.scale, previewSession.paramId,
                                previewSession.effectApplyId, true);
            }

            @Override
            public void onRateChanged(float rate) {
                selectedItem.currentSpeed = rate;
            }

            @Override
            public void onTouchDrag(MotionEvent event, HashMap<String, Object> values, float absPositionX,
                    float absPositionY) {
                if (values != null) {
                    touchParams.putAll(values);
                }
                if (getVideoPlayer() == null) {
                    MLog.error(TAG, "onTouch effectHolder == null");
                    return;
                }
                // Drags from the config UI feed the same path as direct touches, with coordinates
                // already supplied by the component.
                handleTouchAction(event.getAction(), absPositionX, absPositionY);
            }

            @Override
            public void onTextChanged(String text) {
                configPath = text;
            }

            // Selecting a component restarts the preview, when it asks for one, so the preview
            // reflects the new choice. Deselecting removes it. A selected web icon swaps the
            // character guide for the finger guide.
            @Override
            public void onCheckedChanged(boolean isSelected, boolean isPreview,
                    DynamicBaseComponent component, boolean reportState) {
                Activity activity = getEditActivity();
                if (activity == null || activity.isDestroyed()) {
                    return;
                }
                if (isSelected) {
                    stopPreviewEffect();
                    if (isPreview) {
                        startPreviewEffect();
                    }
                } else {
                    stopPreviewEffect();
                }
                if (component instanceof WebIcon) {
                    if (isSelected) {
                        if (getEditActivity() != null && !getEditActivity().isDestroyed()) {
                            getEditActivity().hideCharactorGuide(true);
                            getEditActivity().showFingerGuide(iconId);
                        }
                    }
                }

                if (selectedItem != null) {
                    if (reportState) {
                        RecordHiido.reportQuadText(String.valueOf(getCurrentCategoryId()),
                                String.valueOf(getIconId()), String.valueOf(selectedItem.info.id),
                                component.effectKey);
                    }
                }
            }

            @Override
            public void onColorChanged(int color) {
                if (previewSession == null) return;
                if (getVideoPlayer() == null) {
                    MLog.error(TAG, "onColor effectHolder == null");
                    return;
                }
                transform.color = color;
                applyBrushColor(getVideoPlayer().getFilterChain(), previewSession.paramId, previewSession.effectApplyId);
            }

            @Override
            public void onConfigChanged(HashMap<String, Object> values) {
                sessionParams.putAll(values);
                MLog.info(TAG, "onSendConfig Data: %s ", values);
                if (previewSession == null) {
                    MLog.error(TAG, "mPreviewEffectSession null");
                    return;
                }
                VideoPlayerControl player = getVideoPlayer();
                if (null != player) {
                    PlayerFilterSessionWrapper filterChain = player.getFilterChain();
                    if (null != filterChain) {
                        filterChain.setEffectUiConfig(previewSession.effectApplyId, values);
                    }
                }
            }

            // For text effects whose character guide should show, the guide appears after 300 ms.
            // The timer is bound to view destruction, so it does not fire after the view is gone.
            @Override
            public void onReset() {
                EditActivity activity = getEditActivity();
                if (activity != null && !activity.isDestroyed()) {
                    // 如果是文字，异步更新
                    if (iconId == 4 && activity.shouldShowCharactorGuide(false)) {
                        Observable.timer(300L, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
                                .compose(bindUntilEvent(FragmentEvent.DESTROY_VIEW))
                                .subscribe(this::onRefreshTimer, this::onRefreshTimerError);
                    } else {
                        getEditActivity().showFingerGuide(iconId);
                    }
                }
            }

            @Override
            public void onEnableChanged(int rotation) {
                if (previewSession == null) return;
                if (getVideoPlayer() == null) {
                    MLog.error(TAG, "onRotate effectHolder == null");
                    return;
                }
                transform.rotation = rotation;
                int width = touchArea.getMeasuredWidth();
                int height = touchArea.getMeasuredHeight();
                float x = normalizeX(width / 2, touchArea.getMeasuredWidth());
                float y = normalizeY(height / 2, touchArea.getMeasuredHeight());
                getVideoPlayer().getFilterChain()
                        .setEffectTransform(x, y, transform.rotation, transform.scale, previewSession.paramId,
                                previewSession.effectApplyId, true);
            }

            @Override
            public void onDismiss() {
                if (getVideoPlayer() == null) {
                    MLog.error(TAG, "onChangeWebResourceFile effectHolder == null");
                    return;
                }
                getVideoPlayer().getFilterChain().reloadWebResources();
            }

            private void onRefreshTimer(Long aLong) throws Exception {
                if (getEditActivity() != null && !getEditActivity().isDestroyed()) {
                    getEditActivity().showCharactorGuide();
                }
            }

            private void onRefreshTimerError(Throwable throwable) throws Exception {
            }
        });
        if (!TextUtils.isEmpty(selectedItem.info.tip)) {
            showTip(selectedItem.info.tip);
        } else {
            hideTip();
        }

        // Global items get a session spanning the whole bar immediately. It is pushed and counted
        // like a painted one but is not written to the draft here, and the effect id doubles as
        // its session id.
        if (selectedItem.globalEffect == true) {//自动添加全局滤镜
            if (getVideoPlayer() == null) {
                MLog.error(TAG, "addOperation effectHolder == null");
                return;
            }
            currentSession = new RecoverEffectSessionData();
            currentSession.iconId = iconId;
            currentSession.tabPosition = tabLayout.getSelectedTabPosition();
            currentSession.effectItem = selectedItem;

            PlayerFilterSessionWrapper filterChain = getVideoPlayer().getFilterChain();
            int effectId = filterChain.newEffectId(selectedItem.exclusiveTag);
            registerOfCallback(effectId);
            currentSession.effectSessionId = effectId;
            currentSession.effectApplyId = effectId;
            currentSession.audioPlayId = getVideoPlayer().addMagicAudioToPlay(getVideoPlayer().getVideoVolume(),
                    (EffectMusicPathUtil.parseMagicAudioPaths(selectedItem.effectPath)));
            MLog.debug(TAG, "setEditStickerEffectPath [effectPath:%s][effectId:%d]",
                    selectedItem.effectPath, effectId);
            int paramId = filterChain.addEffectFile(selectedItem.effectPath, effectId, true);
            // Unlike painted sessions, no start and end from the bar are used here; the time
            // window is set with fixed -1 values for both ends.
            filterChain.setEffectTime(-1L, -1L, paramId, effectId);
            currentSession.paramId = paramId;

            applyBrushColor(filterChain, paramId, effectId);

            progressBar.setEnabled(true);
            getVideoPlayer().setLooping(true);

            if (currentSession != null) {
                // The mask spans from 0 to the bar's max, so the whole timeline is marked.
                currentSession.endPoint = (int) progressBar.getMax();
                if (!TextUtils.isEmpty(currentSession.effectItem.signIconPath)) {
                    int ctlType = 0;
                    if (!TextUtils.equals(currentSession.effectItem.exclusiveTag, "-1")) {
                        ctlType = 1;
                    }
                    progressBar
                            .putBitmapMask(currentSession.effectSessionId, 0L, currentSession.endPoint,
                                    currentSession.effectItem.signIconPath, ctlType);
                } else {
                    int ctlType = 0;
                    if (!TextUtils.equals(currentSession.effectItem.exclusiveTag, "-1")) {
                        ctlType = 1;
                    }
                    progressBar.putMask(currentSession.effectSessionId, 0L, currentSession.endPoint,
                            currentSession.effectItem.signColor, ctlType);
                }
            }

            appliedSessions.push(currentSession);
            currentSession = null;
            effectControlView.setVisibility(View.VISIBLE);
            effectControlView.requestLayout();
            int id = selectedItem.info.id;
            int effectCount = effectCounts.get(id) != null ? effectCounts.get(id) : 0;
            effectCounts.put(id, effectCount + 1);
        }
    }

    /**
     * Skips colouring when the colour is still -1, the value reset restores. Otherwise each
     * channel is scaled to 0–1; for example 0xFF3366CC gives r 0.2, g 0.4, b 0.8.
     */
    public final void applyBrushColor(PlayerFilterSessionWrapper filterChain, int paramId, int effectId) {
        if (transform.color != -1) {
            float r = Color.red(transform.color) / 255.0f;
            float g = Color.green(transform.color) / 255.0f;
            float b = Color.blue(transform.color) / 255.0f;
            filterChain.setEffectColor(effectId, paramId, r, g, b);
        }
    }

    /**
     * Sets the flag before refreshing, so the list cell is redrawn in its highlighted state.
     */
    public final void markItemSelected(LocalEffectItem item) {
        item.selected = true;
        refreshItemState(item);
    }

    /**
     * Un-highlights the previous selection; it is only refreshed when it actually was highlighted.
     */
    public final void clearSelection() {
        if (selectedItem != null && selectedItem.selected) {
            selectedItem.selected = false;
            refreshItemState(selectedItem);
        }
    }

    /**
     * Finds the first bound cell whose item shares the same info object (identity, not equality)
     * and redraws it with payload 1. When the item is not in the current tab, only a warning is
     * logged.
     */
    public final void refreshItemState(LocalEffectItem item) {
        List completedBrickInfoList = brushRecycler.getCompletedBrickInfoList();
        for (int i = 0; i < completedBrickInfoList.size(); i++) {
            if (((LocalEffectItem) ((BrickInfo) completedBrickInfoList.get(i)).getExtra()).info == item.info) {
                brushRecycler.updateItem(i, Integer.valueOf(1));
                MLog.debug(TAG, "Update Item State! MD5: %s State: %s  Attach:%s", item.info.md5,
                        item.state, brushRecycler.isAttachedToWindow());
                return;
            }
        }
        MLog.warn(TAG, "Update Item State Failed! Not Found Item MD5: %s State: %s ",
                item.info.md5, item.state);
    }

    /**
     * Gives each effect id its own callback manager, so game-data events can be routed back to the
     * matching draft session.
     */
    public final void registerOfCallback(int effectId) {
        OFEventCallBackManager manager = new OFEventCallBackManager();
        manager.setEffectID(effectId);
        manager.setListener(gameDataCallback);
        PlayerFilterSessionWrapper filterChain = getVideoPlayer().getFilterChain();
        Map<Integer, Object> callbacks = new HashMap<>();
        callbacks.put(16, manager);
        filterChain.setEffectCallbacks(effectId, callbacks);
    }

    /**
     * Confirm path: undone sessions were kept only for a possible discard, so they are removed
     * from the player and the applied stack. They are already out of the draft.
     */
    public void finishEffect() {
        MLog.info(TAG, "finish effect");
        for (Iterator<RecoverEffectSessionData> it = undoneSessions.iterator(); it.hasNext(); ) {
            RecoverEffectSessionData removeSession = it.next();
            removeEffect(removeSession);
            appliedSessions.remove(removeSession);
        }
        undoneSessions.clear();
        saveTabScroll();
        getEditActivity().changeMode(0);
    }

    /**
     * Toggles every applied session in the filter chain; the preview uses this to show only itself
     * on the paused frame.
     */
    public final void setAllEffectsEnabled(boolean enable) {
        PlayerFilterSessionWrapper filterChain = getVideoPlayer().getFilterChain();
        if (filterChain == null) return;
        if (appliedSessions != null && !appliedSessions.isEmpty()) {
            for (Iterator<RecoverEffectSessionData> iterator = appliedSessions.iterator(); iterator
                    .hasNext(); ) {
                RecoverEffectSessionData session = iterator.next();
                filterChain.setEffectEnabled(session.effectApplyId, enable);
            }
        }
    }

    /**
     * Undoes startPreviewEffect in reverse: it re-enables applied sessions, stops repeat
     * rendering, removes the effect and its audio, then redraws the current frame without it.
     */
    public final void stopPreviewEffect() {
        if (previewSession == null) return;
        if (getVideoPlayer() == null) {
            MLog.error(TAG, "stopPreviewEffect EffectHolder null");
            return;
        }
        setAllEffectsEnabled(true);
        getVideoPlayer().stopRepeatRender();
        PlayerFilterSessionWrapper filterChain = getVideoPlayer().getFilterChain();
        filterChain.removeEffect(previewSession.paramId, previewSession.effectApplyId);
        getVideoPlayer().removeMagicAudio(previewSession.audioPlayId);
        getVideoPlayer().renderLastFrame();
        previewSession = null;
    }

    /**
     * Builds a throwaway session at the touch area's centre with the current transform, colour and
     * config. The player is paused and redraws the frame repeatedly, so changes show without
     * playback. All applied sessions are disabled meanwhile.
     */
    public final void startPreviewEffect() {
        if (selectedItem == null) return;
        PlayerFilterSessionWrapper filterChain = getVideoPlayer().getFilterChain();
        int effectId = filterChain.newEffectId();
        registerOfCallback(effectId);
        previewSession = new RecoverEffectSessionData();
        previewSession.effectSessionId = effectId;
        previewSession.effectApplyId = effectId;
        previewSession.effectItem = selectedItem;
        previewSession.audioPlayId = getVideoPlayer().addMagicAudioToPlay(getVideoPlayer().getVideoVolume(),
                (EffectMusicPathUtil.parseMagicAudioPaths(selectedItem.effectPath)));
        int paramId = filterChain.addEffectFile(selectedItem.effectPath, effectId, true);
        previewSession.paramId = paramId;
        applyBrushColor(filterChain, paramId, effectId);

        if (sessionParams != null && sessionParams.size() > 0) {
            filterChain.setEffectUiConfig(previewSession.effectApplyId, sessionParams);
        }

        int width = touchArea.getMeasuredWidth();
        int height = touchArea.getMeasuredHeight();
        float x = normalizeX(width / 2, touchArea.getMeasuredWidth());
        float y = normalizeY(height / 2, touchArea.getMeasuredHeight());
        filterChain.setEffectTransform(x, y, transform.rotation, transform.scale, paramId, effectId, true);
        getVideoPlayer().pause();
        getVideoPlayer().startRepeatRender();
        getEditActivity().hideFingerGuide();
        setAllEffectsEnabled(false);
    }

    /**
     * Only for videos opened from a draft (intent value 2). It pushes every saved session whose
     * icon id matches this panel, draws its mask and counts it. The snapshot is then set, so a
     * discard returns to this recovered state.
     */
    public final void recoverDraftEffects() {
        MLog.info(TAG, "no need to recover");
        if (getEditActivity().getIntent().getIntExtra("KEY_DATA_VIDEO_FROM", 0) != 2) {
            MLog.warn(TAG, "not from draft");
            return;
        }
        ToMany<RecoverEffectSession> addedEffects = getPlayer().getEditPrivate().mAddedEffects;
        if (addedEffects == null) {
            MLog.warn(TAG, "no effect to recover");
            return;
        }
        for (RecoverEffectSession session : addedEffects) {
            MLog.debug(TAG, "iconId [sessionId:%d][addedEffect:%d][frag:%d]",
                    session.mEffectSessionId, session.mIconId, iconId);
            if (session.mIconId == iconId) {
                MLog.debug(TAG,
                        "recoverAddedEffects [startPoint:%d][endPoint:%d][paramId:%d][sessionId:%d][effectId:%d]",
                        session.mStartPoint, session.mEndPoint, session.mParamId, session.mEffectSessionId,
                        session.mEffectApplyId);
                if (!TextUtils.isEmpty(session.signIconPath)) {
                    int ctlType = !TextUtils.equals(session.exclusiveTag, "-1") ? 1 : 0;
                    progressBar.putBitmapMask(session.mEffectSessionId, session.mStartPoint, session.mEndPoint,
                            session.signIconPath, ctlType);
                } else {
                    int ctlType = !TextUtils.equals(session.exclusiveTag, "-1") ? 1 : 0;
                    progressBar.putMask(session.mEffectSessionId, session.mStartPoint, session.mEndPoint,
                            session.signColor, ctlType);
                }
                appliedSessions.push(session.toData());
                int effectInfoId = session.mEffectInfoId;
                int effectCount = effectCounts.get(effectInfoId) != null ? effectCounts.get(effectInfoId) : 0;
                effectCounts.put(effectInfoId, effectCount + 1);
            }
        }
        // Checks every saved effect, not only those matching this panel, so the control may become
        // visible even when none was pushed.
        if (!addedEffects.isEmpty()) {
            effectControlView.setVisibility(View.VISIBLE);
            effectControlView.requestLayout();
        }
        savedSessions.clear();
        savedSessions.addAll(appliedSessions);
    }

    /**
     * Logs the existing draft entries as (session id, icon id) pairs, then appends a converted
     * copy and writes the relation to the database.
     */
    public final void addEffectToDraft(RecoverEffectSessionData effectSession) {
        MLog.info(TAG, "addEffectToDraft [id:%d][iconId:%d]", effectSession.effectSessionId, iconId);
        ToMany<RecoverEffectSession> effectSessions = getPlayer().getEditPrivate().mAddedEffects;
        StringBuilder sessionIds = new StringBuilder("[");
        for (Iterator<RecoverEffectSession> iterator = effectSessions.iterator(); iterator.hasNext(); ) {
            RecoverEffectSession session = iterator.next();
            sessionIds.append("(");
            sessionIds.append(session.mEffectSessionId);
            sessionIds.append(" ");
            sessionIds.append(session.mIconId);
            sessionIds.append(")");
            sessionIds.append(",");
        }
        MLog.info(TAG, "addEffectToDraft " + sessionIds.append("]").toString());
        effectSessions.add(RecoverEffectSession.fromData(effectSession));
        effectSessions.applyChangesToDb();
    }

    /**
     * Looks up the entry by converting the session again. The match therefore depends on how
     * RecoverEffectSession defines equality. A session not found only logs a warning.
     */
    public final void removeEffectFromDraft(RecoverEffectSessionData effectSession) {
        MLog.info(TAG, "removeEffectFromDraft [id:%d][iconId:%d]", effectSession.effectSessionId, iconId);
        ToMany<RecoverEffectSession> effectSessions = getPlayer().getEditPrivate().mAddedEffects;
        StringBuilder sessionIds = new StringBuilder("[");
        for (Iterator<RecoverEffectSession> iterator = effectSessions.iterator(); iterator.hasNext(); ) {
            RecoverEffectSession session = iterator.next();
            sessionIds.append("(");
            sessionIds.append(session.mEffectSessionId);
            sessionIds.append(" ");
            sessionIds.append(session.mIconId);
            sessionIds.append(")");
            sessionIds.append(",");
        }
        MLog.info(TAG, "removeEffectFromDraft " + sessionIds.append("]").toString());
        int index = effectSessions.indexOf(RecoverEffectSession.fromData(effectSession));
        if (index != -1) {
            effectSessions.remove(index);
            effectSessions.applyChangesToDb();
        } else {
            MLog.warn(TAG, "removeEffectFromDraft but not exist");
        }
    }

    /**
     * Pops the newest session and rewinds to its start. A session added during this visit is
     * removed entirely. A snapshot session is disabled and muted and kept in undoneSessions, so
     * discard can restore it. Both kinds leave the draft.
     */
    public void undo() {
        MLog.info(TAG, "undo effect");
        if (appliedSessions.isEmpty()) {
            MLog.info(TAG, "undo but no session");
            effectControlView.setVisibility(View.INVISIBLE);
            return;
        }

        if (getVideoPlayer() == null) {
            MLog.error(TAG, "undo effectHolder == null");
            return;
        }
        // 当undo 时,视频播放时先暂停播放
        getVideoPlayer().pause();

        RecoverEffectSessionData session = appliedSessions.pop();
        getVideoPlayer().seekTo(session.startPoint);
        progressBar.cleanLastStartPoint();
        progressBar.setProgress(session.startPoint);
        progressBar.setMaskVisible(session.effectSessionId, false);
        // For example, with snapshot {A} and applied A then B, undo removes B outright; a second
        // undo only disables A.
        boolean needRemove = !savedSessions.contains(session);

        if (needRemove) {
            getVideoPlayer().getFilterChain().removeEffect(session.paramId, session.effectApplyId);
            memoryGuard.onEffectRemove(session);
            getVideoPlayer().removeMagicAudio(session.audioPlayId);
        } else {
            getVideoPlayer().getFilterChain().setEffectEnabled(session.effectApplyId, false);
            getVideoPlayer().setAudioVolume(session.audioPlayId, 0.0F);
            undoneSessions.push(session);
        }

        MLog.info(TAG, "EffectSession: %s NeedRemove: %s ", session.effectApplyId, needRemove);
        getVideoPlayer().renderLastFrame();

        removeEffectFromDraft(session);
        updateFilterConfig();
        if (appliedSessions.isEmpty()) {
            effectControlView.setVisibility(View.INVISIBLE);
        }

        if (session.effectItem != null) {
            int id = session.effectItem.info.id;
            int effectCount = effectCounts.get(id) != null ? effectCounts.get(id) : 0;
            // Mirrors the increment on apply, so the limit check lets the effect be painted again.
            effectCounts.put(id, effectCount - 1);
        }
    }

    /**
     * Fully drops a session from the bar, the filter chain, audio playback and the memory guard;
     * the draft and the stacks are left to the caller.
     */
    public final void removeEffect(RecoverEffectSessionData session) {
        if (getVideoPlayer() == null) {
            MLog.error(TAG, "removeEffect effectHolder == null");
            return;
        }
        progressBar.removeMask(session.effectSessionId);
        getVideoPlayer().getFilterChain().removeEffect(session.paramId, session.effectApplyId);
        getVideoPlayer().removeMagicAudio(session.audioPlayId);
        memoryGuard.onEffectRemove(session);
    }

    /**
     * Only text effects (icon 4) forward touch phases to the UI controller.
     */
    public final void notifyEditState(int action) {
        if (iconId == 4) {
            getEditActivity().getUiController().updateFontTouch(action);
        }
    }

    public int getIconId() {
        return iconId;
    }

    /**
     * Copies the filter chain's config into the draft and saves it; an empty config leaves the
     * draft untouched.
     */
    public final void updateFilterConfig() {
        MLog.info(TAG, "updateFilterConfig");
        if (getVideoPlayer() == null) {
            MLog.error(TAG, "updateFilterConfig effectHolder == null");
            return;
        }
        String filterConfig = getVideoPlayer().getFilterChain().getFilterConfig();
        if (!TextUtils.isEmpty(filterConfig)) {
            getPlayer().getEditPrivate().mEffectConfigJson = filterConfig;
            getPlayer().saveEditDraft(true);
        }
    }

    /**
     * Defaults are colour -1, which applyBrushColor skips, scale 1 and rotation 0; reset restores
     * them when the selection changes.
     */
    public class EffectTransform {
        public int color = -1;
        public float scale = 1.0f;
        public int rotation = 0;

        public void reset() {
            color = -1;
            scale = 1.0f;
            rotation = 0;
        }
    }

    /**
     * Maps the top edge to 1 and the bottom to -1. For example, with height 1920, y 480 gives 1 -
     * 0.5 = 0.5.
     */
    public final float normalizeY(float y, float height) {
        return 1.0f - y * 2.0f / height;
    }

    /**
     * Maps the left edge to -1 and the right to 1. For example, with width 1080, x 270 gives 0.5 -
     * 1 = -0.5.
     */
    public final float normalizeX(float x, float width) {
        return x * 2.0f / width - 1.0f;
    }

    public void setProgressBar(VideoFrameSeekBar mVideoProgress) {
        this.progressBar = mVideoProgress;
    }

    /**
     * Forwarded to the seek bar when one exists; the arc completion listener is attached in
     * showDurationProgress.
     */
    public void setArcProgressView(ArcProgressView arcProgress) {
        this.arcProgress = arcProgress;
        if (progressBar != null) {
            progressBar.setArcProgressView(arcProgress);
        }
    }

    /**
     * Becomes visible at once when sessions were already applied, which covers injection after
     * draft recovery.
     */
    public void setEffectControlView(View effectControlView) {
        this.effectControlView = effectControlView;
        effectControlView.setOnClickListener(this);
        if (!appliedSessions.isEmpty()) {
            effectControlView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Touches on this area go to onTouch; hideFragment detaches the listener again.
     */
    public void setTouchArea(View touchArea) {
        MLog.info(TAG, "setTouchArea");
        this.touchArea = touchArea;
        touchArea.setOnTouchListener(this);
    }

    /**
     * Removes the preview and detaches the touch and control listeners, so no painting or undo can
     * happen while hidden. It also clears the selection and cancels the guide timer.
     */
    @Override
    public void hideFragment() {
        super.hideFragment();
        stopPreviewEffect();
        touchArea.setOnTouchListener(null);
        effectControlView.setOnClickListener(null);
        effectControlView.setVisibility(View.INVISIBLE);
        if (getEditActivity() != null) {
            getEditActivity().clearPanels();
        }
        clearSelection();
        selectedItem = null;
        BrushEffectStatisticHelper.reset();
        BrushEffectStatisticHelper.reset();
        cancelPendingTimer();
    }

}
