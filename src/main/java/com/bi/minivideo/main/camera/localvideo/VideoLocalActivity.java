/*
 * Hosts the local media picker: two pager tabs for videos and photos feed a shared
 * MultiClipViewModel selection, and the next button turns that selection into clips and opens an
 * edit fragment in the same container. onCreate sets up video info and the draft, checks that the
 * draft still exists, then builds views. onNextClick checks files, counts and storage, and may
 * wait for resize info. exportClips then converts photos to videos while timer-driven progress
 * fills a dialog. Back handling, saved state and a delayed finish on FinishActivityEvent complete
 * the lifecycle.
 */
package com.bi.minivideo.main.camera.localvideo;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import com.google.android.material.tabs.InheritedTabLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.ViewPager;

import com.alibaba.android.arouter.facade.annotation.Autowired;
import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.launcher.ARouter;
import com.bi.basesdk.util.FileUtils2;
import com.bi.basesdk.util.ScreenUtil;
import com.bi.baseui.basecomponent.BaseActivity;
import com.bi.baseui.dialog.ConfirmDialog;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.baseui.utils.DebouncedClickListener;
import com.bi.baseui.utils.ToastUtil;
import com.bi.minivideo.data.bean.VideoInfo;
import com.bi.minivideo.draft.VideoDraftModel;
import com.bi.minivideo.main.R;
import com.bi.minivideo.main.camera.localvideo.event.IVideoItemRemoveEvent;
import com.bi.minivideo.main.camera.localvideo.multiclip.LocalInfo;
import com.bi.minivideo.main.camera.localvideo.multiclip.MultiClipViewModel;
import com.bi.minivideo.main.camera.localvideo.resize.GetResizeInfoTask;
import com.bi.minivideo.main.camera.localvideo.resize.MediaResizeConfig;
import com.bi.minivideo.main.camera.localvideo.ui.CustomTabView;
import com.bi.minivideo.main.camera.model.CameraModel;
import com.bi.minivideo.main.camera.record.RecordActivity;
import com.bi.minivideo.main.camera.record.draft.RecordDraftController;
import com.bi.minivideo.main.camera.record.model.RecordModel;
import com.bi.minivideo.main.camera.statistic.RecordHiido;
import com.bi.minivideo.opt.LocalVideo;
import com.bi.minivideo.utils.RecordFileUtils;
import com.bi.minivideo.utils.TimeThrottle;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.gyf.barlibrary.ImmersionBar;
import com.yy.mobile.util.log.MLog;
import com.yy.mobile.util.pref.CommonPref;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import events.FinishActivityEvent;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.Flowable;
import io.reactivex.schedulers.Schedulers;
import app.log.Logger;
import app.publish.StickerReporter;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import tv.athena.annotation.MessageBinding;

@Route(
    path = "/LocalVideo/Activity"
)
public class VideoLocalActivity extends BaseActivity {
    private static final String TAG = "VideoLocalActivity";

    public static final String KEY_VIDEO_INFO = "key_video_info";

    public static final String KEY_DRAFT_ID = "key_draft_id";

    public static final String KEY_FROM_MV = "key_from_mv";

    /**
     * Key of a nested bundle that parseIntentExtras reads before falling back to the top-level
     * extras.
     */
    public static final String KEY_RECORD_EXTRAS = "key_record_extras";
    /**
     * 照片Tab提示
     */
    public boolean showPhotoTips = false;

    public View nextClickArea;
    public TextView nextButton;

    public View leftTitleView;
    public ViewPager viewPager;
    public InheritedTabLayout tabLayout;
    /**
     * Title color of the unselected tab; solidColor marks the selected one, and onPageSelected
     * swaps the two.
     */
    public int dimColor = Color.parseColor("#b31c1c1c");
    public int solidColor = Color.parseColor("#ff1c1c1c");

    public VideoLocalListFragment2 videoListFragment;
    public PhotoLocalFragment photoFragment;
    public LocalVideoEditFragment editFragment;
    public MultiClipViewModel viewModel;
    /**
     * Set only by parseIntentExtras, so it stays false after recreation from saved state; when
     * true, the next area is hidden and the view model is marked ready.
     */
    public boolean fromMv;
    // draft
    public RecordDraftController draftManager;
    /**
     * Created only on a fresh start in onCreate; parseIntentExtras writes the hashtags into it, so
     * it is null after recreation.
     */
    public RecordModel recordModel;
    //照片TAB上的提示
    public View tipView;
    public ImageView tipImage;
    public View goItButton;

    /**
     * Built lazily by showSaveProgress and reused; every progress method checks isAdded first, so
     * calls made before it is attached are ignored.
     */
    public ProgressLoadingDialog progressDialog;

