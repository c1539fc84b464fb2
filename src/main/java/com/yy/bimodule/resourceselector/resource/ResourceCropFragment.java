/*
 * Runs a single image crop for a ResourceConfig. It reads the config from the "CONFIG" argument,
 * launches ResourceImageCropActivity with the configured input path and a new cache file as
 * output, then finishes its host activity. A successful crop returns RESULT_OK with a one-item
 * LocalResource list under "select_result"; anything else returns RESULT_CANCELED. Lifecycle order
 * matters: onAttach stores the application context, onCreate validates the config or restores
 * saved paths, and onActivityCreated starts the crop only on a first creation. onSaveInstanceState
 * keeps both paths so the result can still find its output file after the fragment is recreated.
 */
package com.yy.bimodule.resourceselector.resource;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.yy.bimodule.resourceselector.resource.loader.LocalResource;
import com.yy.bimodule.resourceselector.resource.util.ResourceFileUtils;

import java.io.File;
import java.util.ArrayList;

import media.store.MediaStoreHelper;

/**
 * fragment for crop resource
 *
 * <ul> If your input is: <li>File, {@link ResourceConfig#getCropInputImagePath()} should set</li> </ul>
 */

public class ResourceCropFragment extends Fragment {

    /**
     * onActivityResult acts only on this request code; results for other codes are ignored.
     */
    private static final int REQUEST_CODE_CROP = 0x8A7;

    private ResourceConfig config;
    private Context appContext;
    private String inputPath;
    private File outputFile;

    /**
     * The config travels as a Serializable argument, so it is restored with the fragment after
     * recreation.
     */
    public static ResourceCropFragment newInstance(ResourceConfig config) {
        Bundle args = new Bundle();
        args.putSerializable("CONFIG", config);
        ResourceCropFragment fragment = new ResourceCropFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void finishActivity() {
        Activity activity = getActivity();
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * Returns null for an empty string. A legacy media-store URI string is parsed as a URI; any
     * other string is treated as a file path.
     */
    private Uri parseUri(String uriStr) {
        if (TextUtils.isEmpty(uriStr)) {
            return null;
        }
        if (MediaStoreHelper.isLegacyMediaStoreUri(uriStr)) {
            return Uri.parse(uriStr);
        }
        return Uri.fromFile(new File(uriStr));
    }

    /**
     * 裁剪取消
     */
    private void setCancelledResult(int requestCode) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.setResult(Activity.RESULT_CANCELED);
        activity.finish();
    }

    /**
     * 裁剪成功处理
     */
    private void returnResult(File filePath) {
        // Wraps the crop output file as an image LocalResource in a one-element list. The list is
        // returned under "select_result" with RESULT_OK, and the host is finished.
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        ArrayList<LocalResource> list = new ArrayList<>();
        LocalResource resource = LocalResource.createImageTypeLocalResource(filePath);
        list.add(resource);
        Intent intent = new Intent();
        intent.putExtra("select_result", list);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }

    /**
     * 开始裁剪
     */
    private void startCrop(String filePath) {
        // The ratio is copied only when auto aspect is off and both values are positive. For
        // example, 16 and 9 become a fixed 16:9 frame, while -1 or 0 leaves the option at -1 and
        // the frame free. The output file is created in the cache for the mapped format and kept
        // in outputFile, so onActivityResult can return it later.
        ResourceImageCropActivity.CropOption option = new ResourceImageCropActivity.CropOption();
        if (!config.isAutoAspect() && (config.getCropAspectX() > 0
                && config.getCropAspectY() > 0)) {
            option.aspectX = config.getCropAspectX();
            option.aspectY = config.getCropAspectY();
        }
        option.outputX = config.getCropOutputX();
        option.outputY = config.getCropOutputY();
        option.outputFormat = ResourceFileUtils.mapType(config.getCropOutputFormat());
        outputFile = ResourceFileUtils.createCacheFile(appContext, option.outputFormat);
        ResourceImageCropActivity.startCropActivity(ResourceCropFragment.this, parseUri(filePath), Uri.fromFile(outputFile), option, REQUEST_CODE_CROP);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A non-null saved state means the crop activity was already launched before recreation,
        // so it is not started a second time.
        if (savedInstanceState == null && !TextUtils.isEmpty(inputPath)) {
            startCrop(inputPath);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CROP:
                // Any non-OK result, including the user tapping cancel, ends the flow as
                // cancelled.
                if (resultCode == Activity.RESULT_OK) {
                    returnResult(outputFile);
                } else {
                    setCancelledResult(0);
                }
                break;
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // The application context is kept because it is used for Toasts and cache-file creation,
        // which may happen when getActivity() returns null.
        appContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            config = (ResourceConfig) bundle.getSerializable("CONFIG");
        }
        // Without a config or an input path there is nothing to crop, so the host is closed right
        // away.
        if (config == null || TextUtils.isEmpty(config.getCropInputImagePath())) {
            Toast.makeText(appContext, "待裁剪图片为空", Toast.LENGTH_SHORT).show();
            finishActivity();
            return;
        }
        // After recreation the saved paths replace the config's path, and the method returns early
        // so the crop is not set up again.
        if (savedInstanceState != null) {
            String inputPath = savedInstanceState.getString("FILE_URI");
            String outputFile = savedInstanceState.getString("CROP_URI");
            if (inputPath != null) {
                this.inputPath = inputPath;
            }
            if (outputFile != null) {
                this.outputFile = new File(outputFile);
            }
            return;
        }
        inputPath = config.getCropInputImagePath();
        if (inputPath == null || inputPath.isEmpty()) {
            Toast.makeText(appContext, "The original image file is not exist.", Toast.LENGTH_SHORT).show();
            finishActivity();
        }
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Both values are written only when present; onCreate restores each one only if it is
        // found.
        if (inputPath != null) {
            outState.putString("FILE_URI", inputPath);
        }
        if (outputFile != null) {
            outState.putString("CROP_URI", outputFile.getAbsolutePath());
        }
    }
}
