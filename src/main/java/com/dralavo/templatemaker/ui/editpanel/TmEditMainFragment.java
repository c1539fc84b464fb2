/*
 * Hosts the template editing screen: it waits for the Venus model list to load, then builds a
 * preview and an adjust child fragment and routes effect add, replace, edit, clone and cutout
 * actions between them and the shared TemplateMakerViewModel. Effects are changed by replacement:
 * the code calls reloadEffect on the old effect id and then addEffect with a rebuilt EffectConfig,
 * and the view model's LiveData observers registered in initListener carry the results back to
 * both children. Media and text pickers return through onActivityResult, with pending fields
 * carrying the target effect or item across that round trip. Export runs on a worker thread while
 * a main-thread ticker and the exporter's own progress drive one progress dialog, and the result
 * either opens the result screen or shows a failure toast.
 */
package com.dralavo.templatemaker.ui.editpanel;

import app.stats.StatisticsReporter2;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.ViewModelProviders;

import com.ai.fly.biz.base.BizBaseFragment;
import com.ai.fly.commopt.PhpStatisticsService;
import com.bi.baseui.utils.ToastUtil;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralavo.commonutil.thread.ThreadUtil;
import com.dralavo.commonutil.util.ToastHelper;
import app.log.Logger;
import com.dralavo.templatemaker.R;
import com.dralavo.templatemaker.TemplateSession;
import com.dralavo.templatemaker.bean.EffectConfig;
import com.dralavo.templatemaker.bean.EffectInputType;
import com.dralavo.templatemaker.bean.EffectContext;
import com.dralavo.templatemaker.bean.EffectItem;
import com.dralavo.templatemaker.bean.EffectTransformInfo;
import com.dralavo.templatemaker.bean.EffectWrapper;
import com.dralavo.templatemaker.export.ExportObserver;
import com.dralavo.templatemaker.export.ExportVideoException;
import com.dralavo.templatemaker.post.CustomTmpResultActivity;
import com.dralavo.templatemaker.post.bean.CustomTmpPostParam;
import com.dralavo.templatemaker.ui.TemplateMakerViewModel;
import com.dralavo.templatemaker.ui.editpanel.adjust.TmEditAdjustFragment;
import com.dralavo.templatemaker.ui.editpanel.preview.TmEditPreviewFragment;
import com.dralavo.templatemaker.widget.MakeProgressDialog;
import com.dralavo.venus.VenusLoadListener;
import com.dralavo.venus.VenusResourceService;
import com.dralavo.venus.bean.VenusFailMsg;
import com.yy.bi.videoeditor.mediapicker.IMediaPicker;
import com.yy.bi.videoeditor.mediapicker.MusicBean;
import com.yy.bi.videoeditor.mediapicker.UriResource;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bimodule.resourceselector.resource.ResourceSelector;
import com.yy.bimodule.resourceselector.resource.filter.FileTypeSelectableFilter;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import io.reactivex.disposables.Disposable;

import org.jetbrains.annotations.NotNull;

import tv.athena.core.axis.Axis;

/**
 * Depends on the activity-scoped TemplateMakerViewModel set in onViewCreated; handlers that touch
 * previewFragment or adjustFragment assume initViews has already created the child fragments.
 */
public class TmEditMainFragment extends BizBaseFragment {

    /**
     * Tags let setupChildFragments find the restored preview and adjust fragments after recreation
     * instead of adding duplicates.
     */
    private static final String CHILD_TAG_PREVIEW = "tm_edit_preview_fragment_tag";

    private static final String CHILD_TAG_ADJUST = "tm_edit_adjust_fragment_tag";

    /**
     * Request codes route results in onActivityResult: replacement media, editing an existing text
     * effect, and the text for a newly chosen text effect.
     */
    private static final int REQUEST_FOR_MEDIA = 772;
    private static final int REQUEST_FOR_TEXT = 773;
    private static final int REQUEST_FOR_TEXT_EFFECT = 774;

    private static final String TAG = "TmEditMainFragment";

    private TextView nextStepView;

    /**
     * Both flags start true so that selection callbacks fired before the first load finishes are
     * treated as programmatic; onEffectsLoaded clears loadingEffects and each onEffectLoaded call
     * clears updatingEffect when it is done.
     */
    private boolean loadingEffects = true;
    private boolean updatingEffect = true;
    /**
     * Id of the effect awaiting a replacement file from the media picker; -1 means none, and
     * onReplacementPicked ignores results while it is negative.
     */
    private int pendingEffectIndex = -1;
    private boolean hasSelectedEffect = false;
    /**
     * Text typed for a new text effect, held only between the REQUEST_FOR_TEXT_EFFECT result and
     * the re-entered onEffectItemSelected call that consumes and clears it.
     */
    private String pendingInputText = null;

    /**
     * Effect item chosen before the text input screen opened, replayed into onEffectItemSelected
     * when the text comes back.
     */
    private EffectItem pendingTextItem = null;

    /**
     * pendingTextContext is the text effect being edited through REQUEST_FOR_TEXT; selectedContext
     * follows the panel selection so onCutoutToggled knows which effect to change.
     */
    private EffectContext pendingTextContext;
    private EffectContext selectedContext;

    /**
     * Enables the next-step button only when the view model reports at least one effect; it runs
     * through scheduleNextButtonUpdate rather than directly.
     */
    private Runnable nextButtonUpdater = () -> nextStepView.setEnabled(this.viewModel.getEffectCount() > 0);
    TmEditPreviewFragment previewFragment;

    private TmEditAdjustFragment adjustFragment;

    /**
     * Export progress dialog created in startExportFlow; it is nulled in onExportResult or when no
     * temp file exists, and the ticker stops when it finds it null.
     */
    private MakeProgressDialog loadingDialog;

