/*
 * An image view that decodes drawable resources and content or file URIs at a reduced sample size,
 * so the bitmap roughly matches the view's current size instead of loading at full resolution.
 * setImageResource and setImageURI check whether the view has been laid out. If it has not, they
 * hand the image to the parent unchanged. If it has, they call decodeResource or decodeUri, which
 * run two passes: a bounds-only decode to learn the image size, then a full ARGB_8888 decode with
 * a sample divisor chosen from that size. decodeUri does its two passes through readBounds and
 * loadBitmap.
 */
package com.yy.bi.videoeditor.widget;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.AttributeSet;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import app.log.Logger;

import java.io.IOException;
import java.io.InputStream;

public class FitBitmapSizeImageView extends VeCornerImageView {

    private static final String TAG = "FitSizeImageView";

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
    }

    public FitBitmapSizeImageView(Context context) {
        super(context);
    }

    public FitBitmapSizeImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FitBitmapSizeImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    /**
     * Fills only outWidth/outHeight when the caller has set inJustDecodeBounds. Only content and
     * file URIs are opened through the content resolver; open or decode exceptions are logged and
     * swallowed, and the stream is closed in the finally block. A null URI or any other scheme,
     * android.resource included, leaves the options untouched.
     */
    public final void readBounds(Uri mUri, BitmapFactory.Options options) {
        if (null == mUri) {
            return;
        }

        final String scheme = mUri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                try {
                    // 输入流
                    stream = getContext().getContentResolver().openInputStream(mUri);
                    BitmapFactory.decodeStream(stream, null, options);
                } catch (Exception e) {
                    Logger.error(TAG, "Unable to open content: " + mUri, e);
                }
            } finally {
                if (null != stream) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Logger.error("ImageView", "Unable to close content: " + mUri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Logger.info(TAG, "Unable to close content: " + mUri);
        } else {
            Logger.info(TAG, "Unable to close content: " + mUri);
        }
    }

    /**
     * Uses the same scheme handling as readBounds but returns the decoded bitmap. It returns null
     * for a null URI, an unsupported scheme or a caught Exception. The finally block still closes
     * the stream after the return inside the try.
     */
    public final Bitmap loadBitmap(Uri mUri, BitmapFactory.Options options) {
        if (null == mUri) {
            return null;
        }

        final String scheme = mUri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            InputStream stream = null;
            try {
                try {
                    stream = getContext().getContentResolver().openInputStream(mUri);
                    return BitmapFactory.decodeStream(stream, null, options);
                } catch (Exception e) {
                    Logger.error(TAG, "Unable to open content: " + mUri, e);
                }
            } finally {
                if (null != stream) {
                    try {
                        stream.close();
                    } catch (IOException e) {
                        Logger.error(TAG, "Unable to close content: " + mUri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Logger.info(TAG, "Unable to close content: " + mUri);
        } else {
            Logger.info(TAG, "Unable to close content: " + mUri);
        }
        return null;
    }


    public Bitmap decodeResource(@DrawableRes int resid, int widthSize, int heightSize) {
        // 第一次解析将inJustDecodeBounds 设置为true,仅仅解析bitmap边界
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        // 计算出宽高填充options
        BitmapFactory.decodeResource(getResources(), resid, options);

        // Finds the smallest integer divisor d at which each dimension, using integer division, is
        // no more than 1.4 times the target. For example, a 1000x600 image in a 300x300 view fails
        // at d=1 (1000>420) and at d=2 (500>420), and stops at d=3 (333 and 200). The loop ends
        // once width and height are small enough, with the counter i serving only as a bound.
        int d = 1;
        for (int i = 0; i < Integer.MAX_VALUE; i++) {

            if (((options.outWidth / d) <= widthSize
                    || !(((double) (options.outWidth / d)) > (widthSize * 1.4))) //后一个判断放宽，取更大的那个
                    &&
                    ((options.outHeight / d) <= heightSize
                    || !(((double) (options.outHeight / d)) > (heightSize * 1.4)))
            ) {
                break;
            }

            // 当图片宽或高大于View的宽或高时，才计算inSampleSize
            d++;
        }


        // BitmapFactory rounds a sample size that is not a power of two down to one, so d=3
        // actually decodes at half size.
        options.inSampleSize = d;

        //加载到内存中
        options.inJustDecodeBounds = false;

        // 在16位色情况下，解析出来的图会有很明显的颜色条纹
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = null;
        //加载压缩好的bitmap
        try {
            // Catching Throwable also covers OutOfMemoryError, in which case null is returned.
            bitmap = BitmapFactory.decodeResource(getResources(), resid, options);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        return bitmap;
    }

    public Bitmap decodeUri(Uri uri, int widthSize, int heightSize) {
        //第一次解析将inJustDecodeBounds 设置为true,仅仅解析bitmap边界
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;


        // For a URI that readBounds does not open, the options keep whatever bounds the
        // constructor left, so d comes from those values.
        readBounds(uri, options);

        int d = 1;
        for (int i = 0; i < Integer.MAX_VALUE; i++) {
            if (((options.outWidth / d) <= widthSize
                    || !(((double) (options.outWidth / d)) > (widthSize * 1.4))) //后一个判断放宽，取更大的那个
                    &&
                    ((options.outHeight / d) <= heightSize
                    || !(((double) (options.outHeight / d)) > (heightSize * 1.4)))
            ) {
                break;
            }

            // 当图片宽或高大于View的宽或高时，才计算inSampleSize
            d++;
        }


        options.inSampleSize = d;

        //加载到内存中
        options.inJustDecodeBounds = false;

        // 在16位色情况下，解析出来的图会有很明显的颜色条纹
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        Bitmap bitmap = null;
        //加载压缩好的bitmap
        try {
            // loadBitmap already handles Exceptions itself, so this catch only sees Errors such as
            // OutOfMemoryError.
            bitmap = loadBitmap(uri, options);
        } catch (Throwable throwable) {
            throwable.printStackTrace();

        }

        return bitmap;
    }


    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        super.setImageDrawable(drawable);
    }

    @Override
    public void setImageResource(@DrawableRes int resId) {
        // Sized from the current view dimensions once laid out, otherwise set unscaled; a null
        // bitmap from a failed decode is passed on as-is.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.setImageResource(resId);
            return;
        }
        Bitmap bitmap = decodeResource(resId, getWidth(), getHeight());
        super.setImageBitmap(bitmap);
    }

    @Override
    public void setImageURI(Uri uri) {
        // Mirrors setImageResource: before layout the parent handles the URI unscaled. After
        // layout the decode is sized to the view, and a null bitmap from an unsupported scheme or
        // a failed decode is passed on as-is.
        if (getWidth() <= 0 || getHeight() <= 0) {
            super.setImageURI(uri);
            return;
        }
        Bitmap bitmap = decodeUri(uri, getWidth(), getHeight());
        super.setImageBitmap(bitmap);
    }
}
