/*
 * Shows an image in a CropImageView, lets the user adjust a crop frame, and writes the cropped
 * bitmap to an output file. Callers launch it through startCropActivity, which passes the input
 * URI, output URI and CropOption as extras. The done button takes the cropped bitmap on the main
 * thread, then CropTask scales and compresses it on the IO pool and reports back through a
 * callback on the main thread. Success sets RESULT_OK and finishes. A failed write shows a toast
 * and leaves the screen open, and the cancel button finishes without setting a result, so the
 * caller gets RESULT_CANCELED.
 */
package com.yy.bimodule.resourceselector.resource;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.yy.bimodule.resourceselector.R;
import com.yy.mobile.util.taskexecutor.YYTaskExecutor;

import java.io.FileOutputStream;
import java.io.Serializable;

public class ResourceImageCropActivity extends AppCompatActivity {

    /**
     * Crop settings passed as a Serializable extra; a value of -1 in any size field means not set.
     */
    public static class CropOption implements Serializable {

        /**
         * 输出格式
         */
        public static final int OUTPUT_FORMAT_PNG = 1;
        public static final int OUTPUT_FORMAT_JPG = 2;
        public static final int OUTPUT_FORMAT_WEBP = 3;
        /**
         * The write step treats every format other than JPG and WEBP as PNG, and that includes
         * this value.
         */
        public static final int OUTPUT_FORMAT_MP4 = 4;
        /**
         * 裁切框比例
         */
        public int aspectX = -1;
        public int aspectY = -1;

        /**
         * 最终输出的额大小
         */
        public int outputX = -1;
        public int outputY = -1;

        /**
         * 输入图片的尺寸
         */
        public int imgWidth = -1;
        /**
         * Used only to place the initial crop frame, and only when both are positive.
         */
        public int imgHeight = -1;

        /**
         * 输出文件格式类型
         */
        public int outputFormat = OUTPUT_FORMAT_PNG;
    }