    private TemplateMakerViewModel viewModel;

    /**
     * Stamped in startExportFlow; onSuccess reports the elapsed seconds from it.
     */
    private long exportStartTime;

    /**
     * Created once in loadModelsThenInit and reused for retries; unregistered when the list
     * finishes loading, on any failure, and in onDestroy.
     */
    private VenusLoadListener modelLoadListener;

    /**
     * Static, so it is shared across instances; rebuilt in each onViewCreated from the view
     * model's effect ids plus two fixed ids, and read by the load listener's checks.
     */
    private static String[] modelTypes = new String[0];

    // Advances the export progress up to 10 until the exporter reports real progress.
    private Runnable progressTicker = new Runnable() {

        @Override
        public void run() {
            // No dialog means no export is running, so the ticker stops without reposting.
            if (loadingDialog == null) {
                return;
            }
            // The dialog's own progress is the counter: the new value goes into effectCount, whose
            // observer onExportProgress writes it back into the dialog, and the next run reads it
            // again. Starting from 0 the ticker reaches 10 after ten runs and then stops
            // reposting.
            int progress = loadingDialog.getProgress();
            if (progress < 10) {
                viewModel.effectCount.setValue(++progress);
                // Removing before reposting keeps a single pending tick. With two or more
                // same-source inputs it ticks every 800 ms, otherwise every 500 ms, so reaching 10
                // takes about 8 s or 5 s.
                ThreadUtil.getMainHandler().removeCallbacks(progressTicker);
                long interval = viewModel.getSameSourceCount() >= 2 ? 800L : 500L;
                ThreadUtil.getMainHandler().postDelayed(progressTicker, interval);
            }
        }
    };

    /**
     * Receives user actions from the adjust panel; each action looks up the effect's EffectContext
     * by id and returns early, with an error log, when none is linked.
     */
    private TmEditAdjustFragment.Listener effectActionListener = new TmEditAdjustFragment.Listener() {

        @Override
        public void onEffectSelected(@Nullable EffectWrapper wrapper) {
            Logger.debug(TAG, "onEffectSelected " + wrapper);
            // Only a selection made outside bulk loading and single-effect updates pauses playback
            // when something is selected; selections raised during an update instead make sure
            // playback is running.
            if (!loadingEffects && !updatingEffect) {
                hasSelectedEffect = wrapper != null;
                if (hasSelectedEffect && previewFragment.isPlaying()) {
                    previewFragment.pausePlayback();
                }
            }
            if (updatingEffect) {
                if (!previewFragment.isPlaying()) {
                    previewFragment.startPlay();
                }
            }
            EffectContext effectContext = null;
            // A null wrapper clears the selection; a wrapper with no context returns before
            // selectedContext and the cutout flag are touched, so both keep their previous values.
            if (wrapper == null) {
                viewModel.selectedItem.setValue(null);
            } else {
                effectContext = viewModel.getEffectContext(wrapper.getEffectId());
                if (effectContext == null) {
                    Logger.error(TAG, "onEffectSelected 当前没有关联有效的素材");
                    return;
                } else {
                    viewModel.selectedItem.setValue(effectContext.config.item);
                }
            }
            selectedContext = effectContext;
            updateCutoutEnabled(effectContext);
        }

        @Override
        public void onEffectRemove(@NotNull EffectWrapper w) {
            viewModel.reloadEffect(w.getEffectId());
        }

        @Override
        public void onEffectReplaced(@NotNull EffectWrapper w) {
            StatisticsReporter2.getInstance().onEvent("TemplateEditReplaceClick");
            EffectContext content = viewModel.getEffectContext(w.getEffectId());
            if (content == null) {
                Logger.error(TAG, "onEffectReplaced 当前没有关联有效的素材");
                return;
            }
            // Remembered so that onReplacementPicked, reached via coverResult after
            // onActivityResult, knows which effect to swap.
            pendingEffectIndex = w.getEffectId();
            // The maximum pickable video length is the background duration scaled by 1000, so 15
            // becomes 15000; zero or negative durations fall back to 30000, and the lower bound
            // passed is 1000.
            int match = w.getBgVideoDuration() * 1000;
            if (match <= 0) {
                match = 30000;
            }
            String[] supportFormat = new String[]{"jpg", "jpeg", "png", "mp4"};
            launchMediaPicker(
                    TmEditMainFragment.this,
                    REQUEST_FOR_MEDIA,
                    supportFormat,
                    true,
                    1000,
                    match,
                    getString(R.string.tmp_add_one_photo_tips)
            );
        }

        @Override
        public void onEffectTransform(@NotNull EffectWrapper w) {
            // The view model is updated first so later rebuilds start from the moved transform,
            // then the preview applies the same matrix.
            viewModel.updateEffectWrapper(w);
            if (previewFragment != null) {
                previewFragment.applyMatrixTransform(w);
            }
        }

        @Override
        public void onEffectEdit(@NotNull EffectWrapper w) {
            StatisticsReporter2.getInstance().onEvent("TemplateEditTextClick");
            EffectContext content = viewModel.getEffectContext(w.getEffectId());
            if (content == null) {
                Logger.error(TAG, "onEffectEdit 当前没有关联有效的素材");
                return;
            }
            // Only the first InputBean of the item defines the text limits; a missing list or a
            // null first entry aborts the edit.
            List<InputBean> list = content.config.item.component6();
            if (list == null || list.size() <= 0) {
                Logger.error(TAG, "onEffectEdit List<InputBean> is null");
                return;
            }
            InputBean inputBean = list.get(0);
            if (inputBean == null) {
                Logger.error(TAG, "onEffectEdit InputBean is null");
                return;
            }
            pendingTextContext = content;
            // The current text is preferred as the prefill; without it the first key's
            // replaceValue is used, and with no keys the hint stays null.
            String hint = content.config.inputText;
            if (hint == null) {
                List<InputBean.Key> keysList = inputBean.keys;
                if (keysList != null && keysList.size() > 0) {
                    hint = inputBean.keys.get(0).replaceValue;
                }
            }
            int maxLength = inputBean.maxLength;
            boolean multiLine = inputBean.multiline == 1;
            // The answer comes back under REQUEST_FOR_TEXT, where pendingTextContext names the
            // effect to rebuild.
            TmTextInputActivity.startForResult(TmEditMainFragment.this, hint, maxLength, multiLine, REQUEST_FOR_TEXT);
        }

        @Override
        public void onEffectClone(@NotNull EffectWrapper w) {
            StatisticsReporter2.getInstance().onEvent("TemplateEditCloneClick");
            EffectContext effectContext = viewModel.getEffectContext(w.getEffectId());
            if (effectContext == null) {
                Logger.error(TAG, "onEffectClone 当前没有关联有效的素材");
                return;
            }
            // A clone counts as a new input, so it is refused once the limit for its input type is
            // reached.
            if (!checkInputLimit(effectContext.config.inputType)) {
                return;
            }
            EffectConfig.Builder builder = new EffectConfig.Builder(effectContext.config);
            TemplateSession.BgVideoInfo videoInfo = viewModel.getVideoInfo();
            // The clone is shifted by 7.5% of the video width on both axes.
            float offsetX = viewModel.getVideoInfo().width * 0.075f;
            EffectTransformInfo outer = effectContext.config.outer;
            if (outer != null) {
                EffectTransformInfo transformInfo = new EffectTransformInfo(outer);
                // Transform x and y are fractions of the video size; the shift is applied in
                // pixels and converted back. With width 1000, height 2000 and x, y both 0.5,
                // offsetX is 75, x becomes 0.575 and y becomes (1000 + 75) / 2000 = 0.5375.
                transformInfo.x = (transformInfo.x * videoInfo.width + offsetX) / videoInfo.width;
                transformInfo.y = (transformInfo.y * videoInfo.height + offsetX) / videoInfo.height;
                builder.setOuterTransformInfo(transformInfo);
            }
            EffectTransformInfo inner = effectContext.config.inner;
            if (inner != null) {
                EffectTransformInfo transformInfo = new EffectTransformInfo(inner);
                transformInfo.x = (transformInfo.x * videoInfo.width + offsetX) / videoInfo.width;
                transformInfo.y = (transformInfo.y * videoInfo.height + offsetX) / videoInfo.height;
                builder.setInnerTransformInfo(transformInfo);
            }
            // The clone is added as a new effect; the source effect is not reloaded and stays
            // where it was.
            viewModel.addEffect(builder.build());
        }
    };

