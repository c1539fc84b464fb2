/*
 * Runnable wrapper that hands its fields to ImageStorageUtils.saveBitmap, which writes the file
 * and fires the callback on whichever thread runs it.
 */
package com.zalsaza.toolbox.image;

import android.graphics.Bitmap;

final class BitmapSaveTask implements Runnable {
    public Bitmap bitmap;
    public int quality;
    public Bitmap.CompressFormat format;
    public String path;
    public ImageStorageUtils.ImageResultCallback callback;

    @Override
    public void run() {
        ImageStorageUtils.saveBitmap(bitmap, quality, format, path, callback);
    }
}
