/*
 * Shows local media in a grid and routes taps. onViewCreated builds the adapter and takes a
 * ResourceSelectorViewModel that is shared with the parent fragment or the activity.
 * onActivityCreated then creates a ResourceFolderPresenter, makes sure storage permission is held,
 * and starts loading. The presenter answers through showFolders, which picks the selected folder,
 * may prepend cached cutout images, and publishes the folder and the folder list on the view
 * model; folderObserver pushes that folder's resources into the adapter. A tap opens the camera,
 * opens AllCutoutActivity, or reports the item to the parent's FragmentCallback.
 */
package com.yy.bimodule.resourceselector.resource;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.PermissionChecker;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ai.fly.utils.MediaStoreUtils;
import com.bi.basesdk.util.FileUtils2;
import com.bi.baseui.utils.RequestPermissionHelper;
import com.bi.baseui.utils.ToastUtil;
import com.app.utils.PermissionUtils;
import com.dralavo.commonutil.util.DisplayUtil;
import com.yy.bi.videoeditor.VideoEditHelper;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bimodule.resourceselector.R;
import com.yy.bimodule.resourceselector.resource.adapter.ItemClickListener;
import com.yy.bimodule.resourceselector.resource.adapter.ResourceAdapter;
import com.yy.bimodule.resourceselector.resource.filter.SelectableFilter;
import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.bimodule.resourceselector.resource.loader.LocalResourceFolder;
import com.yy.bimodule.resourceselector.resource.mvp.ResourceFolderPresenter;
import com.yy.bimodule.resourceselector.resource.mvp.ResourceFolderView;
import com.yy.bimodule.resourceselector.resource.util.ResourceFileUtils;
import com.yy.bimodule.resourceselector.resource.widget.GridItemDecoration;

import app.log.Logger;
import media.store.MediaStoreHelper;
import app.stats.StatisticsReporter2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * Resource select list fragment
 */
