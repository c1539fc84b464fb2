/*
 * Hosts the video editing screen for one draft. onCreate reads the draft through an
 * EditDraftController, wires the view models, finds the preview, bottom, filter, effect, sticker
 * and publish fragments placed in the layout by tag, sets up the preview player for the video's
 * source and starts playback. Bottom-bar clicks and changeMode switch panels by showing and hiding
 * fragments; animateToPanel shrinks the preview for a panel and runAfterTransition reverses it,
 * with transitionRunning keeping transitions from overlapping. Preview progress drives periodic
 * frame snapshots into the draft's cover directory, and a beat listener tags media samples with
 * rhythm data from the music's beat config. Export passes the sticker layout and publish options
 * to VideoEditViewModel and reacts to its export state, while leaving either asks to discard the
 * edits or rolls the draft back and finishes.
 */
package com.bi.minivideo.main.camera.edit;

import com.bi.minivideo.main.camera.edit.EffectAddingBaseFragment.FragmentListener;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.utils.MediaStoreUtils;
import com.bi.basesdk.localresult.IMaterialResultService;
import com.bi.basesdk.util.ClickUtils;
import com.bi.basesdk.util.FileUtils2;
import com.bi.basesdk.util.ScreenUtil;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.dialog.ArcProgressView;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.dialog.RetryDialog;
import com.bi.baseui.videoseekbar.VideoFrameSeekBar;
import com.bi.minivideo.aac.MainViewModelFactory;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.component.LuaLinearLayoutPanel;
import com.bi.minivideo.main.camera.component.WebIcon;
import com.bi.minivideo.main.camera.edit.effect.EditFragment;
import com.bi.minivideo.main.camera.edit.globalres.GlobalResourceManager;
import com.bi.minivideo.main.camera.edit.model.EntranceItem;
import com.bi.minivideo.main.camera.edit.sticker.StickerInfo;
import com.bi.minivideo.main.camera.edit.sticker.StickerEffectAddingFragment;
import com.bi.minivideo.main.camera.edit.sticker.StickerEffectOperationFragment;
import com.bi.minivideo.main.camera.edit.stickerdata.TextStickerData;
import com.bi.minivideo.main.camera.edit.text.TextEffectAddingFragment;
import com.bi.minivideo.main.camera.edit.uiconfig.UiConfigParser;
import com.bi.minivideo.main.camera.edit.viewmodel.EffectBrushViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.IndexedLabel;
import com.bi.minivideo.main.camera.edit.viewmodel.MusicEditViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.SaveLocalViewModel;
import com.bi.minivideo.main.camera.edit.viewmodel.VideoEditViewModel;
import com.bi.minivideo.main.camera.filter.FilterModel;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.beauty.BottomFilterFragment;
import com.bi.musicstore.music.beat.BeatInfo;
import com.bi.minivideo.main.camera.record.game.http.MusicBeatConfig;
import com.bi.minivideo.main.camera.record.game.http.MusicDataRepository;
import com.bi.musicstore.music.beat.PcmInfo;
import com.bi.minivideo.main.camera.record.model.MagicAudio;
import com.bi.minivideo.main.camera.statistic.HiidoParamsHolder;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.main.camera.statistic.RecordInfo;
import com.bi.minivideo.opt.DraftChangeEvent;
import com.bi.minivideo.opt.DraftTransfer;
import com.bi.minivideo.opt.EditPrivate;
import com.bi.minivideo.opt.RecordPrivate;
import com.bi.minivideo.utils.RecordFileUtils;
import com.bi.minivideo.widget.edittext.MentionEditText;
import com.bi.minivideo.widget.sticker.StickerView;
import com.bi.musicstorewrapper.MusicInfo;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.opensource.svgaplayer.SVGADrawable;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.zalsaza.api.videorecord.SampleExtraInfoListener;
import com.zalsaza.mediaprocess.VideoProcessor;
import com.zalsaza.ymrmodel.MediaSampleExtraInfo;
import com.yy.bi.videoeditor.mediapicker.MusicBean;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.rapidboot.RapidBoot;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.FileUtil;
import com.yy.mobile.util.StringUtils;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import app.nav.AppNavigator;
import camera.effect.EffectMemCheckHelper;
import app.log.Logger;
import io.reactivex.disposables.Disposable;
import org.jetbrains.annotations.NotNull;
import player.VideoPlayerControl;
import app.login.LoginStatus;
import draft.EditDraftController;
import app.stats.StatisticsReporter2;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.athena.annotation.MessageBinding;
import tv.athena.core.axis.Axis;
import tv.athena.util.RuntimeInfo;

