package com.bi.minivideo.utils;

import android.graphics.BitmapFactory;

/**
 * Image Scale pixels to match the window.
 *
 */
public class ImageScaleUtils {

    public static int scaleByRatio(int value, int origLength, int newLength) {
        // Only scales up; a same or smaller target returns the value unchanged.
        if (newLength <= origLength) { return value; }

        // Example: value 10, 100 to 200, gives 20.
        return Math.round((float)newLength / (float)origLength * value);
    }

    public static int scaleWithCenterOffset(int value, int origLength, int newLength) {
        // scales the value and moves it to the centre of its scaled cell, clamped to the last index
        if (newLength <= origLength) { return value; }
        float ratio = (float)newLength / (float)origLength;
        // Example: value 10, 100 to 200: ratio 2 gives round(20+1)=21, at most 199.
        return Math.min(newLength - 1, Math.round(value * ratio + ratio / 2f));
    }

    // width and height of the image file at path, read from its header without decoding the pixels; {0, 0} when unreadable
    public static int[] getImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new int[]{Math.max(options.outWidth, 0), Math.max(options.outHeight, 0)};
    }
}
