/*
 * Provides bitmap helpers: fill or scale a bitmap, detect an image's compress format from its
 * header, and re-encode an image to a size limit. Format detection decodes bounds only and maps
 * the decoder's MIME type through parseCompressFormat. scaleAndSaveImage uses the same mapping to
 * choose between two paths: byte-copy the source unchanged, or decode it through Glide at a
 * computed target size and write it with FileUtils.compressBitmap. The four compressTo* methods
 * are fixed-format, quality-98 entry points into scaleAndSaveImage.
 */
package com.yy.bi.videoeditor.utils;

import android.graphics.Bitmap;
import android.graphics.Bitmap.CompressFormat;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import app.log.Logger;
import tv.athena.util.RuntimeInfo;
import com.zalsaza.toolbox.image.BitmapTransformUtils;

public class BitmapUtils2 {

    /**
     * Allocates a width x height ARGB_8888 bitmap and fills every pixel with argbColor.
     */
    public static Bitmap createSolidBitmap(int argbColor, int width, int height) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(bitmap);
        cv.drawColor(argbColor);
        return bitmap;
    }

    /**
     * Each target side is the source side times its factor, rounded to the nearest pixel: a
     * 101-wide source at 0.5 becomes 51 wide.
     */
    public static Bitmap scaleBitmap(Bitmap source, float scaleX, float scaleY) {
        return BitmapTransformUtils.scaleBitmap(source, Math.round(source.getWidth() * scaleX), Math.round(source.getHeight() * scaleY));
    }

    /**
     * 获取输出格式
     *
     * @param filePath 图片路径
     * @return 读取失败时返回PNG，格式无法识别时返回null
     */
    public static CompressFormat getImageCompressFormat(String filePath) {
        Uri uri = Uri.fromFile(new File(filePath));
        InputStream is = null;
        BufferedInputStream bis = null;
        try {
            is = RuntimeInfo.getAppContext().getContentResolver().openInputStream(uri);
            bis = new BufferedInputStream(is);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads just the header, fills outMimeType and allocates no pixel
            // memory.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(bis, null, options);
            return parseCompressFormat(options.outMimeType);
        } catch (Exception ex) {
            Logger.d("VeBitmapUtils", "getMimeType failed, ", ex);
        } finally {
            // Closing the buffered stream also closes the resolver stream it wraps.
            FileUtils.closeQuietly(bis);
        }
        // Reached only after an exception, so an unreadable file yields PNG, while an unrecognised
        // MIME type returns null from inside the try.
        return CompressFormat.PNG;
    }

    /**
     * Matches on the MIME suffix only: "image/jpeg" gives JPEG, "image/png" gives PNG and
     * "image/webp" gives WEBP; any other value, or a null or empty one, gives null.
     */
    public static CompressFormat parseCompressFormat(final String mimeType) {
        if (TextUtils.isEmpty(mimeType)) {
            return null;
        }

        if (mimeType.endsWith("png")) {
            return CompressFormat.PNG;
        } else if (mimeType.endsWith("jpg") || mimeType.endsWith("jpeg")) {
            return CompressFormat.JPEG;
        } else if (mimeType.endsWith("webp")) {
            return CompressFormat.WEBP;
        }

        return null;
    }

    /**
     * 缩放图片并保存，尺寸和格式已符合要求时直接复制原图
     */
    public static boolean scaleAndSaveImage(Uri input, String outputFile, int size, boolean isSquare,
            CompressFormat cf, int quality) {
        InputStream fis = null;
        OutputStream fos = null;
        boolean result = false;
        try {
            fis = new BufferedInputStream(RuntimeInfo.getAppContext().getContentResolver().openInputStream(input));
            // Marks byte 0 with an unlimited read limit, so that after the bounds decode has
            // consumed the header, reset() can rewind and the whole original can be copied.
            fis.mark(Integer.MAX_VALUE);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(fis, null, options);
            int w = options.outWidth;
            int h = options.outHeight;

            // Null when the source type is unknown; null can't equal a non-null cf, so such images
            // are re-encoded rather than copied.
            CompressFormat inputFormat = parseCompressFormat(options.outMimeType);
            int thumSize;
            int targetWidth;
            int targetHeight;
            if (isSquare) {
                // Square mode copies the file unchanged only when both sides fit within size, the
                // format already matches, and at least one side is a multiple of 16.
                if (w <= size && h <= size && inputFormat == cf && (w % 16 == 0 || h % 16 == 0)) {
                    fos = new BufferedOutputStream(new FileOutputStream(outputFile));
                    fis.reset();
                    FileUtils.copyStream(fis, fos);
                    return true;
                } else {
                    thumSize = size;
                    // Halves both sides until both fit: 3000x2000 with size 1024 becomes
                    // 1500x1000, then 750x500.
                    while (w > thumSize || h > thumSize) {
                        w >>= 1;
                        h >>= 1;
                    }
                    // The longer side is cut down to a multiple of 16 and the other side follows
                    // the ratio: 750x500 gives width 736 and height 736/1.5 = 490.
                    float wvHRate = (float) w / h;
                    if (w >= h) {
                        targetWidth = w - w % 16;
                        targetHeight = (int) (targetWidth / wvHRate);
                    } else {
                        // Portrait height is rounded down to a multiple of 16 and width follows
                        // the aspect ratio.
                        targetHeight = h - h % 16;
                        targetWidth = (int) (targetHeight * wvHRate);
                    }
                }
            } else {
                // Non-square mode limits only the width; a fitting width with a matching format is
                // copied byte for byte.
                if (w <= size && inputFormat == cf) {
                    fos = new BufferedOutputStream(new FileOutputStream(outputFile));
                    fis.reset();
                    FileUtils.copyStream(fis, fos);
                    return true;
                } else if (w > size) {
                    // A too-wide image is scaled proportionally to a width of size: 2000x1500 at
                    // size 1080 gives a rate of about 1.85 and a height of 810.
                    float rate = (float) w / size;
                    targetWidth = size;
                    targetHeight = (int) (h / rate);
                } else {
                    // The width already fits but the format differs, so the image keeps its size
                    // and is only re-encoded.
                    targetWidth = w;
                    targetHeight = h;
                }
            }
            // Glide decodes the Uri toward the target size with the memory and disk caches
            // bypassed; get() blocks the calling thread until the load finishes or throws.
            Bitmap bitmap = Glide.with(RuntimeInfo.getAppContext()).asBitmap().format(DecodeFormat.PREFER_ARGB_8888)
                    .skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).load(input)
                    .submit(targetWidth, targetHeight).get();
            FileUtils.compressBitmap(bitmap, outputFile, cf, quality);
            bitmap.recycle();
            // result becomes true only once compression has run without throwing; any exception
            // above leaves it false.
            result = true;
        } catch (Exception ex) {
            Logger.error("VeBitmapUtils", "scaleImage failed, ", ex);
        } finally {
            // Both streams are closed on every path, including the early returns of the copy
            // branches.
            FileUtils.closeQuietly(fis);
            FileUtils.closeQuietly(fos);
        }
        return result;
    }

    /**
     * 压缩为Jpg，保持宽高比例
     *
     * @param filePath     图片路径
     * @param outPath      输出路径
     * @param size         宽高的上限
     * @param makeMultiple true使尺寸为16的倍数，按比例缩放后短边会有改变
     * @return 是否压缩成功
     */
    public static boolean compressToJpegScaled(String filePath, String outPath, int size, boolean makeMultiple) {
        // makeMultiple is passed as isSquare, which selects the halving, multiple-of-16 path;
        // quality is fixed at 98.
        return scaleAndSaveImage(Uri.fromFile(new File(filePath)), outPath, size, makeMultiple, CompressFormat.JPEG,
                98);
    }

    /**
     * 压缩为Jpg
     *
     * @param filePath 图片路径
     * @param outPath  输出路径
     * @param size     宽度的像素上限
     * @return 是否压缩成功
     */
    public static boolean compressToJpeg(String filePath, String outPath, int size) {
        // Width-limited JPEG at quality 98, through the non-square path.
        return scaleAndSaveImage(Uri.fromFile(new File(filePath)), outPath, size, false, CompressFormat.JPEG, 98);
    }

    /**
     * 压缩为Png，并按比例缩放
     *
     * @param filePath     图片路径
     * @param outPath      输出路径
     * @param size         宽高的上限
     * @param makeMultiple true使尺寸为16的倍数，按比例缩放后短边会有改变
     * @return 是否压缩成功
     */
    public static boolean compressToPngScaled(String filePath, String outPath, int size, boolean makeMultiple) {
        // makeMultiple selects the square path, as in the JPEG variant, but the output is PNG.
        return scaleAndSaveImage(Uri.fromFile(new File(filePath)), outPath, size, makeMultiple, CompressFormat.PNG,
                98);
    }

    /**
     * 压缩为Png
     *
     * @param filePath 图片路径
     * @param outPath  输出路径
     * @param size     宽度的像素上限
     * @return 是否压缩成功
     */
    public static boolean compressToPng(String filePath, String outPath, int size) {
        // Width-limited PNG through the non-square path.
        return scaleAndSaveImage(Uri.fromFile(new File(filePath)), outPath, size, false, CompressFormat.PNG,
                98);
    }
}
