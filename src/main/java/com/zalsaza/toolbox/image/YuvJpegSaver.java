/*
 * Encodes an NV21 frame into a JPEG at quality 70 and writes it only if the target file does not
 * exist yet, then reports through the optional callback on the running thread. filePath is a bare
 * name placed under "pics" in external storage. When it is null or empty, the file goes to a
 * numbered "ymimage" path instead.
 */
package com.zalsaza.toolbox.image;

import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

final class YuvJpegSaver implements Runnable {
    public String filePath;
    /**
     * NV21 uses 12 bits per pixel, so a 640x480 frame is 460,800 bytes.
     */
    public byte[] yuvData;
    public int width;
    public int height;
    public ImageStorageUtils.ImageResultCallback callback;

    @Override
    public void run() {
        // getImagePath is called before the name check, so it creates the folder and advances the
        // counter even when a name is used.
        String path = ImageStorageUtils.getImagePath() + "rbg.jpg";
        if (null != filePath && !filePath.isEmpty()) {
            path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pics/" + filePath + ".jpg";
        }
        File file = new File(path);
        // When the file already exists, nothing is written and the callback is not called.
        if (!file.exists()) {
            try {
                file.createNewFile();
                // A missing "pics" folder makes creating the file or opening this stream throw,
                // which ends in RESULT_FAILED.
                FileOutputStream outputStream = new FileOutputStream(file);
                try {
                    YuvImage image = new YuvImage(yuvData, ImageFormat.NV21, width, height, null);
                    // The whole frame is encoded, and the finally block closes the stream even
                    // when encoding or flushing throws.
                    image.compressToJpeg(new Rect(0, 0, image.getWidth(), image.getHeight()), 70, outputStream);
                    outputStream.flush();
                } finally {
                    outputStream.close();
                }
                if (callback != null)
                    callback.onResult(ImageStorageUtils.ResultType.RESULT_SUCCESS, path);
            } catch (IOException e) {
                e.printStackTrace();
                if (callback != null)
                    callback.onResult(ImageStorageUtils.ResultType.RESULT_FAILED, path);
            }
        }
    }
}
