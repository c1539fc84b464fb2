/*
 * Android screen that crops a user photo to a region defined in mask-image pixels, then writes the
 * result as a PNG for the calling activity. startCropForResult packs the input URI, mask URI, crop
 * rect and output path into an intent. initData reads them back, shows the photo, and loads the
 * mask with Glide; only when the mask arrives are its size recorded and both views resized through
 * fitImageToScreen, which sets imageScale. Until then imageScale stays 1, so the OK button's
 * scaled crop rect depends on the mask having loaded. OK crops, saves and returns; cancel asks for
 * confirmation; mirror flips the photo horizontally.
 */
package com.ai.fly.biz.material.edit;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ai.fly.R;
import com.ai.fly.biz.base.BizBaseActivity;
import com.ai.fly.view.BiZoomImageView;
import com.ai.fly.view.AlertDialogHelper;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.dralavo.commonutil.util.DisplayUtil;
import tv.athena.util.toast.ToastUtil;
import com.dralavo.log.GourdLog;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 素材换照-素材自身本地编辑界面
 **/
public class MaterialImageCropActivity extends BizBaseActivity implements View.OnClickListener{

    public static final String EXT_KEY_INPUT_URI = "ext_key_input_uri";

    public static final String EXT_KEY_MASK_URI = "ext_key_mask_uri";

    public static final String EXT_KEY_OUTPUT_PATH = "ext_key_output_path";

    public static final String EXT_KEY_CROP_RECT = "ext_key_crop_rect";

    /**
     * All four values travel as intent extras; initData closes the screen if any of them comes
     * back null, so callers must pass non-null values.
     */
    public static void startCropForResult(Activity activity, int requestCode, Uri inputUri, Uri maskUri, Rect cropRegion, String outputPath) {
        Intent intent = new Intent(activity, MaterialImageCropActivity.class);
        intent.putExtra(EXT_KEY_INPUT_URI, inputUri);
        intent.putExtra(EXT_KEY_MASK_URI, maskUri);
        intent.putExtra(EXT_KEY_CROP_RECT, cropRegion);
        intent.putExtra(EXT_KEY_OUTPUT_PATH, outputPath);
        activity.startActivityForResult(intent, requestCode);
    }

    // ============UI============
    public BiZoomImageView cropImageView;
    /**
     * Displays the loaded mask bitmap; its alpha drops to 0.7 while a finger is down on
     * cropImageView, letting the photo show through during adjustment.
     */
    public ImageView maskImageView;


    // ============data============
    /**
     * input param: resource image
     **/
    public Uri inputUri;

    /**
     * input param: raw mask image
     **/
    public Uri maskUri;

    /**
     * input param: where the cropped image is saved
     * output result: valid when the result is `RESULT_OK`
     **/
    public String outputPath;

    /**
     * crop region and mask image size
     **/
    public CropState cropState = new CropState();

    /**
     * scale from mask image resolution to displayed size
     **/
    public float imageScale = 1f;

    /**
     * crop region and size of the mask image
     */
    public static class CropState {
        /**
         * crop rect `(left,top)-(right,bottom)`
         **/
        public int cropLeft = 0;
        public int cropTop = 0;
        public int cropRight = 0;
        public int cropBottom = 0;

        /** mask image original resolution width **/
        public int imageWidth = 0;

        /** mask image original resolution height **/
        public int imageHeight = 0;

        /**
         * Copies the four ints rather than keeping the Rect, so later changes to the caller's Rect
         * do not alter the stored crop region.
         */
        public void setCropRect(Rect rect) {
            cropLeft = rect.left;
            cropTop = rect.top;
            cropRight = rect.right;
            cropBottom = rect.bottom;
        }

        /**
         * return crop region as passed in, unscaled
         **/
        public Rect getCropRect() {
            return new Rect(cropLeft, cropTop, cropRight, cropBottom);
        }