public class ResourceSelectorFragment extends Fragment
        implements ResourceFolderView, FragmentExHolder {

    public ResourceAdapter adapter;
    public RecyclerView recyclerView;
    /**
     * Created in onActivityCreated, then detached, stopped and dropped in onDestroy.
     */
    public ResourceFolderPresenter presenter;
    public View loadingView;
    public ResourceConfig config;
    /**
     * The same filter list from config is handed to the adapter.
     */
    public List<SelectableFilter> filters;
    /**
     * Scoped to the parent fragment when nested and to the activity otherwise, so the outer screen
     * sees the same selected folder and folder list.
     */
    public ResourceSelectorViewModel viewModel;

    /**
     * Set only when the parent fragment implements FragmentCallback. Without it, item taps are not
     * reported.
     */
    public FragmentCallback callback;

    public static ResourceSelectorFragment newInstance(ResourceConfig config, int requestCode) {
        Bundle bundle = new Bundle();
        // Read back in onViewCreated under the same keys.
        bundle.putSerializable("config", config);
        bundle.putInt("request_code", requestCode);
        ResourceSelectorFragment fragment = new ResourceSelectorFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public boolean isFinishing() {
        return this.isDetached();
    }

    @Override
    public boolean onBackPressed() {
        // Never consumes the back press, so the host always handles it.
        return false;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getParentFragment() instanceof FragmentCallback) {
            callback = (FragmentCallback) getParentFragment();
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.brs_fragment_selector, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        //ResourceSelectorViewModel 用于与外面的Fragment共享数据
        if (getParentFragment() != null) {
            viewModel = ViewModelProviders.of(getParentFragment()).get(ResourceSelectorViewModel.class);
        } else {
            viewModel = ViewModelProviders.of(getActivity()).get(ResourceSelectorViewModel.class);
        }

        Bundle arguments = getArguments();
        this.config = arguments == null ? null : (ResourceConfig) arguments.getSerializable("config");
        // Without a config no adapter or listeners are set up, so the grid stays empty.
        if (config == null) {
            ToastUtil.showToastWithDuration("ResourceConfig " + getString(R.string.rs_select_param_error), Toast.LENGTH_SHORT);
            return;
        }
        int requestCode = arguments.getInt("request_code");
        // The adapter must exist before initListeners attaches the click listener and the
        // observer.
        setupRecyclerView(view);
        initListeners();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.detachView();
            presenter.onStop();
            presenter = null;
        }
        // folderObserver was registered with observeForever, so removing it here is what stops the
        // view model from keeping this fragment reachable.
        if (viewModel != null && folderObserver != null) {
            viewModel.getSelectedFolderLiveData().removeObserver(folderObserver);
        }
    }

    @Override
    public void onRestart() {
        Logger.i("ResourceSelector", "onRestart");
        if(adapter!= null) {
            // Clears the adapter's selection and calls the presenter's onStart again when the host
            // activity restarts.
            adapter.clearSelected();
        }
        if(presenter!= null) {
            presenter.onStart();
        }
    }

    public final void setupRecyclerView(View rootView) {
        loadingView = rootView.findViewById(R.id.loading_pb);

        recyclerView = rootView.findViewById(R.id.res_recycler_iew);
        filters = config.getSelectableFilters();
        // The span count goes to both the adapter and the grid layout manager, so first-row
        // positions in the click listener match what is on screen.
        adapter = new ResourceAdapter(rootView.getContext(),
                config.getSelectedList(),
                filters,
                config.isMultiSelect(),
                config.getIsNeedCamera(),
                config.getSegmentCacheDir(),
                config.getSpanCount());
        adapter.attachToRecyclerView(recyclerView);
        GridLayoutManager layoutManager = new GridLayoutManager(rootView.getContext(), config.getSpanCount());
        recyclerView.setLayoutManager(layoutManager);
        // Cells are separated by a 2dp gap; the bottom edge and RTL handling are turned off on the
        // decoration.
        int gap = DisplayUtil.dpToPx(2.0f);
        GridItemDecoration itemDecoration = new GridItemDecoration(gap, 0);
        itemDecoration.setBottomEdge(false);
        itemDecoration.setRtl(false);
        recyclerView.addItemDecoration(itemDecoration);

        recyclerView.setAdapter(adapter);
    }

    public final void loadData() {
        // Needs the presenter from onActivityCreated. Results come back through the
        // ResourceFolderView methods such as showFolders.
        presenter.loadFolders();
    }

    public final void initListeners() {
        adapter.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int position,  SparseArray<String> result) {
                // Position 0 is the camera cell only when config asks for a camera; otherwise it
                // is an ordinary item.
                if (position == 0 && config.getIsNeedCamera()) {//点击相机
                    openCamera();
                } else {
                    // Ignores positions that are no longer inside the adapter.
                    if ( position < 0 || position >= adapter.getItemCount()) {
                        return;
                    }
                    LocalResource item = adapter.getItem(position);
                    if ( item == null) {
                        return;
                    }
                    // Below Android Q items carry a file path that can be checked. A file that has
                    // been deleted is removed from the grid instead of being selected.
                    if (MediaStoreHelper.isBelowAndroidQ() && !FileUtils2.exists(item.path)) {
                        adapter.remove(position);
                        return;
                    }
                    String segmentCacheDir = config.getSegmentCacheDir();
                    // Position spanCount - 1 is the last cell of the first row, for example
                    // position 3 when spanCount is 4. When that cell holds an image from the
                    // segment cache dir, the tap opens AllCutoutActivity on that directory with
                    // request code 101 instead of reporting the item.
                    if (segmentCacheDir != null && position + 1 == config.getSpanCount() &&
                            item.path != null && item.path.startsWith(segmentCacheDir)) {
                        Fragment parentFragment = getParentFragment();
                        if (parentFragment == null) {
                            // Without a parent, this fragment starts the activity and receives its
                            // result.
                            parentFragment = ResourceSelectorFragment.this;
                        }
                        AllCutoutActivity.start(parentFragment, segmentCacheDir, 101);
                        StatisticsReporter2.getInstance().onEvent("AllCutoutEntryClick");
                        return;
                    }
                    if (callback != null) {
                        // Passes the adapter's string for this position, or an empty string when
                        // there is none.
                        callback.onItemSelectorClick(item, position, !TextUtils.isEmpty(result.get(position)) ? result.get(position) : "");
                    }
                }
            }
        });
        // Registered without a lifecycle owner, so it stays active until onDestroy removes it.
        viewModel.getSelectedFolderLiveData().observeForever(folderObserver);
    }

    /**
     * Created when the fragment is constructed, so it already exists when initListeners registers
     * it. A null folder is ignored and the current data is kept.
     */
    public Observer<LocalResourceFolder> folderObserver = new Observer<LocalResourceFolder>() {
        @Override
        public void onChanged(LocalResourceFolder localResourceFolder) {
            if (localResourceFolder != null) {
                adapter.setData(localResourceFolder.getResourceList());
            }
        }
    };

    @Override
    public void showFolders(List<LocalResourceFolder> folders) {
        // A folder already chosen in the shared view model wins over the newly loaded list.
        LocalResourceFolder selectedFolder = viewModel.getSelectedFolder();

        if (selectedFolder == null && folders != null && folders.size() > 0) {//默认选中任意一个
            selectedFolder = folders.get(0);
        }
        //在该文件夹第一个文件，不是我们的cache文件夹，则把cache缓存的图片加入最前面
        if (selectedFolder != null && "com.media.all".equals(selectedFolder.getPath()) && config.getSegmentCacheDir() != null) {
            int index = config.getIsNeedCamera() ? 1 : 0;
            boolean startWithDir = false;
            // A null resource list counts as empty, so the cache images are prepended.
            if (index < (selectedFolder.resourceList == null ? 0 : selectedFolder.resourceList.size())) {
                String path = selectedFolder.resourceList.get(index).path;
                if (path != null && path.startsWith(config.getSegmentCacheDir())) {
                    startWithDir = true;
                }
            }
            if (!startWithDir) {
                addCachedImages(selectedFolder.resourceList, config.getSegmentCacheDir(), config.getSpanCount(), config.getIsNeedCamera());
            }
        }
        // Both values are published through the shared view model; the grid itself is filled by
        // folderObserver.
        viewModel.setSelectedFolder(selectedFolder);
        viewModel.setFolderList(folders);
    }

    /**
     * Prepends images from segmentCacheDir to resourceList, newest first. Only non-empty regular
     * files whose names end in png or jpg, in any case, count. A missing directory, no files, or
     * no matching files leave the list unchanged.
     */
    public final void addCachedImages(List<LocalResource> resourceList, String segmentCacheDir, int spanCount, boolean isNeedCamera) {
        File dir = segmentCacheDir == null ? null : new File(segmentCacheDir);
        if (dir != null && dir.exists()) {
            File[] files = dir.listFiles();
            if (files == null || files.length <= 0) {
                return;
            }
            List<File> fileList = new ArrayList<>(files.length);
            for (File file : files) {
                if (file != null && file.isFile() && file.length() > 0) {
                    String lc = file.getName().toLowerCase(Locale.US);
                    if (lc.endsWith("png") || lc.endsWith("jpg")) {
                        fileList.add(file);
                    }
                }
            }
            if (fileList.size() <= 0) {
                return;
            }
            // newest first
            Collections.sort(fileList, (o1, o2) -> Long.compare(o2.lastModified(), o1.lastModified()));

            // emptyIndex is the number of first-row cells the camera leaves free. For example,
            // spanCount 4 with a camera gives 3, and without a camera gives 4.
            int count = fileList.size(), emptyIndex = spanCount - (isNeedCamera ? 1 : 0);
            if (count <= emptyIndex) {
                // All the images fit, so all are inserted. Walking from the last file and
                // inserting at 0 keeps newest first: files [a, b, c], with a the newest, end up as
                // a, b, c at the head of the list.
                for (int i = count - 1; i >= 0; i--) {
                    resourceList.add(0, LocalResource.createImageTypeLocalResource(fileList.get(i)));
                }
            } else {
                // Otherwise exactly the three newest are inserted, inserting the third first so
                // that the newest ends up at index 0.
                resourceList.add(0, LocalResource.createImageTypeLocalResource(fileList.get(2)));
                resourceList.add(0, LocalResource.createImageTypeLocalResource(fileList.get(1)));
                resourceList.add(0, LocalResource.createImageTypeLocalResource(fileList.get(0)));
            }
        }
    }

    public final boolean hasPermission(Context context, String permission) {
        // PermissionChecker also takes the app-op state into account, not only the runtime grant.
        return PermissionChecker.checkSelfPermission(context, permission)
                == PackageManager.PERMISSION_GRANTED;
    }

    public final boolean isStoragePermissionGranted() {
        Activity activity = getActivity();
        if (activity == null) {
            return false;
        }
        // On Android 13 and later all three media permissions must be held; before that, read
        // storage alone is enough.
        if (MediaStoreUtils.isAndroid13Plus()) {
            return hasPermission(activity, Manifest.permission.READ_MEDIA_IMAGES) &&
                    hasPermission(activity, Manifest.permission.READ_MEDIA_VIDEO) &&
                    hasPermission(activity, Manifest.permission.READ_MEDIA_AUDIO);
        } else {
            return hasPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
    }

    public final void requestStoragePermission() {
        // Below M permissions are granted at install time, so nothing is requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions;
            if (MediaStoreUtils.isAndroid13Plus()) {
                permissions = new String[]{Manifest.permission.READ_MEDIA_IMAGES,
                        Manifest.permission.READ_MEDIA_VIDEO,
                        Manifest.permission.READ_MEDIA_AUDIO};
            } else {
                permissions = new String[]{
                        Manifest.permission.READ_EXTERNAL_STORAGE};
            }
            // Request code 1 is matched in onRequestPermissionsResult.
            requestPermissions(permissions, 1);
        }
    }

    public final void showPermissionDeniedDialog() {
        final FragmentActivity activity = getActivity();
        if (activity == null) {
            return;
        }
        // The dialog's only button opens this app's system settings page.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.rs_no_permission_to_access_external_storage)
                .setPositiveButton(R.string.rs_go_and_set, (dialog, which) -> openAppSettings())
                .show();
    }

    public final void openAppSettings() {
        try {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            // The settings page is addressed by a package: URI built from this app's package name.
            Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
            intent.setData(uri);
            this.startActivity(intent);
        } catch (Exception e) {
            // Failing to start settings, for example when no activity handles the intent, is only
            // logged.
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1) {
            // Checks the actual grant state again instead of reading grantResults.
            if (isStoragePermissionGranted()) {
                loadData();
            } else {
                showPermissionDeniedDialog();
            }
        }
    }

    @Override
    public void hideLoadingView() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void showLoadingView() {
        loadingView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onViewCreated, so config has already been read. The media type comes from
        // ResourceFileUtils.resolveType on config's type.
        presenter = new ResourceFolderPresenter(getContext(),
                getLoaderManager(),
                ResourceFileUtils.resolveType(config.getType()),
                config.getDisplayFilters());
        presenter.attachView(this);

        // Below M, or when permission is already granted, folders load straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !isStoragePermissionGranted()) {
            requestStoragePermission();
        } else {
            loadData();
        }
    }

    /**
     * Builds a single-camera InputBean for VideoEditHelper, then asks for the camera, storage or
     * media permissions, and microphone permission when recording video. The recorder starts only
     * when every requested permission is granted.
     */
    public final void openCamera() {
        InputBean.CameraInfo camera = new InputBean.CameraInfo();
        // Front camera that the user can switch, output at 544x960, normal speed.
        camera.switchCamera = camera.frontCamera = true;
        camera.enableShadow = false;
        camera.outputWidth = 544;
        camera.outputHeight = 960;
        camera.speed = 1.0f;
        camera.effectPath = "NORMAL_EFFECT";
        // type flag 2 means video capture
        boolean isCaptureVideo = (config.getType() & 2) > 0;
        if (isCaptureVideo) {
            camera.outputPath = "temp.mp4";
            config.getCropOptions();
            if (config.getTargetDuration() != 0) {
                // target duration rounded to whole seconds
                camera.recordDuration = Math.round(config.getTargetDuration() / 1000f) * 1000;
            } else {
                // 默认10s
                camera.recordDuration = 10 * 1000;
            }
        } else {
            camera.outputPath = "temp.jpg";
        }

        final InputBean cameras = new InputBean();
        cameras.type = "open_camera";
        cameras.multiCameraInfo = new ArrayList<>();
        cameras.multiCameraInfo.add(camera);

        List<String> requiredPermissions;
        // Camera plus media access. The granular media permissions replace external storage on
        // Android 13 and later.
        if (MediaStoreUtils.isAndroid13Plus()) {
            requiredPermissions = new ArrayList<>(Arrays.asList(
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES,
                    Manifest.permission.READ_MEDIA_VIDEO,
                    Manifest.permission.RECORD_AUDIO));
        } else {
            requiredPermissions = new ArrayList<>(Arrays.asList(Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE));
        }

        if (isCaptureVideo) {
            requiredPermissions.add(Manifest.permission.RECORD_AUDIO);
        }
        // Copied into an array for the varargs request.
        String[] permissions = new String[requiredPermissions.size()];
        for (int i = 0; i < requiredPermissions.size(); i++) {
            permissions[i] = requiredPermissions.get(i);
        }
        PermissionUtils.PermissionResultListener resultListener = new PermissionUtils.PermissionResultListener() {
            @Override
            public void onGranted(List<String> grantePermissions) {
                // Opens the recorder only when as many permissions were granted as were requested;
                // otherwise it points the user to manual settings.
                if (grantePermissions.size() == requiredPermissions.size()) {
                    Activity activity = getActivity();
                    if (activity != null) {
                        // Started from the activity with request code 100, so the result goes to
                        // the host activity's onActivityResult.
                        VideoEditHelper.startEffectRecord(activity, 100, cameras, null);
                    }
                } else {
                    new RequestPermissionHelper(ResourceSelectorFragment.this).showManualSettingsDialog();
                }
            }

            @Override
            public void onDenied(List<String> deniedPermission, List<String> deniedPermissionForever) {
                Activity activity = getActivity();
                // Skips the dialog when the host is not an AppCompatActivity or is finishing or
                // destroyed.
                if (!(activity instanceof AppCompatActivity) || activity.isDestroyed() || activity.isFinishing()) {
                    return;
                }
                new RequestPermissionHelper(activity).showManualSettingsDialog();
            }
        };
        PermissionUtils.permission(true, permissions)
                .callback(resultListener)
                .request();
    }

    /**
     * The item at position points at a file that is gone: it leaves the grid (and the selection).
     */
    @Override
    public void resNoExitForMove(int position) {
        if (adapter != null) {
            adapter.remove(position);
        }
    }

    @org.jetbrains.annotations.Nullable
    @Override
    public LocalResource getCameraResItem() {
        // Returns whatever item is at position 0, which is the camera cell when the config enables
        // one. Returns null when the adapter is missing or empty.
        if (adapter != null && adapter.getItemCount() > 0) {
            return adapter.getItem(0);
        }
        return null;
    }

}
