package com.yy.mobile.util;

import android.media.ExifInterface;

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
}
