/*
 * Shows a finished local video for a material item, keeps a copy of it in storage the gallery can
 * see, and offers sharing and live-wallpaper actions. The arguments from newInstance supply the
 * item and video path in onCreate, and initData then calls copyVideoToLocal. Below Android Q that
 * method copies the video into an app cache directory; on Q and later it registers the original
 * path with MediaStore and keeps the returned videoUri. The saved flag, savedVideoPath,
 * savedVideoFile and videoUri are shared state that the wallpaper and share handlers read later.
 * Setting a wallpaper opens a crop screen for a result, and onActivityResult then applies the
 * cropped file, on Q and later through WallpaperVideoCopyTask and WallpaperVideoApplyTask.
 */
package com.ai.fly.biz.material.edit;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProviders;

import app.stats.StatisticsReporter2;

import com.ai.fly.R;
import com.ai.fly.base.bean.WhatsAppShareListener;
import com.ai.fly.base.service.ShareService;
import com.ai.fly.base.service.VFlyApkService;
import com.ai.fly.biz.widget.FBShareType;
import com.ai.fly.share.AppShareUtils;
import com.ai.fly.share.FacebookShareUtils;
import com.ai.fly.share.ShareIntentUtils;
import com.ai.fly.share.TikTokShareUtils;
import com.ai.fly.utils.MediaStoreUtils;
import com.ai.wallpaper.WallpaperService;
import com.bi.basesdk.pojo.MaterialItem;
import com.bi.basesdk.util.ScreenUtils;
import com.bi.baseui.dialog.ProgressLoadingDialog;
import com.bi.baseui.widget.TranslucentRoundView;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.dralavo.commonutil.permission.PermissionUtil;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.thread.ThreadUtil;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.commonutil.util.DisplayUtil;
import com.dralavo.commonutil.util.FileCopyUtil;
import tv.athena.util.toast.ToastUtil;
import com.dralavo.log.GourdLog;
import com.yy.bi.videoeditor.mediapicker.IMediaPicker;
import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.util.DimenConverter;
import com.yy.mobile.util.log.MLog;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

import media.store.MediaStoreHelper;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.functions.Function1;

import tv.athena.core.axis.Axis;
import tv.athena.util.RuntimeInfo;

/**
 * Listens for global layout so the player can be sized once the root view is measured, and for
 * share results so WhatsApp outcomes can be reported.
 */
public class MaterialLocalVideoResultFragment extends MaterialEditResultBaseFragment implements ViewTreeObserver.OnGlobalLayoutListener, WhatsAppShareListener {


    /**
     * Obtained in onCreate; its share-status LiveData drives the loading dialog and the Instagram
     * share in initListener.
     */
    public MaterialLocalVideoResultViewModel viewModel;

    public MaterialItem materialItem;

    /**
     * Read from the "video_path" argument; it is the source for the preview, the copies and every
     * direct share, and cleanupTempFiles deletes it when the fragment is destroyed.
     */
    public String videoPath;

    /**
     * Output path for the cropper, set by setVideoAsWallpaper; it is the empty string when the
     * source path was empty, and every reader checks for that.
     */
    public String wallpaperVideoPath;

    /**
     * Set only below Android Q, to the copy in the result_video cache directory; onShareEnd
     * prefers it over videoPath while it exists.
     */
    public File savedVideoFile;

    /**
     * Set only on Android Q and later, from MediaStoreUtils.insertVideoUri; onShareEnd shares this
     * URI on those versions.
     */
    public Uri videoUri;

    /**
     * Below Q it holds the absolute path of savedVideoFile, set only after the copy and scans
     * succeed; on Q and later it equals videoPath. onShareStart requires it to be non-empty and to
     * exist.
     */
    public String savedVideoPath;

    public FacebookShareUtils shareHelper;

    public ProgressLoadingDialog loadingDialog;

    /**
     * saved guards against saving twice; it is reset to false only when a copy below Android Q
     * fails. saveFailed lets a later successful retry be reported separately.
     */
    public boolean saved = false;
    public boolean saveFailed = false;

    public View rootLayout;
    public TranslucentRoundView maskView;
    public MaterialPreviewFragment previewFragment;
    /**
     * Width divided by height of the video, written on an io thread by extractVideoRatio and read
     * in onGlobalLayout; it stays 0 until extraction succeeds.
     */
    public float srcRatio;


