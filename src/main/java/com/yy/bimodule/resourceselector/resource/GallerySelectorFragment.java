/*
 * Runs a media picker screen. It swaps a local gallery tab and an online gallery tab as child
 * fragments and, in multi-select mode, keeps a horizontal strip of numbered slots (chooseItems)
 * whose filled entries are the same objects held in selectedResources. Picks arrive through
 * onItemSelectorClick or a camera result and are checked by handleResourceSelected (multi-select)
 * or addResource (single-select). They may then go through an image crop or video trim activity,
 * and are finally copied into a temp directory by ResourceCopyUtil, whose callback hands them to
 * finishWithResult. Download events for online images come back through the DownloadListener2
 * callbacks, which update slot states and can release a deferred submit. onViewCreated must run
 * first, because it loads the ResourceConfig that the later steps read.
 */
package com.yy.bimodule.resourceselector.resource;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdIdConfig;
import app.ads2.BannerAdLoader;
import ad.service.AdServiceHolder;
import com.ad.admob.GpAdIds;
import com.ai.fly.base.service.IndiaCheckService;
import com.ai.fly.login.LoginService;
import com.ai.fly.utils.DensityUtil2;
import com.bi.basesdk.util.FileUtils2;
import com.bi.baseui.dialog.VeLoadingDialog;
import com.bi.baseui.imageview.XuanCornerImageView;
import com.bumptech.glide.Glide;
import com.dralavo.ad.AdService;
import com.dralavo.commonutil.system.RuntimeContext;
import com.dralavo.commonutil.thread.ThreadUtil;
import com.dralavo.commonutil.util.AppCacheFileUtil;
import com.dralavo.onlinegallery.OnlineGalleryService;
import com.dralavo.videocropper.CropResult;
import com.dralavo.videocropper.VideoCropper;
import com.zalsaza.api.process.MediaInfo;
import com.zalsaza.api.process.MediaProbe;
import com.yy.bi.videoeditor.VideoEditHelper;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.record.EffectRecordData;
import com.yy.bi.videoeditor.utils.BitmapUtils;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.download.OnlineImageDownloadService;
import com.yy.bimodule.resourceselector.resource.download.DownloadListener2;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;
import com.yy.bimodule.resourceselector.resource.util.ResourceCopyUtil;
import com.yy.bimodule.resourceselector.resource.util.ResourceFileUtils;
import app.log.Logger;
import media.store.MediaStoreHelper;
import app.stats.StatisticsReporter2;

import org.jetbrains.annotations.NotNull;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import tv.athena.core.axis.Axis;
import tv.athena.util.toast.ToastUtil;

/**
 * Receives item clicks from the tab fragments through FragmentCallback, and online download
 * progress through DownloadListener2. bindListeners registers it with OnlineImageDownloadService
 * and onDestroy removes it.
 */
public class GallerySelectorFragment extends Fragment implements FragmentCallback, DownloadListener2<LocalResource> {
    /**
     * Each tab tag is used twice: as the child fragment tag in switchTab and as the value stored
     * in gallerySelectorViewModel, so the two must stay equal.
     */
    private static final String TAB_LOCAL = "tab_local";
    private static final String TAB_ONLINE = "tab_online";
    private static final String TAG = "ResourceSelector";
    /**
     * The crop and video-cut codes share one branch in onActivityResult, and the camera and PIP
     * codes each have their own, so all four values must differ.
     */
    private static final int ACTION_IMAGE_CROPPER = 88;
    private static final int ACTION_VIDEO_CUT = 89;
    private static final int CAMERA_VIDEO_RECORD = 100;
    private static final int PIP_ACTION_REQUEST = 101;

    public ImageView triangleIv;
    public GallerySelectorViewModel gallerySelectorViewModel;
    public ResourceSelectorViewModel resourceSelectorViewModel;
    public FrameLayout galleryContainer;
    public LinearLayout folderSelectLayout;
    public TextView currFolderTv;
    public View onlineTabView;
    public TextView chooseTipsTv;
    public RecyclerView chooseRecyclerView;
    public TextView confirmTv;
    public View bottomLayout;
    public TextView tipsTv;
    public TextView titleTv;

    /**
     * Null until onViewCreated reads it from the arguments; almost every other method dereferences
     * it without a check.
     */
    public ResourceConfig config;
    public View albumMaskView;
    public TextView selectTipTv;
    /**
     * Set when the folder panel is shown and reset to null by dismissFolder, so isFolderShowing
     * can rely on it.
     */
    public ResourceFolderFragment folderFragment;
    /**
     * The tab fragment now visible. It is hidden on the next switch, and is cast to
     * FragmentExHolder for back presses, restarts and camera items.
     */
    public Fragment currentTabFragment;

    /**
     * Holds the picked resources in slot order. In multi-select mode each entry is the same object
     * placed in a chooseItems slot, so a status or path change made through a slot also shows
     * here.
     */
    public ArrayList<LocalResource> selectedResources = new ArrayList<>();
    /**
     * One slot per allowed pick, created in initData. Slots are cleared but never removed, so
     * their count stays at maxNumber.
     */
    public ArrayList<ChooseItem> chooseItems = new ArrayList<>();
    public ChooseListAdapter chooseListAdapter;
    /**
     * The highlighted slot that the next pick fills. It is null until initData or the first append
     * finds an empty slot.
     */
    public ChooseItem currentItem;
    public Animator showAnimator;
    public Animator hideAnimator;
    /**
     * Where the crop or trim activity writes its output. It is saved under "cur_copr_key" and
     * restored in onCreate, so a result that arrives after the fragment is recreated still finds
     * the file.
     */
    public File outputFile;
    public FrameLayout adContainer;
    public BannerAdLoader bannerAd;
    /**
     * Every filter must accept a pick; the first refusal drops it without a toast from this class.
     */
    public List<SelectableFilter> selectableFilters;

    // 正在裁剪的资源，裁剪完成后把路径替换为输出文件并刷新列表
    public LocalResource currentResource;
    /**
     * Created on first use by showProgressDialog and reused afterwards; hideProgressDialog only
     * hides it.
     */
    public VeLoadingDialog loadingDialog;
    /**
     * Read from the arguments and passed on to the child tab and folder fragments.
     */
    public int requestCode = 0;

    /**
     * Holds the fragment weakly, so a copy that finishes after the fragment is gone neither keeps
     * it alive nor touches it. The result is delivered only while the fragment is still added.
     */
    public static class WeakResultCallback implements ResourceCopyUtil.CopyCallback {

        public final WeakReference<GallerySelectorFragment> fragmentRef;

        public WeakResultCallback(GallerySelectorFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onResult(boolean success, String message, ArrayList<LocalResource> resources) {
            GallerySelectorFragment fragment = fragmentRef.get();
            if (fragment != null && fragment.isAdded()) {
                if (!success) {
                    ToastUtil.showResMessage(R.string.file_loader_url_error);
                    return;
                }
                fragment.finishWithResult(resources);
            }
        }
    }

    /**
     * Closes the folder panel first so it does not sit over the online tab. The view-model change
     * reaches switchTab through the tab LiveData observer, not directly.
     */
    private void onOnlineTabClick(View view) {
        if (isFolderShowing()) {
            dismissFolder();
        }
        updateTabState(false, true);
        gallerySelectorViewModel.setCurrentTab(TAB_ONLINE);
    }


    /**
     * Observer for the tab LiveData; a null value, such as before any tab is set, is ignored.
     */
    private void onTabSelected(String currentTab) {
        if (currentTab != null) {
            switchTab(currentTab);
        }
    }

    private void onFolderChanged(LocalResourceFolder folder) {
        if (folder != null) {
            setFolderName(folder.getName());
        }
    }

    /**
     * Any non-null value closes the panel, true and false alike.
     */
    private void onFolderRequestedHide(Boolean hide) {
        if (hide != null) {
            dismissFolder();
        }
    }

    /**
     * Hides the photo tips banner when its close button is tapped.
     */
    public static void hideView(View tipsLayout, View view) {
        tipsLayout.setVisibility(View.GONE);
    }

    /**
     * Builds two 300 ms animators on the bottom bar's translationY. showAnimator moves the bar
     * from 0 down to its own height and drops the gallery padding at start. hideAnimator moves it
     * from its height back to 0, makes it visible and restores the padding.
     */
    private void animateBottomLayout() {
        // The height is only correct after layout, which is why bindViews calls this through
        // bottomLayout.post; before layout it would read 0.
        final int height = bottomLayout.getHeight();
        if (bottomLayout.getVisibility() == View.VISIBLE) {
            // Bottom padding equal to the bar height keeps the gallery's last row from being
            // covered by the bar.
            galleryContainer.setPadding(0, 0, 0, height);
        }
        showAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", 0, height);
        showAnimator.setDuration(300);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                galleryContainer.setPadding(0, 0, 0, 0);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        hideAnimator = ObjectAnimator.ofFloat(bottomLayout, "translationY", height, 0);
        hideAnimator.setDuration(300);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                bottomLayout.setVisibility(View.VISIBLE);
                galleryContainer.setPadding(0, 0, 0, height);
            }

