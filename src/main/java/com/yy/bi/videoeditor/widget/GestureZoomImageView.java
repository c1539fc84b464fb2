package com.yy.bi.videoeditor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.util.AttributeSet;

import com.ai.fly.view.BiZoomImageView;

import java.io.InputStream;

/**
 * The mask cropper's photo: moved, pinched and turned as BiZoomImageView does, and shown at the
 * start turned by the photo's own rotation.
 */
public class GestureZoomImageView extends BiZoomImageView {

    private int initRotationDegree;

    public GestureZoomImageView(Context context) {
        super(context);
    }

    public GestureZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureZoomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setInitRotationDegree(int degree) {
        initRotationDegree = degree;
    }

    /** Fits the photo into the view, then turns it about the view's centre by the initial rotation. */
    @Override
    public void reset() {
        super.reset();
        if (initRotationDegree != 0) {
            Matrix matrix = new Matrix(getImageMatrix());
            matrix.postRotate(initRotationDegree, getWidth() / 2f, getHeight() / 2f);
            setImageMatrix(matrix);
        }
    }

    /**
     * Decodes the photo at no more than about the expected size (a power-of-two sample); null when it
     * cannot be read.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int expectWidth, int expectHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            int sample = 1;
            while (options.outWidth / (sample * 2) >= expectWidth && options.outHeight / (sample * 2) >= expectHeight) {
                sample *= 2;
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = sample;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (Exception e) {
            return null;
        }
    }
}
