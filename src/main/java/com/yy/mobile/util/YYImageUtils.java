package com.yy.mobile.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.ExifInterface;

import com.yy.mobile.image.ImageConfig;
import com.yy.mobile.imageloader.ImageUtil;

import java.io.File;
import java.io.IOException;

/**
 * Image file helpers.
 */
public final class YYImageUtils {

    private YYImageUtils() {
    }

    /**
     * The rotation in degrees (0, 90, 180, 270) that the image's EXIF orientation asks for; 0 when
     * the file has none or cannot be read.
     */
    public static int getRotate(String path) {
        ExifInterface exif;
        try {
            exif = new ExifInterface(path);
        } catch (IOException e) {
            return 0;
        }
        switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
            case ExifInterface.ORIENTATION_ROTATE_90:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
                return 270;
            default:
                return 0;
        }
    }

    /** Same as getRotate: how far the camera's EXIF says the picture must be turned. */
    public static int getCameraPhotoOrientation(String path) {
        return getRotate(path);
    }

    /** The picture's size in pixels as Rect(0, 0, width, height); empty when it is no picture. */
    public static Rect decodeBmpSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new Rect(0, 0, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }

    /** True when the file decodes as a picture. */
    public static boolean isImage(String path) {
        return path != null && !decodeBmpSize(path).isEmpty();
    }

    public static boolean isImage(File file) {
        return file != null && isImage(file.getPath());
    }

    /**
     * Rewrites the picture at path as an upright JPEG of the given quality (0-100): decoded at the
     * config's size when resize, else whole, and turned as its EXIF says. False when it is no
     * picture or cannot be written.
     */
    public static boolean fixPictureOrientation(String path, boolean resize, ImageConfig config, int quality) {
        Bitmap bitmap = ImageUtil.decodeSampledBitmapFile(path, resize ? config : null, true);
        if (bitmap == null) {
            return false;
        }
        return YYFileUtils.saveBitmap(bitmap, path, Bitmap.CompressFormat.JPEG, quality);
    }
}
