/*
 * Image input that takes a picked photo, backs it up and crops it into a per-instance temp file,
 * then shows the result. A picker result can be rejected by face detection. A third-party avatar
 * is copied in directly without cropping; any other pick is copied to cameraFile and sent to the
 * mask cropper when a readable mask exists, or to the plain cropper otherwise. The crop result
 * sets imageUri, loads outputFile into cropImageView through Glide, stores the path as selectData
 * and dispatches deactivation. Temp file names combine baseDir with both request codes, so
 * instances holding different codes use different files.
 */
package com.yy.bi.videoeditor.component;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dralavo.commonutil.thread.ThreadUtil;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.bean.VideoEditOptions;
import com.yy.bi.videoeditor.cropper.VEImageCropperActivity;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.mediapicker.UriResource;
import com.yy.bi.videoeditor.pojo.InputBean;
import com.yy.bi.videoeditor.ui.cropper.VEMaskImageCropperActivity;
import com.yy.bi.videoeditor.utils.BitmapUtils;
import com.yy.bi.videoeditor.utils.CommonUtils2;
import com.yy.bi.videoeditor.utils.FileUtils;
import com.yy.bi.videoeditor.utils.UriResources;
import com.yy.bi.videoeditor.widget.ImagePopWindow;
import com.yy.bi.videoeditor.widget.VeCornerImageView;

import app.log.Logger;

import tv.athena.util.common.FileOpsUtils;

import java.io.File;

public class InputImageComponent extends BaseInputComponent<String> {

    public View rootView;
    public TextView titleView;
    public VeCornerImageView cropImageView;

    /**
     * Set from outside and consumed on the next resume; it is cleared after one attempt, whether
     * or not the file exists.
     */
    public String pendingPath;
    /**
     * Null until an image is applied; validate and the preview click treat null as no image.
     */
    public Uri imageUri;
    /**
     * Crop destination and current image file; it can be pointed at a restored selectData file.
     */
    public File outputFile;
    /**
     * Holds a copy of the uncropped original so the popup's crop action can re-crop from it.
     */
    public File cameraFile;
    public String originPath;

    public InputImageComponent(@NonNull Context context, @NonNull ViewGroup parent, int inputType) {
        super(context, parent, inputType);
    }

    public static Uri getImageUriOf(InputImageComponent icon) {
        return icon.imageUri;
    }

    public static File getCameraFileOf(InputImageComponent icon) {
        return icon.cameraFile;
    }

    public static void startCropOf(InputImageComponent icon, InputBean bean, Uri uri) {
        icon.startCrop(bean, uri);
    }


    public String getOriginPath() {
        return originPath;
    }

    public final File createOriginalFile() {
        // With pick code 501, crop code 502 and a .jpg extension, this yields
        // "/tmp_img_abc_original_501_502.jpg" resolved against baseDir; it needs both the bean and
        // baseDir to be set.
        return new File(VideoEditOptions.getResAbsolutePath(getBaseDir(), "/tmp_img_abc_original_" + pickRequestCode + "_" + cropRequestCode + getBean().pathExtension()));
    }

    public final File createTempFile() {
        return new File(VideoEditOptions.getResAbsolutePath(getBaseDir(), "/tmp_img_abc_ttt_" + pickRequestCode + "_" + cropRequestCode + getBean().pathExtension()));
    }

    public Uri getImageUri() {
        return imageUri;
    }


    private void onChooseClick(View view) {
        if (!CommonUtils2.shouldThrottle(500L)) {
            openPicker();
        }
    }

    /**
     * An empty preview opens the picker; an existing image opens the replace/crop popup instead.
     */
    private void onPreviewClick(View view) {
        if (imageUri == null) {
            openPicker();
        } else {
            showPopMenu(view);
        }
    }

    /**
     * Accepting the no-face alert reopens the picker so another photo can be chosen.
     */
    private void onFaceAlertOk(DialogInterface dialogInterface, int which) {
        openPicker();

    }

    public void setPendingPath(String path) {
        this.pendingPath = path;
    }


    private void restorePendingImage() {
        if (pendingPath != null) {
            File file = new File(pendingPath);
            if (file.exists()) {
                onImageSelected(Uri.fromFile(file));
            }
            pendingPath = null;
        }
    }

    /**
     * The backup is made before cropping so a later re-crop can start from the original rather
     * than the cropped output.
     */
    public final void onImageSelected(Uri uri) {
        //备份原图
        moveToCameraFile(uri.getPath());

        startCrop(getBean(), uri);
    }

    /**
     * Copies rather than moves. On failure, any partial backup is deleted and all errors are
     * swallowed; a null path is ignored.
     */
    public final void moveToCameraFile(String filePath) {
        if (filePath == null) {
            return;
        }
        try {
            FileUtils.copyFile(new File(filePath), cameraFile);
        } catch (Exception e) {
            e.printStackTrace();
            try {
                FileUtils.deleteFileSafely(cameraFile);
            } catch (Exception ei) {
            }
        }
    }


