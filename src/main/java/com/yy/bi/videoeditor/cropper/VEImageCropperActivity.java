/*
 * Screen that loads an image from an input URI into a crop view, lets the user pick a region
 * (locked to an aspect ratio when one is given), and writes the cropped bitmap to an output URI on
 * a background thread. Callers open it with start(), which puts both URIs and a CropOption into
 * the intent; onCreate reads them back before initViews. Tapping done hands the cropped bitmap to
 * a CropSaveTask. The task scales, encodes and writes it, then posts the outcome to the main
 * thread, where onCropFinished either sets RESULT_OK and finishes or shows a failure toast. A
 * running task is cancelled when a new crop starts or the activity is destroyed.
 */
package com.yy.bi.videoeditor.cropper;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.dralavo.commonutil.thread.ThreadUtil;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.yy.bi.videoeditor.R;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.widget.PressFeedbackListener;
import com.yy.bi.videoeditor.widget.VeCommonLoadingDialog;

import app.log.Logger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Serializable;

/**
 * 图片裁剪
 */
public class VEImageCropperActivity extends AppCompatActivity {

    public CropImageView cropImageView;

    public ImageView closeButton;

    public ImageView doneButton;

    public Uri inputUri;

    public Uri outputUri;

    public VeCommonLoadingDialog loadingDialog;

    public CropSaveTask cropTask;

    public CropOption cropOption;

    /**
     * Returns without doing anything if the fragment is null or detached. The result goes back to
     * the fragment with requestCode. The image itself is written to outputUri, and the result
     * carries no data.
     */
    public static void start(Fragment fragment, @NonNull Uri inputUri, @NonNull Uri outputUri, CropOption cropOption, int requestCode) {
        if (fragment == null || fragment.getContext() == null) {
            return;
        }
        Logger.debug("VEImageCropperActivity", "start inputUri=%s,outputUri=%s", inputUri.toString(), outputUri.toString());
        Intent intent = new Intent(fragment.getContext(), VEImageCropperActivity.class);
        intent.putExtra("INPUT_URI", inputUri);
        intent.putExtra("OUTPUT_URI", outputUri);
        intent.putExtra("OPTION", cropOption);
        fragment.startActivityForResult(intent, requestCode);
    }