            @Override
            public void onAnimationEnd(Animator animation) {

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    /**
     * Runs on a worker thread submitted by handleItemClick. It copies a legacy content-URI video
     * into a real file, then posts cropVideo back to the main thread, which starts the cropper
     * activity.
     */
    private void copyAndCropVideo(LocalResource resource, CropOption option) {
        // Falls back to the app files directory when the temp cache directory is unavailable; if
        // the directory cannot be created, the crop is silently dropped.
        File cacheDir = AppCacheFileUtil.getDirFileByName("temp");
        if (cacheDir == null) {
            cacheDir = RuntimeContext.getApplicationContext().getFilesDir();
        }
        if (!MediaStoreHelper.isPathAvailable(cacheDir.getAbsolutePath())) {
            boolean success = cacheDir.mkdirs();
            if (!success) {
                return;
            }
        }

        // The current time in milliseconds names the copy, so a time of 1234567 ms gives
        // 1234567.mp4 in the chosen directory.
        String name = String.valueOf(System.currentTimeMillis());
        final String path = new File(cacheDir, name + ".mp4").getAbsolutePath();
        final boolean copied = MediaStoreHelper.copyUriToFile(Uri.parse(resource.path), path);
        // If the copy fails, nothing is posted and the tap has no visible effect.
        if (copied) {
            ThreadUtil.postToMain(new Runnable() {
                @Override
                public void run() {
                    cropVideo(option, path);
                }
            });
        }
    }

    /**
     * Cancel handler for the single-select wait dialog. It releases the download under index 0,
     * the slot index that single-select downloads are started with.
     */
    public static void onLoadingDialogClick(LocalResource resource, DialogInterface dialog) {
        OnlineImageDownloadService.INSTANCE.releaseResource(0, resource);
        dialog.dismiss();
    }

    /**
     * Forwards the loading dialog's dismiss callback to the caller's cancel listener, passing the
     * inner dialog; a null listener is skipped.
     */
    public static void notifyDialogCancel(DialogInterface.OnCancelListener listenerL, VeLoadingDialog loadingDialog1) {
        if (listenerL != null) {
            listenerL.onCancel(loadingDialog1.getDialog());
        }
    }

    /**
     * Same copy-then-post sequence as copyAndCropVideo, but it ends in trimVideo, which uses the
     * config's duration limits instead of a slot's crop option.
     */
    private void copyAndTrimVideo(LocalResource resource) {
        File cacheDir = AppCacheFileUtil.getDirFileByName("temp");
        if (cacheDir == null) {
            cacheDir = RuntimeContext.getApplicationContext().getFilesDir();
        }
        if (!MediaStoreHelper.isPathAvailable(cacheDir.getAbsolutePath())) {
            boolean success = cacheDir.mkdirs();
            if (!success) {
                return;
            }
        }

        String name = String.valueOf(System.currentTimeMillis());
        final String path = new File(cacheDir, name + ".mp4").getAbsolutePath();
        final boolean copied = MediaStoreHelper.copyUriToFile(Uri.parse(resource.path), path);
        if (copied) {
            ThreadUtil.postToMain(new Runnable() {
                @Override
                public void run() {
                    trimVideo(path);
                }
            });
        }
    }

    /**
     * The "config" and "request_code" keys must match the ones onViewCreated reads back.
     */
    public static GallerySelectorFragment newInstance(ResourceConfig config, int requestCode) {
        Bundle args = new Bundle();
        args.putSerializable("config", config);
        args.putInt("request_code", requestCode);
        GallerySelectorFragment fragment = new GallerySelectorFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Finishes the host without setting a result of its own.
     */
    private void onBackClick(View view) {
        if (getActivity() != null) {
            getActivity().finish();
        }
    }

    private void onConfirmClick(View view) {
        onConfirmAction();
    }

    /**
     * When the local tab is already current, a tap toggles the folder panel. Otherwise it only
     * switches tabs, and the observer does the fragment swap. The local tab is highlighted either
     * way.
     */
    private void onLocalTabClick(View view) {
        String currentTab = gallerySelectorViewModel.getCurrentTab();
        if (currentTab.equals(TAB_LOCAL)) {
            if (isFolderShowing()) {
                dismissFolder();
            } else {
                showFolderFragment();
            }
        } else {
            gallerySelectorViewModel.setCurrentTab(TAB_LOCAL);
        }
        updateTabState(true, false);
    }

    /**
     * Only images (type 1) are cropped. A crop is needed when auto-aspect is on, or both aspect
     * sides are positive, or both output sides are positive. For example, aspect 1x0 with output
     * 0x0 gives no crop.
     */
    public final boolean needsImageCrop(LocalResource resource) {
        if (resource.type != 1) {
            return false;
        }
        return config.isAutoAspect()
                || (config.getCropAspectX() > 0 && config.getCropAspectY() > 0)
                || (config.getCropOutputX() > 0 && config.getCropOutputY() > 0);
    }

    /**
     * Only videos (type 2) are trimmed, and only when clipping is enabled and both duration bounds
     * are positive; a max of 0 disables the trim.
     */
    public final boolean needsVideoTrim(LocalResource resource) {
        if (resource.type != 2) {
            return false;
        }
        return config.isNeedClipVideoDuration()
                && config.getMinVideoDurationMs() > 0
                && config.getMaxVideoDurationMs() > 0;
    }

    /**
     * The config type is a bit mask: bit 1 means images and bit 2 means videos, so type 3 enables
     * both and this returns true.
     */
    public final boolean isImageEnabled() {
        return (config.getType() & 1) == 1;
    }

    /**
     * Handles a tap on a strip slot. Empty or still-downloading slots are ignored and failed
     * downloads are retried. A video under duration clipping goes to the trim path. Otherwise the
     * slot's own crop option, looked up by position, picks a mask crop, a video crop or a plain
     * image crop; a slot without an option does nothing.
     */
    public final void handleItemClick(int position) {
        if (chooseItems.get(position).resource == null) {
            return;
        }
        LocalResource resource = chooseItems.get(position).resource;
        if (isOnlineWaiting(resource)) {
            return;
        }
        if (isOnlineFailed(resource)) {
            OnlineImageDownloadService.INSTANCE.startTask(position, resource);
            return;
        }
        boolean isVideo = isVideoPath(resource.path);
        if (isVideo && config.isNeedClipVideoDuration()) {
            // Remembered so onActivityResult can replace this object's path with the output file.
            // Because the slot holds the same object, the strip then shows the edited file.
            currentResource = resource;
            processVideo(resource);
            return;
        }
        CropOption option = getCropOption(position);
        if (option == null) {
            return;
        }
        // An image-type cache file is created first; the video branch below replaces it with a
        // file made with the value 4, which this class uses for video outputs.
        outputFile = ResourceFileUtils.createCacheFile(titleTv.getContext(), 1);
        currentResource = resource;
        if (hasMask(option)) {
            if (resource.path == null) {
                return;
            }
            // The aspect sides are used as the rectangle's width and height, so aspect 3:4 gives
            // Rect(0, 0, 3, 4).
            Rect rect = new Rect(0, 0, option.aspectX, option.aspectY);
            File maskFile = new File(option.maskFilePath);
            VideoEditHelper.startImageCrop(this, Uri.fromFile(new File(resource.path)), Uri.fromFile(maskFile), rect, outputFile.getAbsolutePath(), ACTION_IMAGE_CROPPER);
        } else if (isVideo) {
            outputFile = ResourceFileUtils.createCacheFile(titleTv.getContext(), 4);
            // A legacy content-URI video is copied to a file on a worker thread before cropping; a
            // plain path goes straight to the cropper.
            if (MediaStoreHelper.isLegacyVideoUri(resource.path)) {
                ThreadUtil.submitRunnable(() -> copyAndCropVideo(resource, option));
            } else {
                cropVideo(option, resource.path);
            }
        } else {
            ResourceImageCropActivity.CropOption cropOption = new ResourceImageCropActivity.CropOption();
            cropOption.aspectX = option.aspectX;
            cropOption.aspectY = option.aspectY;
            cropOption.outputX = option.outputX;
            cropOption.outputY = option.outputY;
            cropOption.outputFormat = ResourceFileUtils.mapType(config.getCropOutputFormat());
            if (TextUtils.isEmpty(resource.path)) {
                return;
            }
            // 自由裁剪时需要先获取图片大小
            if (config.isFreeCrop()) {
                // A bounds-only decode reads the image's width and height without loading its
                // pixels, so free crop knows the full image size cheaply.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(resource.path, opts);
                cropOption.imgWidth = opts.outWidth;
                cropOption.imgHeight = opts.outHeight;
            }
            // parsePathToUri passes a legacy media-store string through as a URI and wraps any
            // other path as a file URI.
            ResourceImageCropActivity.startCropActivity(this, parsePathToUri(resource.path), Uri.fromFile(outputFile), cropOption, ACTION_IMAGE_CROPPER);
        }
    }

    /**
     * Final step for both modes. It rejects the whole selection if any file is invalid or the
     * minimum count is not met, picks a temp directory, and copies the files asynchronously. The
     * result comes back through WeakResultCallback.
     */
    public final void submitSelection() {
        // 文件路径无效时提醒用户
        for (LocalResource localResource : selectedResources) {
            // A single invalid file stops the whole submit, not just that entry.
            if (!FileUtils2.isFileValid(localResource.path)) {
                ToastUtil.showResMessage(R.string.file_loader_url_error);
                return;
            }
        }
        if (selectedResources.size() < config.getMinNumber()) {
            // The toast reuses the strip's hint text, which already states the required count.
            ToastUtil.showMessage(chooseTipsTv.getText().toString());
            return;
        }
        File dir = AppCacheFileUtil.getDirFileByName("temp");
        Activity activity = getActivity();
        if (!isAdded()) {
            return;
        }
        if (activity == null) {
            return;
        }
        // Falls back to a "tmp" folder in the activity cache directory. A single-level mkdir is
        // enough because the cache directory itself exists.
        if (dir == null || !dir.exists()) {
            dir = new File(activity.getCacheDir(), "tmp");
            if (!dir.exists()) {
                boolean success = dir.mkdir();
                if (!success) {
                    return;
                }
            }
        }

        ResourceCopyUtil.CopyCallback callback = new WeakResultCallback(this);
        new ResourceCopyUtil().copyToDir(selectedResources, dir.getAbsolutePath(), null, callback);
    }

    /**
     * Scans the slots before submitting. If any slot is still downloading, it shows a wait dialog
     * and leaves the submit to onSuccess. Failed slots are restarted under their slot index.
     */
    public final void onConfirmAction() {
        boolean isNeed = false;
        if (chooseItems != null && chooseItems.size() > 0) {
            int i = 0;
            for (ChooseItem item : chooseItems) {
                // The counter is bumped before the empty-slot check, so it stays 1-based over
                // every slot. The third slot gives i = 3 and task index 2.
                i++;
                if (item.resource == null) continue;
                if (isOnlineWaiting(item.resource)) { //下载中
                    isNeed = true;
                } else {
                    if (isOnlineFailed(item.resource)) { //下载失败状态，可以点击重新下载
                        OnlineImageDownloadService.INSTANCE.startTask(i - 1, item.resource);
                    }
                }
            }
        }

        if (isNeed) {
            // The wait dialog gets no cancel listener here, so cancelling it only closes it.
            showProgressDialog(getString(R.string.video_progress_wait), null);
        } else {
            submitSelection();
        }

    }

    /**
     * In single-select mode a finished download goes straight to addResource with an empty prefix,
     * which skips the path check. In multi-select mode the matching slot, found by online image id
     * and URL, takes the new status, size and MIME type, and only its status views are redrawn.
     */
    @Override
    public void onSuccess(Object url, LocalResource localResource) {
        if (!config.isMultiSelect()) {
            hideProgressDialog();
            addResource(localResource, "");
            return;
        } else {
            if (chooseItems != null && chooseItems.size() > 0) {
                int i = 0;
                for (ChooseItem item : chooseItems) {
                    i++;
                    if (item.resource != null && item.resource.isFromOnline
                            && item.resource.onLineImage.getId() == localResource.onLineImage.getId()
                            && item.resource.onLineImage.getUrl().equals(localResource.onLineImage.getUrl())) {
                        // Only status 1, a finished download, is copied into the slot; other
                        // statuses are handled by onLoading and onFailure.
                        if (localResource.onLineImage.getStatus() == 1) {
                            item.resource.onLineImage = localResource.onLineImage;
                            item.resource.fileLength = localResource.fileLength;
                            item.resource.mimeType = localResource.mimeType;
                            // The "event_status" payload makes the adapter take its partial-bind
                            // path, which updates the loading views and thumbnail without a full
                            // rebind.
                            HashMap<String, String> payload = new HashMap<>();
                            payload.put("PAYLOAD_EVENT", "event_status");
                            if (i - 1 != -1) {
                                chooseListAdapter.notifyItemChanged(i - 1, payload);
                            }
                        }
                    }
                }

                // 等待下载时点了确认：全部下载完成后再提交
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    // The loop reads selectedResources, whose entries are the slot objects updated
                    // above, so a file that just finished counts. Local files always count as
                    // downloaded.
                    boolean loadingComplated = true;
                    for (LocalResource localResource1 : selectedResources) {
                        if (loadingComplated && !isOnlineDownloaded(localResource1)) {
                            loadingComplated = false;
                            break;
                        }
                    }
                    if (loadingComplated) {
                        hideProgressDialog();
                        submitSelection();
                    }
                }

            }
        }
        Log.d("HHHHH", "onSuccess:" + localResource.onLineImage.getId() + ",path" + localResource.onLineImage.getPath());
    }

    /**
     * In single-select mode it only closes the wait dialog. In multi-select mode it also closes
     * it, and any not-yet-downloaded slot matching by id and URL takes the failed status, so the
     * slot shows its retry mark.
     */
    @Override
    public void onFailure(Object score, LocalResource localResource, Throwable t) {
        if (!config.isMultiSelect()) {
            hideProgressDialog();
            return;
        } else {
            if (chooseItems != null && chooseItems.size() > 0) {
                int i = 0;
                hideProgressDialog();
                for (ChooseItem item : chooseItems) {
                    i++;
                    if (item.resource == null) continue;
                    if (!isOnlineDownloaded(item.resource)) {//没有加载成功的图
                        if (item.resource.onLineImage.getId() == localResource.onLineImage.getId()
                                && item.resource.onLineImage.getUrl().equals(localResource.onLineImage.getUrl())) {
                            item.resource.onLineImage = localResource.onLineImage;
                            HashMap<String, String> payload = new HashMap<>();
                            payload.put("PAYLOAD_EVENT", "event_status");
                            if (i - 1 != -1) {
                                chooseListAdapter.notifyItemChanged(i - 1, payload);
                            }
                        }
                    }
                }
            }
        }

        Log.d("HHHHH", "onFailure:" + localResource.onLineImage.getId() + ",path" + localResource.onLineImage.getPath());
    }

    /**
     * In single-select mode it shows a wait dialog whose cancel releases this download. In
     * multi-select mode the matching pending slot takes the new status and redraws its loading
     * views.
     */
    @Override
    public void onLoading(Object url, LocalResource localResource) {

        if (!config.isMultiSelect()) {
            showProgressDialog(getString(R.string.video_progress_wait), dialog -> onLoadingDialogClick(localResource, dialog));
            return;
        } else {
            if (chooseItems != null && chooseItems.size() > 0) {
                int i = 0;
                for (ChooseItem item : chooseItems) {
                    i++;
                    if (item.resource == null) continue;
                    if (!isOnlineDownloaded(item.resource)) {//没有加载成功的图
                        if (item.resource.onLineImage.getId() == localResource.onLineImage.getId()
                                && item.resource.onLineImage.getUrl().equals(localResource.onLineImage.getUrl())) {
                            item.resource.onLineImage = localResource.onLineImage;
                            HashMap<String, String> payload = new HashMap<>();
                            payload.put("PAYLOAD_EVENT", "event_status");
                            if (i - 1 != -1) {
                                chooseListAdapter.notifyItemChanged(i - 1, payload);
                            }
                        }
                    }
                }
            }
        }
        Log.d("HHHHH", "onLoading:" + localResource.onLineImage.getId() + ",path" + localResource.onLineImage.getPath());
    }

    /**
     * Main entry for a pick from a tab or the camera. A finished online item whose file is gone is
     * dropped from the tab and the strip. In multi-select mode the pick passes filters, the video
     * limit, the max count, the path, size, format and size checks, and then fills a slot. In
     * single-select mode it downloads first if needed or goes to addResource.
     */
    public final void handleResourceSelected(@NonNull LocalResource resource, int position, String pathPrefix) {
        if (isOnlineDownloaded(resource) && !FileUtils2.isFileValid(resource.path)) {
            if (currentTabFragment instanceof FragmentExHolder) {
                ((FragmentExHolder) currentTabFragment).resNoExitForMove(position);
            }
            ToastUtil.showResMessage(R.string.ssdk_share_file_not_exist);
            if (chooseListAdapter != null) {
                // Walks the slots from last to first and clears every slot whose path equals the
                // missing file's path, so duplicates are cleared too.
                for (int i = chooseListAdapter.getItemCount() - 1; i >= 0; i--) {
                    ChooseItem item = chooseListAdapter.getItem(i);
                    if (item != null && item.resource != null && item.resource.path.equals(resource.path)) {
                        chooseListAdapter.removeItem(i);
                    }
                }
            } else {
                Logger.error(TAG, "onResourceItemClick->mChooseListAdapter == null");
            }
            return;
        }
        if (config.isMultiSelect()) {

            if (this.selectableFilters != null && this.selectableFilters.size() > 0) {
                for (SelectableFilter selectableFilter : this.selectableFilters) {
                    if (!selectableFilter.selectable(titleTv.getContext(), this.selectedResources, resource)) {
                        return;
                    }
                }
            }

            // The video limit only blocks further videos. With maxVideoNumber 2 and two videos
            // already picked, a third video is refused but images are still allowed.
            if (config.isLimitVideoCount() && reachedVideoLimit() && resource.type == 2) {
                ToastUtil.showMessage(getString(R.string.rs_select_max_video_limit,
                        config.getMaxVideoNumber()));
                return;
            }

            // With maxNumber 9 and nine picks, the toast shows 9 and nothing is added.
            if (selectedResources.size() >= config.getMaxNumber()) {
                ToastUtil.showMessage(getString(R.string.rs_select_max_select_num,
                        config.getMaxNumber()));
                return;
            }

            //判断文件路径是否包含不支持的字符
            if (!TextUtils.isEmpty(pathPrefix) && resource.path.contains(pathPrefix)) {
                ToastUtil.showResMessage(R.string.resource_not_valid);
                return;
            }
            //判断文件大小是否超过限制
            if (resource.fileLength > 1024000000) {
                ToastUtil.showResMessage(R.string.resource_not_valid);
                return;
            }
            //判断文件格式和尺寸是否支持
            Logger.verbose(TAG, "support = " + resource.path);
            // Format and size checks run only on files that exist locally, meaning local items or
            // finished downloads; pending online items skip them.
            if (isOnlineDownloaded(resource)) {
                if (isVideoPath(resource.path)) {
                    if (!isVideoSupported(resource.path)) {
                        ToastUtil.showResMessage(R.string.resource_not_valid);
                        return;
                    }
                } else {
                    int[] rect = ResourceFileUtils.getMediaSize(resource.path);
                    // Both sides must exceed 5000 to be refused, so a 6000x4000 image passes.
                    if (rect[0] > 5000 && rect[1] > 5000) {
                        ToastUtil.showResMessage(R.string.resource_not_valid);
                        return;
                    }
                }
            }
            // A copy is stored so later path changes, such as after a crop, do not alter the tab's
            // own item.
            LocalResource localResource = resource.copy();
            if (currentItem != null) {
                int indexOf = chooseItems.indexOf(currentItem);
                // Inserting at the slot's index keeps selectedResources in slot order when an
                // earlier slot was emptied. Slots A, _, C with the highlight on slot 1 give [A, B,
                // C].
                selectedResources.add(indexOf, localResource);
                currentItem.resource = localResource;
                currentItem.selected = false;
                // A pick that is online and in a failed state starts its download under the slot
                // index, which later callbacks use to match the slot.
                if (isOnlineFailed(localResource)) {
                    int index = chooseItems.indexOf(currentItem);
                    OnlineImageDownloadService.INSTANCE.startTask(index, localResource);
                }
                // If no empty slot is left, currentItem keeps pointing at the slot just filled,
                // now unhighlighted.
                markFirstEmptySlot();
            } else {
                // Append path, taken before any slot has been highlighted. The new pick fills the
                // slot at the new count minus one, and the highlight moves to the next slot while
                // one remains.
                selectedResources.add(localResource);
                ChooseItem filledItem = chooseItems.get(selectedResources.size() - 1);
                filledItem.resource = localResource;
                filledItem.selected = false;
                if (selectedResources.size() < chooseItems.size()) {
                    currentItem = chooseItems.get(selectedResources.size());
                    currentItem.selected = true;
                }
            }
            chooseRecyclerView.smoothScrollToPosition(chooseItems.indexOf(currentItem));
            updateConfirmState();
            chooseListAdapter.notifyDataSetChanged();
        } else {
            // A failed online pick is re-downloaded under index 0; when it completes, onSuccess
            // feeds it to addResource.
            if (isOnlineFailed(resource)) {
                OnlineImageDownloadService.INSTANCE.startTask(0, resource);
            } else {
                addResource(resource, pathPrefix);
            }
        }
    }

    /**
     * 检查人脸后把选择结果返回给调用方
     *
     * @param resources 返回结果
     */
    public final void finishWithResult(@NonNull ArrayList<LocalResource> resources) {
        for (LocalResource localResource : resources) {
            Logger.info("multi", "return result path %s", localResource.path);
        }
        // checkFaces shows its own toast on failure, and nothing is returned to the caller.
        if (!checkFaces(resources)) {
            return;
        }
        Activity activity = getActivity();
        if (activity != null) {
            Intent result = new Intent();
            // The list goes back under "select_result" with RESULT_OK, and the host activity
            // finishes.
            result.putExtra("select_result", resources);
            activity.setResult(Activity.RESULT_OK, result);
            activity.finish();
        }
    }

    /**
     * Hides the current tab and then shows the tab with the given tag, creating it the first time.
     * The online tab's class comes from OnlineGalleryService and is built through the
     * FragmentFactory by class name.
     */
    public final void switchTab(String tabTag) {
        Fragment targetFragment = getChildFragmentManager().findFragmentByTag(tabTag);
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();

        if (currentTabFragment != null) {
            transaction.hide(currentTabFragment);
        }
        if (targetFragment == null) {
            switch (tabTag) {
                case TAB_LOCAL:
                    targetFragment = ResourceSelectorFragment.newInstance(config, requestCode);
                    break;
                case TAB_ONLINE:
                    try {
                        // If the service lookup or instantiation throws, no fragment is added and
                        // the online tab area stays empty.
                        Class onlineGalleryFragmentCls = Axis.Companion.getService(OnlineGalleryService.class).getOnLineGalleryFragmentCls();
                        targetFragment = getChildFragmentManager().getFragmentFactory().instantiate(getClass().getClassLoader(), onlineGalleryFragmentCls.getName());
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("config", config);
                        bundle.putInt("request_code", requestCode);
                        targetFragment.setArguments(bundle);
                        StatisticsReporter2.getInstance().onEvent("ImgSelectLibraryTabClick");
                    } catch (Exception e) {

                    }

                    break;
            }
            if (targetFragment != null) {
                transaction.add(R.id.res_gallery_fl, targetFragment, tabTag);
            }
        } else {
            transaction.show(targetFragment);
        }

        // Assigned even when creation failed, so currentTabFragment can become null and the next
        // switch hides nothing.
        currentTabFragment = targetFragment;
        // commitAllowingStateLoss lets a switch go through even after the state has been saved.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Loads a banner only for non-members, only when IndiaCheckService is absent or does not
     * report admobAdLoadDisable, and only when a non-empty media picker ad id is configured. The
     * view is full width and 60 dp tall and replaces anything already in adContainer.
     */
    public final void loadBannerAd() {
        boolean isNotMember = !Axis.Companion.getService(LoginService.class).isMember();
        if (isNotMember) {
            boolean isNotIndia = !(Axis.Companion.getService(IndiaCheckService.class) != null && Axis.Companion.getService(IndiaCheckService.class).admobAdLoadDisable());
            GpAdIds ids = AdIdConfig.INSTANCE.getAdmobIds();
            if (ids != null && isNotIndia) {
                String ad_id = ids.getMediaPickerAdId();
                if (!TextUtils.isEmpty(ad_id)) {
                    AdService adService = AdServiceHolder.Companion.getInstance().getAdService();
                    if (adService != null && isAdded() && ad_id != null) {
                        bannerAd = adService.createBannerAdLoader();
                        View adView = bannerAd.createAdView(getActivity(), FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, ad_id, null);
                        if (adView != null) {
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, DensityUtil2.dipToPx(getActivity(), 60));
                            adView.setLayoutParams(params);
                            adContainer.removeAllViews();
                            adContainer.addView(adView);
                            bannerAd.loadAd();
                        }
                    }
                }
            }
        }
    }

    /**
     * The triangle and folder name show the local tab's highlight; the online tab view shows its
     * own.
     */
    public final void updateTabState(boolean onLocalTabSelected, boolean onOnlineTabSelected) {
        triangleIv.setSelected(onLocalTabSelected);
        currFolderTv.setSelected(onLocalTabSelected);
        onlineTabView.setSelected(onOnlineTabSelected);
    }

    /**
     * Reuses a folder fragment found by its tag, or adds a new one with slide-from-top animations.
     * Rotating the triangle 180 degrees marks the panel as open, and dismissFolder sets it back to
     * 0.
     */
    public final void showFolderFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentByTag("ResourceFolderFragment");
        if (!(fragment instanceof ResourceFolderFragment)) {
            folderFragment = ResourceFolderFragment.createFragment(config, requestCode);
            fragmentManager.beginTransaction().setCustomAnimations(R.anim.rs_slide_in_from_top, R.anim.rs_slide_out_to_top)
                    .add(R.id.res_fl, folderFragment, "ResourceFolderFragment").commitAllowingStateLoss();

        } else {
            folderFragment = (ResourceFolderFragment) fragment;
            if (fragment.isAdded()) {
                fragmentManager.beginTransaction().show(fragment).commitAllowingStateLoss();
            }
        }
        triangleIv.setRotation(180);
    }