    public void openPicker() {
        // The face-detection flags from the bean are passed on to the picker together with the
        // third-party avatar setting.
        getMediaPicker().startImagePickerForResult(getHostFragment(), 11, pickRequestCode, false,
                getBean().photoTipsUrl, isThirdAvatarEnabled(), getFaceDetectFlags());
    }

    /**
     * outputFile is created lazily. A readable mask selects the mask cropper, with bounds of the
     * bean's width by height and an optional mask background. Otherwise the plain cropper uses the
     * bean's size for both aspect and output, so 720×1280 gives a 720:1280 crop saved at 720×1280.
     */
    public final void startCrop(InputBean bean, Uri uri) {
        if (outputFile == null) {
            outputFile = createTempFile();
        }
        if (hasMaskFile()) {
            Rect bounds = new Rect(0, 0, bean.width, bean.height);
            File maskFile = new File(VideoEditOptions.getResAbsolutePath(getBaseDir(), bean.mask));
            File maskBgFile = TextUtils.isEmpty(bean.maskBg) ? null : new File(VideoEditOptions.getResAbsolutePath(getBaseDir(), bean.maskBg));
            Uri maskBgUri = maskBgFile == null ? null : Uri.fromFile(maskBgFile);
            originPath = uri.getPath();
            VEMaskImageCropperActivity.launchWithMaskBg(getHostFragment(), uri, Uri.fromFile(maskFile), maskBgUri, bounds, outputFile.getAbsolutePath(), cropRequestCode);


        } else {
            VEImageCropperActivity.CropOption option = new VEImageCropperActivity.CropOption();
            option.aspectX = bean.width;
            option.aspectY = bean.height;
            option.outputX = bean.width;
            option.outputY = bean.height;
            // Output format 2 is chosen only for a .jpg extension; every other extension gets 1.
            if (bean.pathExtension().equals(".jpg")) {
                option.outputFormat = 2;
            } else {
                option.outputFormat = 1;
            }
            originPath = uri.getPath();

            VEImageCropperActivity.start(getHostFragment(), uri, Uri.fromFile(outputFile), option, cropRequestCode);

        }
    }


    public final void showPopMenu(View view) {
        ImagePopWindow popWindow = new ImagePopWindow(getHostFragment().getContext(), view);
        popWindow.setClickListener(new ImagePopWindow.OnImageActionListener() {
            @Override
            public void onReplace() {
                openPicker();
            }

            @Override
            public void onCrop() {
                // Prefers the uncropped backup, and falls back to the current cropped image when
                // no backup exists.
                InputBean bean = getBean();
                Uri uri;
                if (cameraFile != null && cameraFile.exists()) {
                    uri = Uri.fromFile(cameraFile);
                } else {
                    uri = imageUri;
                }
                startCrop(bean, uri);
            }
        });
    }