    /**
     * The result goes back to the given fragment, which must use the same request code to
     * recognise it.
     */
    public static void startCropActivity(@NonNull Fragment fragment, @NonNull Uri inputUri, @NonNull Uri outputUri, CropOption option, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), ResourceImageCropActivity.class);
        intent.putExtra("INPUT_URI", inputUri);
        intent.putExtra("OUTPUT_URI", outputUri);
        intent.putExtra("OPTION", option);
        fragment.startActivityForResult(intent, requestCode);
    }

    private ProgressDialog progressDialog;
    private CropImageView cropView;
    private Uri inputUri;
    private Uri outputUri;
    private CropOption cropOption;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.brs_activity_crop_image);

        // The option may be missing, and every later use checks it for null.
        inputUri = getIntent().getParcelableExtra("INPUT_URI");
        outputUri = getIntent().getParcelableExtra("OUTPUT_URI");
        cropOption = (CropOption) getIntent().getSerializableExtra("OPTION");

        setupCropView();

        findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.btn_done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImage();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(false) lets a write already in progress finish, but AsyncTask then skips
        // onPostExecute. The callback therefore never touches this destroyed activity.
        if (cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel(false);
        }
    }

    private void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    private void setupCropView() {
        cropView = findViewById(R.id.cropImageView);
        // The image loads on the IO thread pool while the built-in progress bar is shown.
        cropView.setImageUriAsync(inputUri, YYTaskExecutor.getIOThreadPool());

        cropView.setShowProgressBar(true);

        // Without an option the view keeps its default free frame.
        if (cropOption == null) {
            return;
        }
        if (cropOption.aspectX > 0 && cropOption.aspectY > 0) {
            cropView.setAspectRatio(cropOption.aspectX, cropOption.aspectY);
        }
        // The frame covers 95% of the image and is centred. For example, a 1000x800 image gives a
        // 950x760 frame offset by (25, 20).
        if (cropOption.imgWidth > 0 && cropOption.imgHeight > 0) {
            // 默认裁切框为图片的95%，并居中
            Rect cropRect = new Rect(0, 0, (int) (cropOption.imgWidth * 0.95), (int) (cropOption.imgHeight * 0.95));
            cropRect.offset((cropOption.imgWidth - (int) (cropOption.imgWidth * 0.95)) / 2, (cropOption.imgHeight - (int) (cropOption.imgHeight * 0.95)) / 2);
            cropView.setCropRect(cropRect);
        }
    }

    private void cropImage() {
        Bitmap cropImage;
        // When both output sizes are positive the view is asked for that size; otherwise the crop
        // keeps its natural size.
        if (cropOption != null && cropOption.outputX > 0 && cropOption.outputY > 0) {
            cropImage = cropView.getCroppedImage(cropOption.outputX, cropOption.outputY);
        } else {
            cropImage = cropView.getCroppedImage();
        }
        // If no bitmap could be taken, the activity finishes with no result set, which the caller
        // reads as cancelled.
        if (cropImage == null) {
            Toast.makeText(this, getString(R.string.clip_image_fail_retry), Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        // Cancelling an earlier task suppresses its callback, so repeated taps do not finish the
        // activity twice; its write may still complete.
        if (cropTask != null && !cropTask.isCancelled()) {
            cropTask.cancel(false);
        }
        cropTask = new CropTask(cropImage, cropOption, outputUri, new CropTask.CropCallback() {
            @Override
            public void onComplete(Exception e) {
                dismissProgress();
                if (e == null) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    Toast.makeText(ResourceImageCropActivity.this, getString(R.string.clip_image_fail), Toast.LENGTH_SHORT).show();
                }
            }
        });
        showProgress();
        // Runs on the shared IO thread pool rather than the default serial AsyncTask executor.
        cropTask.executeOnExecutor(YYTaskExecutor.getIOThreadPool());
    }

    /**
     * Static, so the task holds no hidden reference to the activity; the only link back is its
     * callback.
     */
    private static class CropTask extends AsyncTask<Void, Void, Exception> {
        Uri outputUri;
        Bitmap bitmap;
        CropOption option;
        CropCallback callback;

        CropTask(Bitmap bitmap, CropOption option, Uri outputUri, CropCallback callback) {
            this.bitmap = bitmap;
            this.option = option;
            this.callback = callback;
            this.outputUri = outputUri;
        }

        public interface CropCallback {
            void onComplete(Exception e);
        }

        @Override
        protected Exception doInBackground(Void... params) {
            FileOutputStream fos = null;
            try {
                long s = System.currentTimeMillis();
                // Scaled again to exactly outputX by outputY with filtering off, so the file has
                // the requested size even if the view returned a different one.
                if (option != null && option.outputX > 0 && option.outputY > 0) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, option.outputX, option.outputY, false);
                }
                Bitmap.CompressFormat format = Bitmap.CompressFormat.PNG;
                if (option != null) {
                    if (option.outputFormat == CropOption.OUTPUT_FORMAT_JPG) {
                        format = Bitmap.CompressFormat.JPEG;
                    } else if (option.outputFormat == CropOption.OUTPUT_FORMAT_WEBP) {
                        format = Bitmap.CompressFormat.WEBP;
                    }
                }
                // getPath works here only because the output URI is a file URI, as
                // ResourceCropFragment builds with Uri.fromFile.
                fos = new FileOutputStream(outputUri.getPath());
                bitmap.compress(format, 100, fos);
                fos.flush();
                // The stream is closed here and again in finally; any error from the second close
                // is ignored.
                fos.close();

            } catch (Exception e) {
                e.printStackTrace();
                // The failure is returned instead of thrown, so onPostExecute can pass it to the
                // callback on the main thread.
                return e;
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (Exception ignored) {
                    }
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            // A null result means the file was written.
            if (callback != null) {
                callback.onComplete(exception);
            }
        }
    }

    private CropTask cropTask;

    private void showProgress() {
        // The dialog is created once and reused for later crops.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.clip_please_wait));
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }
}