    /**
     * Holds the ratio-extraction subscription so onDestroy can dispose it and applyVideoRatio is
     * not delivered after destruction.
     */
    public CompositeDisposable disposables = new CompositeDisposable();

    /**
     * Set when a WhatsApp share is launched and cleared once a result is reported, so each click
     * yields at most one result event.
     */
    public boolean shareInProgress = false;

    /**
     * Used as the doOnSubscribe consumer; the throws clause matches the RxJava Consumer signature.
     */
    private void addDisposable(Disposable disposable) throws Exception {
        disposables.add(disposable);
    }

    /**
     * Reads the width and height metadata strings and divides them, e.g. 1080 wide by 1920 high
     * gives 0.5625, storing the result in srcRatio as well as returning it. Missing metadata makes
     * Float.parseFloat throw, which ends the stream in ignoreError and leaves srcRatio unchanged.
     */
    private Float extractVideoRatio(String videoPath) throws Exception {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        //MediaMetadataRetriever是android中定义好的一个类，提供了统一
        //的接口，用于从输入的媒体文件中取得帧和元数据；
        try {
            metadataRetriever.setDataSource(videoPath);
            String videoWidth = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String videoHeight = metadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            srcRatio = Float.parseFloat(videoWidth) / Float.parseFloat(videoHeight);
            return srcRatio;
        } finally {
            // Released in finally so the retriever's resources are freed even when setDataSource
            // or parsing throws.
            metadataRetriever.release();
        }
    }

    /**
     * Runs on the main thread, after observeOn, because it touches a view.
     */
    private void applyVideoRatio(Float ratio) throws Exception {
        maskView.setSrcRatio(ratio);
    }

    /**
     * Error consumer for the ratio stream; any failure is dropped, so the mask ratio is simply not
     * updated.
     */
    public static void ignoreError(Throwable error) throws Exception {
    }

    /**
     * Runs on a worker thread from cleanupTempFiles. The cropped wallpaper file is deleted only on
     * Android Q and later; below Q that path is the one handed straight to setVideoWallpaper in
     * onActivityResult.
     */
    private void deleteTempFiles(boolean delVideoFile) {
        if (delVideoFile) {
            new File(videoPath).delete();
        }
        if (!MediaStoreHelper.isBelowAndroidQ() && !TextUtils.isEmpty(wallpaperVideoPath)) {
            new File(wallpaperVideoPath).delete();
        }
    }

    /**
     * Cancelling the save-failure dialog falls back to saveToGallery; saved was reset to false on
     * the failure, so that copy is attempted.
     */
    private void onSaveDialogCancel(DialogInterface dialog) {
        saveToGallery();
    }

    /**
     * The negative button behaves like cancelling: it falls back to saveToGallery.
     */
    private void onSaveDialogRetryCancel(DialogInterface dialog, int which) {
        saveToGallery();
    }

    /**
     * Retry runs the cache copy again; saved was reset to false, so the copy is attempted anew.
     */
    private void onSaveDialogRetry(DialogInterface dialog, int which) {
        copyVideoToLocal();
    }