    /**
     * A null name shows as empty text rather than the string "null".
     */
    public final void setFolderName(String name) {
        currFolderTv.setText(name == null ? "" : name);
    }

    /**
     * Single-select path. The copy is added to selectedResources before any crop or trim, so a
     * cancelled video trim clears it in onActivityResult. The pick then goes to the image crop,
     * the video trim, or straight to submit.
     */
    public final void addResource(@NonNull LocalResource resource, String pathPrefix) {
        if (!TextUtils.isEmpty(pathPrefix) && resource.path.contains(pathPrefix)) {
            ToastUtil.showResMessage(R.string.resource_not_valid);
            return;
        }
        if (this.selectableFilters != null && this.selectableFilters.size() > 0) {
            for (SelectableFilter selectableFilter : this.selectableFilters) {
                if (!selectableFilter.selectable(titleTv.getContext(), this.selectedResources, resource)) {
                    return;
                }
            }
        }
        selectedResources.add(resource.copy());
        if (needsImageCrop(resource)) {
            startImageCrop(resource);
        } else if (needsVideoTrim(resource)) {
            processVideo(resource);
        } else {
            submitSelection();
        }
    }

    public final void startImageCrop(@NonNull LocalResource resource) {
        cropImage(resource.path);
    }

    /**
     * The aspect branch runs only outside auto-aspect mode and when both aspect sides are
     * positive.
     */
    public final void cropImage(@NonNull String path) {
        ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
        // Both aspect sides must be positive; a single zero side leaves the crop option's aspect
        // at its default.
        if (!config.isAutoAspect() && config.getCropAspectX() > 0 && config.getCropAspectY() > 0) {
            option.aspectX = config.getCropAspectX();
            option.aspectY = config.getCropAspectY();
        }

        // 自由裁剪时需要先获取图片大小
        if (config.isFreeCrop()) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            option.imgWidth = opts.outWidth;
            option.imgHeight = opts.outHeight;
        }

