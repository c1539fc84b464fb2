/*
 * Lets the user pick an image for a segmentation slot, crop it against the template's mask and
 * mask background, and show the result. A picked image is copied to tmpOriginalFile and passed to
 * the cropper, which writes into resultFile. A successful crop sets resultUri, loads the image and
 * stores resultFile's path as the selected data, which bind reads back later. Both temp files are
 * named from the picker and crop request codes plus the template's extension, so they can be found
 * again by name. createView must run before bind and setListeners.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.mediapicker.UriResource;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.ui.cropper.VEMaskImageCropperActivity;
import com.yy.bi.videoeditor.utils.FileUtils;
import com.yy.bi.videoeditor.utils.CommonUtils2;
import com.yy.bi.videoeditor.utils.SegmentCacheUtils;
import com.yy.bi.videoeditor.utils.UriResources;
import com.yy.bi.videoeditor.widget.ImagePopWindow;
import com.yy.bi.videoeditor.widget.VeCornerImageView;

import app.log.Logger;

import java.io.File;
import java.io.Serializable;

public class InputSegmentImageComponent extends InputImageComponent {

    private static final String TAG = "InputImageComponent";

    public View rootView;
    public TextView titleView;
    public VeCornerImageView imageView;


    /**
     * Copy of the picked source image, so Crop in the options menu can crop again from the
     * original rather than from the cropped output.
     */
    public File tmpOriginalFile;
    /**
     * Uri in ResourceDir
     */
    public Uri resultUri;

    /**
     * Cropper output file; showImage loads it and stores its absolute path as the selection.
     */
    public File resultFile;

    /**
     * Path of the image handed to the cropper (its input, not the output), returned by
     * getCroppedPath.
     */
    public String croppedPath;

    /**
     * Set to true when the picked file is not in the segment cache directory; it lets
     * launchCropper pick a nonzero scene.
     */
    public boolean useCache = false;

    public InputSegmentImageComponent(@NonNull Context context, @NonNull ViewGroup container, int bizType) {
        super(context, container, bizType);
    }


    @Override
    public void pickImage() {
        getMediaPicker().startImagePickerForResult(getFragment(), 11,
                SegmentCacheUtils.getSegmentCacheDir(), getBean().photoTipsUrl, getPickerRequestCode(), getPickerMode());
    }

    @Override
    public String getCroppedPath() {
        return croppedPath;
    }

    @Override
    public Uri getResultUri() {
        return resultUri;
    }

    @Override
    public boolean isValid(boolean showError) {
        // The bean's ignoreValid flag makes the slot optional; otherwise a missing result fails,
        // and the template tips are toasted when showError is set.
        if (resultUri != null || getBean().ignoreValid) {
            return true;
        }
        if (getBean() != null && showError) {
            VeServices.getInstance().getToast().showText(getBean().tips);
        }
        return false;
    }

    public final void showImage(boolean notify) {
        // Both caches are skipped because resultFile keeps the same name across crops, so a cached
        // bitmap would show an earlier crop.
        Glide.with(imageView)
                .load(resultFile)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .skipMemoryCache(true)
                .centerCrop()
                .into(imageView);

        Logger.debug(TAG, "setImageURI %s", resultUri);

        // The absolute path is stored as a String, which is the form bind accepts when it restores
        // a selection.
        setSelectData(resultFile.getAbsolutePath());

        // Only user-driven changes notify listeners; loadBoundResource passes false.
        if (notify) {
            notifyChanged();
        }
    }

    @Override
    public View getView() {
        return rootView;
    }


    @Override
    public void bind(@NonNull InputBean inputBean) {
        // Temp file handles are rebuilt on each bind, and resultFile is replaced when selectData
        // names an existing file.
        tmpOriginalFile = createOriginalTmpFile();
        resultFile = createCropTmpFile();

        titleView.setText(inputBean.title);

        Serializable selectData = inputBean.selectData;
        if (selectData instanceof String && !TextUtils.isEmpty((String) selectData)) {
            File file = new File((String) inputBean.selectData);
            if (file.exists()) {
                resultFile = file;
                resultUri = Uri.fromFile(resultFile);

                Glide.with(imageView)
                        .asBitmap()
                        .load(resultFile)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .into(imageView);

                Logger.debug(TAG, "setImageURI %s", resultUri);
            } else {
                Logger.warn(TAG, "Origin File Not Exist,Skip %s", file);
            }
        }

        // May override resultUri and resultFile from the parsed selectData and shows the image
        // without notifying.
        loadBoundResource();
    }

    @Override
    public void setListeners(@NonNull Context context) {
        View.OnClickListener click = view -> onPickClick(view);
        titleView.setOnClickListener(click);
        rootView.setOnClickListener(click);

        // Tapping the image picks a new one when nothing is chosen, and otherwise opens the
        // replace/crop menu.
        imageView.setOnClickListener(this::onImageClick);
    }

    @Override
    public void createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup container) {
        rootView =  inflater.inflate(R.layout.video_editor_input_img, container, false);

        titleView = rootView.findViewById(R.id.title_tv);
        imageView = rootView.findViewById(R.id.choose_tv);
    }

    @Override
    public boolean onActivityResult(int requestCode,int resultCode,Intent data){
        if (requestCode == getPickerRequestCode() || requestCode == getCropRequestCode()) {
            if (requestCode == getPickerRequestCode()) {
                //选择的照片路径
                UriResource result = getMediaPicker().parseImageResult(requestCode, resultCode, data);
                if (result == null || result.getUri() == null) {
                    return false;
                }
                // Recorded before cropping because launchCropper reads it to choose the scene.
                useCache = !SegmentCacheUtils.isSegmentCacheFile(result.getUri().getPath());
                copyToTmpOriginal(result.getUri().getPath());
                // If copying to the temp original failed, the file is gone and the picked URI goes
                // to the cropper directly.
                if (tmpOriginalFile != null && tmpOriginalFile.exists()) {
                    launchCropper(getBean(), Uri.fromFile(tmpOriginalFile));
                } else {
                    launchCropper(getBean(), result.getUri());
                }
            } else {
                if(resultCode == Activity.RESULT_OK) {
                    // resultFile is normally set by bind or launchCropper; if it is null, the
                    // fixed-name crop temp file is used, and a missing or empty one ends handling
                    // as handled.
                    if (resultFile == null) {
                        File bkFile = createCropTmpFile();
                        if (bkFile.exists() && bkFile.length() != 0) {
                            resultFile = bkFile;
                        }else {
                            // 临时文件销毁了
                            Logger.warn(TAG, "Tmp File had destroy, Skip!");
                            return true;
                        }
                    }

                    resultUri = Uri.fromFile(resultFile);

                    showImage(true);
                }
            }
        } else {
            return false;
        }
        return true;
    }

    private boolean shouldUseMaskCropper() {
        // 这里增加一个开关，可以关闭参考抠图，使用老的图片裁剪界面
        return true;
    }

    private void copyToTmpOriginal(String path) {
        if(path == null) return;
        try {
            FileUtils.copyFile(new File(path),tmpOriginalFile);
        }catch (Exception e) {
            e.printStackTrace();
            try {
                // On a failed copy the temp original is deleted; the cropper then falls back
                // to the picked URI.
                FileUtils.deleteFileSafely(tmpOriginalFile);
            }catch (Exception e1) {
            }
        }
    }

    private void launchCropper(InputBean inputBean, Uri origUri) {
        if (resultFile == null) {
            resultFile = createCropTmpFile();
        }

        if (shouldUseMaskCropper()) {
            // The crop rectangle is the template's width and height, anchored at the origin.
            Rect rect = new Rect(0, 0, inputBean.width, inputBean.height);
            // Mask and mask background are optional; an empty name in the bean yields a null file
            // and a null URI for the cropper.
            File originMaskFile = TextUtils.isEmpty(inputBean.mask) ? null : new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), inputBean.mask));
            File originMaskBgFile = TextUtils.isEmpty(inputBean.maskBg) ? null : new File(VideoEditOptions.getResAbsolutePath(getResourceDir(), inputBean.maskBg));

            Uri originMaskUri = (originMaskFile == null) ? null : Uri.fromFile(originMaskFile);
            Uri originMaskBgUri = (originMaskBgFile == null) ? null : Uri.fromFile(originMaskBgFile);

            croppedPath = origUri.getPath();
            // Scene stays 0 unless useCache is set; then types are matched case-insensitively:
            // segmentimage gives 1, headsegmentimage 2, catdogsegment 3, and any other type keeps
            // 0.
            int scene = 0;
            if (useCache) {
                if ("segmentimage".equalsIgnoreCase(getBean().type)) {
                    scene = 1;
                } else if ("headsegmentimage".equalsIgnoreCase(getBean().type)) {
                    scene = 2;
                } else if ("catdogsegment".equalsIgnoreCase(getBean().type)) {
                    scene = 3;
                }
            }
            VeServices.getInstance().getStatistics().onEvent("MaterialUseCacheSegmentImage", useCache ? "否" : "是");
            VEMaskImageCropperActivity.launchInternal(getFragment(), Uri.fromFile(new File(croppedPath)), originMaskUri, originMaskBgUri, rect, resultFile.getAbsolutePath(), scene, getCropRequestCode());
        } else {
            VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
            option.outputX = option.aspectX = inputBean.width;
            option.outputY = option.aspectY = inputBean.height;
            if (inputBean.pathExtension().equals(".jpg")) {
                option.outputFormat = 2;
            } else {
                option.outputFormat = 1;
            }

            croppedPath = origUri.getPath();
            VEImageCropperActivity.start(getFragment(), origUri, Uri.fromFile(resultFile), option, getCropRequestCode());
        }
    }

    /**
     * 从 ResourceDir 中加载存在的资源图片
     */
    private void loadBoundResource() {
        UriResource result = UriResources.parseSelectData(getBean());
        if (result != null) {
            resultUri = result.getUri();
            
            if (resultUri != null) {
                resultFile = new File(resultUri.getPath());
            }

            showImage(false);
        }
    }

    private File createOriginalTmpFile() {
        // With picker code 1001, crop code 1002 and extension .png, the name is
        // tmp_img_abc_original_1001_1002.png; the crop file differs only in its tmp_img_abc_ttt_
        // prefix.
        return new File(VideoEditOptions.getResAbsolutePath(getResourceDir(),
                "/tmp_img_abc_original_" + (int) getPickerRequestCode() + "_" + (int) getCropRequestCode() + getBean().pathExtension()));
    }

    private File createCropTmpFile() {
        return new File(VideoEditOptions.getResAbsolutePath(getResourceDir(),
                "/tmp_img_abc_ttt_" + (int) getPickerRequestCode() + "_" + (int) getCropRequestCode() + getBean().pathExtension()));
    }

    ///////////////////////////////////
    /// UI Callback
    //////////////////////////////////

    private void onPickClick(View v) {
        // Taps within 500 ms of each other are dropped, so the picker is not opened twice.
        if (!CommonUtils2.shouldThrottle(500L)) {
            pickImage();
        }
    }

    private void onImageClick(View v) {
        if (resultUri == null) {
            pickImage();
        } else {
            showImageOptions(v);
        }
    }

    private void showImageOptions(View view) {
        ImagePopWindow mImageOptionsWindow = new ImagePopWindow(getFragment().getContext(), view);
        mImageOptionsWindow.setClickListener(new ImagePopWindow.OnImageActionListener() {
            @Override
            public void onReplace() {
                pickImage();
            }

            @Override
            public void onCrop() {
                InputBean inputBean = getBean();
                // Crops again from the saved original when it exists, and otherwise from the
                // current cropped result.
                Uri origUri = tmpOriginalFile != null && tmpOriginalFile.exists() ? Uri.fromFile(tmpOriginalFile) : resultUri;
                launchCropper(inputBean, origUri);
            }
        });
    }

}