    /**
     * Packs the item and path into the arguments so they survive fragment recreation; onCreate
     * reads the same two keys.
     */
    public static MaterialLocalVideoResultFragment newInstance(MaterialItem materialItem, String videoPath) {
        MaterialLocalVideoResultFragment fragment = new MaterialLocalVideoResultFragment();
        Bundle args = new Bundle();
        args.putSerializable("material_item", materialItem);
        args.putString("video_path", videoPath);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getRootLayoutId() {
        return R.layout.material_local_edit_result_activity;
    }

    @Override
    public void initData() {
        // The share helper is created before the copy starts, so both exist by the time share
        // buttons can be used.
        shareHelper = new FacebookShareUtils(getActivity());
        copyVideoToLocal();
    }

    @Override
    public void onShareStart() {
        // Wallpaper entry point: it needs an attached activity and a saved copy that still exists
        // on disk; otherwise the live-wallpaper failure toast is shown.
        FragmentActivity activity = getActivity();
        if (activity != null && !TextUtils.isEmpty(savedVideoPath) && saved && new File(savedVideoPath).exists()) {
            setVideoAsWallpaper(savedVideoPath);
        } else {
            ToastUtil.showResMessage(R.string.str_live_wallpaper_fail);
        }
    }

    @Override
    public void initListener() {
        // Status 0 hides the dialog and shares the message as the Instagram video path, 1 shows
        // the loading dialog with the message, and 2 hides it and toasts the message; a null state
        // and other statuses are ignored.
        viewModel.getShareInsStatus().observe(this, resultState -> {
            if (resultState == null) return;
            switch (resultState.status) {
                case 0:
                    hideLoadingDialog();
                    // The dialog is hidden before this check, so a detached fragment still clears
                    // its loading state.
                    if (getActivity() == null) return;
                    AppShareUtils.shareVideoToInstagram(getActivity(), resultState.message);
                    break;
                case 1:
                    showLoadingDialog(resultState.message);
                    break;
                case 2:
                    hideLoadingDialog();
                    ToastUtil.showMessage(resultState.message);
                    break;
                default:
                    break;
            }
        });

    }

    @Override
    @SuppressLint("CheckResult")
    public void initView(Bundle savedInstanceState) {

        // The root layout and mask are looked up before the preview is added, because
        // onGlobalLayout needs both rootLayout and previewFragment.
        rootLayout = requireView().findViewById(R.id.root_layout);
        maskView = (TranslucentRoundView) requireView().findViewById(R.id.maskView);
        // Fires after the root is measured; onGlobalLayout removes the listener after its first
        // call, so the player is sized once.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        MaterialPreviewFragment.Option option = new MaterialPreviewFragment.Option();
        option.setResultPage(true);
        previewFragment = MaterialPreviewFragment.newInstance(videoPath, null, option,null);
        // commitAllowingStateLoss lets the preview be attached even after the host state has been
        // saved, at the cost that the transaction may be lost on restore.
        getChildFragmentManager().beginTransaction().replace(R.id.video_play_container, previewFragment).commitAllowingStateLoss();

        // Metadata is read on an io thread and the result applied on the main thread;
        // doOnSubscribe adds the subscription to disposables so onDestroy can dispose it.
        Observable.just(videoPath)
                .subscribeOn(Schedulers.io())
                .doOnSubscribe(MaterialLocalVideoResultFragment.this::addDisposable)
                .map(MaterialLocalVideoResultFragment.this::extractVideoRatio)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(MaterialLocalVideoResultFragment.this::applyVideoRatio, MaterialLocalVideoResultFragment::ignoreError);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent extras) {
        // 1224 is the request code setVideoAsWallpaper passes to the cropper; the wallpaper is set
        // only when the picker parses a non-null crop result.
        if (requestCode == 1224) {
            IMediaPicker picker = Axis.Companion.getService(IMediaPicker.class);
            if (picker != null && picker.parseVideoCropResult(requestCode, resultCode, extras) != null) {
                WallpaperService wallpaperService = Axis.Companion.getService(WallpaperService.class);
                if (wallpaperService != null && getActivity() != null) {
                    // Below Q the cropped file path is applied directly; on Q and later
                    // prepareWallpaperVideo first inserts it into MediaStore on a worker thread.
                    if (MediaStoreHelper.isBelowAndroidQ()) {
                        if (!TextUtils.isEmpty(wallpaperVideoPath)) {
                            wallpaperService.setVideoWallpaper(getActivity(), wallpaperVideoPath, 0f);
                        }
                    } else {
                        prepareWallpaperVideo(wallpaperService);
                    }
                }
            }
        } else if (requestCode == 1001) {
            // A resultCode of 0 (Activity.RESULT_CANCELED) is reported as a failure, any other
            // code as a success.
            if (resultCode == 0) {
                StatisticsReporter2.getInstance().onEvent("ShareWhatsAppFail");
            } else {
                StatisticsReporter2.getInstance().onEvent("ShareWhatsAppSuccess");
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built by newInstance; without arguments this line throws
        // NullPointerException.
        Bundle arguments = getArguments();
        materialItem = (MaterialItem) arguments.getSerializable("material_item");
        videoPath = arguments.getString("video_path");
        // ViewModelProviders.of(this) scopes the view model to this fragment, so it survives
        // configuration changes.
        viewModel = ViewModelProviders.of(this).get(MaterialLocalVideoResultViewModel.class);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Order of teardown: dispose the ratio stream, release the share helper, delete temp files
        // off the main thread, then stop receiving WhatsApp results.
        disposables.clear();
        if (shareHelper != null) {
            shareHelper.release();
        }
        cleanupTempFiles();
        unregisterWhatsAppListener();
    }

    @Override
    public void onGlobalLayout() {
        int rootWidth = rootLayout.getMeasuredWidth();
        int rootHeight = rootLayout.getMeasuredHeight();
        // Videos at least as wide as they are tall pass 16, e.g. 1920 by 1080 gives 1.78, and
        // taller ones pass 0, e.g. 1080 by 1920 gives 0.56.
        int ratio = srcRatio >= 1 ? 16 : 0;
        previewFragment.setPlayerSize(rootWidth, rootHeight, ratio);
        // Removing the listener here keeps later layout passes from resizing the player.
        rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
    }

    @Override
    public void onShareFail(int code, @NotNull String vendor) {
        // Only results for vendor "WA" are handled; a failure is reported as code -99, and the
        // listener is unregistered so later callbacks do nothing.
        if ("WA".equals(vendor)) {
            reportWhatsAppShareResult(-99);
            unregisterWhatsAppListener();
        }
    }

    @Override
    public void onShareSuccess(int code, @NotNull String vendor) {
        if ("WA".equals(vendor)) {
            // A success is reported as code 1, after which the listener is unregistered.
            reportWhatsAppShareResult(1);
            unregisterWhatsAppListener();
        }
    }

    public final void cleanupTempFiles() {
        // Existence is checked on the calling thread and captured in a final local, so the worker
        // only receives a flag and the deletion stays off the main thread.
        boolean delVideoFile = videoPath != null && new File(videoPath).exists();
        ThreadUtil.submitRunnable(() -> deleteTempFiles(delVideoFile));
    }

    public final void unregisterWhatsAppListener() {
        ShareService shareService = Axis.Companion.getService(ShareService.class);
        if (shareService != null) {
            shareService.unRegisterWhatsAppShareListener(this);
        }
    }

    /**
     * Copies videoPath into the DCIM Camera folder under a name from BasicConfig.getVideoFilenName
     * and asks the media scanner to index it. The saved flag prevents a second copy and is cleared
     * on failure so that a later call can retry; a missing source only shows a toast.
     */
    public final void saveToGallery() {
        if (videoPath != null && new File(videoPath).exists()) {
            if (!saved) {
                saved = true;
                File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
                // When the public DCIM directory is null or not a directory, the path is rebuilt
                // from the external storage root plus DCIM and then re-checked below.
                if (dcim == null || (!dcim.exists()) || (!dcim.isDirectory())) {
                    dcim = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + Environment.DIRECTORY_DCIM);
                }
                if (dcim.exists() && dcim.isDirectory()) {
                    File camera = new File(dcim, "Camera");
                    try {
                        camera.mkdirs();
                        File cameraFile = new File(camera, BasicConfig.getVideoFilenName());
                        FileCopyUtil.copyFile(new File(this.videoPath), cameraFile);
                        Uri uri = Uri.fromFile(cameraFile);
                        // The file itself is announced by broadcast; on KITKAT and later the
                        // folder is also scanned through MediaScannerConnection, and on older
                        // versions a MEDIA_MOUNTED broadcast is sent instead.
                        Intent scanMedia = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                        RuntimeInfo.getAppContext().sendBroadcast(scanMedia);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            MediaScannerConnection.scanFile(getContext(), new String[]{camera.getAbsolutePath()}, null, null);
                        } else {
                            RuntimeInfo.getAppContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(camera)));
                        }
                    } catch (Throwable e) {
                        FirebaseCrashlytics.getInstance().recordException(e);
                        saved = false;
                        ToastUtil.showResMessage(R.string.str_save_video_fail);
                    }
                } else if (!dcim.exists()) {
                    ToastUtil.showResMessage(R.string.str_save_video_fail);
                } else {
                    ToastUtil.showResMessage(R.string.str_save_video_fail);
                }
            }
        } else {
            ToastUtil.showResMessage(R.string.str_save_video_fail);
        }
    }


    /**
     * Takes the crop size from WallpaperService when it returns at least two values and logs it,
     * creates an output path, then starts the cropper with request code 1224 so that
     * onActivityResult handles the cropped file.
     */
    public final void setVideoAsWallpaper(String picPath) {
        WallpaperService wallpaperService = Axis.Companion.getService(WallpaperService.class);
        int finalW = 554;
        int finalH = 960;
        if (wallpaperService != null) {
            Integer[] wh = wallpaperService.getVideoOptionWH(ScreenUtils.getInstance().getWindowWidth(), ScreenUtils.getInstance().getWindowHeight());
            if (wh.length > 1) {
                finalW = wh[0];
                finalH = wh[1];
            }
        }
        GourdLog.debug(" VideoShareSetWallpaper crop final w = " + finalW + ", h = " + finalH);
        // Stored in the field because onActivityResult and the copy task read the output path
        // after the cropper returns.
        wallpaperVideoPath = createWallpaperVideoPath(picPath);
        Axis.Companion.getService(IMediaPicker.class).startVideoCropperForResult(getActivity(), picPath, wallpaperVideoPath, 2000L, 30000L, DisplayUtil.getScreenWidth(), DisplayUtil.getScreenHeight(), 0, 3, 1224);
    }

    /**
     * Does nothing when no output path was created; otherwise it shows the loading view, and
     * WallpaperVideoCopyTask inserts the file on a worker thread and posts WallpaperVideoApplyTask
     * back to hide the view and apply the wallpaper.
     */
    public final void prepareWallpaperVideo(WallpaperService wallpaperService) {
        if (!TextUtils.isEmpty(wallpaperVideoPath)) {
            showLoadingView();
            ThreadUtil.submitRunnable(new WallpaperVideoCopyTask(this, wallpaperService));
        }
    }

    /**
     * Posts to the main thread so callers on any thread can show the toast.
     */
    public final void showSaveFailedToast() {
        ThreadUtil.postToMain(new Runnable() {
            @Override
            public void run() {
                ToastUtil.showResMessage(R.string.str_save_video_fail);
            }
        });
    }

    /**
     * Returns the empty string for an empty input, which callers test with TextUtils.isEmpty.
     * Otherwise it builds a path named from System.currentTimeMillis() plus ".mp4": below Q in the
     * ".wallpaperVideo" cache directory, and on Q and later in the "temp" directory, or in the app
     * files directory when that directory is missing and cannot be created.
     */
    public final String createWallpaperVideoPath(String videoPath) {
        if (TextUtils.isEmpty(videoPath)) {
            return "";
        }
        if (MediaStoreHelper.isBelowAndroidQ()) {
            // The file name is placed inside the wallpaper video directory.
            return AppCacheFileUtil.getDirFileByName(".wallpaperVideo").getAbsolutePath() + File.separator + System.currentTimeMillis() + ".mp4";
        }
        File tempDir = AppCacheFileUtil.getDirFileByName("temp");
        // Fall back to the app's files dir when the temp dir cannot be created
        File outputDir = !tempDir.exists() && !tempDir.mkdirs() ? RuntimeContext.getApplicationContext().getFilesDir() : tempDir;
        return new File(outputDir, System.currentTimeMillis() + ".mp4").getAbsolutePath();
    }

    /**
     * Hides without clearing the field; loadingDialog becomes null only through the dialog's
     * onDismiss callback.
     */
    public final void hideLoadingDialog() {
        ProgressLoadingDialog dialog = loadingDialog;
        if (dialog != null) {
            dialog.hide();
        }
    }

    @Override
    public boolean checkFacebookInstalled() {
        if (super.checkFacebookInstalled()) {
            return true;
        }
        showShareDialog(new Function1<FBShareType, Unit>() {

            @Override
            public Unit invoke(FBShareType shareType) {
                // Each chooser option maps to one share-helper call on videoPath; the story share
                // also passes a link carrying materialItem.biId.
                switch (shareType) {
                    case REELS:
                        shareHelper.shareToReels(videoPath, getResources().getString(R.string.facebook_app_id));
                        break;
                    case STORIES:
                        shareHelper.shareToStory(videoPath, getResources().getString(R.string.facebook_app_id), "https://app.adjust.net.in/YOUR_ADJUST_TOKEN?deep_link=vfly%3A%2F%2Ffly.example%3Faction%3Dmaterial%2Fedit%26bi_id%3D" + materialItem.biId);
                        break;
                    case FEED:
                        shareHelper.shareVideo(videoPath,null);
                        break;
                    default:
                        break;
                }
                return null;
            }
        });
        return false;
    }

    @Override
    public boolean checkInstagramInstalled() {
        if (super.checkInstagramInstalled()) {
            return true;
        }
        AppShareUtils.shareVideoToInstagram(getActivity(), videoPath);
        return false;
    }

    @Override
    public boolean checkMessengerInstalled() {
        if (super.checkMessengerInstalled()) {
            return true;
        }
        AppShareUtils.shareVideoToMessengerDirect(getContext(), videoPath);
        return false;

    }

    @Override
    public void onShareEnd() {
        // Opens a share sheet limited to the listed packages. On Q and later it shares the
        // MediaStore URI; below Q it shares the cached copy while that file exists and falls back
        // to the original videoPath.
        FragmentActivity activity = getActivity();
        if (activity == null) return;
        ArrayList<String> sharePkgs = new ArrayList<>();
        sharePkgs.add("com.facebook.katana");
        sharePkgs.add("com.whatsapp");
        sharePkgs.add("com.facebook.orca");
        sharePkgs.add("com.ss.android.ugc.trill");
        sharePkgs.add("com.zhiliaoapp.musically");
        sharePkgs.add("com.instagram.android");
        if (!MediaStoreHelper.isBelowAndroidQ()) {
            ShareIntentUtils.shareUri(activity, videoUri, sharePkgs);
        } else {
            if (savedVideoFile != null && savedVideoFile.exists()) {
                ShareIntentUtils.shareMediaFile(activity, savedVideoFile.getAbsolutePath(), sharePkgs);
            } else {
                ShareIntentUtils.shareMediaFile(activity, videoPath, sharePkgs);
            }
        }
    }

    @Override
    public boolean checkTikTokInstalled() {
        if (super.checkTikTokInstalled()) {
            return true;
        }
        TikTokShareUtils.shareVideo(getActivity(), videoPath);
        return false;
    }

    @Override
    public boolean checkWhatsAppInstalled() {
        if (super.checkWhatsAppInstalled()) {
            return true;
        }
        // The listener is registered and shareInProgress is set before the share starts, so result
        // callbacks arriving after it are reported.
        registerWhatsAppListener();
        shareInProgress = true;
        reportWhatsAppShareClick();
        // Items whose biRequiredExt.shareWidthVFlyApkFile is positive go through the file share;
        // all others go through the media share.
        if (materialItem.biRequiredExt != null && materialItem.biRequiredExt.shareWidthVFlyApkFile > 0) {
            AppShareUtils.shareFilesToWhatsApp(getContext(), videoPath, null);
        } else {
            AppShareUtils.shareMediaToWhatsApp(getContext(), videoPath, null);
        }
        return false;
    }

    /**
     * Returns silently when there is no activity or the permission check fails, so initData may
     * leave nothing saved. Below Q it copies into the result_video cache directory; on Q and later
     * it inserts the original file into MediaStore.
     */
    public final void copyVideoToLocal() {
        if (getActivity() == null || !PermissionUtil.hasPermissions(getActivity(), 3)) {
            return;
        }
        if (MediaStoreHelper.isBelowAndroidQ()) {
            File saveDir = AppCacheFileUtil.getDirFileByName("result_video");
            // The source file and the cache directory must both exist, otherwise only a failure
            // toast is posted and saved stays unchanged.
            if (videoPath == null || !new File(videoPath).exists() || saveDir == null || !saveDir.exists()) {
                showSaveFailedToast();
                return;
            }
            // Checked after validation, so a call made after a successful copy returns without
            // copying again.
            if (saved) {
                return;
            }
            saved = true;
            savedVideoFile = new File(saveDir, BasicConfig.getVideoFilenName());
            try {
                FileCopyUtil.copyFile(new File(videoPath), savedVideoFile);
                FileCopyUtil.scanMedia(getActivity(), savedVideoFile);
                FileCopyUtil.scanMedia(getActivity(), saveDir);
                // savedVideoPath is assigned only after the copy and both scans succeed, which
                // onShareStart relies on.
                savedVideoPath = savedVideoFile.getAbsolutePath();
                // The retry-success event fires only when an earlier attempt in this fragment has
                // failed.
                if (saveFailed) {
                    StatisticsReporter2.getInstance().onEvent("MaterialSaveFailedAndRetrySuccess");
                }
            } catch (IOException e) {
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                saved = false;
                saveFailed = true;
                FragmentActivity activity = getActivity();
                if (activity == null) {
                    return;
                }
                new AlertDialog.Builder(activity)
                        .setMessage(R.string.str_save_video_fail)
                        .setOnCancelListener(this::onSaveDialogCancel)
                        .setNegativeButton(R.string.str_cancel, this::onSaveDialogRetryCancel)
                        .setPositiveButton(R.string.str_retry, this::onSaveDialogRetry)
                        .show();
                return;
            }
            saveToGallery();
        } else {
            // On Q and later no copy is made; the original path is registered with MediaStore
            // once, guarded by saved, and the returned URI is kept for onShareEnd.
            savedVideoPath = videoPath;
            if (MediaStoreHelper.isPathAvailable(savedVideoPath)) {
                if (!saved) {
                    saved = true;
                    videoUri = MediaStoreUtils.insertVideoUri(savedVideoPath, new File(savedVideoPath).getName(), "android_ten_media");
                    MLog.debug("MaterialLocalVideoResultFragment", "videoUri:" + videoUri);
                }
            } else {
                // An unusable path only toasts and leaves saved false, so a later call can try
                // again.
                showSaveFailedToast();
            }
        }
    }

    public final void registerWhatsAppListener() {
        ShareService shareService = Axis.Companion.getService(ShareService.class);
        if (shareService != null) {
            shareService.registerWhatsAppShareListener(this);
        }
    }

    public void showLoadingDialog(String message) {
        // Skipped when the fragment is detached, because the dialog is shown through this
        // fragment's fragment manager.
        if (getActivity() == null || isDetached()) {
            return;
        }
        // Built once and reused; onDismiss clears the field so that the next call builds a fresh
        // dialog, and a user cancel asks the view model to cancel the watermark work.
        if (loadingDialog == null) {
            loadingDialog = new ProgressLoadingDialog.Builder()
                    .width(DimenConverter.dip2px(getActivity(), 170))
                    .height(DimenConverter.dip2px(getActivity(), 100))
                    .text(message)
                    .indeterminate(true)
                    .canceledOnTouchOutside(false)
                    .cancelable(true)
                    .build();
            loadingDialog.setDialogListener(new ProgressLoadingDialog.DialogListener() {
                @Override
                public void onDismiss() {
                    loadingDialog = null;
                }

                @Override
                public void onCancel() {
                    viewModel.cancelWatermarkService();
                }
            });
        }
        // Shown only when not already added or not visible, so repeated status-1 updates do not
        // stack dialogs under the "SharingDialog" tag.
        if (!loadingDialog.isAdded() || !loadingDialog.isVisible()) {
            loadingDialog.show(this, "SharingDialog");
        }
    }

    public final void reportWhatsAppShareClick() {
        HashMap<String, String> param = new HashMap<>();
        // The "apk" parameter is "true" only when the item asks for the apk file share and
        // VFlyApkService returns a non-empty apk path.
        param.put("id", materialItem != null ? materialItem.biId : "");
        param.put("name", materialItem != null ? materialItem.biName : "");
        VFlyApkService vFlyApkService = Axis.Companion.getService(VFlyApkService.class);
        if (materialItem.biRequiredExt != null && materialItem.biRequiredExt.shareWidthVFlyApkFile > 0 && vFlyApkService != null && !TextUtils.isEmpty(vFlyApkService.fetchApkPath())) {
            param.put("apk", "true");
        } else {
            param.put("apk", "false");
        }
        GourdLog.debug("whatsAppShare vfly share Click 2 " + param.get("apk"));
        StatisticsReporter2.getInstance().onEventWithParams("MaterialResultWAShareClick", "", param);
    }

    /**
     * Reports only while a share is in progress and then clears the flag, so only the first of the
     * success and failure callbacks for one click is counted; for example a success sends code "1"
     * and a failure sends code "-99".
     */
    public final void reportWhatsAppShareResult(int code) {
        if (shareInProgress) {
            HashMap<String, String> param = new HashMap<>();
            param.put("id", materialItem != null ? materialItem.biId : "");
            param.put("code", String.valueOf(code));
            param.put("name", materialItem != null ? materialItem.biName : "");
            VFlyApkService vFlyApkService = Axis.Companion.getService(VFlyApkService.class);
            if (materialItem.biRequiredExt != null && materialItem.biRequiredExt.shareWidthVFlyApkFile > 0 && vFlyApkService != null && !TextUtils.isEmpty(vFlyApkService.fetchApkPath())) {
                param.put("apk", "true");
            } else {
                param.put("apk", "false");
            }
            GourdLog.debug("whatsAppShare onShareSuccess 2 " + param.get("apk") + ", code " + code);
            StatisticsReporter2.getInstance().onEventWithParams("MaterialResultWAShareResult", "", param);
            shareInProgress = false;
        }
    }
}
