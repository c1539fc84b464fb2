package com.yy.bi.videoeditor.utils;

import android.media.ExifInterface;

import java.io.IOException;

/**
 * How far a photo is turned, read from its EXIF orientation, so the cropper can show it upright.
 */
public class RotationUtils {

    /** 0, 90, 180 or 270; 0 when the file has no orientation or cannot be read. */
    public static int getRotationDegree(String path) {
        if (path == null) {
            return 0;
        }
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }
}