        // The output size is passed even when zero, leaving it to the crop activity to decide what
        // a zero means.
        option.outputX = config.getCropOutputX();
        option.outputY = config.getCropOutputY();
        option.outputFormat = ResourceFileUtils.mapType(config.getCropOutputFormat());
        // The cache file is made with the mapped output format, the same value handed to the crop
        // activity.
        outputFile = ResourceFileUtils.createCacheFile(titleTv.getContext(), option.outputFormat);
        ResourceImageCropActivity.startCropActivity(this, toCropUri(path), Uri.fromFile(outputFile), option, ACTION_IMAGE_CROPPER);
    }

    /**
     * Trims one video. checkFaces only inspects type-1 entries, so it stops a video only when the
     * entry is typed as an image. outputFile must be set before trimVideo reads it.
     */
    public final void processVideo(@NonNull LocalResource resource) {
        List<LocalResource> resources = new ArrayList<>();
        resources.add(resource);
        if (!checkFaces(resources)) {
            return;
        }
        outputFile = ResourceFileUtils.createCacheFile(titleTv.getContext(), 4);
        // A legacy content URI is first copied to a real file on a worker thread, and trimVideo is
        // then posted back to the main thread.
        if (MediaStoreHelper.isLegacyVideoUri(resource.path)) {
            ThreadUtil.submitRunnable(() -> copyAndTrimVideo(resource));
        } else {
            trimVideo(resource.path);
        }
    }