    /**
     * Filled by routed injection, then overwritten by parseIntentExtras with the bundle's hashTag
     * (0 if absent) on a fresh start.
     */
    @Autowired(name = "hashTag")
    public long hashTag = 0;

    @Autowired(name = "musicTagId")
    public String musicTagId;

    @Autowired(name = "source_from")
    public String sourceFrom = "99";

    @Autowired(name = "tab")
    public int tabIndex = 0;

    public VideoInfo videoInfo;

    /**
     * Highest raw progress seen in the current run; setSaveProgress never lets it fall, and
     * onNextClick resets it to 0 before a run.
     */
    public float progressValue;

    public ViewStub bottomViewStub;
    public View bottomLayout;

    /**
     * Holds the progress timers and the photo conversion subscription; disposed in onDestroy so
     * none of their callbacks reach a destroyed activity.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Returns the picker to its list state: hides the edit fragment if attached, scrolls both tabs
     * to the top (the video list also reloads), and recolors the next button from the current
     * selection.
     */
    public void resetFragments() {
        if (editFragment != null && editFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().hide(editFragment).commitAllowingStateLoss();
        }
        if (photoFragment != null) {
            photoFragment.scrollToTop();
        }
        if (videoListFragment != null) {
            videoListFragment.reloadAndScrollToTop();
        }
        updateNextButton();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
        MLog.info(TAG, " Save VideoInfo: " + videoInfo);
        // Only the video info and a positive draft id are kept; initVideoInfo and restoreDraftId
        // read these keys back on recreation.
        outState.putParcelable(KEY_VIDEO_INFO, videoInfo);
        long draftId = CameraModel.getInstance().getDraftId();
        if (draftId > 0) {
            outState.putLong(KEY_DRAFT_ID, draftId);
        }
    }