    /**
     * An undecodable image counts as no face. The bitmap is recycled in finally, even when
     * detection throws.
     */
    public final boolean hasFace(Uri uri) {
        Bitmap bitmap = null;
        try {
            bitmap = BitmapUtils.decodeBitmap(getAppContext(), uri, 1080, 1080);
            if (bitmap == null) {
                return false;
            }
            return VeServices.getInstance().getVenus().hasFace(bitmap);
        } finally {
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
    }

    public final boolean hasMaskFile() {
        InputBean bean = getBean();
        // Requires a non-empty mask path that resolves to an existing, readable file.
        if (bean.mask == null || bean.mask.length() <= 0) {
            return false;
        }
        File maskFile = new File(VideoEditOptions.getResAbsolutePath(getBaseDir(), bean.mask));
        if (!maskFile.exists() || !maskFile.canRead()) {
            return false;
        }
        return true;
    }

    public final boolean isThirdAvatarEnabled() {
        if (getHostFragment() == null) {
            return false;
        }
        // Needs an attached fragment and a positive useThirdAvatar value on the bean.
        return getBean() != null && getBean().useThirdAvatar > 0;
    }


    @Override
    public boolean validate(boolean showToast) {
        // Fails only when no image is set and the bean does not ask to ignore validation; the
        // toast shows the bean's tips.
        if (imageUri == null && !getBean().ignoreValid) {
            if (getBean() != null && showToast) {
                VeServices.getInstance().getToast().showText(getBean().tips);
            }
            return false;
        }
        return true;
    }

    public final void showAlert(String message, String okStr, DialogInterface.OnClickListener ok) {
        Activity activity = getHostFragment().getActivity();
        // Skips the alert when the activity is gone. The dialog cannot be dismissed by tapping
        // outside, and its cancel button only closes it.
        if (activity != null && !activity.isFinishing() && !activity.isDestroyed()) {
            new AlertDialog.Builder(activity, R.style.Theme_AppCompat_Light_Dialog_Alert)
                    .setMessage(message)
                    .setNegativeButton(R.string.video_editor_cancel, null)
                    .setPositiveButton(okStr, ok)
                    .setCancelable(false)
                    .show();
        }
    }

    /**
     * Used for third-party avatars and restored data. It backs up the source, copies it into a new
     * temp file that replaces outputFile, and shows it with Glide's disk and memory caches
     * skipped, so the reused temp path is not served stale. Dispatch happens only when withId is
     * true, and any failure goes to the report service.
     */
    public final void applyResource(UriResource resource, boolean withId) {
        try {
            moveToCameraFile(resource.getUri().getPath());
            FileOpsUtils.copyFile(new File(resource.getUri().getPath()), outputFile = createTempFile());
            imageUri = Uri.fromFile(outputFile);
            originPath = outputFile.getAbsolutePath();
            Glide.with(cropImageView)
                    .load(outputFile)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(cropImageView);

            setSelectData(outputFile.getAbsolutePath());

            if (withId) {
                dispatchDeactivate();
            }

        } catch (Exception e) {
            VeServices.getInstance().getReport().report(e);
        }
    }

    public final void applyBeanResource() {
        // Applies only when the bean's selectData parses into a resource; this runs after the path
        // restore in bindBean and can override it.
        UriResource resource = UriResources.parseSelectData(getBean());
        if (resource != null) {
            applyResource(resource, false);
        }
    }


    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void bindBean(@NonNull InputBean bean) {
        // Resets both temp files before the title is shown and any previous selection is restored.
        cameraFile = createOriginalFile();
        outputFile = createTempFile();

        titleView.setText(bean.title);

        // restore previously selected image
        if (bean.selectData instanceof String) {
            if (!TextUtils.isEmpty((String) bean.selectData)) {
                File file = new File((String) bean.selectData);
                // A missing file is only logged, and the component stays empty.
                if (file.exists()) {
                    outputFile = file;
                    imageUri = Uri.fromFile(outputFile);

                    Glide.with(cropImageView)
                            .asBitmap()
                            .load(outputFile)
                            .diskCacheStrategy(DiskCacheStrategy.NONE)
                            .skipMemoryCache(true)
                            .into(cropImageView);
                    Logger.info("InputImageComponent", "setImageURI %s", imageUri);
                } else {
                    Logger.warn("InputImageComponent", "Origin File Not Exist,Skip %s", file);
                }
            }
        }
        applyBeanResource();
    }

    @Override
    public void setupListeners(@NonNull Context context) {

        // Tapping the title or the row opens the picker; the image view itself is handled by the
        // preview listener.
        View.OnClickListener onClickListener = this::onChooseClick;
        titleView.setOnClickListener(onClickListener);
        rootView.setOnClickListener(onClickListener);

        cropImageView.setOnClickListener(this::onPreviewClick);
    }

    @Override
    public void createView(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        rootView = inflater.inflate(R.layout.video_editor_input_img, parent, false);
        titleView = rootView.findViewById(R.id.title_tv);
        cropImageView = rootView.findViewById(R.id.choose_tv);
    }

    @Override
    public boolean handleActivityResult(int requestCode, int resultCode, Intent dataIntent) {
        // Codes owned by other components return false so the host can route the result elsewhere.
        if (requestCode != pickRequestCode && requestCode != cropRequestCode) {
            return false;
        }

        if (requestCode == pickRequestCode) {
            //Pick Image
            UriResource resource = getMediaPicker().parseImageResult(requestCode, resultCode, dataIntent);
            if (resource == null || resource.getUri() == null) {
                return false;
            }
            // A photo without a detectable face triggers an alert offering to pick again, and the
            // result is reported as not consumed.
            if (getBean().needFaceDetect() && !hasFace(resource.getUri())) {
                showAlert(getAppContext().getString(R.string.video_editor_select_a_face_photo), getAppContext().getString(R.string.video_editor_okay), this::onFaceAlertOk);
                return false;
            }
            // Third-party avatars skip backup-then-crop and are applied as they are.
            if (resource.isThirdPartyAvatar()) {
                applyResource(resource, true);
                return true;
            }
            //备份原图和开始裁剪
            onImageSelected(resource.getUri());
        } else if (requestCode == cropRequestCode) {
            //Crop Image Result
            if (resultCode != Activity.RESULT_OK) {
                //Crop Cancel
                if (cameraFile != null) {
                    cameraFile.delete();
                }
                // A cancelled crop discards the backup but still counts as handled.
                return true;
            }

            //Cropped
            if (outputFile == null) {
                // If outputFile was lost, the expected temp path is reused only when it holds
                // data; otherwise the result is dropped.
                File tempFile = createTempFile();
                if (tempFile.exists() && tempFile.length() != 0) {
                    outputFile = tempFile;
                } else {
                    Logger.warn("InputImageComponent", "Tmp File had destroy, Skip!");
                    return true;
                }
            }

            imageUri = Uri.fromFile(outputFile);

            //将裁剪的图片显示在ImageView上
            Glide.with(cropImageView)
                    .load(outputFile)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .centerCrop()
                    .into(cropImageView);

            Logger.info("InputImageComponent", "setImageURI %s", imageUri);

            // selectData is stored before dispatching so listeners see the new path.
            setSelectData(outputFile.getAbsolutePath());

            dispatchDeactivate();
        }


        return true;
    }

    @Override
    public void onResumed() {
        super.onResumed();
        if (null != pendingPath) {
            // Restoration is posted to the main thread so it runs after the current resume
            // callback returns.
            ThreadUtil.getMainHandler().post(this::restorePendingImage);
        }
    }
}
