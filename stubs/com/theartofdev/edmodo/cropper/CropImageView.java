// Stand-in for the Android-Image-Cropper library's CropImageView (com.theartofdev.edmodo.cropper,
// not served by the registry). It shows the picture with a crop frame, centred and as large as the
// aspect ratio allows (or the rect set with setCropRect), and crops the source bitmap to that frame.
// The frame cannot be dragged here.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.io.InputStream;
import java.util.concurrent.Executor;

public class CropImageView extends ImageView {

    private Bitmap source;
    private Rect cropRect;
    private int aspectX;
    private int aspectY;
    private boolean fixAspectRatio;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.FIT_CENTER);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    /** Decodes the picture on the executor and shows it when ready. */
    public void setImageUriAsync(final Uri uri, Executor executor) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = null;
                try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
                    bitmap = BitmapFactory.decodeStream(in);
                } catch (Exception e) {
                    bitmap = null;
                }
                final Bitmap decoded = bitmap;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        setSourceBitmap(decoded);
                    }
                });
            }
        });
    }

    public void setShowProgressBar(boolean show) {
    }

    public void setAspectRatio(int aspectX, int aspectY) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.fixAspectRatio = true;
        if (source != null) {
            cropRect = defaultCropRect(source);
            invalidate();
        }
    }

    /** Whether the frame keeps the aspect ratio; without it the frame is the whole picture. */
    public void setFixedAspectRatio(boolean fixAspectRatio) {
        this.fixAspectRatio = fixAspectRatio;
        if (source != null) {
            cropRect = defaultCropRect(source);
            invalidate();
        }
    }

    /** Turns the picture by the given degrees (clockwise) and centres the frame on it again. */
    public void rotateImage(int degrees) {
        if (source == null) {
            return;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        cropRect = null;
        setImageBitmap(Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true));
    }

    /** The crop frame in source-bitmap pixels. */
    public void setCropRect(Rect rect) {
        this.cropRect = rect == null ? null : new Rect(rect);
        invalidate();
    }

    public Rect getCropRect() {
        return cropRect == null ? null : new Rect(cropRect);
    }

    /** The source cropped to the frame; null before a picture is loaded. */
    public Bitmap getCroppedImage() {
        if (source == null) {
            return null;
        }
        Rect rect = clampedCropRect();
        return Bitmap.createBitmap(source, rect.left, rect.top, rect.width(), rect.height());
    }

    /** The cropped picture scaled to reqWidth x reqHeight. */
    public Bitmap getCroppedImage(int reqWidth, int reqHeight) {
        Bitmap cropped = getCroppedImage();
        if (cropped == null || reqWidth <= 0 || reqHeight <= 0) {
            return cropped;
        }
        return Bitmap.createScaledBitmap(cropped, reqWidth, reqHeight, true);
    }

    /** The picture to crop; the frame is centred on it unless one was set. */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        setSourceBitmap(bitmap);
    }

    private void setSourceBitmap(Bitmap bitmap) {
        source = bitmap;
        super.setImageBitmap(bitmap);
        if (bitmap != null && cropRect == null) {
            cropRect = defaultCropRect(bitmap);
        }
        invalidate();
    }

    private Rect defaultCropRect(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (!fixAspectRatio || aspectX <= 0 || aspectY <= 0) {
            return new Rect(0, 0, width, height);
        }
        int cropWidth = width;
        int cropHeight = width * aspectY / aspectX;
        if (cropHeight > height) {
            cropHeight = height;
            cropWidth = height * aspectX / aspectY;
        }
        int left = (width - cropWidth) / 2;
        int top = (height - cropHeight) / 2;
        return new Rect(left, top, left + cropWidth, top + cropHeight);
    }

    private Rect clampedCropRect() {
        Rect rect = cropRect == null ? defaultCropRect(source) : new Rect(cropRect);
        if (!rect.intersect(0, 0, source.getWidth(), source.getHeight()) || rect.isEmpty()) {
            rect = new Rect(0, 0, source.getWidth(), source.getHeight());
        }
        return rect;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (source == null || cropRect == null) {
            return;
        }
        RectF frame = new RectF(cropRect);
        Matrix matrix = getImageMatrix();
        matrix.mapRect(frame);
        frame.offset(getPaddingLeft(), getPaddingTop());
        canvas.drawRect(frame, framePaint);
    }
}
