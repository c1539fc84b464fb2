/*
 * Lets the user crop one picked image to a square and hands the crop back to the hosting
 * PictureTakerActivity. The activity calls createView first, then startResize with the picked
 * paths. startResize copies the first image to a temp file, decodes it and shows it in the crop
 * view. The use button saves the crop as a JPEG and finishes with its path. The retake button
 * restarts the activity's pick flow. Both buttons delete the copied source file.
 */
package com.bi.minivideo.main.camera.localvideo.photopick;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import com.bi.minivideo.main.R;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageUtil;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yy.mobile.util.FP;
import com.yy.mobile.util.TimeUtils;
import com.yy.mobile.util.YYFileUtils;
import com.yy.mobile.util.log.MLog;

import java.io.File;

public class PhotoEditController implements PictureTakerActivity.PickerController {
    public CropImageView cropView;
    /**
     * Kept so that a setEnabled call made before createView still reaches the crop view once it is
     * inflated.
     */
    public boolean enabled;
    /**
     * Holds the copy made by startResize. deleteTempImage resets it to null, so a second delete
     * does nothing.
     */
    public String tempPath;

    public PictureTakerActivity activity;
    public View.OnClickListener retakeListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The pick flow starts before the old copy is removed. tempPath changes again only
            // when a later startResize succeeds in copying.
            activity.startPickFlow();
            deleteTempImage();
        }
    };

    public View.OnClickListener useListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            try {
                Bitmap bitmap = cropView.getCroppedImage();
                if (bitmap != null) {
                    // The crop gets its own temp file, separate from tempPath, so deleting the
                    // source copy next leaves the result in place.
                    File file = YYFileUtils.getTempFile(activity, "photo_clip_temp" + TimeUtils.curSec() + ".jpg");
                    YYFileUtils.saveBitmapToJPG(bitmap, file.getPath());
                    deleteTempImage();

                    Intent intent = new Intent();
                    intent.putExtra("portrait_clip_key", file.getPath());
                    activity.setResult(Activity.RESULT_OK, intent);
                } else {
                    // Result code 2 marks a failed crop, both here when no bitmap came back and in
                    // the catch when saving threw.
                    activity.setResult(2);
                }
            } catch (Exception e) {
                MLog.error("PhotoEditController", e);
                activity.setResult(2);
            }
            // The activity finishes on every path, whether the crop succeeded or failed.
            activity.finish();
        }
    };

    public View.OnClickListener rotateListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            cropView.rotateImage(90);
        }
    };

    public PhotoEditController(PictureTakerActivity activity) {
        this.activity = activity;
    }

    @Override
    public View createView() {
        View editContent = LayoutInflater.from(activity).inflate(R.layout.mn_im_photo_edit, null);
        cropView = editContent.findViewById(R.id.photo_edit);
        cropView.setEnabled(enabled);
        cropView.setFixedAspectRatio(true);
        editContent.findViewById(R.id.btn_use).setOnClickListener(useListener);
        editContent.findViewById(R.id.btn_retake).setOnClickListener(retakeListener);
        bindClick(editContent, R.id.btn_rotate, rotateListener);
        // Re-apply the 1:1 aspect ratio once layout has happened.
        editContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout() {
              // The listener is never removed, so the 1:1 ratio is set again on each global layout
              // pass.
              cropView.setAspectRatio(1,1);
            }
        });
        return editContent;
    }

    @Override
    public void startResize(String[] paths, int how) {
        // Only the first path is used. An empty array yields null, and the check below then
        // finishes the activity.
        String bmpPath = paths.length > 0 ? paths[0] : null;
        MLog.info("PhotoEditController", "jdoe : PhotoEditCtrl onresult, bmpPath = " + bmpPath);
        if (FP.empty(bmpPath) || bmpPath.lastIndexOf(".") == -1) {
            MLog.error("PhotoEditController", "onResult bmtppath is NULL");
            finishActivity();
            return;
        }
        // The name keeps the source extension. For example, "/sdcard/a.png" gives "bmp_temp_name"
        // followed by the current seconds and ".png".
        String tempName = "bmp_temp_name" + TimeUtils.curSec() + bmpPath.substring(bmpPath.lastIndexOf("."));
        File file = YYFileUtils.getTempFile(activity, tempName);
        final String filePath = file.getAbsolutePath();
        if (YYFileUtils.copyFile(bmpPath, filePath)) {
            // Set only after a successful copy, so a failed copy leaves nothing for
            // deleteTempImage to remove.
            tempPath = filePath;
            Bitmap b = ImageUtil.decodeSampledBitmapFile(filePath, ImageConfig.defaultImageConfig(), true);
            if (b == null) {
                MLog.error("PhotoEditController", "decodeSampledBitmapFile not successful, onResult bmpPath = " + bmpPath);
                finishActivity();
            } else {
                cropView.setImageBitmap(b);
            }
        } else {
            MLog.error("PhotoEditController", "copy file not successful, onResult bmpPath = " + bmpPath);
            finishActivity();
        }

    }

    public final void finishActivity() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * The view with this id must be an ImageView, or the cast throws ClassCastException.
     */
    public final void bindClick(View v, int id, View.OnClickListener listener) {
        ((ImageView) v.findViewById(id)).setOnClickListener(listener);
    }

    @Override
    public void onCancel() {
        // The activity calls this from onBackPressed before it finishes, so the canceled result is
        // set in time.
        deleteTempImage();
        activity.setResult(Activity.RESULT_CANCELED);
    }

    public void deleteTempImage() {
        if (tempPath != null) {
            if (!MLog.isLogLevelAboveDebug()) {
                MLog.debug("PhotoEditController", "deleteTempImage path=" + tempPath);
            }
            YYFileUtils.removeFile(tempPath);
            tempPath = null;
        }
    }

    /**
     * Can be called before createView: the flag is kept and applied when the view is inflated.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        if (cropView != null) {
            cropView.setEnabled(enabled);
        }
    }

}