    /**
     * Prefers the saved VideoInfo. If none was saved or it came back null, a new one is created
     * with fixed resourceType and videoType values. Either way it is registered with
     * VideoInfoManager.
     */
    public final void initVideoInfo(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            videoInfo = savedInstanceState.getParcelable(KEY_VIDEO_INFO);
            MLog.info(TAG, " Recover VideoInfo: " + videoInfo);
        }
        if (videoInfo == null) {
            MLog.info(TAG, " Init VideoInfo: ");
            videoInfo = VideoInfoManager.getInstance().createVideoInfo();
            videoInfo.resourceType = "0";
            videoInfo.videoType = "4";
        }
        VideoInfoManager.getInstance().saveVideoInfo(videoInfo);
    }

    /**
     * Looks up the record for the current draft id. If it is gone, shows a toast, restarts
     * RecordActivity in a cleared task with source_from 99 and finishes, returning false so
     * onCreate stops before building views.
     */
    public final boolean checkDraftValid() {
        VideoDraftModel model = new VideoDraftModel();
        if (model.getRecord(CameraModel.getInstance().getDraftId()) == null) {
            ToastUtil.showToast(R.string.record_invalid_draft);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            intent.setClass(VideoLocalActivity.this, RecordActivity.class);
            intent.putExtra("source_from", "99");
            startActivity(intent);
            finish();
            MLog.warn(TAG, " invalid draft record, GO recordActivity! ");
            return false;
        }
        return true;
    }

    public boolean isEditFragmentAdded() {
        return editFragment != null && editFragment.isAdded();
    }

    /**
     * Pager adapter backed by two parallel lists. The order of addFragment calls fixes the page
     * indexes (initViews adds video at 0 and photo at 1), and both lists must stay the same length
     * for getPageTitle.
     */
    public static class LocalFragmentAdapter extends FragmentPagerAdapter {

        public List<Fragment> fragments = new ArrayList<>();
        public List<String> titles = new ArrayList<>();

        public LocalFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        public void addFragment(Fragment fragment, String title) {
            fragments.add(fragment);
            titles.add(title);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Nullable
        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }
    }

    /**
     * Returns at once when all storage permissions are already held. Otherwise it requests them
     * and, on grant, reloads whichever fragment the pager currently shows; denial does nothing.
     */
    public final void refreshCurrentFragment() {
        if (hasAllPermissions(getStoragePermissions())) {
            return;
        }
        requestPermissions(new PermissionCallback() {
            @Override
            public void onDenied() {

            }
            @Override
            public void onGranted() {
                //权限被允许
                LocalFragmentAdapter adapter = (LocalFragmentAdapter) viewPager.getAdapter();
                // Identity comparison works because initViews puts exactly these two instances
                // into the adapter.
                Fragment current = adapter.getItem(viewPager.getCurrentItem());
                if (current == videoListFragment) {
                    videoListFragment.reloadVideos();
                } else if (current == photoFragment) {
                    photoFragment.refresh();
                } else {
                    Logger.warn(TAG, "Something Wrong?? %s", current);
                }
            }
        }, getStoragePermissions());
    }

    /**
     * Called from onResume: if the current draft's local video is at stage 32, its record status
     * is set back to 0; with no local video nothing changes.
     */
    public final void onBackFromEdit() {
        VideoDraftModel model = new VideoDraftModel();
        long draftId = CameraModel.getInstance().getDraftId();
        MLog.info(TAG, "onBackFromEdit draftId %s", draftId);
        LocalVideo video = model.getLocalVideo(draftId);
        if (null != video && video.stage == 32) {
            MLog.info(TAG, "onBackFromEdit");
            model.updateRecordStatus(draftId, 0);
        }
    }


    /**
     * Entry point of the next button. Each step can stop the flow: throttle double taps, drop
     * selected items whose file is gone, report counts, require a clip, and check free storage. It
     * then either fetches resize info first (when more items can be added) or exports directly.
     */
    public void onNextClick() {
        // Normally set in onCreate; this lazy fetch covers a click that arrives without it.
        if (null == viewModel) {
            viewModel = ViewModelProviders.of(VideoLocalActivity.this).get(MultiClipViewModel.class);
        }
        if (TimeThrottle.isFastTap()) {
            // 禁止二次点击下一步。
            return;
        }
        List<LocalInfo> allSelected = viewModel.getSelectedItems().getValue();
        boolean notifyChanged = false;
        if (null != allSelected && !allSelected.isEmpty()) {
            // Walks from the end, so if a remove handler deletes the entry from allSelected, the
            // indexes still to be visited are unchanged.
            for (int i = allSelected.size() - 1; i >= 0; i--) {
                LocalInfo data = allSelected.get(i);
                if (!FileUtils2.isFileExists(data.getPath())) {
                    // update this info.
                    if (data.getType() == 1) {
                        IVideoItemRemoveEvent event = new IVideoItemRemoveEvent(data, allSelected);
                        photoFragment.onItemRemove(event);
                    } else {
                        IVideoItemRemoveEvent event = new IVideoItemRemoveEvent(data, allSelected);
                        videoListFragment.onItemRemove(event);
                    }
                    // 刷新UI
                    notifyChanged = true;
                }
            }
        }
        // Any missing file ends this click after both tabs refresh, and the user must tap again
        // with the corrected selection.
        if (notifyChanged) {
            photoFragment.refresh();
            videoListFragment.reloadVideos();
            // 提示用户文件不存在
            ToastUtil.showToast(R.string.str_error_for_file_no_exist);
            return;
        }
        // Reported type is 1 when the edit fragment is already attached, otherwise 2.
        int type = isEditFragmentAdded() ? 1 : 2;
        int selectCount = viewModel.getLocalCount();
        // The cast binds before the division, so this is integer division: a total of 15500
        // reports 15.
        int totalDuration = (int) viewModel.totalClipDuration() / 1000;
        RecordHiido.reportThreeInts(type, selectCount, totalDuration);
        // Passing true shows the minimum-clip toast on failure.
        if (!hasEnoughClips(true)) {
            return;
        }
        RecordHiido.reportTimedEvent(viewModel.getSelectionMode(), viewModel.getSelectedItems().getValue().size(), CameraModel.getInstance().getDraftId(), viewModel.isReady() ? "2" : "1");
        // 记录
        viewModel.updatePendingIndex();
        if (!checkAvailableStorage()) {
            // 磁盘不足
            return;
        }
        // Resets the max-based progress in setSaveProgress so this run starts from zero.
        progressValue = 0.f;
        if (viewModel.canAddMore()) {
            // With dirty false, setSaveProgress shows raw values, and toSecondProgress caps them
            // at 0.3, filling the first 30% of the bar while resize info loads.
            viewModel.setDirty(false);
            showSaveProgress();
            // Ticks every 100 ms; onBackpressureDrop discards ticks the main thread has not
            // consumed instead of buffering them.
            Disposable startTimerTask = Flowable.interval(100, TimeUnit.MILLISECONDS)
                .onBackpressureDrop()
                .map(VideoLocalActivity::toSecondProgress)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(progress -> {
                    setSaveProgress(progress);
                }, throwable -> throwable.printStackTrace());
            disposables.add(startTimerTask);

            //1.设置按比例压缩输出
            MediaResizeConfig mediaResizeConfig = new MediaResizeConfig.MediaResizeConfigBuilder()
                .setThreadMax(4)
                .setOutputImageType(5L)
                .setResizeQuality(3L)
                .build();
            // 2.先获取输出分辨率，获取到后再导出
            Logger.info(TAG, "当前选择的全都为  图片，输出图片格式为PNG, 压缩质量为540P，开始模板匹配搜索网络请求");
            // The callback sets dirty to true so later progress maps into the 0.3 to 1.0 range. It
            // then stops the first timer and starts the export.
            GetResizeInfoTask.INSTANCE.startGetResizeInfoTask(viewModel.getSelectedItems().getValue(), mediaResizeConfig.getResizeQuality(), outputListFileInfo -> {
                Logger.info(TAG, "图片输出宽高计算结束，开始网络请求");
                viewModel.setDirty(true);
                startTimerTask.dispose();
                exportClips();
            });
        } else {
            // Without the resize step, export progress is shown raw from 0.
            viewModel.setDirty(false);
            exportClips();
        }
    }

    /**
     * Assumes both selection LiveData values are non-null lists; a null value throws here.
     */
    public final int getTotalClipCount() {
        return viewModel.getSelectedVideos().getValue().size() + viewModel.getSelectedImages().getValue().size();
    }

    public final int getPhotoCount() {
        return viewModel.getSelectedImages().getValue().size();
    }

    public final int getVideoCount() {
        return viewModel.getSelectedVideos().getValue().size();
    }

    /**
     * Orange when hasEnoughClips(false) passes, otherwise translucent black; the label carries the
     * total of selected videos and images.
     */
    public final void updateNextButton() {
        int total = getTotalClipCount();
        nextButton.setTextColor(hasEnoughClips(false) ? getResources().getColor(R.color.common_orange_theme_color) :
            getResources().getColor(R.color.black_0_4_apha));
        nextButton.setText(getResources().getString(R.string.local_video_clip_next_d, total));
    }

    /**
     * Counts selected videos and images, then adds each entry of getLocalItems by type (1 photo, 2
     * video, others ignored). It passes with at least one of either, e.g. 0 videos and 1 photo;
     * exportClips applies a stricter rule.
     */
    public final boolean hasEnoughClips(boolean showMessage) {
        List<LocalInfo> allSelected = viewModel.getLocalItems().getValue();
        int videoCount = getVideoCount();
        int photoCount = getPhotoCount();
        if (null != allSelected && !allSelected.isEmpty()) {
            for (LocalInfo item : allSelected) {
                if (item.getType() == 1) {
                    photoCount++;
                } else if (item.getType() == 2) {
                    videoCount++;
                }
            }
        }
        if (videoCount < 1 && photoCount < 1) {
            if (showMessage) {
                ToastUtil.showToast(R.string.local_video_min_msg);
            }
            return false;
        }
        return true;
    }

    public final boolean checkAvailableStorage() {
        long availableSpace = FileCopyUtil.getAvailableSpace();
        // Below 20 units as reported by getAvailableSpace, a dialog with a single dismiss button
        // is shown and the export is refused.
        if (availableSpace < 20) {
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoLocalActivity.this);
            builder.setMessage(R.string.no_enough_available_size);
            builder.setPositiveButton(R.string.determine, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int which) {
                    dialogInterface.dismiss();
                }
            });
            builder.create().show();
            return false;
        }
        return true;
    }

    /**
     * Caculate the progress view value.
     *
     * @param time timeline for 100ms/unit.
     * @return progress value
     */
    public static Float toSecondProgress(Long time) throws Exception {
        // Maps 100 ms ticks to a slowing curve capped at 0.3. Tick 5 gives 0.05; tick 30 gives 0.1
        // + 0.2 × 0.2 = 0.14; tick 100 gives 0.2 + 0.4 × 0.1 = 0.24. The cap is reached at tick
        // 160, about 16 seconds.
        float progress = time * 0.01f;
        // The segments join without jumps: at 0.6 both formulas give 0.2.
        if (progress >= 0.1f && progress <= 0.6f) {
            progress = 0.1f + (progress - 0.1f) * 0.2f;
        } else if (progress > 0.6f) {
            progress = 0.2f + (progress - 0.6f) * 0.1f;
        }
        return progress >= 0.3f ? 0.3f : progress;
    }

    /**
     * Recounts like hasEnoughClips but needs at least one video or at least three photos; e.g. two
     * photos and no video hides the progress and shows the minimum toast. Otherwise it runs the
     * photo-to-video conversion with an eased timer alongside, and both exits stop that timer.
     */
    @SuppressLint("CheckResult")
    public final void exportClips() {
        List<LocalInfo> allSelected = viewModel.getLocalItems().getValue();
        int videoCount = getVideoCount();
        int photoCount = getPhotoCount();
        if (null != allSelected && !allSelected.isEmpty()) {
            for (LocalInfo item : allSelected) {
                if (item.getType() == 1) {
                    photoCount++;
                } else if (item.getType() == 2) {
                    videoCount++;
                }
            }
        }
        if (videoCount < 1 && photoCount < 3) {
            hideSaveProgress();
            ToastUtil.showToast(R.string.local_video_min_msg);
            return;
        }
        // The dialog is shown again when images are selected; showSaveProgress reuses the same
        // instance.
        if (!viewModel.getSelectedImages().getValue().isEmpty()) {
            showSaveProgress();
        }
        // The timer drives the bar while the conversion reports its own percent through
        // onProgressChanged; setSaveProgress keeps the larger of the two.
        final Disposable disposable = startProgressTimer();
        disposables.add(disposable);
        // Make Imgage tot video goto RxJava event flow
        disposables.add(viewModel.convertPhotosToVideos()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(progress -> {
                onProgressChanged(progress);
            }, throwable -> {
                onNextStepError(disposable, throwable);
            }, () -> {
                onNextStepComplete(disposable);
            }));
    }

    /**
     * Same 100 ms tick as the first phase but eased by toEaseProgress; the caller must dispose it,
     * which onNextStepError and onNextStepComplete do.
     */
    public final Disposable startProgressTimer() {
        return Flowable.interval(100, TimeUnit.MILLISECONDS)
            .onBackpressureDrop()
            .map(VideoLocalActivity::toEaseProgress)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(progress -> {
                setSaveProgress(progress);
            }, throwable -> throwable.printStackTrace());
    }

    /**
     * Caculate the progress view value.
     *
     * @param time timeline for 100ms/unit.
     * @return progress value
     */
    public static Float toEaseProgress(Long time) throws Exception {
        // Raw up to 0.5 (tick 50), then slower slopes: tick 70 gives 0.6, tick 90 gives 0.7, tick
        // 190 gives 0.9, tick 240 gives 0.95. From tick 640 no branch applies and the raw 6.4 is
        // clamped to 0.99, so the timer alone never shows completion.
        float progress = time * 0.01f;
        // Each segment starts where the previous one ends, e.g. at 1.9 the second formula gives
        // 0.7 + 1.0 × 0.2 = 0.9.
        if (progress >= 0.5f && progress < 0.9f) {
            progress = 0.5f + (progress - 0.5f) * 0.5f;
        } else if (progress >= 0.9f && progress < 1.9f) {
            progress = 0.7f + (progress - 0.9f) * 0.2f;
        } else if (progress >= 1.9f && progress < 2.4f) {
            progress = 0.9f + (progress - 1.9f) * 0.1f;
        } else if (progress >= 2.4f && progress < 6.4f) {
            progress = 0.95f + (progress - 2.4f) * 0.01f;
        }
        return Math.min(progress, 0.99f);
    }

    /**
     * False when the dialog was never created or is not attached; only a visible dialog receives
     * conversion percentages.
     */
    public final boolean isSaveProgressVisible() {
        if (progressDialog != null && progressDialog.isAdded()) {
            return progressDialog.isVisible();
        }
        return false;
    }

    private void onProgressChanged(Integer percent) throws Exception {
        if (isSaveProgressVisible()) {
            // The conversion reports 0 to 100; e.g. 45 becomes 0.45 before the same max and dirty
            // mapping the timer gets.
            setSaveProgress(percent / 100f);
        }
    }

    /**
     * Builds the non-cancelable 150×100 dp dialog once and shows it under a fixed tag on each
     * call. Its dismiss listener zeroes the progress so the next showing starts empty.
     */
    public final void showSaveProgress() {
        if (null == progressDialog) {
            progressDialog = new ProgressLoadingDialog.Builder().
                text(getString(R.string.loading))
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
                    progressDialog.setProgress(0f);
                }
            });
        }
        progressDialog.showDialog(this, "MusicEditFragment_download");
    }

    /**
     * Zeroes the dialog, then hides it, and only when it is attached; progressValue itself is not
     * reset here.
     */
    public final void hideSaveProgress() {
        if (progressDialog != null && progressDialog.isAdded()) {
            MLog.info(TAG, "hideSaveProgress");
            progressDialog.setProgress(0f);
            progressDialog.hide();
        }
    }

    /**
     * Ignored unless the dialog is attached. The stored value only rises; in dirty mode it shows
     * as 0.3 + v × 0.7. For example, v 0.5 shows 0.65, and v 0 continues from the 0.3 cap of the
     * first phase.
     */
    public final void setSaveProgress(float progress) {
        if (progressDialog == null || !progressDialog.isAdded()) {
            return;
        }
        MLog.warn(TAG, "progress = %s", progress);
        if (viewModel.isDirty()) {
            progressValue = progressValue >= progress ? progressValue : progress;
            progressDialog.setProgress(0.3f + progressValue * 0.7f);
            progressDialog.setContentText(getString(R.string.str_tips_processing));
        } else {
            progressValue = progressValue >= progress ? progressValue : progress;
            progressDialog.setProgress(progressValue);
            progressDialog.setContentText(getString(R.string.str_tips_processing));
        }
    }

    /**
     * Stops the timer, hides the dialog and releases the transcoder; the user stays in the picker.
     */
    private void onNextStepError(Disposable timerDisposable, Throwable throwable) throws Exception {
        MLog.error(TAG, "onNextStep", throwable);
        timerDisposable.dispose();
        hideSaveProgress();
        viewModel.releaseTranscoder();
    }

    /**
     * Same cleanup as the error path, but enters edit mode before releasing the transcoder.
     */
    private void onNextStepComplete(Disposable timerDisposable) throws Exception {
        timerDisposable.dispose();
        hideSaveProgress();
        enterEditMode();
        viewModel.releaseTranscoder();
    }

    /**
     * Needs the pending item that onNextClick recorded through updatePendingIndex; without one,
     * only a retry toast is shown.
     */
    public final void enterEditMode() {
        if (viewModel.takePendingItem() == null) {
            ToastUtil.showToast(R.string.ms_loaded_fail_and_retry);
            return;
        }
        // Automatic clipping runs only on the first entry, while no edit fragment is attached yet.
        if (!isEditFragmentAdded()) {
            // 本地视频cut逻辑
            viewModel.autoClip();
        }
        // Locks the view model and clears picker selections before the edit fragment appears.
        viewModel.setLocked(true);
        viewModel.clearSelections();
        showEditFragment();
        tipView.setVisibility(View.GONE);
    }

    /**
     * Shown when leaving with a selection. Confirming finishes the activity unless it is already
     * finishing, and touches outside do not dismiss it.
     */
    public final void showBackConfirmDialog() {
        String msg = getString(R.string.local_vodeo_back_content);
        String canceltext = getString(R.string.cancel);
        String confirmtext = getString(R.string.confirm);
        ConfirmDialog canceldialog = new ConfirmDialog.Builder().
            title(msg).
            cancelText(canceltext).
            confirmText(confirmtext).
            confirmListener(new ConfirmDialog.Builder.ConfirmListener() {
                @Override
                public void onConfirm() {
                    if (!isFinishing()) {
                        finish();
                    }

                }
            }).
            canceledOnTouchOutside(false).
            build();
        canceldialog.showDialog(this);
    }

    /**
     * Reuses the fragment found by the localEdit tag, so one restored after recreation is shown
     * instead of duplicated; otherwise it adds a new one into video_fragment_container.
     * commitAllowingStateLoss lets this run after state has been saved.
     */
    public final void showEditFragment() {
        MLog.info(TAG, "showEditFragment");
        if (editFragment == null) {
            editFragment = (LocalVideoEditFragment) getSupportFragmentManager().findFragmentByTag("localEdit");
        }
        if (editFragment == null) {
            editFragment = LocalVideoEditFragment.newInstance();
        }
        if (editFragment.isAdded() || getSupportFragmentManager().findFragmentByTag("localEdit") != null) {
            getSupportFragmentManager().beginTransaction().show(editFragment).commitAllowingStateLoss();
        } else {
            try {
                getSupportFragmentManager().beginTransaction()
                    .add(R.id.video_fragment_container, editFragment, "localEdit")
                    .commitAllowingStateLoss();
            } catch (Exception e) {
                MLog.error(TAG, "showEditFragment ", e);
            }
        }
    }

    /**
     * While the edit fragment is attached, back goes to it if visible; if hidden, selections are
     * cleared and it is shown again. Otherwise back asks for confirmation when anything is
     * selected, else finishes, and reports index 2 either way.
     */
    @Override
    public void onBackPressed() {
        if (editFragment != null && editFragment.isAdded()) {
            if (editFragment.isVisible()) {
                editFragment.onBackPressed();
            } else {
                viewModel.clearSelections();
                showEditFragment();
            }
        } else {
            if (viewModel.getSelectedItems().getValue() != null && viewModel.getSelectedItems().getValue().size() != 0) {
                showBackConfirmDialog();
            } else {
                super.onBackPressed();
                if (!isFinishing()) {
                    finish();
                }
            }
            RecordHiido.reportIndex(2);
        }
    }

    /**
     * Reads the nested KEY_RECORD_EXTRAS bundle when present, else the top-level extras. Needs
     * recordModel to be set, as onCreate does before calling.
     */
    public final void parseIntentExtras() {
        Bundle bundle = getIntent().getBundleExtra(KEY_RECORD_EXTRAS);
        if (bundle == null) {
            bundle = getIntent().getExtras();
        }
        if (bundle != null) {
            this.recordModel.musicHashTag = bundle.getString("musicTagId");
            // The hashtag is copied into both recordModel and the routed field, and then the draft
            // is saved with the new values.
            this.recordModel.materialHashTag = bundle.getLong("hashTag", 0);
            this.hashTag = this.recordModel.materialHashTag;
            if (draftManager != null) {
                draftManager.saveDraft();
            }
            // 0：视频，1：照片
            tabIndex = bundle.getInt("tab", 0);
            // ignore other tab index
            if (tabIndex != 1 && tabIndex != 0) {
                tabIndex = 0;
            }
            // Defaults to true when a bundle exists without the key; with no bundle at all, fromMv
            // stays false.
            fromMv = bundle.getBoolean(VideoLocalActivity.KEY_FROM_MV, true);
        }
        // A present but empty source_from leaves the default, yet stickers are still reported with
        // the current sourceFrom.
        if (getIntent().getExtras() != null && getIntent().hasExtra("source_from")) {
            String fromValue = getIntent().getStringExtra("source_from");
            if (!TextUtils.isEmpty(fromValue)) {
                sourceFrom = fromValue;
            }
            StickerReporter.INSTANCE.reportStickers(sourceFrom);
        }
    }

    private void onSelectionChanged(ArrayList<LocalInfo> localInfos) {
        updateNextButton();
    }

    private void onBackClick(View v) {
        onBackPressed();
    }

    private void onTipDismissClick(View view) {
        tipView.setVisibility(View.GONE);
    }

    /**
     * Restores the saved draft id only when it is positive and CameraModel currently holds a
     * negative id, so an id set elsewhere is not overwritten.
     */
    public final void restoreDraftId(Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            return;
        }
        long draftId = savedInstanceState.getLong(KEY_DRAFT_ID, -1);
        if (draftId > 0 && CameraModel.getInstance().getDraftId() < 0) {
            CameraModel.getInstance().setDraftId(draftId);
            MLog.info(TAG, " Recover draftId: " + draftId);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Revalidates the draft on every start, not just in onCreate, and may redirect to
        // RecordActivity.
        checkDraftValid();
    }

    @Override
    public void onResume() {
        super.onResume();
        onBackFromEdit();
    }

    /**
     * Puts custom title views on tabs 0 and 1, video solid and photo dim to match the first page;
     * tabs missing from the layout are skipped.
     */
    public final void setupTabViews(InheritedTabLayout tabLayout) {
        CustomTabView left = new CustomTabView(this);
        left.setTitleText(getString(R.string.local_video_title));
        left.setTitleTextColor(solidColor);
        left.setTitleTextBold(Typeface.SANS_SERIF, true);
        left.setRedDotVisible(View.GONE);
        CustomTabView right = new CustomTabView(this);
        right.setTitleText(getString(R.string.local_photo_title));
        right.setTitleTextColor(dimColor);
        right.setTitleTextBold(Typeface.SANS_SERIF, true);
        right.setRedDotVisible(View.GONE);
        if (tabLayout.getTabAt(0) != null) {
            tabLayout.getTabAt(0).setCustomView(left);
        }
        if (tabLayout.getTabAt(1) != null) {
            tabLayout.getTabAt(1).setCustomView(right);
        }
    }

    /**
     * Must run after viewModel is set, since it reads canAddMore and observes merged items. Builds
     * both fragments, wires the pager and tabs, binds click handlers, and finally selects
     * tabIndex.
     */
    public final void initViews() {
        // 沉浸式代码
        ImmersionBar
            .with(this)
            .statusBarColor(R.color.white)
            .statusBarDarkFont(true, 0.3f)
            .fitsSystemWindows(true)
            .keyboardEnable(true)
            .init();
        nextClickArea = findViewById(R.id.next_click_area);
        if (fromMv) {
            nextClickArea.setVisibility(View.GONE);
        }
        videoListFragment = VideoLocalListFragment2.newInstance();
        photoFragment = PhotoLocalFragment.Companion.newInstance();

        tabLayout = findViewById(R.id.tabs);
        // 没选满的时候才显示
        if (viewModel.canAddMore()) {
            bottomViewStub = findViewById(R.id.local_selected_bootom_layout);
            bottomLayout = bottomViewStub.inflate();
        }
        viewPager = findViewById(R.id.tabs_viewpager);
        LocalFragmentAdapter adapter = new LocalFragmentAdapter(getSupportFragmentManager());
        adapter.addFragment(videoListFragment, getString(R.string.local_video_title));
        adapter.addFragment(photoFragment, getString(R.string.local_photo_title));
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Page 1 is the photo tab because of the adapter order; selecting a page reloads
                // its content and swaps the tab colors.
                if (position == 1) {
                    tipView.setVisibility(View.GONE);
                    photoFragment.refresh();
                    CustomTabView left = (CustomTabView) tabLayout.getTabAt(0).getCustomView();
                    CustomTabView right = (CustomTabView) tabLayout.getTabAt(1).getCustomView();
                    left.setTitleTextColor(dimColor);
                    left.setTitleTextBold(Typeface.SANS_SERIF, true);
                    right.setTitleTextColor(solidColor);
                    right.setTitleTextBold(Typeface.SANS_SERIF, true);
                } else {
                    videoListFragment.reloadVideos();
                    CustomTabView left = (CustomTabView) tabLayout.getTabAt(0).getCustomView();
                    CustomTabView right = (CustomTabView) tabLayout.getTabAt(1).getCustomView();
                    left.setTitleTextColor(solidColor);
                    left.setTitleTextBold(Typeface.SANS_SERIF, true);
                    right.setTitleTextColor(dimColor);
                    right.setTitleTextBold(Typeface.SANS_SERIF, true);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Tabs are created from the adapter here; setupTabViews later attaches the custom views to
        // them.
        tabLayout.setupWithViewPager(viewPager);
        nextButton = findViewById(R.id.titlebar_right);
        leftTitleView = findViewById(R.id.titlebar_left);
        // Rapid clicks are filtered here, and onNextClick checks TimeThrottle again.
        nextClickArea.setOnClickListener(new DebouncedClickListener() {
            @Override
            public void onDebouncedClick(View view) {
                onNextClick();
            }
        });
        leftTitleView.setOnClickListener(this::onBackClick);
        // Any change to the merged selection only recolors and relabels the next button.
        viewModel.getMergedItems().observe(VideoLocalActivity.this, this::onSelectionChanged);
        tipView = findViewById(R.id.tip_view);
        tipImage = findViewById(R.id.tip_image);

        goItButton = findViewById(R.id.go_it);
        if (showPhotoTips) {
            tipView.setVisibility(View.VISIBLE);
            // The preference is cleared as soon as the tip is shown, so one stored flag yields one
            // showing.
            CommonPref.instance().putBoolean("show_photo_tips", false);
        }
        goItButton.setOnClickListener(this::onTipDismissClick);
        setupTabViews(tabLayout);
        updateNextButton();
        // Guards against injected tab values other than 0 and 1, which stay unclamped when
        // parseIntentExtras found no bundle.
        if (tabIndex == 1 || tabIndex == 0) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * Centers the tip arrow under the photo tab: leftMargin = tab x + half the tab width − half
     * the image width, e.g. 540 + 100 − 20 = 620. Runs on each focus gain while showPhotoTips is
     * true.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (!showPhotoTips) {
            return;
        }
        if (hasFocus) {
            InheritedTabLayout.Tab photoTab = tabLayout.getTabAt(1);
            if (photoTab == null || photoTab.getCustomView() == null) {
                return;
            }
            View customView = photoTab.getCustomView();
            int[] pos = new int[2];
            customView.getLocationOnScreen(pos);
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) tipImage.getLayoutParams();
            params.leftMargin = pos[0] + customView.getMeasuredWidth() / 2 - tipImage.getMeasuredWidth() / 2;
            tipImage.setLayoutParams(params);
        }
    }

    /**
     * Routed fields are injected first, then video info. A fresh start builds the record model and
     * a new draft before parseIntentExtras uses them, while recreation only restores the draft id.
     * An invalid draft returns before setContentView, after checkDraftValid has already
     * redirected.
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ARouter.getInstance().inject(this);
        initVideoInfo(savedInstanceState);
        if (null == savedInstanceState) {
            recordModel = new RecordModel();
            draftManager = new RecordDraftController(recordModel);
            draftManager.initDraft(-1, RecordFileUtils.generateFileName());
            parseIntentExtras();
        } else {
            restoreDraftId(savedInstanceState);
        }
        if (!checkDraftValid()) {
            return;
        }
        viewModel = ViewModelProviders.of(this).get(MultiClipViewModel.class);
        // Ready follows fromMv, which is false after recreation.
        viewModel.setReady(fromMv);
        setContentView(R.layout.activity_video_local);
        initViews();
        refreshCurrentFragment();
    }

    @Override
    public void onDestroy() {
        // Disposing before super stops timers and conversion callbacks from touching views during
        // teardown.
        disposables.dispose();
        super.onDestroy();
    }

    /**
     * Called by the SlyBinder for each FinishActivityEvent; the finish is posted to the main
     * thread with a 1000 ms delay.
     */
    @MessageBinding
    public void onFinishAcitivty(FinishActivityEvent event) {
        MLog.info(TAG, "Finish VideoLocalActivity!");
        YYTaskExecutor.postToMainThread(this::finishActivity, 1000);
    }

    private void finishActivity() {
        finish();
    }

    /**
     * Skipped when the activity is already finishing, e.g. after checkDraftValid redirected;
     * otherwise it warns when external storage is not ready.
     */
    @Override
    public void runPostCreateHook() {
        super.runPostCreateHook();
        if (!isDestroyed() && !isFinishing()) {
            if (!isExternalStorageReady()) {
                this.showLowSpaceDialog();
            }
        } else {
            Logger.debug(TAG, "Had Destroyed! Skip");
        }
    }
}
