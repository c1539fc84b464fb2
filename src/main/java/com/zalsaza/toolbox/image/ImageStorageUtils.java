/*
 * Builds numbered image paths under an "ymimage" folder in external storage and writes Bitmaps to
 * files, reporting the outcome through ImageResultCallback. saveBitmap and saveBitmapFile both
 * delegate to saveBitmapSync on the caller's thread. saveTextureToFile reads a GL texture through
 * a temporary framebuffer into a Bitmap. compressBitmapInBackground then writes that Bitmap as
 * JPEG on a new thread with no callback.
 */
package com.zalsaza.toolbox.image;

import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.os.Environment;

import app.log.Logger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Locale;

import util.FileValidator;

/**
 * RGB图片存储工具集ImageStorageUtils
 */

public class ImageStorageUtils {
    public final static String LOG_TAG = "ImageStorageUtils";
    /**
     * Starts at 1 and grows by one per createImagePath call. Being public and static, it can also
     * be changed outside that method's lock.
     */
    public static int imageIndex = 1;

    public interface ImageResultCallback {
        void onResult(ResultType result, String filePath);
    }

    public enum ResultType {
        RESULT_SUCCESS, RESULT_FAILED
    }

    /**
     * Each call creates the folder if needed and uses up one counter value.
     */
    public static String getImagePath() {
        return createImagePath();
    }

    public static void saveBitmap(final Bitmap bitmap, int quality, Bitmap.CompressFormat format, String filePath, ImageResultCallback callback) {
        saveBitmapSync(bitmap, quality, format, filePath, callback);
    }

    public static String getLogTag() {
        return LOG_TAG;
    }

    /**
     * Makes the "ymimage" folder under external storage if it is missing; a failed mkdir is not
     * reported. The name joins the thread id and the counter with a dash, so thread 12 with
     * index 3 gives "image-12-3".
     */
    public static synchronized String createImagePath() {
        String dstPath = Environment.getExternalStorageDirectory().toString() + File.separator + "ymimage";
        File dstPathFile = new File(dstPath);
        if (!dstPathFile.exists() && !dstPathFile.isDirectory()) {
            dstPathFile.mkdir();
        }

        // imageIndex is a plain static int; this method is synchronized so calls here do not race
        // on it, and the thread id in the name keeps names from different threads apart.
        return dstPath + File.separator + "image-" + Thread.currentThread().getId() + "-" + (imageIndex++);
    }

    /**
     * Must run on a thread with a current GL context. The do-while(false) lets each early break
     * skip the read but still reach the unbind and the framebuffer delete below. A textureId of 0
     * passes the check.
     */
    public static void saveTextureToFile(int textureId, int width, int height, String name) {
        int[] fboId = {0};
        GLES20.glGenFramebuffers(1, fboId, 0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, fboId[0]);
        do {
            if (fboId[0] == 0) break;

            if (textureId < 0 || width <= 0 || height <= 0) break;

            //texture和fbo关联： 就是将FBO的某一个attachment对应的渲染目标换成了这张纹理;
            GLES20.glFramebufferTexture2D(GLES20.GL_FRAMEBUFFER, GLES20.GL_COLOR_ATTACHMENT0,
                    GLES20.GL_TEXTURE_2D, textureId, 0);
            //分配width * height * 4的内存
            ByteBuffer byteBuffer = ByteBuffer.allocateDirect(width * height * 4);   //主机内存上的
            byteBuffer.order(ByteOrder.LITTLE_ENDIAN);
            GLES20.glReadPixels(0, 0, width, height, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, byteBuffer);
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (bitmap != null) {
                bitmap.copyPixelsFromBuffer(byteBuffer);
                // The pixels are already copied into the Bitmap, so deleting the framebuffer right
                // after this does not affect the background write.
                compressBitmapInBackground(bitmap, name);
            }
        } while (false);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, 0);
        GLES20.glDeleteFramebuffers(1, fboId, 0);
    }

    public static void saveBitmapFile(Bitmap bitmap, int quality, Bitmap.CompressFormat format, String filePath, ImageResultCallback callback) {
        saveBitmapSync(bitmap, quality, format, filePath, callback);
    }

    /**
     * Always encodes as JPEG at quality 100. Failures are only logged, with no callback.
     */
    public static void compressBitmapInBackground(final Bitmap bitmap, final String name) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // getImagePath runs on the new thread, so the name holds that thread's id, e.g.
                // ".../ymimage/image-15-4rbg.jpg", and the counter advances even when a name is
                // given.
                String path = ImageStorageUtils.getImagePath() + "rbg.jpg";
                if (null != name && !name.isEmpty()) {
                    // The "pics" folder is not created here. If it is missing, the stream fails to
                    // open and the method logs the error and returns.
                    path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/pics/" + name + ".jpg";
                }
                FileOutputStream out = null;
                try {
                    out = new FileOutputStream(path);
                } catch (FileNotFoundException e) {
                    Logger.e(ImageStorageUtils.getLogTag(), String.format(Locale.getDefault(),
                            "%s not found: %s", path, e.toString()));
                }
                if (out == null) {
                    return;
                }

                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);

                try {
                    out.flush();
                } catch (IOException e) {
                    Logger.e(ImageStorageUtils.getLogTag(), "save to file failed: IOException happened:" + e.toString());
                } finally {
                    try {
                        out.close();
                    } catch (IOException e) {
                        Logger.e(ImageStorageUtils.getLogTag(), "save to file failed: IOException happened:" + e.toString());
                    }
                }
            }
        }).start();
    }

    /**
     * Runs on the caller's thread. The callback gets RESULT_FAILED if the file cannot be opened,
     * the encode fails, or the flush or close fails, and RESULT_SUCCESS otherwise.
     */
    public static void saveBitmapSync(Bitmap bitmap, int quality, Bitmap.CompressFormat format, String filePath, ImageResultCallback callback) {
        FileOutputStream out = null;
        try {
            // Any FileNotFoundException from these two calls leaves out null and leads to
            // RESULT_FAILED below.
            FileValidator.checkFilePath(filePath);
            out = new FileOutputStream(filePath);
        } catch (FileNotFoundException e) {
            Logger.e(LOG_TAG, String.format(Locale.getDefault(),
                    "%s not found: %s", filePath, e.toString()));
        }
        if (out == null) {
            if (callback != null)
                callback.onResult(ResultType.RESULT_FAILED, filePath);
            return;
        }

        // A false result from compress is reported as RESULT_FAILED.
        boolean ok = bitmap.compress(format, quality, out);

        // close still runs if flush fails, and a failure in either one marks the save as failed.
        try {
            out.flush();
        } catch (IOException e) {
            Logger.e(LOG_TAG, "save to file failed: IOException happened:" + e.toString());
            ok = false;
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                Logger.e(LOG_TAG, "save to file failed: IOException happened:" + e.toString());
                ok = false;
            }
        }
        if (callback != null)
            callback.onResult(ok ? ResultType.RESULT_SUCCESS : ResultType.RESULT_FAILED, filePath);
    }
}
