package com.yy.bi.videoeditor.utils;

import com.yy.mobile.util.YYImageUtils;

/**
 * How far a photo is turned, read from its EXIF orientation, so the cropper can show it upright.
 */
public class RotationUtils {

    /** 0, 90, 180 or 270; 0 when the file has no orientation or cannot be read. */
    public static int getRotationDegree(String path) {
        return path == null ? 0 : YYImageUtils.getRotate(path);
    }
}
