/*
 * Lets the user position an image under a mask layer, optionally over a background, and writes the
 * chosen crop region to a PNG whose path is returned through setResult. Callers use the launch
 * methods, which pack the source, mask and background URIs, crop rect, output path and segment
 * mode into the Intent. initData validates these, then MaskLoadTask decodes the mask and
 * background. In segment mode 0 the source image is shown directly; any other mode then runs
 * BitmapLoadTask for a cached or freshly segmented image. Tapping OK runs cropAndSave, which maps
 * the crop rect into view pixels with fitScale.
 */
package com.yy.bi.videoeditor.ui.cropper;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dralavo.commonutil.thread.ThreadUtil;
import com.dralavo.commonutil.util.DisplayUtil;
import com.yy.bi.videoeditor.common.R;
import com.yy.bi.videoeditor.interfaces.ImageProcessor;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.utils.RotationUtils;
import com.yy.bi.videoeditor.utils.SegmentCacheUtils;
import com.yy.bi.videoeditor.widget.GestureZoomImageView;
import com.yy.bi.videoeditor.widget.PressFeedbackListener;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.security.InvalidParameterException;

/**
 * 各种抠图 UI
 */
public class VEMaskImageCropperActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * All four are read from the Intent in initData. That method finishes the activity if
     * inputUri, outputPath or both mask URIs are missing, so maskBgUri alone may be null.
     */
    public Uri inputUri; //原图
    public Uri maskUri; //mask
    public Uri maskBgUri; //mask内背景图
    public String outputPath;

    /**
     * After updateLayoutSize, both mask views share one LayoutParams instance. Their bitmaps are
     * recycled in onDestroy.
     */
    public ImageView maskImageView;
    public ImageView maskBgImageView;
    public GestureZoomImageView gestureImageView;

    //  防止重复导出
    public boolean exporting = false;

    public ProgressDialog progressDialog;

    /**
     * In mode 0, inputUri is shown as-is. Any other value runs BitmapLoadTask after the mask
     * loads: 1 removes the background, 3 requests a cat/dog mask, and every other value fetches
     * the head.
     */
    public int segmentMode;

    /**
     * Kept so onDestroy can cancel whichever load is still running.
     */
    public MaskLoadTask maskLoadTask;
    public BitmapLoadTask bitmapLoadTask;

    /**
     * Kept so a newer post, or onDestroy, can remove a post that has not run yet.
     */
    public Runnable applyBitmapsTask;
    public Runnable applyMaskTask;

    /**
     * Set only when BitmapLoadTask computes a segmented image rather than reading the cache.
     * cropAndSave then stores it back into SegmentCacheUtils for the input URI and mode.
     */
    public Bitmap sourceBitmap;

    //裁剪区域信息
    public CropState cropState = new CropState();

    //显示尺寸与原图的缩放比例
    public float fitScale = 1f;

    /**
     * Runs from the post made in postBitmaps. If the activity was destroyed before then, both
     * bitmaps are recycled, since no view will hold them. The image size used for layout comes
     * from the mask, or from the background when the mask did not decode. If both failed, the size
     * keeps its previous value, which is 0 at first.
     */
    private void onBitmapsLoaded(Bitmap image, Bitmap maskBgBitmap) {
        if (isDestroyed()) {
            if (image != null && !image.isRecycled()) {
                image.recycle();
            }

            if (maskBgBitmap != null && !maskBgBitmap.isRecycled()) {
                maskBgBitmap.recycle();
            }
            return;
        }

        // In mode 0 loading is finished here. In other modes the progress dialog stays up until
        // BitmapLoadTask delivers or fails.
        if (segmentMode == 0) {
            dismissProgress();
        }

        if (image == null || image.isRecycled()) {
            if (!(maskBgBitmap == null || maskBgBitmap.isRecycled())) {
                cropState.imageWidth = maskBgBitmap.getWidth();
                cropState.imageHeight = maskBgBitmap.getHeight();
            }
        } else {
            cropState.imageWidth = image.getWidth();
            cropState.imageHeight = image.getHeight();

            maskImageView.setImageBitmap(image);
        }

        if (!(maskBgBitmap == null || maskBgBitmap.isRecycled())) {
            maskBgImageView.setImageBitmap(maskBgBitmap);
        }

        // Must follow the size assignments above, because fitScale is derived from imageWidth and
        // imageHeight.
        updateLayoutSize();

        // Chained here so segmentation starts only after the mask has been shown.
        if (segmentMode != 0) {
            ThreadUtil.submitRunnable(bitmapLoadTask = new BitmapLoadTask(this, inputUri));
        }
    }

    /**
     * Same as launchWithMaskBg with no background URI.
     */
    public static void launchWithMask(
            Object sender,
            Uri srcUri,
            Uri maskUri,
            Rect cropRect,
            String outputPath,
            int requestCode
    ) {
        launchWithMaskBg(sender, srcUri, maskUri, null, cropRect, outputPath, requestCode);
    }

    public static void launchWithMaskBg(
            Object sender,
            Uri srcUri,
            Uri maskUri,
            @Nullable Uri maskBgUri,
            Rect cropRect,
            String outputPath,
            int requestCode
    ) {
        // Both public launchers end up passing segment mode 0.
        launchInternal(sender, srcUri, maskUri, maskBgUri, cropRect, outputPath, 0, requestCode);
    }

    /**
     * Packs every argument into Intent extras and starts the activity for a result from the given
     * Fragment or Activity. A Fragment without a context starts nothing. A null sender is silently
     * ignored, and any other sender type throws InvalidParameterException.
     */
    public static void launchInternal(
            Object sender,
            Uri srcUri,
            Uri maskUri,
            @Nullable Uri maskBgUri,
            Rect cropRect,
            String outputPath,
            int segmentMode,
            int requestCode
    ) {
        Intent intent = new Intent();
        intent.putExtra(VEMaskImageCropperActivity.EXT_KEY_INPUT_URI, srcUri);
        intent.putExtra(VEMaskImageCropperActivity.EXT_KEY_MASK_URI, maskUri);
        intent.putExtra(VEMaskImageCropperActivity.EXT_KEY_MASK_BG_URI, maskBgUri);
        intent.putExtra(VEMaskImageCropperActivity.EXT_KEY_CROP_RECT, cropRect);
        intent.putExtra(VEMaskImageCropperActivity.EXT_KEY_OUTPUT_PATH, outputPath);
        intent.putExtra(VEMaskImageCropperActivity.KEY_ENABLE_SEGMENT_OPERATE, segmentMode);

        if (sender instanceof Fragment) {
            Fragment tmpFragment = (Fragment) sender;

            if (tmpFragment.getContext() != null) {
                intent.setClass(tmpFragment.getContext(), VEMaskImageCropperActivity.class);

                tmpFragment.startActivityForResult(intent, requestCode);
            }

        } else if (sender instanceof Activity) {
            Activity tmpActivity = (Activity) sender;

            intent.setClass(tmpActivity, VEMaskImageCropperActivity.class);

            tmpActivity.startActivityForResult(intent, requestCode);
        } else if (sender != null) {
            throw new InvalidParameterException("必须传递一个 Fragment 或 Activity");
        }
    }

    /**
     * Decodes uris[0] as the mask and uris[1] as the background from their file paths, so the
     * varargs must hold at least two entries. A null URI, a null path or a failed decode leaves
     * that bitmap null. The activity is held weakly, so a pending task does not keep it reachable.
     * Cancellation is checked both before and after decoding; anything decoded in between is
     * recycled instead of delivered.
     */
    public static class MaskLoadTask implements Runnable {
        public WeakReference<VEMaskImageCropperActivity> activityRef;
        /**
         * Marked volatile so a cancel() made on another thread is visible to run().
         */
        public volatile boolean cancelled;

        public Uri[] uris;

        public MaskLoadTask(VEMaskImageCropperActivity activity, Uri... uris) {
            activityRef = new WeakReference<>(activity);
            this.uris = uris;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            if (isCancelled()) {
                return;
            }

            Bitmap image = null;
            Bitmap bg = null;
            if (uris[0] != null && uris[0].getPath() != null) {
                image = BitmapFactory.decodeFile(uris[0].getPath());
            }

            if (uris[1] != null && uris[1].getPath() != null) {
                bg = BitmapFactory.decodeFile(uris[1].getPath());
            }

            if (isCancelled()) {
                if (image != null) {
                    if (!image.isRecycled()) {
                        image.recycle();
                    }
                }

                if (bg != null) {
                    if (!bg.isRecycled()){
                        bg.recycle();
                    }
                }
                return;
            }

            VEMaskImageCropperActivity act = activityRef.get();

            // Delivery is skipped once the activity has been collected or destroyed.
            if (act != null && !act.isDestroyed()) {
                deliverBitmaps(act, image, bg);
            }
        }
    }

    private static void deliverBitmaps(VEMaskImageCropperActivity activity, Bitmap mask, Bitmap bg) {
        activity.postBitmaps(mask, bg);
    }

    /**
     * Produces the image shown in the gesture view for modes other than 0. It first asks
     * SegmentCacheUtils for a cached result for the URI and the current mode. Only on a miss does
     * it decode the source and run the ImageProcessor operation chosen by segmentMode. A freshly
     * computed result is also stored in sourceBitmap so that cropAndSave can cache it.
     */
    public static class BitmapLoadTask implements Runnable {
        public WeakReference<VEMaskImageCropperActivity> activityRef;

        public Uri uri;

        public volatile boolean cancelled;

        public BitmapLoadTask(VEMaskImageCropperActivity activity, Uri uri) {
            activityRef = new WeakReference<>(activity);
            this.uri = uri;
        }

        public boolean isCancelled() {
            return cancelled;
        }

        public void cancel() {
            cancelled = true;
        }

        @Override
        public void run() {
            VEMaskImageCropperActivity activity = activityRef.get();

            if (activity == null || isCancelled()) {
                return;
            }

            ImageProcessor venusFacade = VeServices.getInstance().getVenus();

            int mode = getSegmentMode(activity);

            // A cache hit skips decoding and segmentation, and leaves sourceBitmap untouched.
            Bitmap imageBitmap = SegmentCacheUtils.getBackupSegmentImage(uri, mode);

            if (imageBitmap == null) {

                // The decode is bounded to 1.4 times the screen in each dimension; for example, a
                // 1080×2340 screen gives 1512×3276.
                Bitmap srcImage = GestureZoomImageView.decodeUri(activity, uri,
                        (int) (DisplayUtil.getScreenWidth() * 1.4f),
                        (int) (DisplayUtil.getScreenHeight() * 1.4f)
                );

                // A failed decode only hides the progress dialog; no image is delivered.
                if (srcImage == null) {
                    ThreadUtil.postToMain(activity::dismissProgress);
                    return;
                }

                if (getSegmentMode(activity) == 1) {
                    imageBitmap = venusFacade.removeBackground(srcImage);
                } else if (getSegmentMode(activity) == 3) {
                    imageBitmap = venusFacade.fetchCatDogMask(srcImage, true);
                } else {
                    imageBitmap = venusFacade.fetchHead(srcImage);
                }

                setSourceBitmap(activity, imageBitmap);
            }

            // Read again because the activity may have been collected or destroyed during
            // segmentation. In that case the result is recycled instead of delivered.
            activity = activityRef.get();

            if (activity == null || isCancelled() || activity.isDestroyed()) {
                if (imageBitmap != null && !imageBitmap.isRecycled()) {
                    imageBitmap.recycle();

                    if (activity != null) {
                        hideProgressFor(activity);
                    }
                }
                return;
            }

            deliverLoadedMask(activity, imageBitmap);
        }
    }

    /**
     * Runs from the post made in postMaskBitmap. The rotation angle is set before the bitmap and
     * reset, in the same order initData uses for mode 0. A bitmap that arrives after destruction
     * is recycled.
     */
    private void onImageLoaded(Bitmap image) {
        if (isDestroyed()) {
            if (image != null && !image.isRecycled()) {
                image.recycle();
            }

            return;
        }

        dismissProgress();

        int angle = RotationUtils.getRotationDegree(inputUri.getPath());
        gestureImageView.setInitRotationDegree(angle);
        gestureImageView.setImageBitmap(image);
        gestureImageView.reset();

        VeServices.getInstance().getToast().showResText(R.string.video_editor_tips_draw_and_zoom);
    }

    private static void deliverLoadedMask(VEMaskImageCropperActivity activity, Bitmap imageBitmap) {
        activity.postMaskBitmap(imageBitmap);
    }

    private static void hideProgressFor(VEMaskImageCropperActivity activity) {
        activity.dismissProgress();
    }

    private static Bitmap setSourceBitmap(VEMaskImageCropperActivity activity, Bitmap sourceBitmap) {
        activity.sourceBitmap = sourceBitmap;
        return sourceBitmap;
    }

    private static int getSegmentMode(VEMaskImageCropperActivity activity) {
        return activity.segmentMode;
    }

    /**
     * Undoes what startCrop set (the exporting flag, the progress dialog and disabled clicks), so
     * the user can adjust the image and tap OK again.
     */
    private void onCropTooSmall() {
        exporting = false;
        dismissProgress();
        gestureImageView.setClickable(true);
        VeServices.getInstance().getToast().showResMessage(R.string.video_editor_image_size_no_confirm);
    }

    /**
     * Runs through ThreadUtil.submitRunnable from startCrop. imageViewCropRect is the crop rect in
     * displayed pixels and is used to cut from the gesture view. imageCropRect keeps the original
     * size for the output bitmap. For example, rect (100,200,600,700) with fitScale 0.54 gives
     * view rect (54,108,324,378) and a 500×500 output.
     */
    private void cropAndSave() {
        Rect imageViewCropRect = cropState.toScaledRect(fitScale);
        Rect imageCropRect = cropState.toRect();

        // If either rect is empty, the crop is rejected. A narrow rect can reach zero width after
        // scaling: left 100 and right 101 at scale 0.54 both truncate to 54.
        if (!(imageCropRect.width() <= 0 || imageCropRect.height() <= 0
                || imageViewCropRect.width() <= 0 || imageViewCropRect.height() <= 0)) {
            Bitmap resultImage = gestureImageView.cropImage(imageViewCropRect,
                    imageCropRect.width(),
                    imageCropRect.height());

            final Intent data = new Intent();
            data.putExtra(EXT_KEY_OUTPUT_PATH, outputPath);

            final boolean didSave = saveBitmap(resultImage, outputPath);

            // Only freshly segmented images are cached here; after a cache hit, sourceBitmap is
            // null.
            if (sourceBitmap != null) {
                SegmentCacheUtils.backupSegmentImage(inputUri, sourceBitmap, segmentMode);
            }

            // The result Intent carries outputPath even when saving failed, with RESULT_CANCELED
            // in that case.
            ThreadUtil.postToMain(() -> finishWithResult(didSave, data));

        } else {
            ThreadUtil.postToMain(this::onCropTooSmall);

        }
    }

    private void finishWithResult(boolean op, Intent data) {
        setResult(op ? Activity.RESULT_OK : Activity.RESULT_CANCELED, data);
        dismissProgress();
        finish();
    }

    /**
     * Intent 数据传递标记
     */
    public static final String EXT_KEY_INPUT_URI = "ext_key_input_uri";
    public static final String EXT_KEY_MASK_URI = "ext_key_mask_uri";
    public static final String EXT_KEY_MASK_BG_URI = "ext_key_mask_bg_uri";
    public static final String EXT_KEY_OUTPUT_PATH = "ext_key_output_path";
    public static final String EXT_KEY_CROP_RECT = "ext_key_crop_rect";

    /**
     * Holds the int segmentMode; initData defaults it to 0 when the extra is absent.
     */
    public static final String KEY_ENABLE_SEGMENT_OPERATE = "key_enable_segment_operate";

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_editor_mask_image_cropper_activity);

        maskImageView = findViewById(R.id.mask_image_view);
        maskBgImageView = findViewById(R.id.mask_image_bg_view);
        gestureImageView = findViewById(R.id.my_face_image_view);

        // onImageTouch returns false, so the gesture view still handles the event itself. The
        // listener only dims the mask to 70% while a finger is down.
        gestureImageView.setOnTouchListener((v, event) -> onImageTouch(v, event));

        initListeners();
        initData();
    }

    private boolean onImageTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            maskImageView.setAlpha(.7f);
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            maskImageView.setAlpha(1.0F);
        }
        return false;
    }

    public void initData() {
        Intent intent = getIntent();

        Rect rect = intent.getParcelableExtra(EXT_KEY_CROP_RECT);

        inputUri = intent.getParcelableExtra(EXT_KEY_INPUT_URI);
        maskUri = intent.getParcelableExtra(EXT_KEY_MASK_URI);
        maskBgUri = intent.getParcelableExtra(EXT_KEY_MASK_BG_URI);
        outputPath = intent.getStringExtra(EXT_KEY_OUTPUT_PATH);
        segmentMode = intent.getIntExtra(KEY_ENABLE_SEGMENT_OPERATE, 0);

        // Any one missing extra cancels the crop with a toast. Either a mask or a background alone
        // is enough.
        if (inputUri == null || (maskUri == null && maskBgUri == null) || outputPath == null || rect == null) {
            VeServices.getInstance().getToast().showResMessage(R.string.video_editor_image_error_cancel_crop);
            finish();
            return;
        }

        cropState.setRect(rect);

        // In mode 0 the source image is shown at once from its URI. Other modes wait for the
        // segmented image from BitmapLoadTask.
        if (segmentMode == 0) {
            int angle = RotationUtils.getRotationDegree(inputUri.getPath());
            gestureImageView.setInitRotationDegree(angle);
            gestureImageView.setImageURI(inputUri);
            gestureImageView.reset();
        }

        startLoadMask();
    }

    /**
     * The dialog shown here is dismissed in onBitmapsLoaded for mode 0. Otherwise it is dismissed
     * when the segmented image arrives or fails to decode.
     */
    public final void startLoadMask() {
        showProgress();

        ThreadUtil.submitRunnable(maskLoadTask = new MaskLoadTask(this, maskUri, maskBgUri));
    }

    /**
     * Any earlier post that has not yet run is removed first, so only the latest bitmap is
     * applied. The runnable is kept so onDestroy can remove it too.
     */
    public final void postMaskBitmap(Bitmap imageBitmap) {
        if (applyMaskTask != null) {
            ThreadUtil.getMainHandler().removeCallbacks(applyMaskTask);
        }

        ThreadUtil.postToMain(applyMaskTask = () -> {
            onImageLoaded(imageBitmap);
        });
    }

    /**
     * Uses the same replace-the-pending-post pattern as postMaskBitmap, for the mask and
     * background pair.
     */
    public final void postBitmaps(Bitmap mask, Bitmap bg) {
        if (applyBitmapsTask != null) {
            ThreadUtil.getMainHandler().removeCallbacks(applyBitmapsTask);
        }
        ThreadUtil.postToMain(applyBitmapsTask = () -> {
            onBitmapsLoaded(mask, bg);
        });
    }

    /**
     * Creates the dialog once and reuses it. show() is skipped when the dialog is already visible.
     */
    public final void showProgress() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);

            progressDialog.setMessage(getText(R.string.video_editor_please_wait));
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public final void dismissProgress() {
        // Dismissal is skipped once the activity is destroyed.
        if (progressDialog != null && progressDialog.isShowing() && !isDestroyed()) {
            progressDialog.dismiss();
        }
    }

    /**
     * Any exception while building or showing the dialog is only printed, and the activity stays
     * open.
     */
    public final void showExitDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);

            builder.setMessage(R.string.video_editor_image_crop_tips);
            builder.setNegativeButton(R.string.video_editor_no, null);

            builder.setPositiveButton(R.string.video_editor_yes, (dialog, which) -> onConfirmExit(dialog, which));

            builder.create().show();

        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private void onConfirmExit(DialogInterface dialog, int which) {
        finish();
    }

    public final void initListeners() {
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        findViewById(R.id.tv_ok).setOnClickListener(this);

        findViewById(R.id.tv_h_mirror).setOnClickListener(this);

        // 给按钮加上按压效果
        PressFeedbackListener listener = new PressFeedbackListener();
        findViewById(R.id.tv_cancel).setOnTouchListener(listener);
        findViewById(R.id.tv_ok).setOnTouchListener(listener);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            showExitDialog();

        } else if (v.getId() == R.id.tv_h_mirror) {
            // Flips the current image matrix horizontally. postScale(-1,1) mirrors about x=0, then
            // postTranslate(width,0) moves the image back into view; in a 1080-wide view, x=100
            // maps to 980.
            Matrix matrix = new Matrix();
            matrix.set(gestureImageView.getImageMatrix());
            matrix.postScale(-1, 1);
            int width = gestureImageView.getWidth();
            matrix.postTranslate(width, 0);
            gestureImageView.setImageMatrix(matrix);

        } else if (v.getId() == R.id.tv_ok) {
            startCrop();
        }
    }

    /**
     * Cancels both load tasks through their volatile flags and removes any pending posts, so the
     * loaded callbacks do not run afterwards. Bitmaps already shown in the mask views are then
     * recycled.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (maskLoadTask != null) {
            maskLoadTask.cancel();
            maskLoadTask = null;
        }

        if (bitmapLoadTask != null) {
            bitmapLoadTask.cancel();

            bitmapLoadTask = null;
        }

        if (applyBitmapsTask != null) {
            ThreadUtil.getMainHandler().removeCallbacks(applyBitmapsTask);
        }

        if (applyMaskTask != null) {
            ThreadUtil.getMainHandler().removeCallbacks(applyMaskTask);
        }

        recycleImageBitmap(maskImageView);
        recycleImageBitmap(maskBgImageView);
    }

    /**
     * Swaps in an empty ColorDrawable before recycling, so the view no longer draws the recycled
     * bitmap. Drawables that are not bitmaps, null bitmaps and already recycled bitmaps are left
     * alone.
     */
    public final void recycleImageBitmap(ImageView imageView) {
        if (imageView == null) {
            return;
        }
        if (!(imageView.getDrawable() instanceof BitmapDrawable)) {
            return;
        }
        BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();
        if (drawable.getBitmap() == null) {
            return;
        }
        if (!drawable.getBitmap().isRecycled()) {
            Bitmap bitmap = drawable.getBitmap();
            imageView.setImageDrawable(new ColorDrawable());
            bitmap.recycle();
        }
    }

    public final void startCrop() {
        // Guards against double taps; exporting is reset only when the crop is too small, since
        // otherwise the activity finishes afterward.
        if (exporting) {
            return;
        }

        exporting = true;

        showProgress();

        // Clicks on the image stay disabled until the activity finishes or onCropTooSmall
        // re-enables them.
        gestureImageView.setClickable(false);

        ThreadUtil.submitRunnable(this::cropAndSave);
    }

    /**
     * Writes a PNG (a lossless format, so the quality value of 100 has no effect) and closes the
     * stream through try-with-resources. Returns false only on IOException, after printing it and
     * showing a toast.
     */
    public final boolean saveBitmap(Bitmap resultImage, String outputPath) {
        try (FileOutputStream fos = new FileOutputStream(outputPath)) {
            resultImage.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            return true;

        } catch (IOException e) {
            e.printStackTrace();
            VeServices.getInstance().getToast().showResMessage(R.string.video_editor_failed_to_export_cropped_picture);
            return false;
        }
    }

    /**
     * Fits the image into the screen minus a 45dp bar while keeping its aspect ratio, then sizes
     * all three views to the result. For example, density 3 gives a 135px bar, so a 1080×2340
     * screen leaves 1080×2205. A 2000×1000 image then gets fitScale = min(0.54, 2.205) = 0.54 and
     * views of 1080×540.
     */
    public final void updateLayoutSize() {
        int tabHeight = (int) (45 * getResources().getDisplayMetrics().density);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels - tabHeight;

        int imageWidth = cropState.imageWidth;
        int imageHeight = cropState.imageHeight;

        //缩放比例
        fitScale = Math.min(screenWidth / (float) imageWidth, screenHeight / (float) imageHeight);

        int newWidth = (int) (imageWidth * fitScale);
        int newHeight = (int) (imageHeight * fitScale);

        //更新控件大小
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) maskImageView.getLayoutParams();
        params.width = newWidth;
        params.height = newHeight;
        maskImageView.setLayoutParams(params);
        maskBgImageView.setLayoutParams(params);

        FrameLayout.LayoutParams gestureParams = (FrameLayout.LayoutParams) gestureImageView.getLayoutParams();
        gestureParams.width = newWidth;
        gestureParams.height = newHeight;
        gestureImageView.setLayoutParams(gestureParams);
    }

    /**
     * Holds the crop rectangle in original-image pixels, plus the image size set in
     * onBitmapsLoaded. toRect returns the edges unchanged. toScaledRect multiplies each edge by
     * the scale and truncates toward zero with an int cast.
     */
    public static class CropState {
        public int left = 0;
        public int top = 0;
        public int right = 0;
        public int bottom = 0;

        public int imageWidth = 0;
        public int imageHeight = 0;

        public CropState() {
        }

        /**
         * Copies the four edges, so later changes to the passed Rect do not affect this state.
         */
        public void setRect(Rect rect) {
            left = rect.left;
            top = rect.top;
            right = rect.right;
            bottom = rect.bottom;
        }

        /**
         * 获取原图对应的裁剪区域
         */
        public android.graphics.Rect toRect() {
            return new android.graphics.Rect(left, top, right, bottom);
        }

        /**
         * 获取原图 ImageView 对应的裁剪区域
         */
        public android.graphics.Rect toScaledRect(float scale) {
            return new android.graphics.Rect((int) (left * scale), (int) (top * scale),
                    (int) (right * scale), (int) (bottom * scale));
        }
    }
}