    public final void dismissLoading() {
        // Only dismisses when the dialog was created and is shown as a dialog, so calling this
        // before showLoading is harmless.
        if (loadingDialog != null && loadingDialog.getShowsDialog()) {
            loadingDialog.dismiss();
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    public final void initViews() {
        cropImageView = findViewById(R.id.cropImageView);
        // Decodes the image on the shared executor and shows a progress bar until it is ready.
        cropImageView.setImageUriAsync(inputUri, ThreadUtil.getExecutor());
        cropImageView.setShowProgressBar(true);

        closeButton = findViewById(R.id.ve_image_crop_close);
        doneButton = findViewById(R.id.ve_image_crop_done);

        // One touch listener is shared by both buttons for press feedback, and clicks are handled
        // separately.
        PressFeedbackListener touchListener = new PressFeedbackListener();
        closeButton.setOnTouchListener(touchListener);
        doneButton.setOnTouchListener(touchListener);

        closeButton.setOnClickListener(this::onCloseClicked);
        doneButton.setOnClickListener(this::onDoneClicked);
        // A null option leaves the crop free-form.
        if (cropOption == null) {
            return;
        }
        // Both values must be positive; the -1 defaults leave the ratio unlocked. For example, 16
        // and 9 fix the crop frame to 16:9.
        if (cropOption.aspectX > 0 && cropOption.aspectY > 0) {
            cropImageView.setAspectRatio(cropOption.aspectX, cropOption.aspectY);
        }
    }

    private void onCloseClicked(View view) {
        finish();
    }

    private void onDoneClicked(View view) {
        startCrop();
    }

    public final void startCrop() {
        // Crops on the main thread. A null result, for example when no image has loaded, ends the
        // screen without a result, so the caller sees RESULT_CANCELED.
        Bitmap cropped = cropImageView.getCroppedImage();
        if (cropped == null) {
            Logger.error("VEImageCropperActivity", "preDoCrop cropped == null");
            VeServices.getInstance().getToast().showResText(R.string.video_editor_crop_image_fail);
            finish();
            return;
        }
        Logger.info("VEImageCropperActivity", "preDoCrop begin");
        // Flags the previous task so a second tap does not deliver two success callbacks. The old
        // task only checks the flag between steps.
        if (cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel();
        }
        cropTask = new CropSaveTask(cropped, cropOption, outputUri, this::onCropFinished);
        showLoading();
        ThreadUtil.submitRunnable(cropTask);
    }

    /**
     * A null exception means success. On failure the screen stays open so the user can tap done
     * again.
     */
    private void onCropFinished(Exception e) {
        dismissLoading();
        if (e == null) {
            setResult(RESULT_OK);
            finish();
        } else {
            Logger.error("VEImageCropperActivity", "CropAsyncTask error", "");
            VeServices.getInstance().getToast().showResText(R.string.video_editor_failed_to_export_cropped_picture);
        }
    }

    public final void showLoading() {
        // Skips the dialog once the activity is finishing. Any exception thrown while showing it
        // is only printed.
        if (isFinishing()) {
            return;
        }
        if (loadingDialog == null) {
            loadingDialog = new VeCommonLoadingDialog();
            loadingDialog.setMessage(getString(R.string.video_editor_progress_wait));
        }
        try {
            loadingDialog.showLoading(this, "ve image loding progress");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_editor_image_cropper_activity);

        // These extra keys must match the ones written in start().
        inputUri = getIntent().getParcelableExtra("INPUT_URI");
        outputUri = getIntent().getParcelableExtra("OUTPUT_URI");
        cropOption = (CropOption) getIntent().getSerializableExtra("OPTION");
        // Both URIs must be present; a missing one makes toString throw here.
        Logger.info("VEImageCropperActivity", "onCreate mInputUri=%s, mOutputUri=%s", inputUri.toString(), outputUri.toString());
        initViews();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only sets the cancel flag. A task already past its last check still runs to the end.
        if (cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel();
        }
    }

    /**
     * 裁剪写文件任务
     */
    public static class CropSaveTask implements Runnable {

        /**
         * Bound to the main looper so the completion callback runs on the UI thread.
         */
        public Handler mainHandler = new Handler(Looper.getMainLooper());
        public Uri outputUri;
        public Bitmap bitmap;
        public CropOption option;
        public boolean cancelled = false;
        public CropCallback callback;

        public CropSaveTask(Bitmap bitmap, CropOption option, Uri outputUri, CropCallback callback) {
            this.bitmap = bitmap;
            this.option = option;
            this.callback = callback;
            this.outputUri = outputUri;
        }

        public void cancel() {
            cancelled = true;
        }

        private void notifyFailure(Exception e) {
            if (callback != null) {
                callback.onComplete(e);
            }
        }

        /**
         * Carries both outcomes: run passes null on success and the caught exception on failure.
         */
        public void postError(Exception e) {
            mainHandler.post(() -> notifyFailure(e));
        }

        public boolean isCancelled() {
            return cancelled;
        }

        @Override
        public void run() {
            if (cancelled) {
                return;
            }
            FileOutputStream fos = null;
            try {
                // Uses the URI's path as a plain file path, so only file-scheme URIs work. The
                // file is opened, and so created or truncated, before any later cancel check.
                fos = new FileOutputStream(outputUri.getPath());
                long startTime = System.currentTimeMillis();
                // 在全部生成后改写到文件中，用户随进按下本界面的取消按钮，忽略本次操作
                if (option != null && option.outputX > 0 && option.outputY > 0) {
                    // Scales only when both output sizes are positive, and stretches to exactly
                    // that size. For example, a 1000x500 crop with outputX=300 and outputY=300
                    // becomes a distorted 300x300.
                    bitmap = Bitmap.createScaledBitmap(bitmap, option.outputX, option.outputY, false);
                }
                if (cancelled) {
                    return;
                }
                // PNG is the default; an unknown format code also falls back to PNG.
                Bitmap.CompressFormat bitmapFormat = Bitmap.CompressFormat.PNG;
                if (option != null) {
                    if (option.outputFormat == CropOption.OUTPUT_FORMAT_JPG) {
                        bitmapFormat = Bitmap.CompressFormat.JPEG;
                    } else if (option.outputFormat == CropOption.OUTPUT_FORMAT_WEBP) {
                        bitmapFormat = Bitmap.CompressFormat.WEBP;
                    }
                }
                if (cancelled) {
                    return;
                }
                // Quality 95 applies to JPEG and WEBP; PNG ignores it. A false return becomes an
                // IOException, which the catch block posts as a failure.
                if (!bitmap.compress(bitmapFormat, 95, fos)) {
                    throw new IOException("bitmap compress failed");
                }
                // Waits as long again as the work took when it took under 5000 ms. For example,
                // 800 ms of work adds an 800 ms sleep before the callback; work of 5000 ms or more
                // posts at once.
                long runTime = System.currentTimeMillis() - startTime;
                if (runTime < 5000) {
                    SystemClock.sleep(runTime);
                }
                // Only the success post checks the cancel flag; exceptions from the catch block
                // are posted either way.
                if (!cancelled) {
                    postError(null);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
                postError(exception);
            } finally {
                // Closes the stream on every path, including the early returns after a cancel.
                FileCopyUtil.closeQuietly(fos);
            }
        }

        public interface CropCallback {

            /**
             * A null argument means the file was written.
             */
            void onComplete(Exception e);
        }
    }

    /**
     * Serializable so it can travel as an intent extra. Each -1 default means that setting is not
     * applied.
     */
    public static class CropOption implements Serializable {

        /**
         * 裁剪比例，宽
         */
        public int aspectX = -1;
        /**
         * 裁剪比例，高
         */
        public int aspectY = -1;
        /**
         * 输出宽
         */
        public int outputX = -1;
        /**
         * 输出高
         */
        public int outputY = -1;
        /**
         * 输出格式
         *
         * @see Bitmap.CompressFormat
         */
        public int outputFormat = OUTPUT_FORMAT_PNG;

        /**
         * These codes belong to this class and are not CompressFormat values; run maps them to a
         * CompressFormat.
         */
        public static final int OUTPUT_FORMAT_PNG = 1;

        public static final int OUTPUT_FORMAT_JPG = 2;

        public static final int OUTPUT_FORMAT_WEBP = 3;
    }
}