        /**
         * return crop region multiplied by the given scale
         **/
        public Rect getScaledCropRect(float imageScale) {
            // Each edge is truncated by the int cast, e.g. cropLeft 100 and cropRight 301 at scale
            // 0.75 give 75 and 225 (225.75 cut down). A very small region can collapse to zero
            // width or height, which onClick rejects.
            return new Rect(
                    (int) (cropLeft * imageScale),
                    (int) (cropTop * imageScale),
                    (int) (cropRight * imageScale),
                    (int) (cropBottom * imageScale));
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.material_crop_activity;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        maskImageView = findViewById(R.id.mask_image_view);
        cropImageView = findViewById(R.id.my_face_image_view);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The crop rect is in mask-image pixels, matching imageWidth and imageHeight later read
        // from the mask bitmap.
        Rect cropRect = getIntent().getParcelableExtra(EXT_KEY_CROP_RECT);
        inputUri = getIntent().getParcelableExtra(EXT_KEY_INPUT_URI);
        maskUri = getIntent().getParcelableExtra(EXT_KEY_MASK_URI);
        outputPath = getIntent().getStringExtra(EXT_KEY_OUTPUT_PATH);
        // Returning right after finish keeps the Glide load below from starting for an invalid
        // request.
        if (inputUri == null || maskUri == null || outputPath == null || cropRect == null) {
            ToastUtil.showResMessage(R.string.me_image_is_invalid);
            finish();
            return;
        }
        cropState.setCropRect(cropRect);

        // input image, but not adjust the size yet
        this.cropImageView.setImageURI(inputUri);
        this.cropImageView.reset();

        // load mask image, sizes are adjusted once it is loaded
        showLoadingView();
        // Glide.with(this) ties the request to this activity's lifecycle, so the callbacks below
        // are not delivered after the activity is destroyed.
        Glide.with(this)
                .asBitmap()
                .load(maskUri)
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                        // set raw mask image
                        maskImageView.setImageBitmap(resource);
                        // These sizes must be stored before fitImageToScreen runs, since it
                        // divides the screen size by them.
                        cropState.imageWidth = resource.getWidth();
                        cropState.imageHeight = resource.getHeight();
                        // fit image to screen after mask image loaded
                        fitImageToScreen();
                        hideLoadingView();
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                        // Glide calls this when the bitmap is released, so the view must stop
                        // showing it; the placeholder replaces it.
                        maskImageView.setImageDrawable(placeholder);
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        // A mask that cannot be loaded leaves no geometry to crop against, so the
                        // screen is closed.
                        hideLoadingView();
                        ToastUtil.showResMessage(R.string.me_image_is_invalid);
                        finish();
                    }
                });
    }

    @Override
    public void initListener() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);
        findViewById(R.id.tv_h_mirror).setOnClickListener(this);

        cropImageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    maskImageView.setAlpha(0.7f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    maskImageView.setAlpha(1.0f);
                }
                // Returning false leaves the event unconsumed, so the zoom view still receives it
                // and handles pan and zoom.
                return false;
            }
        });
        super.initListener();
    }

    /** image fill active screen **/
    public final void fitImageToScreen() {
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels;
        // 45 dp is taken off the usable height before the image is fitted.
        screenHeight -= DisplayUtil.dpToPx(45.0f);
        int imageWidth = cropState.imageWidth;
        int imageHeight = cropState.imageHeight;

        // x 与 y 轴方向拉伸系数
        float scaleX = screenWidth / (float) (imageWidth);
        float scaleY = screenHeight / (float) (imageHeight);
        // The smaller factor keeps the whole mask on screen. Example: 1080×2205 available (2340
        // minus 135 px at density 3) and a 720×1280 mask give scaleX 1.5 and scaleY about 1.72, so
        // imageScale is 1.5 and the mask is shown at 1080×1920.
        imageScale = Math.min(scaleX, scaleY);

        // The photo view always spans the full screen width, while the mask view may be narrower
        // when the height factor is the limiting one. Both share the same height.
        int originalWidth = screenWidth;
        int originalHeight = (int) (imageHeight * imageScale);

        // 根据素材原图的宽高比例，调整自身编辑区
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) maskImageView.getLayoutParams();
        lp.width = (int) (imageWidth * imageScale);
        lp.height = originalHeight;
        maskImageView.setLayoutParams(lp);

        // 自身换脸区调整大小
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) cropImageView.getLayoutParams();
        lp2.width = originalWidth;
        lp2.height = originalHeight;
        cropImageView.setLayoutParams(lp2);
    }

    /** save bitmap to file **/
    public final boolean saveBitmap(Bitmap bitmap, String outputPath) {
        try {
            try (FileOutputStream out = new FileOutputStream(outputPath)) {
                // PNG is lossless, so the quality argument of 100 is ignored by the encoder.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                out.flush();
                out.close();
            }
            return true;
        } catch (IOException e) {
            GourdLog.logException(e);
            ToastUtil.showResMessage(R.string.ve_failed_to_save_image);
        }
        return false;
    }

    /*============== 退出弹窗 ==============*/
    public final void showExitDialog() {
        // Any exception while building or showing the dialog is dropped, leaving the user on the
        // edit screen.
        try {
            // 设置提示语
            AlertDialogHelper alertDialogHelper = new AlertDialogHelper(this);
            alertDialogHelper.setMessageTextId(R.string.de_are_you_sure_to_exit);
            alertDialogHelper.setCancelButtonTextId(R.string.no);
            alertDialogHelper.setOkButtonTextId(R.string.yes);
            alertDialogHelper.setClickListener((dlg, which) -> {
                onExitDialogResult(dlg, which);
            });
            alertDialogHelper.show();
        } catch (Exception e) {
            // ignore
        }
    }

    private void onExitDialogResult(DialogInterface dlg, int which) {
        // Only a which value of 1 closes the screen; any other button just dismisses the dialog
        // and editing continues.
        if (which == 1) {
            // 退出当前页面
            finish();
        } else {
            dlg.dismiss();
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_ok) {
            // 根据当前裁剪区，回传 result code
            Rect cropRectInImage = cropState.getScaledCropRect(this.imageScale);
            Rect outputRect = cropState.getCropRect();
            // Both rects are checked, because truncation can make the scaled one empty even when
            // the original has positive size.
            if (outputRect.width() <= 0 || outputRect.height() <= 0 || cropRectInImage.width() <= 0 || cropRectInImage.height() <= 0) {
                ToastUtil.showMessage("裁剪尺寸不正确，请试试其它的吧~");
                return;
            }

            // 根据原图裁剪头像，返回上一页
            Bitmap rawCropBitmap = this.cropImageView.cropImage(cropRectInImage, outputRect.width(), outputRect.height());
            Intent data = new Intent();
            data.putExtra(EXT_KEY_OUTPUT_PATH, outputPath);
            // The intent carries the output path whether or not the save succeeded; only RESULT_OK
            // means the file was written.
            setResult(saveBitmap(rawCropBitmap, outputPath) ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
            finish();
        } else if (id == R.id.tv_cancel) {
            // 取消当前操作，弹出退出确认
            showExitDialog();
        } else if (id == R.id.tv_h_mirror) {
            // The current matrix is copied so that existing zoom and pan are kept. Scaling x by -1
            // mirrors around x=0, and shifting by the view width brings the image back into view,
            // so x maps to width minus x. In a 1080-wide view, 100 becomes 980. A second tap maps
            // it back, so the button toggles.
            Matrix matrix = new Matrix();
            matrix.set(cropImageView.getImageMatrix());
            matrix.postScale(-1.0f, 1.0f);    //镜像水平翻转
            matrix.postTranslate(cropImageView.getWidth(), 0);
            cropImageView.setImageMatrix(matrix);
        }
    }
}
