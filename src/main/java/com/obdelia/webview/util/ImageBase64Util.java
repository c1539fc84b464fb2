/*
 * Turns local image files into Base64 strings, each wrapped in a JSON object with "thumbnail" and
 * "localFileName" keys. imageToBase64 reads the bounds, then decodes the file without sampling and
 * compresses it at quality 80. thumbnailToBase64 downsamples according to the image size and
 * compresses at quality 100. imagesToBase64JsonStr runs imageToBase64 over an array and collects
 * the successes into a JSON array string. Failures give null or "" instead of throwing, and each
 * decoded bitmap is recycled in finally.
 */
package com.obdelia.webview.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONObject;

import app.log.Logger;
import android.util.Base64;
import android.text.TextUtils;

public class ImageBase64Util {
    public static JSONObject imageToBase64(final String imgPath, final int reqWidth, final int reqHeight) {
        if(TextUtils.isEmpty(imgPath)) {
            Logger.warn("handleImageToBase64","[handleImageToBase64].imgPath is null");
            return null;
        }
        ByteArrayOutputStream baos = null;
        Bitmap bm = null;
        JSONObject ret = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass only fills outWidth and outHeight. decodeFile returns null here, so no
            // pixels are allocated.
            options.inJustDecodeBounds = true;
            bm = BitmapFactory.decodeFile(imgPath, options);

            // Reset so that the second decode returns a real bitmap.
            options.inJustDecodeBounds = false;

            Logger.i("handleImageToBase64", "[handleImageToBase64].Img origin "
                    + " w=" + options.outWidth + ",h=" + options.outHeight +
                    ",reqw=" + reqWidth + ",reqh=" + reqHeight + ",simple=" + options.inSampleSize);

            baos = new ByteArrayOutputStream();
            bm = BitmapFactory.decodeFile(imgPath, options);
            // "a/b.JPG" gives "JPG" and so JPEG. A path with no dot gives the whole path, and a
            // trailing dot leaves ext null; both fall through to PNG.
            int index = imgPath.lastIndexOf(".")+1;
            String ext = null;
            if (index < imgPath.length()) {
                ext = imgPath.substring(index, imgPath.length());
            }
            if(TextUtils.isEmpty(ext) || (!ext.equalsIgnoreCase("jpg") && !ext.equalsIgnoreCase("jpeg"))) {
                // PNG is lossless, so the quality value does not change its output.
                bm.compress(Bitmap.CompressFormat.PNG, 80, baos);
            } else {
                bm.compress(Bitmap.CompressFormat.JPEG, 80, baos);//质量压缩方法（）
            }
            // NO_WRAP leaves out line breaks, so the string sits in a single JSON value.
            String base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
            Logger.i("handleImageToBase64", "[handleImageToBase64].Img now w="+options.outWidth+",h="+options.outHeight+",inSampleSize="+options.inSampleSize+",base64Img.size="+base64.length()+",base64Img="+base64.substring(0, 50));
            ret = new JSONObject();
            ret.put("thumbnail", base64);
            ret.put("localFileName", imgPath);
        } catch (Throwable e) {
            Logger.d("handleImageToBase64", "[handleImageToBase64].e="+e+",imgs="+imgPath, e);
        } finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                Logger.d("handleImageToBase64", "[handleImageToBase64].IOException=", e);
            }
            // Frees the pixel memory now, because only the Base64 string is kept.
            if (bm != null) {
                bm.recycle();
            }
        }
        return ret;
    }

    public static String imagesToBase64JsonStr(String[] imgs) {
        // Null or empty input gives "" rather than "[]", and so does input where every image
        // fails.
        if (imgs == null || imgs.length <= 0) {
            return "";
        }

        JSONArray imgSizes = new JSONArray();
        for (int i = 0; i < imgs.length; i++) {
            // Failed entries are skipped, so indices can shift: three paths with the second one
            // unreadable give a two-element array.
            JSONObject json = imageToBase64(imgs[i], 1280, 720);
            if (json != null) {
                imgSizes.put(json);
            }
        }

        if (imgSizes.length() > 0) {
            Logger.i("handleImageToBase64JsonStr", "[handleImageToBase64JsonStr].imgSizes=" + imgSizes.length());
            return imgSizes.toString();
        }
        return "";
    }
    public static JSONObject thumbnailToBase64(final String imgPath) {
        if(TextUtils.isEmpty(imgPath)) {
            Logger.warn("handleImgThumbnailToBase64","[ReturnBase64ImgToWeb].imgPath is null");
            return null;
        }
        ByteArrayOutputStream baos = null;
        Bitmap bm = null;
        JSONObject ret = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            bm = BitmapFactory.decodeFile(imgPath, options);

            options.inJustDecodeBounds = false;
            Logger.i("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img origin "+" w="+options.outWidth+",h="+options.outHeight);
            // Takes the smaller of width/512 and height/512 using integer division. A 4000x3000
            // image gives min(7, 5) = 5, and 400x300 gives 0, which is clamped to 1 below.
            options.inSampleSize = options.outWidth / 512 < options.outHeight / 512 ? options.outWidth / 512 : options.outHeight / 512;
            if (options.inSampleSize <= 0) {
                options.inSampleSize = 1;
            }
            baos = new ByteArrayOutputStream();
            bm = BitmapFactory.decodeFile(imgPath, options);
            // This suffix check is case-sensitive, so a ".JPG" file is encoded as PNG here.
            if(imgPath.endsWith("jpg") || imgPath.endsWith("jpeg")) {
                bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);//质量压缩方法（）
            } else {
                bm.compress(Bitmap.CompressFormat.PNG, 100, baos);
            }
            String base64 = Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP);
            Logger.i("handleImgThumbnailToBase64", "[ReturnBase64ImgToWeb].Img now w="+options.outWidth+",h="+options.outHeight+",inSampleSize="+options.inSampleSize+",base64Img.size="+base64.length()+",base64Img="+base64.substring(0, 50));
            ret = new JSONObject();
            ret.put("thumbnail", base64);
            ret.put("localFileName", imgPath);
        }catch (Throwable e) {
            Logger.d("handleThumbnailRetToWeb", "[handleThumbnailRetToWeb].e="+e+",imgs="+imgPath, e);
        }finally {
            try {
                if (baos != null) {
                    baos.flush();
                    baos.close();
                }
            } catch (IOException e) {
                Logger.d("handleThumbnailRetToWeb", "[handleThumbnailRetToWeb].IOException=", e);
            }
            if (bm != null) {
                bm.recycle();
            }
        }
        return ret;
    }
}