    /**
     * Starts the cropper with type 4 and the config's duration bounds. outputFile must already be
     * set by the caller, and the result returns under ACTION_VIDEO_CUT.
     */
    public final void trimVideo(String path) {
        VideoCropper.newBuilder(this)
                .setInputVideoPath(path)
                .setCropType(4)
                .setOutputVideoPath(outputFile.getAbsolutePath())
                .setMinOutputVideoDurationMs(config.getMinVideoDurationMs())
                .setMaxOutputVideoDurationMs(config.getMaxVideoDurationMs())
                .setRequestCode(ACTION_VIDEO_CUT)
                .start();
    }

    /**
     * needFaces is read in parallel with resources by index and is used only when it has at least
     * as many entries as there are resources. For example, [true, false] with two images checks
     * only the first. Missing or unreadable files are not refused.
     */
    public final boolean checkFaces(List<LocalResource> resources) {
        List<Boolean> needFaces = config.getNeedFaces();
        if (needFaces != null && needFaces.size() > 0 && needFaces.size() >= resources.size()) {
            for (int i = 0; i < resources.size(); i++) {
                if (needFaces.get(i) && resources.get(i).type == 1) {

                    File file = new File(resources.get(i).path);
                    if (file.exists() && file.canRead() && !hasFace(Uri.fromFile(file))) {
                        // With a single-entry needFaces list, the refused item is also removed
                        // from the caller's list.
                        if (needFaces.size() == 1) {
                            resources.remove(resources.get(i));
                        }
                        // The photo number in the toast is 1-based, so index 0 shows "Photo 1".
                        ToastUtil.showMessageFor("Photo " + (i + 1) + ":No face detected,please select a face photo", Toast.LENGTH_SHORT);
                        return false;
                    }
                }
            }
        }
        return true;
    }