public class EditActivity extends BaseActivity
        implements PlaybackCallback, View.OnClickListener, EffectAddingBaseFragment.FragmentListener {
    private static final String TAG = "EditActivity";
    // Param
    public int videoFrom;
    // fragments
    public VideoPreviewFragment previewFragment;
    public EditBottomFragment bottomFragment;
    public VideoEffectEditFragment effectEditFragment;
    public VideoEffectBrushFragment brushFragment;
    public VideoFilterFragment filterFragment;
    public BottomFilterFragment bottomFilterFragment;
    public MusicEditFragment musicFragment;
    public VideoPublishFragment publishFragment;

    public TextEffectAddingFragment textEffectFragment;
    public StickerEffectAddingFragment stickerAddingFragment;
    public StickerEffectOperationFragment stickerOperationFragment;
    /**
     * Non-null only while cover selection is open: enterCoverSelection creates it and
     * discardCoverSelection removes it and sets it back to null, so null also means no cover is
     * being chosen.
     */
    public VideoCoverSelectedFragment coverSelectedFragment;

    // Views
    public View rootView;
    /**
     * Moved and resized to the current video rectangle by updateTouchArea; brush fragments use it
     * as their touch area and UiConfigParser uses it as its root panel.
     */
    public FrameLayout touchAreaLayout;
    public LuaLinearLayoutPanel leftPanel;
    public LuaLinearLayoutPanel rightPanel;
    public UiConfigParser editUiController;

    // Touch Area for brush-mode
    public ImageView undoView;
    public ArcProgressView delayProgressView;
    /**
     * Shared by every VideoFrameSeekBar as its last-start-point view; changeMode hides it when it
     * returns to mode 0.
     */
    public View lastStartMarkView;
    // Buttons
    public View backButtonView;
    public TextView nextButton;
    public TextView filterEntryView;

    // View for SVGA Guide View
    public ViewGroup guideStubContent;
    public View guideView;
    public SVGAImageView fingerGuideImage;
    public TextView fingerGuideMessage;

    // View for Charactor Guide View
    public View charactorGuideView;
    public ViewGroup charactorGuideContent;
    public Button charactorGuideButton;

    public View effectAddingContainer;
    public ImageView effectDiscardButton;
    public ImageView effectSaveButton;
    public ImageView stickerSampleView;

    public ProgressDialog processingDialog;
    /**
     * A single instance reused across beat config reloads; onBeatConfigLoaded only swaps its
     * config and start time before giving it to the preview.
     */
    public RhythmBeatListener beatListener = new RhythmBeatListener();
    /**
     * Registered at most once, by ensureCoverFrames, and removed again in onDestroy.
     */
    public PlaybackCallback previewListener;
    public EditDraftController draftSession;
    public VideoEditViewModel videoEditViewModel;
    public SaveLocalViewModel saveLocalViewModel;

    /**
     * The value returned by EditDraftController.readIntent; initVideo goes on only when it equals
     * 1.
     */
    public int recoverResult;
    /**
     * Set by animateToPanel and cleared by runAfterTransition, so one transition must be reversed
     * before another can start.
     */
    public Boolean transitionRunning = false;// 正在动画 防止多次执行动画
    /**
     * Keyed by entrance category id: changeMode(1) creates a category's brush fragment the first
     * time it is opened and reuses it on later opens.
     */
    public Map<Integer, VideoEffectBrushFragment> brushFragmentMap = new HashMap<>(); //存放VideoEffectBrushFragment

    /**
     * Keyed by entrance item id and filled by populateSeekBars for non-music items; changeMode
     * looks a bar up by category.
     */
    public SparseArray<VideoFrameSeekBar> seekBarMap = new SparseArray<>();
    /**
     * Read from the intent's "hashTag" extra (default 0) and passed to
     * VideoEditViewModel.onDraftIdChanged.
     */
    public long hashTag = 0L;

    public Disposable configSubscription;
    /**
     * Set by onPrepared; disposed before a reload in notifyMusicChanged and again in onDestroy.
     */
    public Disposable beatConfigSubscription;
    public MusicEditViewModel musicEditViewModel;

    /**
     * Keyed by fragment class name; showEffectFragment adds a fragment of a given class to the
     * adding container only while that class has no true entry here.
     */
    public HashMap<String, Boolean> addingFragmentShown = new HashMap<>();
    /**
     * The most recent animator built by animateToPanel; runAfterTransition reverses it to undo the
     * layout change.
     */
    public ValueAnimator transitionAnimator = null;

    // 以下为导出相关
    public boolean exportSkipSave;
    /**
     * Together with exportSkipSave above and exportDescription below, holds the arguments of the
     * last exportVideo call so that retryExport can repeat it unchanged.
     */
    public boolean exportWithCover;
    public String exportDescription;

    /**
     * Applies one frame of the panel transition. Width and height move linearly from source to
     * destination by the animated fraction, the operations view slides from operationDown pixels
     * below its place up to 0, and the preview moves down by up to operationUp. Example: source
     * height 1600, destination 1200 and progress 0.5 give height 1400; with operationDown 400 the
     * panel sits at translationY 200.
     */
    public static void animateLayoutTransition(final View previewView, final int dstWidth, int srcWidth,
                                               final int dstHeight, int srcHeight, final View operations,
                                               final int operationDown, final int operationUp,
                                               ValueAnimator animation) {
        final ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        Float progress = (Float) animation.getAnimatedValue();
        // The cast truncates the interpolated difference toward zero before the source size is
        // added back.
        layoutParams.width = (int) ((dstWidth - srcWidth) * progress) + srcWidth;
        layoutParams.height = (int) ((dstHeight - srcHeight) * progress) + srcHeight;
        previewView.setLayoutParams(layoutParams);
        operations.setTranslationY(operationDown * (1 - progress));
        previewView.setTranslationY(operationUp * progress);
    }

    /**
     * Runs an action once the current panel transition has been undone. It does nothing unless a
     * transition is marked running, so a second close request is ignored, and it clears the flag
     * before anything else. With no animator the action runs at once; otherwise the preview pauses
     * and the animator plays in reverse, and the action, the touch-area update and the playback
     * restart all happen when the reverse ends.
     */
    public void runAfterTransition(final Runnable runnable) {
        if (!transitionRunning) {
            return;
        }
        transitionRunning = false;
        if (transitionAnimator == null) {
            runnable.run();
        } else {
            previewFragment.pause();
            // Dropping the earlier listeners keeps animateToPanel's own end listener from also
            // firing when the reverse finishes.
            transitionAnimator.removeAllListeners();
            transitionAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    if (runnable != null) {
                        runnable.run();
                    }
                    updateTouchArea();
                    previewFragment.start();
                }
            });
            transitionAnimator.reverse();
        }
    }

    /**
     * The music panel's Done or close: the beat config is read again for the draft's music and the
     * panel closes back to the edit layout.
     */
    public void notifyMusicChanged() {
        // Disposing the old subscription first means only the request that onPrepared makes below
        // can deliver a config into beatListener.
        if (beatConfigSubscription != null && !beatConfigSubscription.isDisposed()) {
            beatConfigSubscription.dispose();
        }
        // onPrepared subscribes again using the draft's current musicId and beatConfigPath, so the
        // new music's beats are used.
        onPrepared();
        resetAfterTransition();
    }

    /**
     * Reverses the current transition, then hides the music fragment and brings back the edit
     * controls; if no transition is running, nothing happens.
     */
    public void resetAfterTransition() {
        runAfterTransition(new Runnable() {
            @Override
            public void run() {
                deactivateFragments(musicFragment);
                restoreEditPanels();
            }
        });
    }

    /**
     * Run by closeEffectMode after the reverse transition: hides the effect editor, restores the
     * edit controls and hides both effect action buttons.
     */
    private void closeEffectPanel() {
        deactivateFragments(effectEditFragment);
        restoreEditPanels();
        effectDiscardButton.setVisibility(View.GONE);
        effectSaveButton.setVisibility(View.GONE);
    }

    /**
     * Places a view exactly over rectF: its size comes from the rect's width and height (truncated
     * to ints) and its X/Y from the rect's left/top. Nothing happens if either argument is null;
     * the size is written through the view's existing layout params.
     */
    public final void setViewRect(View view, RectF rectF) {
        if (view != null && rectF != null) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            layoutParams.height = (int) rectF.height();
            layoutParams.width = (int) rectF.width();
            view.setLayoutParams(layoutParams);
            view.setX(rectF.left);
            view.setY(rectF.top);
        }
    }

    /**
     * Realigns the overlays to the video rectangle the preview player reports now: the touch area
     * always, and the filter layout and sticker operation view only while their fragments are
     * visible. It is called after each transition and on entering brush mode, because the video
     * rectangle changes as the preview is resized.
     */
    public void updateTouchArea() {
        RectF rectF = getCurrentVideoRect();
        if (rectF == null) {
            MLog.error("EditActivity", "changeTouchAreaSize rectF == null");
            return;
        }
        setViewRect(touchAreaLayout, rectF);
        if (filterFragment != null && filterFragment.isVisible()) {
            setViewRect(filterFragment.getFilterLayout(), rectF);
        }
        if (stickerOperationFragment != null && stickerOperationFragment.isVisible()) {
            setViewRect(stickerOperationFragment.getView(), rectF);
        }
    }

    /**
     * The order of the steps matters. The saved draft id is written into CameraModel and the
     * intent before readIntent parses them; the view models need draftSession; initView needs the
     * view models and the draft's edit data; initVideo and playback need the fragments found by
     * initView; and the UI controller needs the panels initView looked up.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        RapidBoot.sTicker.stop("toVideoEditActivity");
        clearGlideMemory();
        MediaStoreUtils.INSTANCE.clearImportTemp();
        // Passing null instead of the saved bundle gives the base class no saved state to restore;
        // the draft itself is recovered from the bundle by the next call.
        super.onCreate(null);
        restoreDraftState(savedInstanceState);
        draftSession = new EditDraftController();
        recoverResult = draftSession.readIntent(getIntent());
        HiidoParamsHolder.INSTANCE.setDraftId(draftSession.getDraftId());
        initViewModels();
        RecordFileUtils.enableRecordCapture();
        ScreenUtils.getInstance().init(this);
        setFullScreen();
        // Stores the intent's KEY_DATA_VIDEO_FROM value (default 0) both in videoFrom and in
        // HiidoParamsHolder; restoreDraftState may already have set it to 2.
        HiidoParamsHolder.INSTANCE.setFrom(this.videoFrom = getIntent().getIntExtra("KEY_DATA_VIDEO_FROM", 0));
        initView();
        initVideo(videoFrom);
        startPreviewPlayback();
        initUiController();
        EffectMemCheckHelper.start(this);
        GlobalResourceManager.getInstance().resetCache();
    }

    /**
     * Called through the SlyBridge binder when a DraftChangeEvent is posted; it points the draft
     * session at the event's new draft id. draftSession is checked because it is only assigned in
     * onCreate.
     */
    @MessageBinding
    public void onDBChange(DraftChangeEvent draftChangeEvent) {
        if (draftChangeEvent != null) {
            long newDraftId = draftChangeEvent.now.id;
            if (draftSession != null) {
                draftSession.onDraftChanged(newDraftId);
            }
            Logger.info(TAG, "onDraft Changed %s -> %s", draftChangeEvent.old.id, draftChangeEvent.now.id);
        }
    }

    /**
     * Saves the draft id and the owner id of the logged-in user only when a positive draft id is
     * set, so restoreDraftState can recover the draft later and detect an account change.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        long draftId = CameraModel.getInstance().getDraftId();
        if (draftId > 0) {
            outState.putLong("key_draft_id", draftId);
            outState.putLong("key_draft_owner_id", LoginStatus.getOwnerId());
            MLog.info(TAG, "SaveInstanceState Draft: %s Owner: %s", draftId, LoginStatus.getOwnerId());

        }
    }

    /**
     * Recovers the draft id that onSaveInstanceState stored. A missing bundle or a finishing
     * activity skips this. When the saved owner differs from the current one, DraftTransfer maps
     * the old draft id to the new owner's id, which is used only if positive. A positive id is
     * applied only when CameraModel has no draft yet, and the intent is then rewritten with source
     * 2 and that draft id so that readIntent and initVideo in onCreate see them.
     */
    public final void restoreDraftState(Bundle savedInstanceState) {
        if (savedInstanceState == null || isFinishing()) {
            MLog.info(TAG, "Skip Init Draft: %s", isFinishing());
            return;
        }
        // The -1 default stands for no saved draft and fails the positive check below.
        long recoverDraftId = savedInstanceState.getLong("key_draft_id", -1);
        // Defaulting to the current owner makes a bundle without an owner count as the same user.
        long preOwnerId = savedInstanceState.getLong("key_draft_owner_id", LoginStatus.getOwnerId());
        if (preOwnerId != LoginStatus.getOwnerId()) {
            long redirectedId = DraftTransfer.getInstance().getTransfer(preOwnerId, recoverDraftId);
            MLog.warn(TAG, " User Had Changed! After Activity Destory? Pre Ower %s Draft %s -> Now Owner: %s Draft %s", preOwnerId,
                    recoverDraftId, LoginStatus.getOwnerId(), redirectedId);
            if (redirectedId > 0) {
                recoverDraftId = redirectedId;
            }
        }
        if (recoverDraftId > 0 && CameraModel.getInstance().getDraftId() <= 0) {
            CameraModel.getInstance().setDraftId(recoverDraftId);
            getIntent().putExtra("KEY_DATA_VIDEO_FROM", 2);
            getIntent().putExtra("KEY_DATA_DRAF_ID", recoverDraftId);
            MLog.info(TAG, "set draft recover! Recover draftId: " + recoverDraftId);
        }
    }

    /**
     * Gives UiConfigParser the context and the three containers it fills: the left panel, the
     * right tools panel and the touch area as the root.
     */
    public final void initUiController() {
        editUiController = new UiConfigParser();
        editUiController.setContext(this);
        editUiController.setLeftPanel(leftPanel);
        editUiController.setToolsPanel(rightPanel);
        editUiController.setRootPanel(touchAreaLayout);
    }

    /**
     * SaveLocalViewModel, MusicEditViewModel and the per-category EffectBrushViewModels are scoped
     * to this activity with the default factory, and VideoEditViewModel with MainViewModelFactory.
     * VideoEditViewModel is set up with CameraModel's draft id and the session, then observed for
     * entrance items and export state, both bound to this activity's lifecycle.
     */
    public final void initViewModels() {
        saveLocalViewModel = ViewModelProviders.of(this).get(SaveLocalViewModel.class);
        // getDraftSession returns the controller that onCreate assigned just before this method
        // runs.
        saveLocalViewModel.onEffectEvent(getDraftSession());
        videoEditViewModel = ViewModelProviders.of(this, MainViewModelFactory.getInstance()).get(VideoEditViewModel.class);
        musicEditViewModel = ViewModelProviders.of(this).get(MusicEditViewModel.class);
        ViewModelProviders.of(this).get(MusicEditViewModel.class);
        videoEditViewModel.init(CameraModel.getInstance().getDraftId(), draftSession);
        // Entrance items arrive asynchronously; each delivery sets up seek bars and brush view
        // models and may prepare the sticker panel.
        videoEditViewModel.getEntranceLiveData().observe(this, this::onEntranceItemsLoaded);
        if (getIntent() != null) {
            hashTag = getIntent().getLongExtra("hashTag", 0L);
        }
        videoEditViewModel.onDraftIdChanged(hashTag);
        videoEditViewModel.getExportResult().observe(this, this::onExportStateChanged);
    }

    /**
     * For each delivery of entrance items: watches the video paths to build seek bars, starts
     * loading the brush categories, then prepares the sticker-adding fragment for the first item
     * whose uedUrl contains "decal". The break keeps it to one fragment per delivery, and
     * showStickerAdding only builds it; the STICKER bottom item shows it.
     */
    private void onEntranceItemsLoaded(List<EntranceItem> items) {
        observeEntranceItems(items);
        initBrushModels(items);
        for (EntranceItem item : items) {
            if (item.uedUrl.contains("decal")) {
                showStickerAdding(item.id, item.uedUrl);
                break;
            }
        }
    }


    /**
     * Maps the export state codes from VideoEditViewModel: 3 shows the progress dialog, 1 and any
     * unknown code hide it, and 2 hides it and, if the label is not empty, opens the local video
     * result screen with that label. Example: code 2 with a label and current music id 12 passes a
     * MusicBean for music 12; with no music, or an id of 0, the bean is null.
     */
    private void onExportStateChanged(IndexedLabel labeledObject) {
        if (labeledObject == null) {
            return;
        }
        switch (labeledObject.getCode()) {
            case 1:
                dismissProgressDialog();
                break;
            case 2:
                dismissProgressDialog();
                if (!TextUtils.isEmpty(labeledObject.label)) {

                    MusicInfo musicInfo = musicEditViewModel.getCurrentMusic();
                    MusicBean musicBean = null;
                    if (musicInfo != null && musicInfo.id > 0) {
                        musicBean = new MusicBean(musicInfo.id, musicInfo.name, "", "", "");
                    }
                    // Only videoFrom 1 is reported as local video; every other source is reported
                    // as shoot.
                    String enterFrom = videoFrom == 1 ? "enter_from_local_video" : "enter_from_shoot";
                    Axis.Companion.getService(IMaterialResultService.class).launchLocalVideoResult(this, labeledObject.label, musicBean, enterFrom);
                }
                break;
            case 3:
                showProgressDialog();
                break;
            default:
                dismissProgressDialog();
                break;
        }
    }

    /**
     * Handles the bottom bar; clicks that ClickUtils counts as fast double clicks are dropped.
     * EFFECT and MUSIC hide the edit controls and animate the preview to leave edit_bottom_height
     * free at the bottom, while STICKER and TEXT show an adding fragment in the effect-adding
     * container without resizing the preview.
     */
    private void onBottomItemClicked(EditBottomFragment.BottomItem item) {
        if (ClickUtils.isFastDoubleClick()) {
            Logger.info(TAG, "InValid Click Skip!");
            return;
        }
        Logger.info(TAG, "Valid Click! " + item);

        switch (item) {
            case EFFECT:
                StatisticsReporter2.getInstance().onEvent("editBottomEffectClick");
                // The dimension becomes the bottom padding in animateToPanel, so the preview loses
                // that many pixels of height and keeps its aspect ratio.
                int height = getResources().getDimensionPixelOffset(R.dimen.edit_bottom_height);
                activateFragments(effectEditFragment);
                effectSaveButton.setVisibility(View.VISIBLE);
                hideAllPanels();
                animateToPanel(0, height, effectEditFragment.getView());
                effectEditFragment.loadCoverThumbnails();
                break;
            case STICKER:
                // When no entrance item had a decal URL, a sticker fragment is built here with
                // category 2 and no URL.
                if (stickerAddingFragment == null)
                    showStickerAdding(2, null);
                stickerAddingFragment.onEffectData(null);
                showEffectFragment(stickerAddingFragment);
                StatisticsReporter2.getInstance().onEvent("editBottomSticksClick");
                break;
            case TEXT:
                openTextEffect();
                StatisticsReporter2.getInstance().onEvent("editEffectTextClick");
                break;
            case MUSIC:
                if (musicFragment == null) {
                    musicFragment = new MusicEditFragment();
                    FragmentManager fm = getSupportFragmentManager();
                    FragmentTransaction ft = fm.beginTransaction();
                    // Committed synchronously so the fragment is already attached when
                    // activateFragments shows it a few lines below.
                    ft.replace(R.id.edit_music_container, musicFragment, "music").commitNowAllowingStateLoss();
                }
                int height2 = getResources().getDimensionPixelOffset(R.dimen.edit_bottom_height);
                hideAllPanels();
                activateFragments(musicFragment);
                animateToPanel(0, height2, findViewById(R.id.edit_music_container));
                StatisticsReporter2.getInstance().onEvent("editBottomMusicClick");
                break;
            default:
                break;
        }
    }

    /**
     * Each emission of the video path list runs populateSeekBars with the items captured here.
     */
    public final void observeEntranceItems(List<EntranceItem> items) {
        MLog.info(TAG, "initVideoFromSeekBar items size [%d]", items.size());
        videoEditViewModel.getVideoPathsLiveData().observe(this,
                videoPaths -> populateSeekBars(items, videoPaths));
    }

    /**
     * Creates one VideoFrameSeekBar per non-music item that has no bar in seekBarMap yet, all from
     * the same video paths; a null or empty path list does nothing and leaves the items for a
     * later emission. Example: items 3, 5 (music) and 7 with an empty map give bars for 3 and 7,
     * and a later emission adds nothing.
     */
    private void populateSeekBars(List<EntranceItem> items, List<String> videoPaths) {
        if (videoPaths == null || videoPaths.isEmpty()) {
            return;
        }
        MLog.info(TAG, "updateViewModelData initPath [%d]", videoPaths.size());

        for (EntranceItem item : items) {
            if (!item.isMusic() && seekBarMap.get(item.id) == null) {
                VideoFrameSeekBar frameSeekBar = createSeekBar(videoPaths);
                seekBarMap.put(item.id, frameSeekBar);
            }
        }
    }

    /**
     * For each non-music item, gets the view model for its category and calls getCategoryList on
     * it when the items load, rather than when a brush opens.
     */
    public final void initBrushModels(List<EntranceItem> items) {
        for (EntranceItem item : items) {

            if (!item.isMusic()) {
                EffectBrushViewModel viewModel = getBrushViewModel(item.id, item.uedUrl);
                viewModel.getCategoryList();
            }
        }
    }

    /**
     * The store key is the class's canonical name plus "_" and the category, so each category has
     * its own instance and repeated calls for one category return the same one. Example: category
     * 4 uses the key ending in "EffectBrushViewModel_4". setCategory runs on every call, so the
     * latest url is the one kept.
     */
    public EffectBrushViewModel getBrushViewModel(int category, String url) {
        EffectBrushViewModel viewModel = ViewModelProviders.of(this, MainViewModelFactory.getInstance())
                .get(EffectBrushViewModel.class.getCanonicalName() + "_" + category, EffectBrushViewModel.class);
        viewModel.setCategory(category, url);
        return viewModel;
    }

    /**
     * All bars built here share lastStartMarkView as their start-point marker.
     */
    public final VideoFrameSeekBar createSeekBar(List<String> paths) {
        MLog.info(TAG, "createVideoFrameSeekBar paths size [%d]", paths.size());

        VideoFrameSeekBar seekBar = new VideoFrameSeekBar(getContext());
        seekBar.addBitmapPaths(paths);
        seekBar.setLastStartPointView(lastStartMarkView);
        return seekBar;
    }

    /**
     * Replaces stickerAddingFragment with a new one for the category and url and wires its
     * callbacks, without attaching or showing it. The open callback hides the fragment and the
     * adding container (GONE) and shows the sticker operation layer; while the adding fragment is
     * visible that layer is hidden; data the fragment emits is added to the layer as a sticker.
     */
    public final void showStickerAdding(int category, String url) {
        stickerAddingFragment = StickerEffectAddingFragment.newInstance(category, url);
        stickerAddingFragment.setFragmentListener(new FragmentListener() {
            @Override
            public void onFragmentOpen(EffectAddingBaseFragment fragment) {
                effectAddingContainer.setVisibility(View.GONE);
                hideFragments(fragment);
                activateFragments(stickerOperationFragment);
            }

            @Override
            public void onFragmentVisible(EffectAddingBaseFragment fragment) {
                deactivateFragments(stickerOperationFragment);
            }

            @Override
            public void onFragmentData(EffectAddingBaseFragment fragment, Object data) {
                stickerOperationFragment.addSticker(data);
            }
        });
    }

    /**
     * Runs on a background task from captureFrameAsync. Writes one frame as snapshot_NN.jpg
     * (two-digit index, JPEG quality 80) in the draft's cover directory and then recycles the
     * bitmap, which must not be used after this. Example: index 3 gives
     * <coverDir>/snapshot_03.jpg.
     */
    private void saveSnapshot(int index, Bitmap bitmap) {
        File coverDir = getCoverDir();
        File coverFile = new File(String.format(Locale.US, "%s/snapshot_%02d.jpg", coverDir, index));
        Logger.info(TAG, "snapshot File Path: %s", coverFile.getAbsolutePath());
        FileUtils2.saveBitmap(bitmap, coverFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, 80);
        bitmap.recycle();
    }

    /**
     * Given to YYTaskExecutor.execute together with saveSnapshot by captureFrameAsync; it asks the
     * view model to load the capture shots.
     */
    private void cancelVideoTask() {
        videoEditViewModel.loadCaptureShots();
    }

    /**
     * Run when the discard dialog is dismissed; refreshViewState applies full screen again.
     */
    private void refreshSession() {
        refreshViewState();
    }

    /**
     * Touch listener for the guide's content: if the charactor guide is showing, it hides without
     * being marked as seen and the finger guide for mode 4 shows instead. Returning false leaves
     * the touch unconsumed.
     */
    public final boolean onCharactorGuideTouch(View view, MotionEvent motionEvent) {
        if (isCharactorGuideShowing()) {
            hideCharactorGuide(false);
            showFingerGuide(4);
        }
        return false;
    }

    /**
     * The number of equal time slices for snapshots: snapshot k is taken near k·duration/13.
     */
    private final static int MAX_SNAPSHOT_COUNT = 13;
    /**
     * Index of the next snapshot; -1 until ensureCoverFrames sets it to the number of files
     * already in the cover directory, and raised by one after each capture request.
     */
    public int frameCaptureIndex = -1;

    /**
     * 检查缓存
     */
    public final void ensureCoverFrames() {
        File coverDir = getCoverDir();
        // More than 13 files already in the directory skips capture entirely, and no progress
        // listener is registered.
        if (coverDir.exists() && coverDir.list() != null && coverDir.list().length > MAX_SNAPSHOT_COUNT) {
            return;
        }
        if (!coverDir.exists()) {
            Logger.info(TAG, "Cover Dir Not exist! Mkdirs: %s", coverDir.mkdirs());
        }
        String[] cache = coverDir.list();
        // Numbering continues after the files already there: a directory with 5 files makes the
        // next snapshot snapshot_05, at about 5/13 of the duration.
        frameCaptureIndex = cache != null ? cache.length : 0;
        // Registered once per activity; every progress tick then reaches updateFrameCapture.
        if (previewListener == null) {
            previewListener = new ProgressListener2() {
                @Override
                public void onProgress(long progress, long duration) {
                    updateFrameCapture(progress, duration);
                }
            };
            previewFragment.addListener(previewListener);
        }
    }

    /**
     * The path comes from VideoDraftModel.getRecordCoverPath for CameraModel's current draft id,
     * with a new VideoDraftModel on each call; ensureCoverFrames creates the directory when it is
     * missing.
     */
    public final File getCoverDir() {
        VideoDraftModel videoDraftModel = new VideoDraftModel();
        String coverDirPath = videoDraftModel.getRecordCoverPath(CameraModel.getInstance().getDraftId());
        return new File(coverDirPath);
    }

    /**
     * Takes a snapshot when playback progress is within 80 of the next slot, expected =
     * index·duration/13 in long arithmetic. Example: duration 13000 and index 2 give 2000, so
     * progress 1950 captures and moves on to index 3 (slot 3000), while 2100 does not. A tick that
     * misses the window leaves the index unchanged, and the looping preview passes that slot again
     * later.
     */
    public final void updateFrameCapture(long progress, long duration) {
        long expected = frameCaptureIndex * duration / MAX_SNAPSHOT_COUNT;
        if (Math.abs(progress - expected) < 80) {
            final int index = frameCaptureIndex;//需要进行局部变量拷贝，否则在回调线程里取到的不是正确的值
            Logger.info(TAG, "Start Take Frame Index: %s Progress: %s", index, progress);
            getPreviewPlayer().takeScreenShot(bitmap -> saveFrameSnapshot(index, bitmap), 0.2f);
            frameCaptureIndex++;
        }
    }

    /**
     * Only request code 5 with RESULT_OK is passed on to the music fragment, and only once that
     * fragment exists.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (musicFragment != null && requestCode == 5 && resultCode == Activity.RESULT_OK) {
            musicFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Back is taken by the first open layer in this order: brush panel, music panel, bottom filter
     * panel, sticker adding panel, publish panel, cover selection, effect panel. Only when none is
     * open does handleBackPressed ask to discard or leave.
     */
    @Override
    public void onBackPressed() {
        if (brushFragment != null && !brushFragment.isHidden()) {
            brushFragment.onBackPressed();
        } else if (musicFragment != null && !musicFragment.isHidden()) {
            musicFragment.onBackPressed();
        } else if (handleFilterBack()) {
            return;
        } else if (stickerAddingFragment != null && !stickerAddingFragment.isHidden()
                && stickerAddingFragment.isAdded()) {
            stickerAddingFragment.onBackPressed();
        } else if (publishFragment.isPublishShowing()) {
            showNextButton();
            restoreEditPanels();
            publishFragment.hide(true);
            stickerOperationFragment.setStickersLocked(false);

        } else if (discardCoverSelection()) {
            // cover selection
        } else if (closeEffectMode()) {
        } else {
            handleBackPressed();

        }
    }


    /**
     * Clears the page names stored for statistics, then either asks for confirmation when the
     * draft's edit data reports edits, or rolls the draft back through finishSketchEditing and
     * finishes at once. The dialog's confirm button runs the same two steps.
     */
    public final void handleBackPressed() {
        RecordInfo info = RecordHiido.recordInfo;
        info.extraName = "";
        info.pageName = "";
        EditPrivate ep = draftSession.getEditPrivate();
        if (ep != null && ep.hasEdits()) {
            MLog.info(TAG, "back to record Had Edited!!!");
            showDiscardDialog(getString(R.string.edit_video_discard_applied_effect),
                    getString(R.string.edit_video_back_confirm_stay),
                    getString(R.string.edit_video_back_confirm_back));
        } else {
            MLog.info(TAG, "back to record NOT Changed!");
            finishSketchEditing();
            finish();
        }
    }

    /**
     * Null entries are skipped, so callers can pass lazily created fragments that may not exist
     * yet.
     */
    public void activateFragments(EditFragment... fragments) {
        for (EditFragment fragment : fragments) {
            if (fragment != null) {
                fragment.showFragment();
            }
        }
    }

    /**
     * Counterpart of activateFragments, with the same skipping of null entries.
     */
    public void deactivateFragments(EditFragment... fragments) {
        for (EditFragment fragment : fragments) {
            if (fragment != null) {
                fragment.hideFragment();
            }
        }
    }

    /**
     * Unlike deactivateFragments, hides plain fragments, each with its own FragmentManager
     * transaction committed with state loss allowed.
     */
    public final void hideFragments(Fragment... fragments) {
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                getSupportFragmentManager().beginTransaction().hide(fragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * Shows the finger guide for a mode unless the preference "finger_magic_guide_show_key_<mode>"
     * marks it as seen; for mode 2 the key is "finger_magic_guide_show_key_2". The view stub is
     * inflated on first use. The SVGA animation is decoded from assets only while the image has no
     * drawable and starts once decoding completes; the direct startAnimation call covers an
     * already loaded drawable. Modes 1, 2 and 4 pick the message; any other mode keeps the
     * previous text.
     */
    public void showFingerGuide(int guideMode) {
        if (CommonPref.instance().getBoolean("finger_magic_guide_show_key_" + guideMode, false)) {
            return;
        }
        if (guideView == null) {
            guideView = ((ViewStub) findViewById(R.id.edit_guide_view_stub)).inflate();
            guideStubContent = guideView.findViewById(R.id.stub_content);
            fingerGuideImage = guideView.findViewById(R.id.finger_magic_guide);
            fingerGuideMessage = guideView.findViewById(R.id.finger_magic_guide_msg);

        }
        guideView.setVisibility(View.VISIBLE);
        if (fingerGuideImage.getDrawable() == null) {
            SVGAParser parser = new SVGAParser(this);
            parser.decodeFromAssets("finger_effect_first_use.svga", new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(@NotNull SVGAVideoEntity svgaVideoEntity) {
                    SVGADrawable drawable = new SVGADrawable(svgaVideoEntity);
                    fingerGuideImage.setImageDrawable(drawable);
                    fingerGuideImage.startAnimation();
                }

                @Override
                public void onError() {

                }
            });
        }
        fingerGuideImage.startAnimation();
        if (1 == guideMode) {
            fingerGuideMessage.setText(R.string.edit_video_slide_to_add_selected_effect);
        } else if (2 == guideMode) {
            fingerGuideMessage.setText(R.string.edit_video_slide_to_add_selected_graffiti);
        } else if (4 == guideMode) {
            fingerGuideMessage.setText(R.string.edit_video_sleid_to_add_selected_text_effect);
        }
    }

    public void hideFingerGuide() {
        if (isFingerGuideShowing()) {
            fingerGuideImage.stopAnimation();
            guideView.setVisibility(View.GONE);
        }
    }

    /**
     * Hides the guide and stores the mode as seen under the same key showFingerGuide checks, so
     * the guide for that mode does not show again.
     */
    public void hideBrushGuide(int index) {
        MLog.info(TAG, "hideBrushGuideView id = %d", index);
        hideFingerGuide();
        CommonPref.instance().putBoolean("finger_magic_guide_show_key_" + index, true);
    }

    /**
     * The guide may show only when the finger guide is not visible, BasicConfig has not flagged it
     * as shown, the preference has not marked it as seen, and the UI controller holds a WebIcon
     * component. With markShown, BasicConfig is flagged as soon as the first two checks pass, even
     * when a later check returns false.
     */
    public boolean shouldShowCharactorGuide(boolean markShown) {
        if (isFingerGuideShowing()) {
            return false;
        }
        if (BasicConfig.getInstance().isCharactorGuideViewShown()) {
            return false;
        }
        if (markShown) {
            BasicConfig.getInstance().setCharactorGuideViewShown(true);
        }
        boolean charactorGuideShown = CommonPref.instance().getBoolean("charactor_choose_guide_show_key", false);
        if (charactorGuideShown) {
            return false;
        }
        return editUiController.findComponent(WebIcon.class) != null;
    }

    /**
     * Inflates the guide on first use and lines its button up with the WebIcon in the left panel:
     * the margin centres the button on a point (iconHeight + 10dp)/2 below the icon's top on
     * screen. Example: icon top 300px, height 100px, 10dp = 30px and a 144px button give 300 + 65
     * − 72 = 293.
     */
    public void showCharactorGuide() {
        if (!shouldShowCharactorGuide(true)) {
            return;
        }
        if (charactorGuideView == null) {
            charactorGuideView = ((ViewStub) findViewById(R.id.charactor_guide_view_stub)).inflate();
            charactorGuideContent = charactorGuideView.findViewById(R.id.charactor_guide_stub_content);
            charactorGuideButton = charactorGuideView.findViewById(R.id.charactor_guide_btn);
            charactorGuideContent.setOnTouchListener(
                    (view, motionEvent) -> onCharactorGuideTouch(view, motionEvent));

        }
        charactorGuideView.setVisibility(View.VISIBLE);
        View iconView = findWebIconView();
        if (iconView != null) {
            int buttonHeight = charactorGuideButton.getHeight();
            // The button reports height 0 before its first layout, so 48dp is used instead.
            if (buttonHeight == 0) {
                buttonHeight = (int) ScreenUtil.dpToPx(48.0f, getContext());
            }
            int[] loc = new int[2];
            iconView.getLocationOnScreen(loc);
            int padding = (int) ScreenUtil.dpToPx(10.0f, getContext());
            int topAsPadding = (iconView.getHeight() + padding) / 2;
            int margin = loc[1] + topAsPadding - buttonHeight / 2;

            ConstraintLayout.LayoutParams lp =
                    (ConstraintLayout.LayoutParams) charactorGuideButton.getLayoutParams();
            lp.setMargins(lp.leftMargin, margin, lp.rightMargin, lp.bottomMargin);
            charactorGuideButton.setLayoutParams(lp);
        }
    }

    /**
     * Returns the first direct child of the left panel that is a WebIcon, or null when the panel
     * is missing or has none.
     */
    public final View findWebIconView() {
        if (leftPanel == null) {
            return null;
        }
        int count = leftPanel.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = leftPanel.getChildAt(i);
            if (view instanceof WebIcon) {
                return view;
            }
        }
        return null;
    }

    /**
     * markShown writes the seen flag to the preferences even if the guide was not visible.
     */
    public void hideCharactorGuide(boolean markShown) {
        if (isCharactorGuideShowing()) {
            charactorGuideView.setVisibility(View.GONE);
        }
        if (markShown) {
            CommonPref.instance().putBoolean("charactor_choose_guide_show_key", true);
        }
    }

    public boolean isCharactorGuideShowing() {
        return charactorGuideView != null && charactorGuideView.getVisibility() == View.VISIBLE;
    }

    public boolean isFingerGuideShowing() {
        return guideView != null && guideView.getVisibility() == View.VISIBLE;
    }

    /**
     * Switches the effect editor between sub-modes after hiding the soft keyboard: 1 opens the
     * brush panel for a category, 2 opens the music panel and 0 goes back to the effect list.
     * Every mode ends by hiding the left panel. For mode 1, args must hold the ued url string and
     * then the category int, or the casts fail.
     */
    public void changeMode(int index, Object... args) {
        MLog.info(TAG, "changeMode [mode:%d]", index);

        View editBrushView = this.getCurrentFocus();
        if (editBrushView != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(editBrushView.getWindowToken(), 0);
        }

        switch (index) {
            case 1:
                effectSaveButton.setVisibility(View.GONE);
                effectDiscardButton.setVisibility(View.GONE);
                String uedUrl = (String) args[0];
                int category = (int) args[1];
                brushFragment = brushFragmentMap.get(category);
                VideoFrameSeekBar frameSeekBar = seekBarMap.get(category);
                // No seek bar was built for this category (see populateSeekBars), so an empty one
                // is made and logged.
                if (frameSeekBar == null) {
                    MLog.error(TAG, "VideoFrameSeekBar get null uedUrl:" + uedUrl);
                    frameSeekBar = new VideoFrameSeekBar(getContext());
                }
                // The first open of a category creates and adds its brush fragment and stores it
                // in brushFragmentMap; later opens show the stored one. Either way the statistics
                // type for the category is removed.
                if (brushFragment == null) {
                    brushFragment = VideoEffectBrushFragment.newInstance(uedUrl, category);
                    brushFragment.setProgressBar(frameSeekBar);
                    getSupportFragmentManager().beginTransaction()
                            .add(R.id.edit_brush_container, brushFragment, "brush" + uedUrl)
                            .commitAllowingStateLoss();
                    brushFragmentMap.put(category, brushFragment);
                    BrushEffectStatisticHelper.removeType(category);
                } else {
                    activateFragments(brushFragment);
                    BrushEffectStatisticHelper.removeType(category);
                }

                // The bar is given the paths the view model currently holds each time a brush
                // opens.
                frameSeekBar.addBitmapPaths(videoEditViewModel.getVideoPathsLiveData().getValue());
                frameSeekBar.setLastStartPointView(lastStartMarkView);
                // Tells the effect list it is hidden without a fragment transaction; mode 0 calls
                // it again with false.
                effectEditFragment.onHiddenChanged(true);
                updateTouchArea();
                hideFilterPanelStub();
                // The touch area, undo view and delay progress view are handed over on every open
                // because the brush fragment may be a reused one.
                brushFragment.setTouchArea(touchAreaLayout);
                brushFragment.setEffectControlView(undoView);
                brushFragment.setArcProgressView(delayProgressView);

                break;
            case 2:
                // Back, next and filter entry are hidden before the music panel appears, and any
                // open brush panel is hidden.
                hideBackButton();
                hideNextButton();
                hideFilterEntry();
                deactivateFragments(brushFragment);
                hideFilterPanelStub();
                if (musicFragment == null) {
                    musicFragment = new MusicEditFragment();
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.edit_music_container, musicFragment, "music")
                            .commitNowAllowingStateLoss();
                }
                activateFragments(musicFragment);
                break;
            case 0:
                // deactivateFragments skips whichever of the brush and music fragments were never
                // created.
                effectSaveButton.setVisibility(View.VISIBLE);
                deactivateFragments(brushFragment, musicFragment);
                showFilterPanelStub();
                hideLastStartMark();
                previewFragment.resume();
                effectEditFragment.onHiddenChanged(false);
                effectEditFragment.loadCoverThumbnails();
                break;
        }
        hideLeftPanel();
    }

    /**
     * Shows the scroll filter strip again after brush mode or cover selection had hidden it.
     */
    public final void showFilterPanelStub() {
        draftSession.getEditPrivate();
        filterFragment.showFragment();
    }

    public final void hideFilterPanelStub() {
        draftSession.getEditPrivate();
        filterFragment.hideFragment();
    }

    /**
     * Starts the preview from position 0, then plays each magic audio from the draft's JSON list
     * through playVideo at its saved start time and sets the volume of the returned index to the
     * draft's mAudioRate. Cover frame capture is set up last because it relies on playback
     * progress.
     */
    public void startPreviewPlayback() {
        EditPrivate ep = draftSession.getEditPrivate();
        previewFragment.seekTo(0);
        previewFragment.start();

        if (ep != null && !StringUtils.isNullOrEmpty(ep.mMagicAudioPathList)) {
            List<MagicAudio> list = MagicAudio.convertJsonToMagicAudioList(ep.mMagicAudioPathList);
            if (!FP.empty(list)) {
                for (MagicAudio audio : list) {
                    int index = previewFragment.playVideo(audio.mMagicAudioPath,
                            0, audio.mDuration,
                            false, audio.mStartTime);
                    previewFragment.setAudioVolume(index, ep.mAudioRate);
                }
            }
        }
        ensureCoverFrames();
    }

    /**
     * Full screen is applied again whenever the window gets focus back.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            setFullScreen();
        }
    }

    // handle clicks
    @Override
    public void onClick(View view) {
        if (ClickUtils.isFastDoubleClick()) {
            Logger.info(TAG, "onClick isFastDoubleClick viewId=" + view.getId());
            return;
        }
        Logger.debug(TAG, "onClick viewId=" + view.getId());
        if (view.getId() == R.id.edit_back) {
            if (publishFragment.isPublishShowing()) {
                showNextButton();
                restoreEditPanels();
                publishFragment.hide(true);
                stickerOperationFragment.setStickersLocked(false);
            } else if (!closeEffectMode() && !discardCoverSelection()) {
                handleBackPressed();
            }
        } else if (view.getId() == R.id.btn_next) {
            // Next exports with private off, saving allowed and no mentions.
            exportVideo(false, true, "");
        } else if (view.getId() == R.id.btn_effect_discard) {

            // Discard closes the effect panel if it is open, otherwise cancels cover selection
            // without saving a cover.
            if (!closeEffectMode()) {
                discardCoverSelection();
            }
        } else if (view.getId() == R.id.btn_effect_save) {
            // During cover selection, save stores the current position as the cover time, captures
            // the cover and closes selection; otherwise it closes the effect panel.
            if (coverSelectedFragment != null && coverSelectedFragment.isVisible()) {
                takeScreenshotNow();
                discardCoverSelection();
                reportEvent("14108", "0001");
            } else {
                closeEffectMode();
            }
        } else if (view.getId() == R.id.edit_filter_entry) {
            showFilterPanel();
        }
    }


    /**
     * Callbacks from the publish panel: cancel goes to cover selection, and publish starts the
     * export with the chosen options.
     */
    private class OnPublishClickListenerImpl implements OnPublishClickListener {
        @Override
        public void onCancel() {
            enterCoverSelection();
            reportEvent("14106", "0001");
        }

        @Override
        public void onPublish(boolean privateShow, boolean allowSave, @NotNull String mentions) {
            exportVideo(privateShow, allowSave, mentions);
        }
    }

    /**
     * Stores the arguments for retryExport, pauses the preview, collects sticker infos against the
     * current video rect and asks the view model to save. A false result shows a retry dialog,
     * only while the activity is alive, whose action calls this method again with the stored
     * arguments; a true result goes on to startExportPipeline.
     */
    public void exportVideo(boolean privateShow, boolean allowSave, @NotNull String mentions) {
        StatisticsReporter2.getInstance().onEvent("editBottomNextClick");
        exportSkipSave = privateShow;
        exportWithCover = allowSave;
        exportDescription = mentions;
        previewFragment.pause();
        showProgressDialog();
        MLog.info(TAG, "Exporting Video");
        RectF rectF = getCurrentVideoRect();
        List<StickerInfo> stickerData = stickerOperationFragment.getStickerInfos(rectF);
        // The cover is marked dirty for every source except videoFrom 3.
        boolean coverDirty = videoFrom != 3;
        Boolean paramsGood = videoEditViewModel.saveVideo(privateShow, allowSave, mentions,
                coverDirty, stickerData);
        // The progress dialog is hidden as soon as saveVideo returns, before either branch;
        // startExportPipeline shows it again on success.
        dismissProgressDialog();
        if (!paramsGood) {
            if (!isDestroyed()
                    && !isFinishing()
                    && getSupportFragmentManager() != null) {
                new RetryDialog()
                        .showSimple(getSupportFragmentManager(),
                                () -> retryExport(), RuntimeInfo.getAppContext().getString(R.string.export_error_title),
                                RuntimeInfo.getAppContext().getString(R.string.export_error_btn),
                                1,
                                1,
                                getDraftSession().getDraftId(), "");

            }


        } else {
            startExportPipeline(privateShow, allowSave, mentions);
        }
    }

    public final void startExportPipeline(boolean privateShow, boolean allowSave, String mentions) {
        // saveVideo has queued the export of this draft; its progress and result come back through
        // onExportStateChanged, which closes this dialog on failure or opens the result screen.
        MLog.info(TAG, "startExportPipeline draft=%s privateShow=%s allowSave=%s", getDraftSession().getDraftId(), privateShow, allowSave);
        showProgressDialog();
    }

    /**
     * Repeats the last export with the stored arguments; a null description becomes empty first.
     */
    private void retryExport() {
        if (exportDescription == null) {
            exportDescription = "";
        }
        exportVideo(exportSkipSave, exportWithCover, exportDescription);
    }

    /**
     * Returns true when the effect panel was open: the reverse transition starts with
     * closeEffectPanel as its end action, and the bottom bar is shown right away. Returns false
     * when the panel is missing or hidden, so callers fall through to their other handling.
     */
    public final boolean closeEffectMode() {
        if (effectEditFragment != null && !effectEditFragment.isHidden()) {
            runAfterTransition(() -> closeEffectPanel());
            activateFragments(bottomFragment);
            return true;
        }
        return false;
    }

    @Override
    public void finish() {
        super.finish();
        // Plays the slide-out exit animation with no enter animation.
        overridePendingTransition(0, R.anim.act_slide_out_from_left);
    }

    @Override
    public void onPlay() {
    }

    @Override
    public void onPlayComplete() {
        notifyPlayComplete();
    }

    @Override
    public void onPause2() {
    }

    /**
     * Passes playback completion to the UI controller once it exists.
     */
    public void notifyPlayComplete() {
        if (editUiController != null) {
            editUiController.onPlayComplete();
        }
    }

    /**
     * Subscribes to the beat config for the draft's music id and beat config path: success goes to
     * onBeatConfigLoaded and errors are only logged. The subscription is kept so a music change or
     * onDestroy can dispose of it.
     */
    @Override
    public void onPrepared() {
        beatConfigSubscription = MusicDataRepository.getInstance()
                .getBeatConfigObservable(draftSession.getEditPrivate().musicId, draftSession.getEditPrivate().beatConfigPath)
                .subscribe(this::onBeatConfigLoaded, EditActivity::logBeatConfigError);
    }

    /**
     * Updates the shared beatListener with the config and the music start offset, then sets it as
     * the preview's record listener.
     */
    private void onBeatConfigLoaded(MusicBeatConfig config) throws Exception {
        RhythmBeatListener listener = beatListener;
        listener.beatConfig = config;
        listener.startTime = draftSession.getEditPrivate().mMusicStartTime;
        previewFragment.setRecordListener(beatListener);
    }

    public static void logBeatConfigError(Throwable throwable) throws Exception {
        MLog.warn("EditActivity", throwable.toString());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Releases what the activity registered: the frame-capture listener, both Rx subscriptions,
     * the UI components, the sticker sample bitmap, the global resources and this activity as a
     * preview listener; the selected filter is also cleared from the FilterModel singleton.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (previewListener != null) {
            previewFragment.removeListener(previewListener);
            previewListener = null;
        }
        if (configSubscription != null && !configSubscription.isDisposed()) {
            configSubscription.dispose();
        }
        if (beatConfigSubscription != null && !beatConfigSubscription.isDisposed()) {
            beatConfigSubscription.dispose();
        }
        if (editUiController != null) {
            editUiController.resetComponents();
        }
        releaseSampleImage();
        GlobalResourceManager.getInstance().release();
        getPreviewPlayer().removeListener(this);

        FilterModel.getInstance().setSelectedItem(null);
    }

    /**
     * If the sample view holds a bitmap drawable, detaches it and gives the bitmap back to Glide's
     * pool, where updateSampleImage took it from; the view is hidden in every case.
     */
    public final void releaseSampleImage() {
        if (stickerSampleView.getDrawable() != null && stickerSampleView.getDrawable() instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) stickerSampleView.getDrawable()).getBitmap();
            // The view is cleared before the bitmap goes back to the pool, so it no longer draws a
            // bitmap the pool may hand out again.
            stickerSampleView.setImageBitmap(null);

            if (bitmap != null) {
                Glide.get(getContext()).getBitmapPool().put(bitmap);
            }
            Logger.info(TAG, "hide Sticker SmapleImageView");
        }
        stickerSampleView.setVisibility(View.GONE);
    }

    /**
     * Clears Glide's memory cache at startup; any exception is logged and ignored.
     */
    public final void clearGlideMemory() {
        try {
            Glide.get(this).clearMemory();
        } catch (Exception e) {
            Logger.error(TAG, "onCreate clearMemory", e);
        }
    }

    /**
     * Binds the views and click listeners, then looks up the fragments placed in the layout by
     * tag. The preview uses layout mode 2 when the draft's source is 0 and mode 1 otherwise,
     * including when there is no edit data. Several fragments receive the intent extras as
     * arguments, the effect editor starts hidden and also listens to the preview, and the publish
     * panel starts hidden.
     */
    private void initView() {
        setContentView(R.layout.activity_video_edit);
        rootView = findViewById(R.id.viewroot);
        touchAreaLayout = findViewById(R.id.edit_touch_area);
        leftPanel = findViewById(R.id.edit_left_panel);
        rightPanel = findViewById(R.id.edit_right_panel);
        backButtonView = findViewById(R.id.edit_back);
        backButtonView.setOnClickListener(this);
        nextButton = findViewById(R.id.btn_next);
        nextButton.setOnClickListener(this);

        undoView = findViewById(R.id.edit_undo);
        filterEntryView = findViewById(R.id.edit_filter_entry);
        filterEntryView.setOnClickListener(this);

        delayProgressView = findViewById(R.id.edit_delay_progress);
        effectAddingContainer = findViewById(R.id.container_effect_adding);
        lastStartMarkView = findViewById(R.id.last_start_mark_point);
        effectDiscardButton = findViewById(R.id.btn_effect_discard);
        effectSaveButton = findViewById(R.id.btn_effect_save);
        stickerSampleView = findViewById(R.id.sticker_sample);
        effectSaveButton.setOnClickListener(this);
        effectDiscardButton.setOnClickListener(this);

        previewFragment = (VideoPreviewFragment) getSupportFragmentManager().findFragmentByTag("preview");
        EditPrivate ep = draftSession.getEditPrivate();
        boolean fromRecord = ep != null && ep.source == 0;
        if (fromRecord) {
            previewFragment.setLayoutMode(2);
        } else {
            previewFragment.setLayoutMode(1);
        }

        previewFragment.setArguments(getIntent().getExtras());
        previewFragment.addListener(this);
        bottomFragment = (EditBottomFragment) getSupportFragmentManager().findFragmentByTag("bottom");
        bottomFragment.setOnBottomItemClickListener(this::onBottomItemClicked);
        stickerOperationFragment = (StickerEffectOperationFragment) getSupportFragmentManager().findFragmentByTag("sticker_operate");
        filterFragment = (VideoFilterFragment) getSupportFragmentManager().findFragmentByTag("scroll_filter");
        filterFragment.setArguments(getIntent().getExtras());
        effectEditFragment = (VideoEffectEditFragment) getSupportFragmentManager().findFragmentByTag("edit");
        effectEditFragment.setArguments(getIntent().getExtras());
        deactivateFragments(effectEditFragment);

        previewFragment.addListener(effectEditFragment);
        publishFragment = (VideoPublishFragment) getSupportFragmentManager().findFragmentByTag("publish");
        publishFragment.setArguments(getIntent().getExtras());
        publishFragment.hide(false);

        publishFragment.setOnPublishClickListener(new OnPublishClickListenerImpl());

        // The preview fragment becomes the view model's effect holder, and the preview loops,
        // which lets frame capture reach slots it missed on an earlier pass.
        videoEditViewModel.mEffectHolder = previewFragment;
        previewFragment.setLooping(true);
    }

    /**
     * Tags media samples with rhythm data from the loaded beat config. Lookups use startTime +
     * progress, so a music start offset of 3000 and progress 500 query the config at 3500. Nothing
     * is set while no config is loaded, when progress is 0 or less, or when a lookup finds
     * nothing.
     */
    public class RhythmBeatListener implements SampleExtraInfoListener {
        public MusicBeatConfig beatConfig;
        public long startTime;

        @Override
        public void onSampleExtraInfo(MediaSampleExtraInfo info) {
            if (beatConfig != null) {
                // The value from the preview's getVideoVolume is used as the playback progress.
                long progress = previewFragment.getVideoVolume();
                onSampleExtraInfoAt(info, progress);
            }
        }

        @Override
        public void onSampleExtraInfoAt(MediaSampleExtraInfo info, long progress) {
            if (beatConfig != null) {
                if (progress > 0) {
                    BeatInfo beatInfo = beatConfig.findRhythmInfoBeat(startTime + progress);
                    if (beatInfo != null) {
                        MLog.debug(TAG, "[audioTime:%d][quality:%f]", progress, beatInfo.getQuality());
                        info.setRhythmQuality(beatInfo.getQuality());
                    }
                    PcmInfo pcmInfo = beatConfig.findRhythmInfoPcm(startTime + progress);
                    if (pcmInfo != null) {
                        MLog.debug(TAG, "[audioTime:%d][strength_ratio:%f][smooth_strength_ratio:%f]",
                                progress, pcmInfo.strengthRatio, pcmInfo.smoothStrengthRatio);
                        info.setRhythmStrengthRatio(pcmInfo.strengthRatio);
                        info.setRhythmSmoothRatio(pcmInfo.smoothStrengthRatio);
                    }
                }
            }
        }
    }

    /**
     * An unrecoverable draft, a missing edit or record data, or a missing save name shows a dialog
     * that finishes the screen. When rp has no cover, snapshot_00.jpg is set as its cover path.
     */
    public final void initVideo(int videoFrom) {
        // Any readIntent result other than 1 shows the invalid-draft dialog and stops the setup.
        if (recoverResult != 1) {
            MLog.error(TAG, "initVideo DRAFT_SHOULD_RECOVER nRet=" + recoverResult);
            showCancelableConfirmDialog(getString(R.string.record_invalid_draft),
                    false, new ConfirmDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
            return;
        }
        EditPrivate ep = draftSession.getEditPrivate();
        RecordPrivate rp = draftSession.getDraftModel().getRecord(draftSession.getDraftId());
        if (ep == null || rp == null) {
            MLog.error(TAG, "initVideo null == editPrivate");
            showCancelableConfirmDialog(getString(R.string.record_invalid_draft),
                    false,
                    new ConfirmDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
            return;
        }

        if (TextUtils.isEmpty(rp.mCoverPath)) {
            File coverDir = getCoverDir();
            File coverFile = new File(String.format(Locale.US, "%s/snapshot_00.jpg", coverDir));
            rp.mCoverPath = coverFile.getAbsolutePath();
            draftSession.getDraftModel().updateRecord(ep.id, rp);
            MLog.error(TAG, "update Cover " + coverFile.getAbsolutePath());
        }

        previewFragment.setMusicPath(rp.mCoverPath);
        if (draftSession.getVideoSaveName() == null) {
            MLog.error(TAG, "getVideoSaveName null");
            showCancelableConfirmDialog(getString(R.string.record_invalid_draft),
                    false,
                    new ConfirmDialog.Builder.ConfirmListener() {
                        @Override
                        public void onConfirm() {
                            finish();
                        }
                    });
            return;
        }

        // An empty draft directory stops the setup quietly, with no dialog and no video path set.
        if (FileUtil.isDirEmpty(draftSession.getDraftDir())) {
            MLog.error(TAG, "initVideo invalid videoPath");
            return;
        }

        MLog.info(TAG, "Video Save Path: %s ", draftSession.getVideoPath());
        previewFragment.setVideoPath(draftSession.getVideoPath());
        if (!TextUtils.isEmpty(ep.musicName) && musicFragment != null) {
            musicFragment.updateSeekBarState();
        }
        // Source 1 clears the background music (null path, video rate 1, music rate 0); source 2,
        // which restoreDraftState also sets, applies music, mentions, the saved effect config and
        // stickers; source 3 applies music only; any other source sets nothing here. For 2 and 3
        // the audio is musicPath, else mBackMusicPath, else empty.
        if (videoFrom != 1) {
            if (videoFrom != 2) {
                if (videoFrom == 3) {
                    VideoProcessor processor = CameraModel.getInstance().getMediaProcessor();
                    String audioPath;

                    if (!StringUtils.isNullOrEmpty(ep.musicPath)) {
                        audioPath = ep.musicPath;
                    } else if (!StringUtils.isNullOrEmpty(ep.mBackMusicPath)) {
                        audioPath = ep.mBackMusicPath;
                    } else {
                        audioPath = "";
                    }
                    processor.setBackgroundMusic(audioPath, ep.mVideoRate, ep.mMusicRate, ep.mMusicStartTime);
                    previewFragment.setVideoFilter(processor);
                    RecordHiido.recordInfo.sourceType = "1";
                }
            } else {
                VideoProcessor processor = CameraModel.getInstance().getMediaProcessor();

                String audioPath;
                if (!StringUtils.isNullOrEmpty(ep.musicPath)) {
                    audioPath = ep.musicPath;
                } else if (!StringUtils.isNullOrEmpty(ep.mBackMusicPath)) {
                    audioPath = ep.mBackMusicPath;
                } else {
                    audioPath = "";
                }
                processor.setBackgroundMusic(audioPath, ep.mVideoRate, ep.mMusicRate, ep.mMusicStartTime);
                previewFragment.setVideoFilter(processor);

                // For drafts with source 1 the scroll filter fragment is shown as well.
                if (ep.source == 1) {
                    activateFragments(filterFragment);
                }
                parseMentions(ep.descAtModelJson);

                String effectConfigJson = getDraftSession().getEditPrivate().mEffectConfigJson;
                MLog.debug(TAG, "Restore Effect Config:  %s", effectConfigJson);
                if (!TextUtils.isEmpty(effectConfigJson)) {
                    getPreviewPlayer().getFilterChain().applyFilterConfig(effectConfigJson);
                }

                RecordHiido.recordInfo.sourceType = "99";
                stickerOperationFragment.loadStickers(ep.stickers);
            }
        } else {
            VideoProcessor processor = CameraModel.getInstance().getMediaProcessor();
            processor.setBackgroundMusic(null, 1.0f, 0.0f, 0);
            RecordHiido.recordInfo.sourceType = "2";
        }

        // The filter added here gets parameter 1 set to effect0.ofeffect in the app's
        // image_strengthen files directory; any exception is logged and the setup still ends
        // normally.
        try {
            int index = getPreviewPlayer().getFilterChain()
                    .addFilter(8, "-1");
            Map<Integer, Object> m = new ArrayMap<>();
            String stylePathEditor = BasicConfig.getInstance().getAppContext().getFilesDir()
                    .getPath() + "/image_strengthen/" + "effect0.ofeffect";
            m.put(1, stylePathEditor);
            getPreviewPlayer().getFilterChain().updateFilterParams(index, m);
            Logger.info(TAG, "add imageStrengthen success");
        } catch (Exception e) {
            Logger.info(TAG, "add imageStrengthen fail");
        }
    }

    /**
     * Makes the adding container visible, then shows the fragment if the manager already holds it;
     * otherwise the fragment is added to the container only while its class has no true entry in
     * addingFragmentShown, and that entry is set at the moment it is added.
     */
    public final void showEffectFragment(EffectAddingBaseFragment fragment) {
        effectAddingContainer.setVisibility(View.VISIBLE);
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (fm.getFragments().contains(fragment)) {
            ft.show(fragment);
        } else {
            Boolean shown = addingFragmentShown.get(fragment.getClass().getName());
            if (shown == null || !shown) {
                addingFragmentShown.put(fragment.getClass().getName(), true);
                ft.add(R.id.container_effect_adding, fragment);
            }
        }
        ft.commit();
    }

    /**
     * Shows the next button together with the bottom bar; handleFilterBack uses this when the
     * bottom filter panel closes.
     */
    public void showBottomFragment() {
        nextButton.setVisibility(View.VISIBLE);
        activateFragments(bottomFragment);
    }

    public void hideBottomFragment() {
        nextButton.setVisibility(View.GONE);
        deactivateFragments(bottomFragment);
    }

    public void showFilterEntry() {
        filterEntryView.setVisibility(View.VISIBLE);
    }

    public void hideFilterEntry() {
        filterEntryView.setVisibility(View.GONE);
    }

    /**
     * INVISIBLE keeps the panel's layout space, unlike GONE.
     */
    public final void hideLeftPanel() {
        if (leftPanel != null) {
            leftPanel.setVisibility(View.INVISIBLE);
        }
    }

    public void showBackButton() {
        backButtonView.setVisibility(View.VISIBLE);
    }

    public void hideBackButton() {
        backButtonView.setVisibility(View.GONE);
    }

    /**
     * Brings back every control that hideAllPanels removes: next, back, filter entry, bottom bar
     * and sticker operation layer.
     */
    public final void restoreEditPanels() {
        showNextButton();
        showBackButton();
        showFilterEntry();

        activateFragments(bottomFragment);
        activateFragments(stickerOperationFragment);
    }

    public void showNextButton() {
        nextButton.setVisibility(View.VISIBLE);
    }

    public void hideNextButton() {
        nextButton.setVisibility(View.GONE);
    }

    public final void hideLastStartMark() {
        lastStartMarkView.setVisibility(View.GONE);
    }

    /**
     * Hides all edit controls before a panel takes over the screen; restoreEditPanels undoes it.
     */
    public final void hideAllPanels() {
        hideNextButton();
        hideBackButton();
        hideFilterEntry();
        deactivateFragments(bottomFragment,
                stickerOperationFragment);
    }

    //切换模式
    public final void animateToPanel(int paddingTop, int paddingBottom,
                                     final View operations) {
        // A request made while a transition is running is ignored; otherwise the flag stays set
        // until runAfterTransition reverses the animation.
        if (transitionRunning) {
            return;
        }
        transitionRunning = true;
        hideNextButton();
        final View previewView = previewFragment.getPlayerView();
        // The target height takes both paddings off the current height, and the width keeps the
        // aspect ratio in integer math. Example: a 1080×1920 preview with bottom padding 480
        // targets 1440 high and 1080·1440/1920 = 810 wide.
        int dstHeight = previewView.getHeight() - paddingTop - paddingBottom;
        final int dstWidth = dstHeight * previewView.getWidth() / previewView.getHeight();
        final int srcHeight = previewView.getHeight();
        final int srcWidth = previewView.getWidth();

        previewFragment.pause();
        transitionAnimator = ValueAnimator.ofFloat(0, 1);
        // The bottom padding is the panel's starting slide offset and the top padding the
        // preview's final downward shift; the callers shown pass a top padding of 0, so the
        // preview only shrinks.
        final int operationTopMargin = paddingBottom;
        int operationBottomMargin = paddingTop;
        transitionAnimator.addUpdateListener(animation -> animateLayoutTransition(previewView,
                dstWidth,
                srcWidth,
                dstHeight,
                srcHeight,
                operations,
                operationTopMargin,
                operationBottomMargin,
                animation));
        transitionAnimator.setDuration(200);
        transitionAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // When the animation ends the overlays are realigned and playback restarts;
                // runAfterTransition removes this listener before it reverses the animation.
                updateTouchArea();
                previewFragment.start();
            }

            @Override
            public void onAnimationStart(Animator animator) {
                super.onAnimationStart(animator);
            }
        });
        transitionAnimator.start();
    }

    // set while a dialog holds the preview paused, so the dialog resumes only what it paused
    public boolean previewPaused;

    /**
     * Does nothing until the preview fragment has been found.
     */
    public void pausePreview() {
        if (previewFragment != null) {
            previewFragment.pause();
            previewPaused = true;
        }
    }

    public void resumePreview() {
        if (previewFragment != null) {
            previewFragment.resume();
            previewPaused = false;
        }
    }

    public VideoPlayerControl getPreviewPlayer() {
        return previewFragment;
    }

    public EditDraftController getDraftSession() {
        return draftSession;
    }

    public UiConfigParser getUiController() {
        return editUiController;
    }

    /**
     * updateTouchArea treats a null rect as nothing to align and only logs it.
     */
    public RectF getCurrentVideoRect() {
        return getPreviewPlayer().getCurrentVideoRect();
    }

    @Override
    public void onProgress(long progress, long duration) {
    }

    /**
     * Opens the text panel, which first resets it with null data, then loads the given text data
     * into it.
     */
    public void showTextSticker(TextStickerData data) {
        openTextEffect();
        textEffectFragment.onEffectData(data);
    }

    /**
     * Creates the text adding fragment and its callbacks only once, then hides the edit controls,
     * resets its data and shows it. The open callback hides the fragment and makes the container
     * INVISIBLE (the sticker flow uses GONE), shows the sticker layer, applies full screen again
     * and restores the edit controls; while the fragment is visible the sticker layer is hidden;
     * data it emits is added as a sticker.
     */
    public final void openTextEffect() {
        if (textEffectFragment == null) {
            textEffectFragment = new TextEffectAddingFragment();
            textEffectFragment.setFragmentListener(new FragmentListener() {
                @Override
                public void onFragmentOpen(EffectAddingBaseFragment fragment) {
                    effectAddingContainer.setVisibility(View.INVISIBLE);
                    hideFragments(fragment);
                    activateFragments(stickerOperationFragment);
                    refreshViewState();
                    restoreEditPanels();
                }

                @Override
                public void onFragmentVisible(EffectAddingBaseFragment fragment) {
                    deactivateFragments(stickerOperationFragment);
                }

                @Override
                public void onFragmentData(EffectAddingBaseFragment fragment, Object data) {
                    stickerOperationFragment.addSticker(data);
                }
            });
        }
        hideAllPanels();
        textEffectFragment.onEffectData(null);
        showEffectFragment(textEffectFragment);
    }

    public void refreshViewState() {
        setFullScreen();
    }

    @Override
    public void onFragmentOpen(EffectAddingBaseFragment fragment) {

    }

    @Override
    public void onFragmentVisible(EffectAddingBaseFragment fragment) {

    }

    @Override
    public void onFragmentData(EffectAddingBaseFragment fragment, Object data) {

    }

    /**
     * Returns "<draftDir>/Cover/", or an empty string when the draft has no directory.
     */
    public String getCoverPath() {
        String dir = getDraftSession().getDraftDir();
        if (TextUtils.isEmpty(dir)) {
            return "";
        }
        return String.format(Locale.US, "%s/Cover/", dir);
    }

    /**
     * Stores the preview's current position, as given by getVideoVolume, as the record's cover
     * time, then captures a frame that captureCoverAsync saves on a background task.
     */
    public void takeScreenshotNow() {
        long draftId = getDraftSession().getDraftId();
        RecordPrivate rp = getDraftSession().getDraftModel().getRecord(draftId);
        rp.mCoverTimeStamp = getPreviewPlayer().getVideoVolume();
        getDraftSession().getDraftModel().updateRecord(draftId, rp);
        Logger.info(TAG, "TakeScreenNow Cover: " + rp.mCoverTimeStamp);
        getPreviewPlayer().takeScreenShot(this::captureCoverAsync, 0.6f);
    }


    /**
     * Moves the merging and JPEG encoding off the calling thread; saveCoverBitmap logs any failure
     * instead of throwing it.
     */
    public final void captureCoverAsync(final Bitmap bitmap) {
        YYTaskExecutor.execute(() -> saveCoverBitmap(bitmap));
    }

    private void saveFrameSnapshot(int index, final Bitmap bitmap) {
        captureFrameAsync(bitmap, index);
    }

    /**
     * Runs saveSnapshot through YYTaskExecutor, with the index copied in so each task writes the
     * slot it was started for.
     */
    public final void captureFrameAsync(final Bitmap bitmap, final int index) {
        YYTaskExecutor.execute(() -> saveSnapshot(index, bitmap), () -> cancelVideoTask());
    }

    private void saveCoverBitmap(final Bitmap bitmap) {
        try {
            saveCoverFromBitmap(bitmap);
        } catch (Throwable t) {
            Logger.error(TAG, "onTakeScreenShot Failed: ", t);

        }
    }

    /**
     * Runs on a background task. Merges the sticker layer into the captured frame, writes it as
     * video_cover_<millis>.jpg in the cover directory, recycles the frame and, only if the file
     * exists and is not empty, stores its path in the draft record and posts onCoverSaved to the
     * main thread. The millisecond timestamp gives each capture its own file.
     */
    public final void saveCoverFromBitmap(Bitmap bitmap) {
        File coverDir = new File(getCoverPath());
        File coverFile = new File(String.format(Locale.US,
                "%s/video_cover_%d.jpg", coverDir, System.currentTimeMillis()));
        Logger.info(TAG, "Cover File Path: %s", coverFile.getAbsolutePath());
        Bitmap stickerBitmap = null;

        StickerView stickerView = (StickerView) stickerOperationFragment.getView();
        if (stickerView != null && stickerView.getStickerCount() > 0) {
            // The sticker layer is drawn into a pooled ARGB_8888 bitmap the size of the sticker
            // view, which goes back to the pool once it has been merged.
            stickerBitmap = Glide.get(getContext()).getBitmapPool()
                    .get(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
            stickerView.createBitmap(stickerBitmap);
            Logger.info(TAG, "Create Sticker Bitmap");
        }
        // Bitmap take screenshot success
        Logger.info(TAG, "VideoPlayer take screenshot success!");
        drawStickerOnto(bitmap, stickerBitmap);

        if (stickerBitmap != null) {
            Glide.get(getContext()).getBitmapPool().put(stickerBitmap);
        }
        Logger.info(TAG, "merge bitmap success!");
        FileUtils2.saveBitmap(bitmap, coverFile.getAbsolutePath(), Bitmap.CompressFormat.JPEG, 80);
        // The frame is recycled right after writing and must not be used after this.
        bitmap.recycle();


        if (!coverFile.exists() || coverFile.length() == 0) {
            Logger.info(TAG, "Compress Bitmap Failed! %s", coverFile.getAbsolutePath());

            return;
        }

        long draftId = getDraftSession().getDraftId();
        RecordPrivate rp = getDraftSession().getDraftModel().getRecord(draftId);
        rp.mCoverPath = coverFile.getAbsolutePath();
        getDraftSession().getDraftModel().updateRecord(draftId, rp);

        YYTaskExecutor.postToMainThread(() -> onCoverSaved(coverFile));

        Logger.info(TAG, "onTakeScreenShot Success : " + coverFile.length());
    }

    /**
     * Shows the new cover in the publish panel only while that panel is showing; otherwise only a
     * log entry is written.
     */
    private void onCoverSaved(final File coverFile) {
        if (publishFragment != null && publishFragment.isPublishShowing()) {
            publishFragment.showCoverImage(coverFile.getAbsolutePath());
            Logger.info(TAG, "onTakeScreenShot Success Update Cover " + coverFile.getAbsolutePath());
        } else {
            Logger.info(TAG, "onTakeScreenShot Failed : Not Shown??");
        }
    }

    /**
     * Scales the whole sticker bitmap over the whole target, so sticker positions line up only
     * when the sticker view and the frame cover the same area. Example: a 1080×1920 sticker layer
     * drawn onto a 540×960 frame appears at half size. A null or recycled sticker leaves the
     * target unchanged; the canvas is detached afterwards.
     */
    public final void drawStickerOnto(Bitmap target, Bitmap sticker) {
        if (sticker == null || sticker.isRecycled()) {
            return;
        }
        Canvas canvas = new Canvas(target);
        Rect sourceRect = new Rect(0, 0, sticker.getWidth(), sticker.getHeight());
        Rect destRect = new Rect(0, 0, target.getWidth(), target.getHeight());
        canvas.drawBitmap(sticker, sourceRect, destRect, null);
        canvas.setBitmap(null);
    }

    /**
     * Opens cover selection. The selector fragment is created on first entry and shown again
     * otherwise; the discard and save buttons appear, playback pauses, every edit control hides
     * and stickers are locked. The preview then shrinks to free 68dp above and
     * edit_cover_bottom_height below, keeping its aspect ratio, and moves down 68dp. The publish
     * panel is hidden at the end.
     */
    public final void enterCoverSelection() {
        if (coverSelectedFragment == null) {
            coverSelectedFragment = new VideoCoverSelectedFragment();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.edit_cover_container, coverSelectedFragment, "cover_selected")
                    .commitNowAllowingStateLoss();
        } else {
            activateFragments(coverSelectedFragment);
        }
        effectDiscardButton.setVisibility(View.VISIBLE);
        effectSaveButton.setVisibility(View.VISIBLE);
        previewFragment.pause();
        hideFilterPanelStub();
        hideAllPanels();
        deactivateFragments(bottomFragment);
        hideBackButton();
        hideFilterEntry();
        stickerOperationFragment.setStickersLocked(true);
        final View previewView = previewFragment.getPlayerView();
        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        // Example: a 1080×1920 preview with 68dp = 204px and a 300px bottom gives height 1416 and
        // width 1080·1416/1920 = 796.
        final int dstHeight = previewView.getHeight()
                - DimenConverter.dip2px(getContext(), 68.0f)
                - getResources().getDimensionPixelOffset(R.dimen.edit_cover_bottom_height);
        final int dstWidth = previewView.getWidth() * dstHeight / previewView.getHeight();
        layoutParams.width = dstWidth;
        layoutParams.height = dstHeight;
        previewView.setLayoutParams(layoutParams);
        previewView.setTranslationY(DimenConverter.dip2px(getContext(), 68.0f));
        // The sample image gets the same size and vertical shift as the shrunk preview and is
        // centred horizontally, (1080 − 796)/2 = 142 in the example above, so the stickers stay
        // over the video while they are locked.
        updateSampleImage();
        ViewGroup.LayoutParams sampleParams = stickerSampleView.getLayoutParams();
        sampleParams.width = dstWidth;
        sampleParams.height = dstHeight;
        stickerSampleView.setLayoutParams(sampleParams);
        stickerSampleView.setTranslationY(previewView.getTranslationY());
        stickerSampleView.setTranslationX((previewView.getWidth() - dstWidth) / 2.0f);
        publishFragment.hide(false);
    }

    /**
     * Renders the current stickers into a pooled bitmap shown on the sample view; with no stickers
     * the view is hidden. Any throwable is logged instead of being passed on.
     */
    public final void updateSampleImage() {
        try {
            StickerView stickerView = (StickerView) stickerOperationFragment.getView();
            if (stickerView.getStickerCount() > 0) {
                Bitmap stickerBitmap = Glide.get(getContext()).getBitmapPool()
                        .get(stickerView.getWidth(), stickerView.getHeight(), Bitmap.Config.ARGB_8888);
                stickerView.createBitmap(stickerBitmap);
                stickerSampleView.setImageBitmap(stickerBitmap);
                stickerSampleView.setVisibility(View.VISIBLE);
                Logger.info(TAG, "show Sticker SmapleImageView");
            } else {
                stickerSampleView.setVisibility(View.GONE);
                Logger.info(TAG, "Sticker empty, Skip Sample");
            }
        } catch (Throwable t) {
            Logger.error(TAG, "Create BITMAP Failed!", t);
        }
    }

    /**
     * Returns false when no cover selector is showing. Otherwise undoes enterCoverSelection: the
     * preview goes back to full size with no shift and resumes, the controls and filter strip
     * return, the selector is removed and the field cleared so the next entry creates a new one,
     * the sample bitmap is released and the stickers are unlocked.
     */
    public boolean discardCoverSelection() {
        if (coverSelectedFragment == null || coverSelectedFragment.isHidden()) {
            return false;
        }
        View previewView = previewFragment.getPlayerView();
        ViewGroup.LayoutParams layoutParams = previewView.getLayoutParams();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        previewView.setLayoutParams(layoutParams);
        previewView.setTranslationY(0);
        previewFragment.resume();
        activateFragments(bottomFragment);
        showBackButton();
        showFilterEntry();
        showFilterPanelStub();
        getSupportFragmentManager().beginTransaction().remove(coverSelectedFragment).commitNowAllowingStateLoss();
        coverSelectedFragment = null;
        releaseSampleImage();

        stickerOperationFragment.setStickersLocked(false);
        effectDiscardButton.setVisibility(View.GONE); // 操作完以后需隐藏icon
        effectSaveButton.setVisibility(View.GONE);

        return true;
    }

    /**
     * Creates the bottom filter panel once and applies the scroll filter's beauty settings first;
     * the bottom bar and next button are hidden only when the panel reports that it was shown.
     */
    public Boolean showFilterPanel() {
        if (bottomFilterFragment == null) {
            bottomFilterFragment = new BottomFilterFragment();
        }
        if (filterFragment != null) {
            filterFragment.applyBeautySettings();
        }
        boolean consumed = bottomFilterFragment.showOrAddFragment(getSupportFragmentManager(), R.id.bottom_filter_fragment_container);
        if (consumed) {
            hideBottomFragment();
        }
        return consumed;
    }

    /**
     * Returns true only when the bottom filter panel exists and hiding it succeeded, in which case
     * the bottom bar comes back and onBackPressed stops there.
     */
    public boolean handleFilterBack() {
        if (bottomFilterFragment != null) {
            boolean handled = bottomFilterFragment.hideFragment(getSupportFragmentManager());
            if (handled) {
                showBottomFragment();
            }
            return handled;
        }
        return false;
    }

    /**
     * key1 is 1 for videoFrom 3 and 2 for any other source; key2 is CameraModel's current draft
     * id.
     */
    public void reportEvent(String id, String ack) {
        HashMap<String, String> map = new HashMap<>();
        map.put("key1", String.valueOf(this.videoFrom == 3 ? 1 : 2));
        map.put("key2", String.valueOf(CameraModel.getInstance().getDraftId()));
        StatisticsReporter2.getInstance().onEventWithParams(id, ack, map);
    }

    /**
     * A TypeToken keeps the generic element type that Gson needs to build a list of MentionItem.
     */
    public List<MentionEditText.MentionItem> parseMentions(String json) {
        Type listType = new TypeToken<List<MentionEditText.MentionItem>>() {
        }.getType();
        return new Gson().fromJson(json, listType);
    }

    /**
     * Creates one non-cancelable dialog lazily and reuses it; it is shown only when not already
     * showing and the activity is not destroyed.
     */
    public final void showProgressDialog() {

        if (processingDialog == null) {
            processingDialog = new ProgressDialog(this);
            processingDialog.setMessage(getString(R.string.str_tips_processing));
            processingDialog.setCancelable(false);
        }
        if (!processingDialog.isShowing() && !isDestroyed()) {
            processingDialog.show();
        }
    }

    public final void dismissProgressDialog() {
        if (processingDialog != null && processingDialog.isShowing()) {
            processingDialog.dismiss();
        }
    }

    /**
     * The second argument labels the cancel button and the third the confirm button.
     * handleBackPressed passes the "stay" and then the "back" strings, so confirming leaves: the
     * draft is rolled back through finishSketchEditing and the activity finishes, while the other
     * button only closes the dialog. Any dismissal applies full screen again.
     */
    public final void showDiscardDialog(final String title, final String ok, final String cancel) {
        ConfirmDialog.Builder builder = new ConfirmDialog.Builder()
                .title(title)
                .cancelText(ok)
                .confirmText(cancel)
                .canceledOnTouchOutside(false)
                .confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                    @Override
                    public void onConfirm() {
                        finishSketchEditing();
                        finish();
                    }
                })
                .showFullScreen(true);
        ConfirmDialog dialog = builder.build();

        dialog.setOnDismissAction(() -> refreshSession());
        dialog.show(this);
    }

    /**
     * Removes every component from the UI controller and empties the left, touch-area and right
     * panels, making the two side panels invisible.
     */
    public void clearPanels() {
        editUiController.removeAllComponents();
        if (leftPanel != null) {
            leftPanel.removeAllViews();
            leftPanel.setVisibility(View.INVISIBLE);
        }
        if (touchAreaLayout != null) {
            touchAreaLayout.removeAllViews();
        }
        if (rightPanel != null) {
            rightPanel.removeAllViews();
            rightPanel.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Rolls the draft back when leaving without saving. In draft state 2 with edit data, the added
     * effects are cleared and written to the database; a source-0 draft gets record status 1 and
     * the record screen reopens for it, and a source-1 draft is removed. Then, in state 3 or for a
     * source-0 draft, the video parts between the first and last path are deleted. Example: paths
     * [a, b, c, d] delete b and c; two paths delete nothing.
     */
    public final void finishSketchEditing() {
        EditDraftController session = getDraftSession();
        if (session == null) {
            return;
        }

        EditPrivate ep = session.getEditPrivate();

        int draftState = session.getDraftState();
        if (draftState == 2) {
            if (ep == null) {
                return;
            }
            session.getEditPrivate().mAddedEffects.clear();
            session.getEditPrivate().mAddedEffects.applyChangesToDb();

            int source = ep.source;
            if (source == 0) {
                Long draftId = session.getDraftId();
                getDraftSession().getDraftModel().updateRecordStatus(draftId, 1);
                AppNavigator.openRecordForDraftEdit(getContext(), session.getDraftId());
            } else if (source == 1) {
                Long draftId = session.getDraftId();
                getDraftSession().getDraftModel().removeDraft(draftId);
            }
            Logger.info(TAG, "confirmSketch %s", ep.source);

        }

        if (draftState == 3 || (ep != null && ep.source == 0)) {
            List<String> resultParts = videoEditViewModel.getVideoPathsLiveData().getValue();
            if (resultParts != null && resultParts.size() > 1) {
                FileUtil.delete(resultParts.subList(1, resultParts.size() - 1));
            }
        }

    }

}