    public static TmEditMainFragment newInstance() {
        return new TmEditMainFragment();
    }

    /**
     * Guards against a detached fragment or an activity already finishing, so the several finish
     * paths (load cancel, back, export success) do not conflict.
     */
    private void finishActivitySafely() {
        FragmentActivity activity = getActivity();
        if (activity != null && !activity.isFinishing()) {
            activity.finish();
        }
    }

    private void onLoadCancelled(DialogInterface dialog) {
        finishActivitySafely();
    }

    private void onBackClicked(View v) {
        finishActivitySafely();
    }

    private void onNextClicked(View v) {
        startExportFlow();
    }

    /**
     * Dismisses the dialog and stops the ticker before asking the preview to cancel, so no further
     * ticks reach the dismissed dialog.
     */
    private void onExportCancelClicked(View v) {
        final MakeProgressDialog progressDialog = loadingDialog;
        if (progressDialog == null) {
            return;
        }
        progressDialog.dismiss();
        stopProgressTicker();
        previewFragment.cancelExport();
    }

    private void startExport() {
        // Runs on a worker thread (see startExportFlow). With no temp file the ticker stops and
        // the dialog is dismissed on the main thread.
        File tempFile = viewModel.getTempFile();
        if (tempFile == null) {
            ThreadUtil.getMainHandler().post(() -> {
                stopProgressTicker();
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                    loadingDialog = null;
                }
            });
            return;
        }
        // The value from getDurationLimit is passed to exportVideo in the sameSourceCount
        // position, together with the non-member flag.
        String path = tempFile.getAbsolutePath();
        int sameSourceCount = viewModel.getDurationLimit();
        previewFragment.exportVideo(path, sameSourceCount, viewModel.isNonMember(), new ExportObserver<String>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onProgressUpdate(int progress) {
                // Values of 10 or less are left to the ticker; the first larger value stops it so
                // the exporter takes over writing effectCount.
                if (progress > 10) {
                    stopProgressTicker();
                    viewModel.effectCount.setValue(progress);
                }
            }

            @Override
            public void onSuccess(String outputPath) {
                Logger.info(TAG, "视频合成成功 %s", outputPath);
                // A non-null path with code 0 signals success to onExportResult through
                // progressInfo.
                viewModel.progressInfo.setValue(new Pair<>(outputPath, 0));
                // Duration is whole seconds since exportStartTime, so 12,345 ms is reported as 12.
                long interval = (System.currentTimeMillis() - exportStartTime) / 1000;
                StatisticsReporter2.getInstance().onEventWithParams("TemplateExportDuration", String.valueOf(interval), new HashMap<>());
                StatisticsReporter2.getInstance().onEventWithParams("TemplateExportSuccess", "content", viewModel.buildReportParams());
                PhpStatisticsService service = Axis.Companion.getService(PhpStatisticsService.class);
                if (service != null) {
                    service.onEvent("TemplateMakeSuccess", viewModel.getEffectIdParams());
                }
            }

            @Override
            public void onFailure(Throwable t) {
                // Failures that are not ExportVideoException report code -10000; the null path
                // makes onExportResult show the failure toast with this code.
                int what = -10000;
                if (t instanceof ExportVideoException) {
                    what = ((ExportVideoException) t).code;
                }
                Logger.error(TAG, "视频合成失败 %d", what);
                viewModel.progressInfo.setValue(new Pair<>(null, what));
                StatisticsReporter2.getInstance().onEventWithParams("TemplateExportFail", String.valueOf(what), new HashMap<>());
            }
        });
    }

    /**
     * Observer of effectReady: takes the effect out of both children, then rechecks the next
     * button after the debounce.
     */
    private void onEffectContextChanged(EffectContext effectContext) {
        if (adjustFragment != null) {
            adjustFragment.removeEffect(effectContext.wrapper);
        }
        if (previewFragment != null) {
            previewFragment.removeEffect(effectContext);
        }
        scheduleNextButtonUpdate();
    }

    /**
     * Consumes a replacement file for the effect remembered in pendingEffectIndex; pair.second is
     * the input type chosen in onActivityResult.
     */
    private void onReplacementPicked(Pair<File, Integer> pair) {
        if (pendingEffectIndex < 0) {
            return;
        }
        EffectContext effectContext = viewModel.getEffectContext(pendingEffectIndex);
        if (effectContext == null) {
            Logger.error(TAG, "dealSelectEffect 当前没有关联有效的素材");
            return;
        }
        // The limit is checked only when the type changes, because swapping an image for an image
        // replaces an input rather than adding one.
        if (pair.second != effectContext.config.inputType && !checkInputLimit(pair.second)) {
            return;
        }
        EffectConfig.Builder builder = new EffectConfig.Builder(effectContext.config);
        // The new inner transform is a copy of the old outer transform, so the replacement takes
        // the previous outer placement.
        builder.setInnerTransformInfo(new EffectTransformInfo(effectContext.config.outer));
        builder.setInputPath(pair.first.getAbsolutePath());
        builder.setInputType(pair.second);
        // Remove-then-add rebuilds the effect with the new file; pendingEffectIndex is reset only
        // here, so an ignored or refused pick leaves it set.
        viewModel.reloadEffect(effectContext.wrapper.getEffectId());
        viewModel.addEffect(builder.build());
        pendingEffectIndex = -1;
    }

    /**
     * Applies an item chosen from the effect list. It first ignores re-choosing the item already
     * on the selected effect, then decides by the item's first input: text items create or
     * retarget a text effect, other inputs re-skin the selected media effect, and items without
     * input are added as standalone effects.
     */
    private void onEffectItemSelected(EffectItem item) {
        EffectWrapper effectWrapper = adjustFragment.selectedEffect();
        EffectContext effectContext = null;
        if (effectWrapper != null) {
            effectContext = viewModel.getEffectContext(effectWrapper.getEffectId());
            if (item != null && effectContext != null && effectContext.config != null
                    && effectContext.config.item != null
                    && item.getId() == effectContext.config.item.getId()) {
                Logger.debug(TAG, "dealSelectEffect 当前编辑特效与选择的特效相同 不作用");
                return;
            }
        }
        // A media item needs a media effect to apply to; if nothing is selected or the selection
        // is not media, the last effect is selected instead, which may still be null or unsuitable
        // and is checked below.
        if (viewModel.isMediaInput(item)) {
            if (effectContext == null
                    || (effectContext.config != null
                    && !viewModel.isMediaInput(effectContext.config.item))) {
                effectContext = viewModel.getLastEffect();
                if (effectContext != null) {
                    effectWrapper = effectContext.wrapper;
                    adjustFragment.selectEffect(effectWrapper);
                }
            }
        }

        InputBean bean = viewModel.getFirstInput(item);
        if (bean != null && "string".equals(bean.type)) {
            EffectConfig.Builder builder;
            // When the selected effect is already text, the new item takes over its config and
            // existing text without asking again.
            boolean forceUpdate = effectWrapper != null
                    && effectContext != null
                    && effectContext.config.inputType == EffectInputType.TEXT;
            if (forceUpdate) {
                builder = new EffectConfig.Builder(effectContext.config);
                viewModel.reloadEffect(effectContext.wrapper.getEffectId());
            } else {
                // First pass for a new text effect: remember the item and ask for text; the
                // REQUEST_FOR_TEXT_EFFECT result stores pendingInputText and calls this method
                // again, which then skips this block.
                if (pendingInputText == null) {
                    String hint = bean.keys != null && bean.keys.size() > 0 ? bean.keys.get(0).replaceValue : null;
                    int maxLength = bean.maxLength;
                    boolean multiLine = bean.multiline == 1;
                    pendingTextItem = item;
                    TmTextInputActivity.startForResult(TmEditMainFragment.this, hint, maxLength, multiLine, REQUEST_FOR_TEXT_EFFECT);
                    return;
                }
                builder = new EffectConfig.Builder();
                builder.setInputText(pendingInputText);
            }
            builder.setEffectItem(item);
            builder.setInputPath(null);
            builder.setInputType(EffectInputType.TEXT);
            viewModel.addEffect(builder.build());
            // Cleared so the next new text effect asks for fresh text.
            pendingInputText = null;
        } else if (bean != null) {
            // Applying a media item requires a selected, non-text effect with a non-empty
            // inputPath; these checks share the not-input toast.
            if (effectWrapper == null) {
                Logger.error(TAG, "dealSelectEffect 当前没有关联有效的EffectWrapper");
                ToastHelper.showToast(R.string.tmp_not_input);
                return;
            }
            if (effectContext == null) {
                Logger.error(TAG, "dealSelectEffect 当前没有关联有效 EffectContext");
                ToastHelper.showToast(R.string.tmp_not_input);
                return;
            }
            if (effectContext.config.inputType == EffectInputType.TEXT) {
                Logger.error(TAG, "dealSelectEffect 当前选中的文字特效不是图像或视频特效");
                ToastHelper.showToast(R.string.tmp_not_input);
                return;
            } else if (TextUtils.isEmpty(effectContext.config.inputPath)) {
                Logger.error(TAG, "dealSelectEffect 当前没有关联有效的inputPath");
                ToastHelper.showToast(R.string.tmp_not_input);
                return;
            } else if (effectContext.config.inputType == EffectInputType.VIDEO) {
                // Video inputs also need an item whose getSupportVideo is 1.
                if (item.getSupportVideo() != 1) {
                    Logger.error(TAG, "dealSelectEffect 该特效不能用于视频");
                    ToastHelper.showToast(R.string.tmp_cant_apply_video);
                    return;
                }
            }
            EffectConfig.Builder builder = new EffectConfig.Builder(effectContext.config);
            // Transforms and cutout status are reset, so the rebuilt effect carries no placement
            // or cutout from the previous item on the same input file.
            builder.setInnerTransformInfo(null);
            builder.setOuterTransformInfo(null);
            builder.setEffectItem(item);
            builder.setCutoutStatus(0);
            viewModel.reloadEffect(effectContext.wrapper.getEffectId());
            viewModel.addEffect(builder.build());
        } else {
            // An item with no input becomes a new effect of type NONE without touching the current
            // selection.
            EffectConfig.Builder builder = new EffectConfig.Builder();
            builder.setEffectItem(item);
            builder.setInputPath(null);
            builder.setInputType(EffectInputType.NONE);
            viewModel.addEffect(builder.build());
        }

        // Both statistics services get the same effId map, and only when an item is present.
        if (item != null) {
            long eid = item.getId();
            HashMap<String, String> statisticsParams = new HashMap<>();
            statisticsParams.put("effId", String.valueOf(eid));
            PhpStatisticsService service = Axis.Companion.getService(PhpStatisticsService.class);
            if (service != null) {
                service.onEvent("AddEffectSuccess", statisticsParams);
            }
            StatisticsReporter2.getInstance().onEventWithParams("AddEffectSuccess", "content", statisticsParams);
        }
    }

    /**
     * A missing bean or empty clipPath passes null to resolveOutputFile, whose result goes to the
     * preview as the music file.
     */
    private void onMusicSelected(MusicBean musicBean) {
        File file = null;
        if (musicBean != null && !TextUtils.isEmpty(musicBean.clipPath)) {
            file = new File(musicBean.clipPath);
        }
        file = viewModel.resolveOutputFile(file);
        if (previewFragment != null) {
            previewFragment.setMusic(file);
        }
    }

    /**
     * Observer of exportResult: adds a picked file as a new effect when the limit for its input
     * type allows it.
     */
    private void onInputFileAdded(Pair<File, Integer> result) {
        if (!checkInputLimit(result.second)) {
            return;
        }
        EffectConfig.Builder builder = new EffectConfig.Builder();
        builder.setInputPath(result.first.getAbsolutePath());
        builder.setInputType(result.second);
        viewModel.addEffect(builder.build());
    }

    private void setLoadingState(boolean loading) {
        if (loading) {
            showLoadingView();
        } else {
            hideLoadingView();
        }
    }

    /**
     * Observer of toastEvent; the Boolean value is not read. It flips the selected effect's cutout
     * between NEED and NO_NEED only for image inputs whose status is not NONE, while video and
     * other inputs get an explanatory toast.
     */
    private void onCutoutToggled(Boolean active) {
        if (selectedContext == null || selectedContext.wrapper == null) {
            return;
        }
        EffectConfig config = selectedContext.config;
        if (config == null || config.cutoutStatus == EffectConfig.CO_STATUS_NONE) {
            return;
        }
        if (selectedContext.config.inputType == EffectInputType.VIDEO) {
            ToastUtil.showToast(getString(R.string.tmp_auto_cut_can_not_use_for_video));
            return;
        }
        if (selectedContext.config.inputType != EffectInputType.IMAGE) {
            ToastUtil.showToast(getString(R.string.tmp_auto_cut_can_not_use_for_sticker));
            return;
        }

        // The config is changed in place, vipRequired mirrors the new status, and the effect is
        // then rebuilt from the mutated config by remove-then-add.
        if (config.cutoutStatus == EffectConfig.CO_STATUS_NEED) {
            config.cutoutStatus = EffectConfig.CO_STATUS_NO_NEED;
            viewModel.vipRequired.setValue(false);
            StatisticsReporter2.getInstance().onEventWithParams("TemplateEditAutoCutClick", "开", new HashMap<>());
        } else {
            config.cutoutStatus = EffectConfig.CO_STATUS_NEED;
            viewModel.vipRequired.setValue(true);
            StatisticsReporter2.getInstance().onEventWithParams("TemplateEditAutoCutClick", "关", new HashMap<>());
        }
        viewModel.reloadEffect(selectedContext.wrapper.getEffectId());
        EffectConfig effectConfig = new EffectConfig.Builder(selectedContext.config).build();
        viewModel.addEffect(effectConfig);
    }

    /**
     * Used by the load listener on both outcomes; a missing service or listener makes it a no-op.
     */
    void unregisterVenusListener() {
        VenusResourceService venusResourceService = Axis.Companion.getService(VenusResourceService.class);
        if (venusResourceService == null || modelLoadListener == null) {
            return;
        }
        venusResourceService.unRegister(modelLoadListener);
    }

    /**
     * On a fresh start both children are created and added; after recreation they are looked up by
     * tag, so that branch requires both tagged fragments to have been restored.
     */
    private void setupChildFragments(@Nullable Bundle savedInstanceState) {
        FragmentManager manager = getChildFragmentManager();
        if (savedInstanceState == null) {
            previewFragment = TmEditPreviewFragment.create();
            adjustFragment = TmEditAdjustFragment.newInstance();
            // The listener is set on fresh creation here and on restored adjust fragments below.
            adjustFragment.setListener(effectActionListener);
            manager.beginTransaction()
                    .add(R.id.previewContainer, previewFragment, CHILD_TAG_PREVIEW)
                    .add(R.id.adjustContainer, adjustFragment, CHILD_TAG_ADJUST)
                    .show(previewFragment)
                    .show(adjustFragment)
                    .commitAllowingStateLoss();

        } else {
            previewFragment = (TmEditPreviewFragment) manager.findFragmentByTag(CHILD_TAG_PREVIEW);
            adjustFragment = (TmEditAdjustFragment) manager.findFragmentByTag(CHILD_TAG_ADJUST);
            adjustFragment.setListener(effectActionListener);
        }
        // Both paths give the adjust panel the background video size.
        TemplateSession.BgVideoInfo videoInfo = viewModel.getVideoInfo();
        adjustFragment.setVideoSize(videoInfo.width, videoInfo.height);
    }

    /**
     * Remove-then-post keeps a single ticker queued; the first tick runs on the next main loop
     * pass.
     */
    private void startProgressTicker() {
        ThreadUtil.getMainHandler().removeCallbacks(progressTicker);
        ThreadUtil.getMainHandler().post(progressTicker);
    }

    /**
     * Opens the resource selector for one file in the given formats, with video length bounded
     * between limit and maxDuration; the result returns to fragment's onActivityResult under
     * requestCode.
     */
    public void launchMediaPicker(
            Fragment fragment,
            int requestCode,
            @NotNull String[] supportFormat,
            boolean multiple,
            int limit,
            int maxDuration,
            String title
    ) {
        ResourceSelector
                .newBuilder(fragment)
                .setType(3)
                .setNeedCamera(false)
                .setRequestCode(requestCode)
                .setTips(title)
                .setMultiSelect(false)
                .setVideoDurationRange(limit, maxDuration)
                .setSelectableFilters(new FileTypeSelectableFilter(1, supportFormat))
                .start();
    }

    private void stopProgressTicker() {
        ThreadUtil.getMainHandler().removeCallbacks(progressTicker);
    }

    /**
     * vipRequired is true only for a selected effect whose cutout status is NEED; no selection, no
     * config or another status clears it.
     */
    private void updateCutoutEnabled(EffectContext effectContext) {
        if (effectContext == null || effectContext.config == null
                || effectContext.config.cutoutStatus != EffectConfig.CO_STATUS_NEED) {
            viewModel.vipRequired.setValue(false);
        } else {
            viewModel.vipRequired.setValue(true);
        }
    }

    /**
     * Debounces the next-button refresh: a burst of loads or removals less than 500 ms apart
     * yields one update, run after the last.
     */
    private void scheduleNextButtonUpdate() {
        ThreadUtil.getMainHandler().removeCallbacks(nextButtonUpdater);
        ThreadUtil.getMainHandler().postDelayed(nextButtonUpdater, 500);
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.fragment_tm_edit_main;
    }

    /**
     * Binds the view model streams to handlers on the view lifecycle; called from initViews after
     * the child fragments exist, since several handlers use them.
     */
    @Override
    public void initListener() {
        viewModel.effectList.observe(getViewLifecycleOwner(), v -> onEffectsLoaded(v));
        viewModel.addedEffect.observe(getViewLifecycleOwner(), v -> onEffectLoaded(v));
        viewModel.effectReady.observe(getViewLifecycleOwner(), v -> onEffectContextChanged(v));
        viewModel.selectedEffect.observe(getViewLifecycleOwner(), v -> onEffectItemSelected(v));
        viewModel.exportResult.observe(getViewLifecycleOwner(), v -> onInputFileAdded(v));
        viewModel.music.observe(getViewLifecycleOwner(), v -> onMusicSelected(v));
        viewModel.coverResult.observe(getViewLifecycleOwner(), v -> onReplacementPicked(v));
        viewModel.progressInfo.observe(getViewLifecycleOwner(), v -> onExportResult(v));
        viewModel.effectCount.observe(getViewLifecycleOwner(), v -> onExportProgress(v.intValue()));
        viewModel.progressVisible.observe(getViewLifecycleOwner(), v -> onPlayingChanged(v));
        viewModel.loading.observe(getViewLifecycleOwner(), v -> setLoadingState(v));
        viewModel.toastEvent.observe(getViewLifecycleOwner(), v -> onCutoutToggled(v));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only media picks check RESULT_OK; the text requests act only when getInputContent gives
        // non-null content.
        if (resultCode == Activity.RESULT_OK && requestCode == REQUEST_FOR_MEDIA) {
            IMediaPicker mediaPicker = Axis.Companion.getService(IMediaPicker.class);
            if (mediaPicker == null) {
                return;
            }
            final UriResource resource = mediaPicker.parseImageResult(660, resultCode, data);
            if (resource == null || resource.getUri() == null || resource.getUri().getPath() == null) {
                return;
            }
            // Resource type 2 maps to input type 2 and anything else to 1; the pair travels
            // through coverResult to onReplacementPicked.
            int type = resource.getResourceType() == 2 ? 2 : 1;
            viewModel.coverResult.setValue(new Pair<>(new File(resource.getUri().getPath()), type));
        } else if (requestCode == REQUEST_FOR_TEXT) {
            String content = TmTextInputActivity.getInputContent(data);
            if (content != null) {
                // Rebuilds the edited text effect with the new text; pendingTextContext is cleared
                // whatever the result.
                viewModel.reloadEffect(pendingTextContext.wrapper.getEffectId());
                EffectConfig effectConfig = new EffectConfig.Builder(pendingTextContext.config)
                        .setInputText(content)
                        .setInputType(EffectInputType.TEXT)
                        .build();
                viewModel.addEffect(effectConfig);
            }
            pendingTextContext = null;
        } else if (requestCode == REQUEST_FOR_TEXT_EFFECT) {
            String content = TmTextInputActivity.getInputContent(data);
            if (content != null && pendingTextItem != null) {
                // The text is parked and the remembered item replayed, so onEffectItemSelected now
                // builds the new text effect.
                pendingInputText = content;
                onEffectItemSelected(pendingTextItem);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters in case model loading was still running when the fragment went away.
        VenusResourceService venusResourceService = Axis.Companion.getService(VenusResourceService.class);
        if (null != venusResourceService && modelLoadListener != null) {
            venusResourceService.unRegister(modelLoadListener);
        }
    }

    @Override
    public void onDestroyView() {
        // Stops the ticker before the view goes away so no queued tick outlives it.
        stopProgressTicker();
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // The view model is scoped to the activity, so its state survives recreation of this
        // fragment's view.
        viewModel = ViewModelProviders.of(getActivity()).get(TemplateMakerViewModel.class);
        // Model ids to load are the effect ids plus two fixed ids; view setup waits until this
        // list is loaded.
        Set<String> themeIds = viewModel.getEffectIds();
        themeIds.add("vn2Portrait");
        themeIds.add("vn2Head");
        modelTypes = themeIds.toArray(new String[themeIds.size()]);
        loadModelsThenInit(view, savedInstanceState);
    }

    /**
     * Gate before any view setup: a missing service ends the activity, an already loaded list goes
     * straight to initViews, and otherwise a progress dialog is shown while the listener waits.
     */
    private void loadModelsThenInit(View view, Bundle savedInstanceState) {
        VenusResourceService venusResourceService = Axis.Companion.getService(VenusResourceService.class);
        if (venusResourceService == null) {
            finishActivitySafely();
            return;
        }

        if (venusResourceService.isHadLoadListSuccess(modelTypes)) {
            initViews(view, savedInstanceState);
            return;
        }

        final TmEditMainFragment fragment = this;
        final VenusResourceService service = venusResourceService;

        DialogInterface.OnCancelListener cancelListener = dialog -> fragment.onLoadCancelled(dialog);
        // Built once per fragment instance and reused, so it keeps the view and bundle from the
        // call that created it.
        if (modelLoadListener == null) {
            modelLoadListener = new VenusLoadListener() {

                private void retryLoad(DialogInterface.OnCancelListener onCancelListener, VenusResourceService service, DialogInterface dialogInterface, int which) {
                    // Retry shows the dialog again at 0 and re-registers, since the failure path
                    // unregistered the listener.
                    showProgressDialog(getString(R.string.tm_loading_model_files, 0), onCancelListener);
                    service.register(this);
                    service.startLoad(modelTypes);
                }

                private void cancelLoad(DialogInterface dialogInterface, int which) {
                    finishActivitySafely();
                }

                @Override
                public void onSingleVenusSuccess(@NotNull String modelType, String[] modelTypes1) {
                    Logger.info(TAG, "onSingleVenusSuccess() : modelType = [" + modelType + "]");
                    // Single successes are ignored until isHadLoadListSuccess(modelTypes) returns
                    // true; then the listener detaches, the dialog hides and the screen is built.
                    if (service.isHadLoadListSuccess(modelTypes)) {
                        unregisterVenusListener();
                        hideProgressDialog();
                        initViews(view, savedInstanceState);
                    }
                }

                @Override
                public void onSingleVenusFail(@NotNull String modelType, Throwable throwable, VenusFailMsg venusFailMsg) {
                    if (throwable != null) {
                        throwable.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(throwable);
                    }
                    Logger.info(TAG, "onSingleVenusFail() : modelType = [" + modelType + "]");
                    // Any failure unregisters, but the dialog is hidden and the retry prompt shown
                    // only when the failed type is in modelTypes.
                    unregisterVenusListener();
                    for (String s : modelTypes) {
                        if (modelType.equals(s)) {
                            hideProgressDialog();
                            String errorMessage = "";
                            if (throwable != null) {
                                errorMessage += throwable.getMessage();
                            }
                            // A message containing no space left, in any letter case, picks the
                            // storage toast; otherwise the generic failure toast is shown.
                            if (errorMessage.toLowerCase(Locale.US).contains("no space left")) {
                                ToastHelper.showToast(R.string.str_venus_model_load_fail_no_space);
                            } else {
                                ToastHelper.showToast(R.string.str_venus_model_load_fail);
                            }
                            showRetryDialog(errorMessage,
                                    (d, w) -> retryLoad(cancelListener, service, d, w),
                                    (e, t) -> cancelLoad(e, t));
                            break;
                        }
                    }
                }

                @Override
                public void onSingleVenusLoading(@NotNull String modelType, float progress) {
                    Log.d(TAG, "onSingleVenusLoading() modelType = [" + modelType + "], progress = [" + progress + "]");
                    // Progress is a 0 to 1 fraction shown as a percentage, so 0.42 displays 42.
                    showProgressDialog(getString(R.string.tm_loading_model_files, (int) (progress * 100)), cancelListener);
                }

                @Override
                public String[] validModelTypeList() {
                    return modelTypes;
                }
            };
        }
        // The dialog is shown and the listener registered before loading starts, so the first
        // callbacks have a dialog to update.
        showProgressDialog(getString(R.string.tm_loading_model_files, 0), cancelListener);
        venusResourceService.register(modelLoadListener);
        venusResourceService.startLoad(modelTypes);
    }

    /**
     * Caps inputs per type: video is refused once getSameSourceCount reaches 4 and image once
     * getInputCount reaches 10, each with a toast, while other types pass. With four videos
     * present, a fifth is refused.
     */
    private boolean checkInputLimit(final int inputType) {
        if (inputType == EffectInputType.VIDEO) {
            if (viewModel.getSameSourceCount() >= 4) {
                ToastHelper.showToast(R.string.tmp_video_input_limit);
                return false;
            }
        } else if (inputType == EffectInputType.IMAGE) {
            if (viewModel.getInputCount() >= 10) {
                ToastHelper.showToast(R.string.tmp_image_input_limit);
                return false;
            }
        }
        return true;
    }

    /**
     * Child fragments come first, then the observers that call into them, then the back and next
     * buttons.
     */
    private void initViews(@NonNull View view, @Nullable Bundle savedInstanceState) {
        setupChildFragments(savedInstanceState);
        initListener();
        View backView = view.findViewById(R.id.return_back_iv);
        backView.setOnClickListener(v -> onBackClicked(v));
        nextStepView = view.findViewById(R.id.next_step_tv);
        nextStepView.setOnClickListener(v -> onNextClicked(v));
    }

    /**
     * Adds one effect to both children. inputType picks the adjust panel mode: 1 or 2 give mode 0,
     * 3 gives mode 2, and any other value mode 1.
     */
    private void onEffectLoaded(EffectContext effectContext) {
        // The flag makes onEffectSelected treat selections raised by addEffect as programmatic.
        updatingEffect = true;
        if (adjustFragment != null) {
            int mode = 1;
            int type = effectContext.config.inputType;
            switch (type) {
                case 1:
                case 2:
                    mode = 0;
                    break;
                case 3:
                    mode = 2;
                    break;
            }
            adjustFragment.addEffect(effectContext.wrapper, mode);
        }
        if (previewFragment != null) {
            previewFragment.applyEffect(effectContext);
        }
        updatingEffect = false;
        scheduleNextButtonUpdate();
    }

    /**
     * loadingEffects stays true across the loop so selections raised while adding are not handled
     * as user picks; music is set from the cache file afterwards.
     */
    private void onEffectsLoaded(List<EffectContext> effects) {
        loadingEffects = true;
        for (EffectContext effect : effects) {
            onEffectLoaded(effect);
        }
        loadingEffects = false;
        previewFragment.setMusic(viewModel.getCacheFile());
    }

    /**
     * Observer of progressInfo. Success needs an existing file and a post param with non-empty
     * config, then opens the result screen and finishes this one; a missing file, missing config
     * or null path shows a failure toast, and the null-path toast appends the code.
     */
    private void onExportResult(Pair<String, Integer> result) {
        if (result.first != null) {
            File file = new File(result.first);
            if (file.exists()) {
                final CustomTmpPostParam postParam = viewModel.getPostParam(file.getAbsolutePath());
                if (postParam == null || TextUtils.isEmpty(postParam.getConfig())) {
                    ToastHelper.showToast(R.string.tmp_export_video_fail);
                } else {
                    FragmentActivity activity = getActivity();
                    if (activity == null) {
                        return;
                    }
                    CustomTmpResultActivity.start(activity, postParam);
                    finishActivitySafely();
                }
            } else {
                ToastHelper.showToast(R.string.tmp_export_video_fail);
                Logger.warn(TAG, "导出视频失败 导出视频不存在");
            }
        } else {
            ToastHelper.showTextToast(getResources().getString(R.string.tmp_export_video_fail) + " " + String.valueOf(result.second));
            Logger.warn(TAG, "导出视频失败 " + String.valueOf(result.second));
        }
        // Reached by every outcome except a null activity, and clears the dialog so the ticker
        // stops if it fires.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Stamps the start time, pauses playback and shows a fresh dialog at 0 before the ticker
     * starts, then hands the export to a worker thread.
     */
    private void startExportFlow() {
        StatisticsReporter2.getInstance().onEvent("TemplateEditNextClick");
        exportStartTime = System.currentTimeMillis();
        previewFragment.pausePlayback();
        loadingDialog = new MakeProgressDialog(getActivity());
        loadingDialog.setCancelOnOutside(false);
        loadingDialog.setCloseClickListener(v -> onExportCancelClicked(v));
        loadingDialog.setProgress(0);
        loadingDialog.show();
        startProgressTicker();
        ThreadUtil.submitRunnable(() -> startExport());
    }

    /**
     * Observer of effectCount, fed by the ticker up to 10 and by the exporter beyond.
     */
    private void onExportProgress(int progress) {
        MakeProgressDialog progressDialog = loadingDialog;
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
        }
    }

    /**
     * Observer of progressVisible: playing also clears the panel selection, while pausing only
     * stops playback.
     */
    private void onPlayingChanged(boolean playing) {
        if (playing) {
            previewFragment.startPlay();
            adjustFragment.selectEffect(null);
        } else {
            previewFragment.pausePlayback();
        }
    }
}