    /**
     * The confirm button is active while the count lies within [min, max]. Once the count equals
     * max, the album mask is shown over the gallery. With min 2 and max 4, one pick leaves it
     * inactive; four picks make it active and show the mask.
     */
    public final void updateConfirmState() {
        confirmTv.setActivated(selectedResources.size() <= config.getMaxNumber() && selectedResources.size() >= config.getMinNumber());
        if (selectedResources.size() >= config.getMinNumber()) {
            confirmTv.setTextColor(-1);
        } else {
            confirmTv.setTextColor(-1);
        }
        if (selectedResources.size() == config.getMaxNumber()) {
            albumMaskView.setVisibility(View.VISIBLE);
        } else {
            albumMaskView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Crops with the slot's aspect type, output size and max length, and with a minimum of 0.
     * outputFile must already point at the video cache file made in handleItemClick.
     */
    public final void cropVideo(CropOption option, String path) {
        VideoCropper.newBuilder(this)
                .setCropType(option.aspectRatioType)
                .setInputVideoPath(path)
                .setOutputVideoPath(outputFile.getAbsolutePath())
                .setMinOutputVideoDurationMs(0)
                .setMaxOutputVideoDurationMs(option.maxLength)
                .setOutputVideoSize(option.outputX, option.outputY)
                // crop mode 0 with a fixed ratio: the crop type (the slot's aspect ratio type) fixes the box's ratio
                .setRequestCode(ACTION_VIDEO_CUT)
                .start();
    }

    /**
     * Does not clear the old highlight; callers unset it first, and with no empty slot currentItem
     * is left unchanged.
     */
    public final void markFirstEmptySlot() {
        for (ChooseItem item : chooseItems) {
            if (item.resource == null) {
                currentItem = item;
                currentItem.selected = true;
                break;
            }
        }
    }

    /**
     * Hides the dialog rather than dismissing it, so showProgressDialog can reuse the same
     * instance; nothing happens while the activity is gone or finishing.
     */
    public void hideProgressDialog() {
        Activity activity = getActivity();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (loadingDialog != null && loadingDialog.getShowsDialog()) {
            loadingDialog.hide();
        }

    }

    public final Uri parsePathToUri(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        if (MediaStoreHelper.isLegacyMediaStoreUri(path)) {
            return Uri.parse(path);
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    /**
     * On Android Q and above, a content URI under the external video collection is accepted
     * without probing. Otherwise the file must have a video codec, neither side over 3000, a
     * duration of at most 3600 in MediaInfo's units, an h264 or mpeg video codec, and no audio or
     * aac/mp3 audio. A 1920x1080 h264 file with aac is accepted.
     */
    public final boolean isVideoSupported(String mediaPath) {
        if (!MediaStoreHelper.isBelowAndroidQ() && mediaPath.startsWith(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.toString()))
            return true;
        MediaInfo mediaInfo = MediaProbe.getMediaInfo(mediaPath, false);
        if (mediaInfo == null) return false;
        String videoCodec = mediaInfo.videoCodecName;
        String audioCodec = mediaInfo.audioCodecName;
        if (TextUtils.isEmpty(videoCodec)) return false;
        if (mediaInfo.width > 3000 || mediaInfo.height > 3000) {//分辨率不满足
            return false;
        }
        if (mediaInfo.duration > 3600) {//Duration不满足
            return false;
        }

        if (videoCodec.startsWith("h264") || videoCodec.startsWith("mpeg")) {//编码格式满足
            if (audioCodec == null || audioCodec.contains("aac") || audioCodec.contains("mp3"))
                return true;
        }
        return false;
    }

    /**
     * Creates maxNumber empty slots, fills the leading ones from the preselected list, and applies
     * any default input types, which choose each empty slot's placeholder icon. The preselected
     * list must not be longer than maxNumber.
     */
    public final void initData() {
        for (int i = 0; i < config.getMaxNumber(); i++) {
            ChooseItem item = new ChooseItem();
            chooseItems.add(item);
        }
        for (int i = 0; i < selectedResources.size(); i++) {
            chooseItems.get(i).resource = selectedResources.get(i);
        }

        if (config.getDefaultInputType() != null) {
            // Only as many types as there are slots are applied, so a 5-entry type array with 3
            // slots sets 3.
            int count = Math.min(config.getDefaultInputType().length, chooseItems.size());
            for (int i = 0; i < count; i++) {
                chooseItems.get(i).type = config.getDefaultInputType()[i];
            }
        }
        markFirstEmptySlot();
    }

    /**
     * The slot index doubles as the crop option index; out-of-range positions and a missing list
     * both give null.
     */
    public final CropOption getCropOption(int position) {
        ArrayList<CropOption> cropOptions = config.getCropOptions();
        if (cropOptions != null && position >= 0 && position < cropOptions.size()) {
            return cropOptions.get(position);
        }
        return null;
    }

    /**
     * Legacy image URIs pass through as parsed URIs, and any other path is wrapped as a file URI
     * for the crop activity.
     */
    public final Uri toCropUri(String path) {
        if (MediaStoreHelper.isLegacyImageUri(path)) {
            return Uri.parse(path);
        } else {
            return Uri.fromFile(new File(path));
        }
    }

    // 最大为1080 * 1080
    public final boolean hasFace(Uri uri) {
        Bitmap src = null;
        try {
            // The bitmap is decoded at a reduced size for detection and is recycled in the finally
            // block whether detection returns or throws; a failed decode reports no face.
            src = BitmapUtils.decodeBitmap(getActivity(), uri, 1080, 1080);
            if (src != null) {
                return VeServices.getInstance().getVenus().hasFace(src);
            }
        } finally {
            if (src != null && !src.isRecycled()) {
                src.recycle();
            }
        }
        return false;
    }

    /**
     * The panel reference is cleared even when it was not shown, so the next tap on the local tab
     * always opens it.
     */
    public final void dismissFolder() {
        if (isFolderShowing()) {
            folderFragment.dismiss();
        }
        folderFragment = null;
        triangleIv.setRotation(0);
    }

    public final boolean isFolderShowing() {
        return folderFragment != null && folderFragment.isAdded();
    }

    /**
     * Local resources count as downloaded. Online ones count only at status 1; this class treats 0
     * as in progress and -1 or 2 as failed.
     */
    public final boolean isOnlineDownloaded(LocalResource item) {
        if (item.isFromOnline && item.onLineImage != null && item.onLineImage.getStatus() == 1) {
            return true;
        }
        return !item.isFromOnline;
    }

    /**
     * A mask is used only if its file exists and can be read; otherwise handleItemClick falls back
     * to a plain crop.
     */
    public final boolean hasMask(CropOption option) {
        if (option.maskFilePath == null || option.maskFilePath.isEmpty()) {
            return false;
        }
        File f = new File(option.maskFilePath);
        return (f.exists() && f.canRead());
    }

    /**
     * LiveData observers are tied to the view lifecycle, so they stop when the view is destroyed.
     * The listener on the OnlineImageDownloadService singleton lasts until onDestroy removes it.
     */
    public final void bindListeners(View rootView) {
        rootView.findViewById(R.id.btn_back).setOnClickListener(this::onBackClick);
        confirmTv.setOnClickListener(this::onConfirmClick);
        folderSelectLayout.setOnClickListener(this::onLocalTabClick);
        onlineTabView.setOnClickListener(this::onOnlineTabClick);

        gallerySelectorViewModel.getTabLiveData().observe(getViewLifecycleOwner(), this::onTabSelected);
        resourceSelectorViewModel.getSelectedFolderLiveData().observe(getViewLifecycleOwner(), this::onFolderChanged);
        resourceSelectorViewModel.getDismissLiveData().observe(getViewLifecycleOwner(), this::onFolderRequestedHide);

        OnlineImageDownloadService.INSTANCE.addListener(this);
    }

    /**
     * A horizontal list so the numbered slots scroll sideways in the bottom bar.
     */
    public final void setupChooseList() {
        chooseListAdapter = new ChooseListAdapter();
        chooseRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        chooseRecyclerView.setAdapter(chooseListAdapter);
    }

    /**
     * The message is fixed when the dialog is first built; the cancel listener is replaced on every
     * call.
     */
    public void showProgressDialog(String message, DialogInterface.OnCancelListener listenerL) {

        FragmentActivity activity = getActivity();

        if (loadingDialog == null) {
            if (activity == null || activity.isFinishing()) {
                return;
            }
            loadingDialog = new VeLoadingDialog();
            loadingDialog.setMessage(message);
        }
        // The callback is set on every call, so it always carries the most recent listener, which
        // may be null.
        loadingDialog.setDismissCallback(loadingDialog1 -> notifyDialogCancel(listenerL, loadingDialog1));
        // A reused dialog is not shown when the activity is gone, since it has no host to attach
        // to.
        if (activity != null) {
            loadingDialog.show(activity, "loading progress");
        }
    }

    public final boolean isOnlineWaiting(LocalResource item) {
        // Status 0 marks an online item whose download is still running.
        return item.isFromOnline && item.onLineImage != null && item.onLineImage.getStatus() == 0;

    }

    /**
     * Statuses -1 and 2 both count as failed, and a tap restarts the download.
     */
    public final boolean isOnlineFailed(LocalResource item) {
        return item.isFromOnline && item.onLineImage != null && (item.onLineImage.getStatus() == -1 ||
                item.onLineImage.getStatus() == 2);
    }

    /**
     * Returns true only when the video count equals the limit exactly, so a count above the limit
     * from preselected items does not block.
     */
    public final boolean reachedVideoLimit() {
        int videoCount = 0;
        for (LocalResource resource : selectedResources) {
            if (resource.type == 2) {
                videoCount++;
            }
        }
        return videoCount == config.getMaxVideoNumber();
    }

    /**
     * A legacy video URI counts as video. Otherwise only a case-insensitive ".mp4" ending does, so
     * "CLIP.MP4" is a video and "clip.mov" is not.
     */
    public final boolean isVideoPath(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        if (MediaStoreHelper.isLegacyVideoUri(path)) {
            return true;
        }
        return path.toLowerCase().endsWith(".mp4");
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The tab is restored from the saved state, which onSaveInstanceState fills under
        // "cur_tab_tag_key".
        gallerySelectorViewModel.restoreTab(savedInstanceState);
    }

    /**
     * A successful crop or trim replaces the edited resource's path with the output file. In
     * multi-select mode the strip is redrawn; in single-select mode a fresh resource built from
     * the output is returned at once. Camera results are copied to a cache file and fed through
     * handleResourceSelected. PIP results are passed straight through to the host.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == ACTION_IMAGE_CROPPER || requestCode == ACTION_VIDEO_CUT) && resultCode == Activity.RESULT_OK) {
            // An output file that is missing or invalid is ignored, leaving the selection as it
            // was.
            if (FileUtils2.isFileValid(outputFile.getAbsolutePath())) {
                if (currentResource != null) {
                    currentResource.path = outputFile.getAbsolutePath();
                }
                if (chooseListAdapter != null) { // 多选后的数据回传
                    chooseListAdapter.notifyDataSetChanged();
                } else { // 单选
                    if (!config.isMultiSelect()) {
                        ArrayList<LocalResource> msg = new ArrayList<>();
                        LocalResource mResource;
                        if (requestCode == ACTION_VIDEO_CUT) { // 视频裁剪
                            // Only the cut's duration comes from the cropper result; size and date
                            // are read from the output file itself.
                            final CropResult cropResult = VideoCropper.getCropResult(requestCode, resultCode, data);
                            mResource = new LocalResource();
                            mResource.type = 2;
                            mResource.path = outputFile.getAbsolutePath();
                            mResource.mimeType = "video/mp4";
                            mResource.fileLength = outputFile.length();
                            mResource.dateAdded = outputFile.lastModified();
                            mResource.durationMs = cropResult.durationMs;
                        } else { // 图片类型
                            mResource = LocalResource.createImageTypeLocalResource(outputFile);
                        }
                        msg.add(mResource);
                        finishWithResult(msg);
                    }
                }
            }
        } else if (requestCode == CAMERA_VIDEO_RECORD) {
            if (data == null) {
                return;
            }
            //获取录制回调的视频数据
            Bundle mBundle = data.getExtras();
            EffectRecordData mRecorderData = (EffectRecordData) mBundle.getSerializable("recode_data");
            String videoPath;
            // Only the first recorded clip is used; with no clips, a toast is shown and the result
            // is dropped.
            if (mRecorderData.getVideoList() != null && mRecorderData.getVideoList().size() != 0) {
                videoPath = mRecorderData.getVideoList().get(0);
            } else {
                Logger.error(TAG, "EffectRecordActivity没有拍摄文件路径");
                ToastUtil.showResMessage(R.string.file_loader_url_error);
                return;
            }
            String target = "";
            // The target is a video cache file when the video bit is set and an image cache file
            // otherwise.
            if ((config.getType() & 2) != 0) {
                target = ResourceFileUtils.createCacheFile(titleTv.getContext(), 4).getAbsolutePath();
            } else {
                target = ResourceFileUtils.createCacheFile(titleTv.getContext(), 1).getAbsolutePath();
            }
            if (currentTabFragment instanceof FragmentExHolder) {
                // The copy happens only when the current tab can supply a camera item, and the
                // copied path then replaces that item's path.
                FileUtils2.copyFile(videoPath, target);
                LocalResource resource = ((FragmentExHolder) currentTabFragment).getCameraResItem();
                if (resource != null) {
                    resource.path = target;
                    handleResourceSelected(resource, 0, "");
                }
            }
        } else if (requestCode == PIP_ACTION_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }
            }
        } else {
            // A cancelled video cut in single-select mode clears the copy that addResource stored
            // before the trim.
            if (resultCode == Activity.RESULT_CANCELED && requestCode == ACTION_VIDEO_CUT) {
                if (!config.isMultiSelect()) {
                    selectedResources.clear();
                }
            }
        }
    }

    /**
     * Returns true when the back press was used, first to close the folder panel and otherwise by
     * the current tab.
     */
    public boolean onBackPressed() {
        if (isFolderShowing()) {
            dismissFolder();
            return true;
        }
        if (currentTabFragment instanceof FragmentExHolder) {
            return ((FragmentExHolder) currentTabFragment).onBackPressed();
        }
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            // Restores the pending crop output path so a result delivered after recreation can
            // find the file.
            String copr_key = savedInstanceState.getString("cur_copr_key");
            if (copr_key != null) {
                outputFile = new File(copr_key);
            }
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.brs_fragment_gallery, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the listener first stops callbacks into a destroyed fragment; then every
        // pending download is cancelled and the banner is destroyed.
        OnlineImageDownloadService.INSTANCE.removeListener(this);
        OnlineImageDownloadService.INSTANCE.cancelAll();
        if (bannerAd != null) {
            bannerAd.destroy();
        }
    }

    @Override
    public void onItemSelectorClick(@NotNull LocalResource localResource, int position, @NotNull String pathPrefix) {
        handleResourceSelected(localResource, position, pathPrefix);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (bannerAd != null) {
            bannerAd.pause();
        }
    }

    /**
     * Forwards a restart to the current tab when it supports it.
     */
    public void onRestart() {
        Logger.info(TAG, "onRestart");
        if (currentTabFragment instanceof FragmentExHolder) {
            ((FragmentExHolder) currentTabFragment).onRestart();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("cur_tab_tag_key", gallerySelectorViewModel.getCurrentTab());
        outState.putString("cur_copr_key", outputFile == null ? null : outputFile.getAbsolutePath());
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both view models are scoped to this fragment, so they live as long as it does.
        gallerySelectorViewModel = ViewModelProviders.of(this).get(GallerySelectorViewModel.class);
        resourceSelectorViewModel = ViewModelProviders.of(this).get(ResourceSelectorViewModel.class);

        Bundle arguments = getArguments();
        config = arguments == null ? null : (ResourceConfig) arguments.getSerializable("config");
        // Without a config, the fragment shows an error and returns before binding any views or
        // listeners, leaving the screen empty.
        if (config == null) {
            ToastUtil.showMessageFor("ResourceConfig " + getString(R.string.rs_select_param_error), Toast.LENGTH_SHORT);
            return;
        }
        requestCode = arguments.getInt("request_code");

        bindViews(view);
        bindListeners(view);
    }

    /**
     * Order matters here. The preselected list is loaded before updateConfirmState and initData so
     * the slots and button start filled, and the bottom bar animation is posted so its height is
     * known.
     */
    public final void bindViews(View view) {
        adContainer = view.findViewById(R.id.gp_ad_fl);
        titleTv = view.findViewById(R.id.title_tv);
        tipsTv = view.findViewById(R.id.tips_tv);
        currFolderTv = view.findViewById(R.id.curr_folder_tv);
        triangleIv = view.findViewById(R.id.triangle);
        galleryContainer = view.findViewById(R.id.res_gallery_fl);
        onlineTabView = view.findViewById(R.id.btn_Online);
        folderSelectLayout = view.findViewById(R.id.select_folder_layout);

        // 拍照提示图
        final String photoTipsUrl = config.getPhotoTipsUrl();
        // Only http and https URLs show the tips image.
        if (URLUtil.isNetworkUrl(photoTipsUrl)) {
            View tipsLayout = view.findViewById(R.id.photo_tips_layout);
            ImageView tipsImg = view.findViewById(R.id.photo_tips_iv);
            View clostView = view.findViewById(R.id.photo_tips_close_iv);

            tipsLayout.setVisibility(View.VISIBLE);
            clostView.setOnClickListener(v -> hideView(tipsLayout, v));
            Glide.with(this).load(Uri.parse(photoTipsUrl)).into(tipsImg);
        }

        if (!TextUtils.isEmpty(config.getTips())) {
            tipsTv.setText(config.getTips());
            tipsTv.setVisibility(View.VISIBLE);
        }

        bottomLayout = view.findViewById(R.id.bottom_layout_multi_image_layout);
        chooseTipsTv = view.findViewById(R.id.choose_tips);
        chooseRecyclerView = view.findViewById(R.id.choose_gridview);
        confirmTv = view.findViewById(R.id.confirm_tv);
        albumMaskView = view.findViewById(R.id.album_mask);
        selectTipTv = view.findViewById(R.id.rs_select_tip);
        if (config.getSelectTip() != null) {
            selectTipTv.setVisibility(View.VISIBLE);
            selectTipTv.setText(config.getSelectTip());
        }
        if (config.getFixedNumber()) {
            chooseRecyclerView.setVisibility(View.VISIBLE);
        }
        if (config.getSelectedList() != null) {
            // Preselected items are added before the slots are built, so initData places them in
            // the first slots.
            selectedResources.addAll(config.getSelectedList());
        }
        updateConfirmState();
        bottomLayout.setClickable(true);

        // 初始化多资源选择
        if (config.isMultiSelect()) {
            initData();
            bottomLayout.setVisibility(View.VISIBLE);
            // A fixed count of 4 gives "4"; a range from 1 to 9 gives "1-9".
            String numberInfo = config.getFixedNumber() ? (config.getMaxNumber() + "") : config.getMinNumber() + "-" + config.getMaxNumber();
            String chooseHint = "";
            ArrayList<CropOption> cropOptions = config.getCropOptions();

            if ((config.getType() & 1) > 0 && (config.getType() & 2) > 0) {
                // both image and video
                int tipsId = (cropOptions != null && cropOptions.size() > 0) ? R.string.select_multi_resource_and_crop_tips : R.string.select_multi_resource_tips;
                chooseHint = String.format(Locale.US, getString(tipsId), numberInfo);
            } else if ((config.getType() & 1) > 0) { //image only
                int tipsId = (cropOptions != null && cropOptions.size() > 0) ? R.string.select_multi_photo_and_crop_tips : R.string.select_multi_photo_range_tips;
                // The image-only hint takes two arguments, a fixed "1" and the count text.
                chooseHint = String.format(Locale.US, getString(tipsId), "1", numberInfo);
            } else if ((config.getType() & 2) > 0) { // video only
                int tipsId = (cropOptions != null && cropOptions.size() > 0) ? R.string.select_multi_video_and_crop_tips : R.string.select_multi_video_tips;
                chooseHint = String.format(Locale.US, getString(tipsId), numberInfo);
            }
            chooseTipsTv.setText(chooseHint);
            setupChooseList();
        }
        // The online tab is shown only when images are enabled.
        onlineTabView.setVisibility(isImageEnabled() ? View.VISIBLE : View.GONE);

        this.selectableFilters = config.getSelectableFilters();
        bottomLayout.post(() -> animateBottomLayout());
        loadBannerAd();
        updateTabState(true, false);
    }

    public final boolean isFolderFragmentAdded() {
        return isFolderShowing();
    }

    /**
     * Reads chooseItems directly, so any change to the slot list must be followed by a notify
     * call.
     */
    public class ChooseListAdapter extends RecyclerView.Adapter<ChooseItemViewHolder> {

        @Override
        public int getItemCount() {
            return chooseItems.size();
        }

        public ChooseItem getItem(int position) {
            return chooseItems.get(position);
        }

        @Override
        public void onBindViewHolder(@NonNull ChooseItemViewHolder holder, int holderPosition) {
            // The listeners are rebound on every bind and read the holder's current layout
            // position at click time, so recycled holders report their present slot.
            holder.itemContainer.setOnClickListener(v -> onItemClick(holder, v));
            holder.deleteView.setOnClickListener(v -> onDeleteClick(holder, v));

            boolean selected = chooseItems.get(holderPosition).selected;
            holder.itemContainer.setSelected(selected);
            holder.orderText.setSelected(selected);
            if (chooseItems.get(holderPosition).resource != null) {
                LocalResource resource = chooseItems.get(holderPosition).resource;
                if (!resource.isFromOnline) {
                    holder.placeholder.setVisibility(View.INVISIBLE);
                    holder.deleteView.setVisibility(View.VISIBLE);
                    if (isVideoPath(resource.path) && config.isNeedClipVideoDuration()) {
                        holder.cutView.setVisibility(View.VISIBLE);
                    } else {
                        holder.cutView.setVisibility(View.GONE);
                    }

                    holder.loadingView.setVisibility(View.GONE);
                    Glide.with(holder.thumbnail).load(resource.path).centerCrop().into(holder.thumbnail);

                } else {
                    holder.placeholder.setVisibility(View.INVISIBLE);
                    holder.deleteView.setVisibility(View.VISIBLE);
                    if (isVideoPath(resource.path) && config.isNeedClipVideoDuration()) {
                        holder.cutView.setVisibility(View.VISIBLE);
                    } else {
                        holder.cutView.setVisibility(View.GONE);
                    }

                    // The thumbnail source is chosen in order: the resource path, then the
                    // downloaded path at status 1, then the thumbnail URL, and otherwise an empty
                    // string.
                    String imgPath = "";
                    if (!TextUtils.isEmpty(resource.path)) {
                        imgPath = resource.path;
                    } else if (resource.onLineImage != null && !TextUtils.isEmpty(resource.onLineImage.getPath()) && resource.onLineImage.getStatus() == 1) {
                        imgPath = resource.onLineImage.getPath();
                    } else if (resource.onLineImage != null && !TextUtils.isEmpty(resource.onLineImage.getThumb())) {
                        imgPath = resource.onLineImage.getThumb();
                    }
                    Glide.with(holder.thumbnail).load(imgPath).centerCrop().into(holder.thumbnail);
                    if (resource.onLineImage != null) {
                        switch (resource.onLineImage.getStatus()) {
                            // Status -1 leaves the loading views as they were.
                            case -1:
                                break;
                            case 0:
                                holder.loadingMask.setVisibility(View.VISIBLE);
                                holder.loadingView.setVisibility(View.VISIBLE);
                                holder.downloadMark.setVisibility(View.GONE);
                                break;
                            case 1:
                                holder.loadingMask.setVisibility(View.GONE);
                                holder.loadingView.setVisibility(View.GONE);
                                holder.downloadMark.setVisibility(View.GONE);
                                break;
                            case 2:
                                holder.loadingMask.setVisibility(View.GONE);
                                holder.loadingView.setVisibility(View.GONE);
                                holder.downloadMark.setVisibility(View.VISIBLE);
                                break;
                        }
                    }

                }
            } else {
                // An empty slot shows the video placeholder when its type is 2 and the image
                // placeholder otherwise.
                holder.placeholder.setVisibility(View.VISIBLE);
                Drawable drawable = null;
                if (chooseItems.get(holderPosition).type == 2) {
                    drawable = getContext().getResources().getDrawable(R.drawable.input_multi_video_item_placeholder);
                } else {
                    drawable = getContext().getResources().getDrawable(R.drawable.input_multi_image_item_placeholder);
                }
                holder.placeholder.setImageDrawable(drawable);

                holder.cutView.setVisibility(View.GONE);
                holder.deleteView.setVisibility(View.INVISIBLE);
                holder.thumbnail.setImageDrawable(null);
                holder.loadingMask.setVisibility(View.GONE);
                holder.loadingView.setVisibility(View.GONE);
                holder.downloadMark.setVisibility(View.GONE);
            }
            holder.orderText.setTextColor(-1);

            // Slot numbers shown to the user are 1-based.
            holder.orderText.setText(String.valueOf(holderPosition + 1));

        }

        @Override
        public void onBindViewHolder(@NotNull ChooseItemViewHolder holder, int position, @NotNull List<Object> payloads) {
            if (payloads.size() > 0) {
                for (Map payload : (List<Map>) (List) payloads) {
                    if (payload == null) continue;
                    if (payload.get("PAYLOAD_EVENT").equals("event_status")) {
                        if (chooseItems.get(position).resource != null) {
                            LocalResource resource = chooseItems.get(position).resource;
                            switch (resource.onLineImage.getStatus()) {
                                case -1:
                                    break;
                                case 0:
                                    holder.loadingMask.setVisibility(View.VISIBLE);
                                    holder.loadingView.setVisibility(View.VISIBLE);
                                    holder.downloadMark.setVisibility(View.GONE);
                                    break;
                                case 1:


                                    String imgPath = "";
                                    if (!TextUtils.isEmpty(resource.path)) {
                                        imgPath = resource.path;
                                    } else if (resource.onLineImage != null && !TextUtils.isEmpty(resource.onLineImage.getPath()) && resource.onLineImage.getStatus() == 1) {
                                        imgPath = resource.onLineImage.getPath();
                                    } else if (resource.onLineImage != null && !TextUtils.isEmpty(resource.onLineImage.getThumb())) {
                                        imgPath = resource.onLineImage.getThumb();
                                    }
                                    Glide.with(holder.thumbnail).load(imgPath).centerCrop().into(holder.thumbnail);
                                    holder.loadingMask.setVisibility(View.GONE);
                                    holder.loadingView.setVisibility(View.GONE);
                                    holder.downloadMark.setVisibility(View.GONE);

                                    break;
                                case 2:
                                    holder.loadingMask.setVisibility(View.GONE);
                                    holder.loadingView.setVisibility(View.GONE);
                                    holder.downloadMark.setVisibility(View.VISIBLE);
                                    break;
                            }
                        }
                    }
                }

            } else {
                onBindViewHolder(holder, position);
            }
        }

        @NonNull
        @Override
        public ChooseItemViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int type) {
            View v = LayoutInflater.from(getActivity()).inflate(R.layout.brs_item_multi_image, viewGroup, false);
            return new ChooseItemViewHolder(v);
        }

        private void onItemClick(ChooseItemViewHolder holder, View v) {
            handleItemClick(holder.getLayoutPosition());
        }

        private void onDeleteClick(ChooseItemViewHolder holder, View v) {
            removeItem(holder.getLayoutPosition());
        }

        /**
         * Releases the slot's download reference, removes its resource from selectedResources, and
         * empties the slot while keeping it in the list. It then clears every highlight and moves
         * the highlight to the first empty slot.
         */
        public void removeItem(int position) {
            ChooseItem chooseItem = chooseItems.get(position);
            OnlineImageDownloadService.INSTANCE.releaseResource(position, chooseItem.resource);//释放网络图片下载引用
            selectedResources.remove(chooseItem.resource);
            chooseItem.resource = null;
            for (ChooseItem item : chooseItems) {
                item.selected = false;
            }
            markFirstEmptySlot();
            updateConfirmState();
            chooseListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * One strip slot. type comes from the config's default input types and chooses the
     * placeholder.
     */
    public static class ChooseItem {
        public LocalResource resource;
        public boolean selected;
        public int type;
    }


    /**
     * Holds the views of one slot; every view is looked up once when the holder is created.
     */
    public static class ChooseItemViewHolder extends RecyclerView.ViewHolder {
        public XuanCornerImageView thumbnail;
        public View itemContainer;
        public TextView orderText;
        public ImageView placeholder;
        public View deleteView;
        public View cutView;
        public View loadingView;
        public View loadingMask;
        public View downloadMark;


        public ChooseItemViewHolder(@NonNull View v) {
            super(v);
            thumbnail = v.findViewById(R.id.img);
            itemContainer = v.findViewById(R.id.item_container);
            orderText = v.findViewById(R.id.order);
            placeholder = v.findViewById(R.id.placeholder);
            deleteView = v.findViewById(R.id.del);
            cutView = v.findViewById(R.id.cut);
            loadingView = v.findViewById(R.id.loadingPb);
            loadingMask = v.findViewById(R.id.loadingMask);
            downloadMark = v.findViewById(R.id.downloadMark);
        }
    }
}
