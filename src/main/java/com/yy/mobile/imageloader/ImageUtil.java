package com.yy.mobile.imageloader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import com.yy.mobile.config.BasicConfig;
import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.util.YYImageUtils;

/**
 * Decodes drawable resources to the size and pixel format an ImageConfig asks for, kept in
 * ImageLoader's memory cache, and sets them on views.
 */
public class ImageUtil {
    private static final String RESOURCE_KEY_PREFIX = "res://";

    public static BitmapDrawable getBitmapDrawableFromResource(int resId, ImageConfig imageConfig) {
        String key = RESOURCE_KEY_PREFIX + resId;
        BitmapDrawable cached = ImageLoader.getBitmapFromCache(key, imageConfig);
        if (cached != null) {
            return cached;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(BasicConfig.getInstance().getAppContext().getResources(), resId, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, imageConfig);
        options.inJustDecodeBounds = false;
        if (imageConfig != null) {
            options.inPreferredConfig = imageConfig.getImageTransparency().getBitmapConfig();
        }
        Bitmap bitmap = BitmapFactory.decodeResource(BasicConfig.getInstance().getAppContext().getResources(), resId, options);
        if (bitmap == null) {
            return null;
        }
        BitmapDrawable drawable = new BitmapDrawable(BasicConfig.getInstance().getAppContext().getResources(), bitmap);
        ImageLoader.addBitmapToCache(key, drawable, imageConfig);
        return drawable;
    }

    /**
     * The largest power of two that keeps the decoded image at least as big as the config's size.
     */
    private static int sampleSize(int width, int height, ImageConfig imageConfig) {
        int sample = 1;
        if (imageConfig == null || width <= 0 || height <= 0) {
            return sample;
        }
        int reqWidth = imageConfig.getImagePrecision().getWidth();
        int reqHeight = imageConfig.getImagePrecision().getHeight();
        if (reqWidth <= 0 || reqHeight <= 0) {
            return sample;
        }
        while (width / (sample * 2) >= reqWidth && height / (sample * 2) >= reqHeight) {
            sample *= 2;
        }
        return sample;
    }

    public static void loadImageResource(int resId, ImageView view, ImageConfig imageConfig) {
        if (view != null) {
            view.setImageDrawable(getBitmapDrawableFromResource(resId, imageConfig));
        }
    }

    /**
     * The image cached for url, else the resource resId.
     */
    public static void loadImageResource(String url, ImageView view, ImageConfig imageConfig, int resId) {
        if (view != null) {
            BitmapDrawable drawable = ImageLoader.getBitmapFromCache(url, imageConfig);
            view.setImageDrawable(drawable != null ? drawable : getBitmapDrawableFromResource(resId, imageConfig));
        }
    }

    public static void loadImageBackgroundResource(int resId, View view, ImageConfig imageConfig) {
        if (view != null) {
            view.setBackground(getBitmapDrawableFromResource(resId, imageConfig));
        }
    }

    /**
     * The image cached for url as the view's background, else the resource resId.
     */
    public static void loadImageBackgroundResource(String url, View view, ImageConfig imageConfig, int resId) {
        if (view != null) {
            BitmapDrawable drawable = ImageLoader.getBitmapFromCache(url, imageConfig);
            view.setBackground(drawable != null ? drawable : getBitmapDrawableFromResource(resId, imageConfig));
        }
    }

    /**
     * Decodes the picture file at about the config's size (a power-of-two sample, never smaller
     * than asked) in its pixel format; with rotateByExif it is turned upright as its EXIF says.
     * Null when the file is no picture.
     */
    public static Bitmap decodeSampledBitmapFile(String path, ImageConfig imageConfig, boolean rotateByExif) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, imageConfig);
        options.inJustDecodeBounds = false;
        if (imageConfig != null) {
            options.inPreferredConfig = imageConfig.getImageTransparency().getBitmapConfig();
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        int rotate = rotateByExif && bitmap != null ? YYImageUtils.getRotate(path) : 0;
        if (rotate == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(rotate);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    public static int getBitmapSize(Bitmap bitmap) {
        return bitmap == null ? 0 : bitmap.getAllocationByteCount();
    }
}
