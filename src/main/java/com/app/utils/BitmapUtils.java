/*
 * Detects image formats from file headers and writes scaled or re-encoded copies of images to an
 * output path. detectFormat and scaleAndSave both decode only the bounds through the app context's
 * ContentResolver and map the MIME type with mimeToFormat. scaleAndSave either copies the source
 * bytes unchanged when they already fit and match the wanted format, or asks Glide for a bitmap at
 * a computed size and saves it with FileUtils2. compressToJpeg and compressToPng are fixed-quality
 * wrappers for local files.
 */
package com.app.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import com.bi.basesdk.util.FileUtils2;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dralavo.commonutil.util.FileCopyUtil;
import com.yy.mobile.config.BasicConfig;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;

import app.log.Logger;

public class BitmapUtils {

    /**
     * Reads only the header; returns null when mimeToFormat does not recognise the type, and PNG
     * only when the file cannot be opened.
     */
    public static Bitmap.CompressFormat detectFormat(String path) {
        BufferedInputStream is = null;
        try {
            Uri uri = Uri.fromFile(new File(path));
            is = new BufferedInputStream(BasicConfig.getInstance().getAppContext().getContentResolver().openInputStream(uri));
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            return mimeToFormat(options.outMimeType);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            FileCopyUtil.closeQuietly(is);
        }

        return Bitmap.CompressFormat.PNG;
    }

    /**
     * Matches on the MIME suffix, so "image/png" gives PNG and "image/jpeg" gives JPEG; null,
     * empty or other types such as "image/gif" give null.
     */
    public static Bitmap.CompressFormat mimeToFormat(String outMimeType) {
        if (TextUtils.isEmpty(outMimeType))
            return null;
        if (outMimeType.endsWith("png")) {
            return Bitmap.CompressFormat.PNG;
        }
        if (outMimeType.endsWith("jpg") || outMimeType.endsWith("jpeg")) {
            return Bitmap.CompressFormat.JPEG;
        }
        if (outMimeType.endsWith("webp")) {
            return Bitmap.CompressFormat.WEBP;
        }
        return null;
    }

    /**
     * Quality is fixed at 98 and use16 is false, so only the width is bounded by size.
     */
    public static boolean compressToJpeg(String path, String output, int size) {
        return scaleAndSave(Uri.fromFile(new File(path)), output, size, false, Bitmap.CompressFormat.JPEG,98);
    }

    public static boolean compressToPng(String path, String output, int size) {
        return scaleAndSave(Uri.fromFile(new File(path)), output, size, false, Bitmap.CompressFormat.PNG,98);
    }

    public static boolean scaleAndSave(Uri uri, String output, int size, boolean use16, Bitmap.CompressFormat format, int quality) {
        BufferedInputStream is = null;
        BufferedOutputStream bos = null;
        try {
            is = new BufferedInputStream(BasicConfig.getInstance().getAppContext().getContentResolver().openInputStream(uri));
            // Marks the start so reset can rewind after the bounds decode and copy the original
            // bytes; the large limit lets the buffer grow to hold the whole file.
            is.mark(Integer.MAX_VALUE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(is, null, options);
            int w = options.outWidth;
            int h = options.outHeight;
            Bitmap.CompressFormat sourceFormat = mimeToFormat(options.outMimeType);
            if (use16) {
                // Copies unchanged only when both sides fit, the format already matches, and at
                // least one side is a multiple of 16.
                if (w <= size && h <= size && sourceFormat == format && (w % 16 == 0 || h % 16 == 0)) {
                    bos = new BufferedOutputStream(new FileOutputStream(new File(output)));
                    is.reset();
                    FileUtils2.copyStream(is, bos);
                    return true;
                }
                // Halves both sides until each fits, e.g. 3000x2000 with size 1024 goes to
                // 1500x1000, then 750x500.
                while (w > size || h > size) {
                    w >>= 1;
                    h >>= 1;
                }
                float scale = (float) w / h;
                // Landscape or square images get their width rounded down to a multiple of 16 and
                // the height recomputed from the ratio: 750x500 gives 736x490.
                if (w >= h) {
                    w = w - w % 16;
                    h = (int) (w / scale);
                }

            } else {
                // Only the width is checked, so a tall narrow image in the matching format is
                // copied at full height.
                if (w <= size && sourceFormat == format) {
                    bos = new BufferedOutputStream(new FileOutputStream(new File(output)));
                    is.reset();
                    FileUtils2.copyStream(is, bos);
                    return true;
                }
                // Height keeps the aspect ratio: 2048x1536 with size 1024 gives 1024x768.
                if (w > size) {
                    float scale = (float) w / size;
                    h = (int) (h / scale);
                    w = size;
                }
            }
            // Decodes synchronously at w by h with the memory and disk caches off, so each call
            // reads the source again; get() blocks, so this must not run on the main thread.
            Bitmap bitmap = Glide.with(BasicConfig.getInstance().getAppContext())
                .asBitmap()
                .format(DecodeFormat.PREFER_ARGB_8888)
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .load(uri).submit(w, h).get();

            FileUtils2.saveBitmap(bitmap, output, format, quality);
            bitmap.recycle();
            return true;
        } catch (Exception e) {
            // Any failure, including Glide or I/O errors, is logged and reported as false.
            Logger.i("BitmapUtils", "scale error : " + e.getMessage());
            e.printStackTrace();
        } finally {
            // Both streams are closed on every path, including the early-copy returns.
            FileUtils2.closeQuietly(is);
            FileUtils2.closeQuietly(bos);
        }
        return false;
    }
}
