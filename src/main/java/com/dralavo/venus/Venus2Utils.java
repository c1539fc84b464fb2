/*
 * Runs Venus2 models on bitmaps and turns their outputs back into Android bitmaps. Each segment or
 * stylize method wraps the source in a fixed data holder and passes it to runGeneralSegment;
 * segmentHead instead uses runGeneralSegmentWithFaces with detected face frames. That call creates
 * a native general instance, runs it and destroys it once it has been created. The first output
 * image is then brought back to the source size: masks go through imageToBitmap, which places the
 * mask inside its normalized rect on a black canvas, and RGB outputs are decoded and rescaled.
 * Failed model runs are reported as a statistics event through reportModelResult, and the method
 * returns null or an error result.
 */
package com.dralavo.venus;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.util.Log;

import com.ai.fly.base.statistic.FirebaseStatistic;
import com.dralavo.venus.bean.FaceItemVN2Data;
import com.dralavo.venus.bean.SegVN2Data;
import com.dralavo.venus.bean.SegVN2Data384x512A;
import com.dralavo.venus.bean.SegVN2Data384x512B;
import com.dralavo.venus.bean.SegVN2Data384x512C;
import com.dralavo.venus.bean.SegVN2Data256x256;
import com.dralavo.venus.bean.SegVN2Data256x384;
import com.dralavo.venus.bean.SegVN2Data512x512;
import com.dralavo.venus.bean.StylizeVN2Data;
import com.dralavo.venus.bean.StylizeVN2Data512x512;
import com.dralavo.venus.bean.StylizeVN2Data384x512;
import com.dralavo.venus.bean.VN2Data;
import com.venus.Venus2;

import java.util.HashMap;

import app.log.Logger;
import app.stats.StatisticsReporter2;

import org.jetbrains.annotations.NotNull;

public class Venus2Utils {

    /**
     * Same as runGeneralSegmentWithFaces with no face frames, returning its codes unchanged.
     */
    public static int runGeneralSegment(String[] modelPaths, VN2Data<Venus2.VN2_Image, Venus2.VN2_ImageArr> vn2Data) {
        return runGeneralSegmentWithFaces(modelPaths, vn2Data, null);
    }

    /**
     * 返回 1 表示成功，负数表示失败
     */
    public static int runGeneralSegmentWithFaces(String[] modelPaths, VN2Data<Venus2.VN2_Image, Venus2.VN2_ImageArr> vn2Data, Venus2.VN2_FaceFrameDataArr faceFrames) {
        // Each call has its own native instance, so nothing is kept between calls. The codes are 1
        // for success, -1 when creation fails, -2 for a native error or exception, and -3 when
        // there is no output image or the first image has null data.
        int venusId = Venus2.createGeneral(modelPaths);
        if (venusId <= 0) {
            Log.e("Venus2Utils", "getHairBmp vn2General failed:" + venusId);
            return -1;
        }
        logVenusId(venusId);
        try {
            // The native call fills vn2Data's output in place, and the callers then read it from
            // there.
            int ret = Venus2.applyGeneralSegmentCpu(venusId, vn2Data.getInput(), faceFrames, vn2Data.getOutput());
            if (ret != 0) {
                Log.e("Venus2Utils", "getHairBmp applyGeneralSegmentCpu failed:" + ret);
                return -2;
            }
            if (vn2Data.getOutput().imgsArr.length == 0) {
                Log.e("Venus2Utils", "getHairBmp applyGeneralSegmentCpu failed. imgsArr.length is 0");
                return -3;
            }
            // Only the first output image is checked, because the callers read only imgsArr[0].
            if (vn2Data.getOutput().imgsArr[0].data != null) {
                return 1;
            }
            Log.e("Venus2Utils", "getHairBmp applyGeneralSegmentCpu failed. skySegData is null");
        } catch (Exception e) {
            // An exception thrown inside the native call is reported as a failure (-2), the same
            // code as a non-zero native return value.
            e.printStackTrace();
            return -2;
        } finally {
            // This runs after every return in the try block, including the success return, so the
            // instance is freed before the caller sees any code.
            Venus2.destroyGeneral(venusId);
        }
        // This is reached only when the first image's data was null.
        return -3;
    }

    /**
     * 透明度取原透明度与 (255 - 亮度) 的按位与，RGB 清零
     */
    public static void darkenByLuma(Bitmap bitmap) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // The pixels are copied out as ARGB ints and written back afterwards, so the bitmap must
        // be mutable for setPixels to succeed.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int i = 0;
        int length = pixels.length;
        while (i < length) {
            int pixel = pixels[i];
            // Luma is the plain average of R, G and B, so it lies in the range 0 to 255.
            int luma = (((pixel >> 16) & 255) + ((pixel >> 8) & 255) + (pixel & 255)) / 3;
            // For example, 0xFF808080 gives luma 128 and mask 0x7F000000, so the pixel becomes
            // 0x7F000000. White becomes fully transparent, and opaque black stays 0xFF000000.
            pixels[i] = pixel & (((255 - luma) << 24) & ~0xffffff);
            i++;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * 二值化
     */
    public static void thresholdBitmap(Bitmap bitmap, int threshold, int maxValue) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int i = 0;
        int length = pixels.length;
        while (i < length) {
            int pixel = pixels[i];
            int b = (pixel >> 16) & 255;
            int g = (pixel >> 8) & 255;
            pixel = (pixel >> 0) & 255;
            // This is the same average as in darkenByLuma, and alpha plays no part in it.
            int luma = (b + g + pixel) / 3;
            // The test is strict: with threshold 127, 0xFF808080 (luma 128) becomes maxValue,
            // while 0xFF7F7F7F (luma 127) becomes 0.
            if (luma > threshold) {
                // maxValue is stored as a whole ARGB pixel, not as a channel level, and the other
                // branch gives transparent black.
                pixels[i] = maxValue;
            } else {
                pixels[i] = 0;
            }
            i++;
        }
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
    }

    /**
     * Called after each successful create, so the sequence of native ids can be followed in the
     * logs.
     */
    public static void logVenusId(int venusId) {
        Logger.i("Venus2Utils", "venusId=" + venusId + ", no continuous growth,  means no memory leak");
    }

    /**
     * Returns null for a null source. Otherwise it returns a result with code 0 and the output
     * scaled to the source size, -5 when the output data is null, or -3 after reporting a failed
     * run.
     */
    public static VenusService.VenusServiceResult cartoonize(String[] cartoonModelPaths, String[] generalModelPaths, Bitmap srcBmp) {
        if (srcBmp == null) {
            return null;
        }
        StylizeVN2Data venusData512 = new StylizeVN2Data512x512(srcBmp);
        int res = runGeneralSegment(generalModelPaths, venusData512);
        if (res == 1) {
            byte[] data = venusData512.getOutput().imgsArr[0].data;
            if (data == null) {
                Logger.error("Venus2Utils", "applyVN2GeneralSeg failed. maskData is null");
                return new VenusService.VenusServiceResult(-5, "failed to get result");
            }
            Bitmap bmp512 = RgbBitmapDecoder.decodeRgbToBitmap(data, venusData512.getOutput().imgsArr[0].width, venusData512.getOutput().imgsArr[0].height);
            // The scaling is unfiltered. createScaledBitmap may hand back the same instance when
            // the sizes already match, which is why bmp512 is recycled only when it differs.
            Bitmap result = Bitmap.createScaledBitmap(bmp512, srcBmp.getWidth(), srcBmp.getHeight(), false);
            if (!(bmp512 == result || bmp512.isRecycled())) {
                bmp512.recycle();
            }
            return new VenusService.VenusServiceResult(0, "success", result);
        }
        // The code string carries runGeneralSegment's value, for example "code -2".
        reportModelResult("vn2Cartoon", "code " + res);
        return new VenusService.VenusServiceResult(-3, "failed to generate cartoon picture.");
    }

    /**
     * Returns the mask as a grayscale bitmap of the source size, or null after reporting the
     * failure. The hair, portrait and sky methods follow the same flow with other holders.
     */
    public static Bitmap segmentCatDog(String[] modelPaths, Bitmap srcBmp) {
        SegVN2Data venusData = new SegVN2Data384x512A(srcBmp);
        int res = runGeneralSegment(modelPaths, venusData);
        if (res == 1) {
            return imageToBitmap(venusData.getOutput().imgsArr[0], srcBmp.getWidth(), srcBmp.getHeight());
        }
        reportModelResult("vn2CatDog", "code " + res);
        return null;
    }

    public static Bitmap segmentClothes(String[] modelPaths, Bitmap srcBmp) {
        SegVN2Data venusData = new SegVN2Data384x512B(srcBmp);
        int res = runGeneralSegment(modelPaths, venusData);
        if (res == 1) {
            return imageToBitmap(venusData.getOutput().imgsArr[0], srcBmp.getWidth(), srcBmp.getHeight());
        }
        reportModelResult("vn2Clothes", "code " + res);
        return null;
    }

    /**
     * Follows the same decode-and-scale flow as cartoonize, but returns the bitmap itself, or null
     * after reporting the failure.
     */
    public static Bitmap comicStylize(String[] modelPaths, Bitmap srcBmp) {
        StylizeVN2Data venusData = new StylizeVN2Data384x512(srcBmp);
        int res = runGeneralSegment(modelPaths, venusData);
        if (res == 1) {
            Bitmap bmp = RgbBitmapDecoder.decodeRgbToBitmap(venusData.getOutput().imgsArr[0].data, venusData.getOutput().imgsArr[0].width, venusData.getOutput().imgsArr[0].height);
            Bitmap result = Bitmap.createScaledBitmap(bmp, srcBmp.getWidth(), srcBmp.getHeight(), false);
            if (bmp == result || bmp.isRecycled()) {
                return result;
            }
            bmp.recycle();
            return result;
        }
        reportModelResult("vn2Comic", "code " + res);
        return null;
    }

    /**
     * Always returns a data holder. When no native instance was created, its output stays as the
     * constructor built it.
     */
    public static FaceItemVN2Data detectFace(String[] modelPaths, Bitmap srcBmp) {
        FaceItemVN2Data data;
        int venusId = Venus2.createFace(modelPaths);
        try {
            logVenusId(venusId);
            // Ids of zero or below mean creation failed, so all native face calls are skipped.
            data = new FaceItemVN2Data(srcBmp);
            if (venusId > 0) {
                Venus2.allowFaceAction(venusId, true);
                // The point count is set on each new instance before applyFaceCpu runs.
                Venus2.setFacePoints(venusId, 278);
                Venus2.applyFaceCpu(venusId, data.getInput(), data.getOutput());
            }
        } finally {
            // This still runs if building the data holder throws.
            if (venusId > 0) {
                Venus2.destroyFace(venusId);
            }
        }
        return data;
    }

    public static Bitmap segmentHair(String[] modelPaths, Bitmap srcBmp) {
        SegVN2Data venusData = new SegVN2Data256x384(srcBmp);
        int res = runGeneralSegment(modelPaths, venusData);
        if (res == 1) {
            return imageToBitmap(venusData.getOutput().imgsArr[0], srcBmp.getWidth(), srcBmp.getHeight());
        }
        reportModelResult("vn2Hair", "code " + res);
        return null;
    }

    /**
     * Faces are detected with modelPaths, and the resulting frames go to the segmenter built from
     * generalModelPaths. The frames are passed whether or not any face was found.
     */
    public static Bitmap segmentHead(String[] modelPaths, String[] generalModelPaths, Bitmap srcBmp) {
        Venus2.VN2_FaceFrameDataArr faceFrames = detectFace(modelPaths, srcBmp).getOutput();
        SegVN2Data venusData = new SegVN2Data256x256(srcBmp);
        int res = runGeneralSegmentWithFaces(generalModelPaths, venusData, faceFrames);
        if (res == 1) {
            return imageToBitmap(venusData.getOutput().imgsArr[0], srcBmp.getWidth(), srcBmp.getHeight());
        }
        reportModelResult("vn2Head", "code " + res);
        return null;
    }

    public static Bitmap segmentPortrait(String[] modelPaths, Bitmap srcBmp) {
        SegVN2Data venusData = new SegVN2Data384x512C(srcBmp);
        int res = runGeneralSegment(modelPaths, venusData);
        if (res == 1) {
            return imageToBitmap(venusData.getOutput().imgsArr[0], srcBmp.getWidth(), srcBmp.getHeight());
        }
        reportModelResult("vn2Portrait", "code " + res);
        return null;
    }

    public static Bitmap segmentSky(String[] modelPaths, Bitmap srcBmp) {
        SegVN2Data venusData = new SegVN2Data512x512(srcBmp);
        int res = runGeneralSegment(modelPaths, venusData);
        if (res == 1) {
            return imageToBitmap(venusData.getOutput().imgsArr[0], srcBmp.getWidth(), srcBmp.getHeight());
        }
        reportModelResult("vn2Sky", "code " + res);
        return null;
    }

    /**
     * Copies nowBmp into a new ARGB_8888 bitmap, then draws resultBmp over it with DST_OUT, which
     * scales each pixel's alpha by one minus the mask's alpha. Where resultBmp is opaque the copy
     * turns transparent, and where it is transparent the copy is kept.
     */
    @NotNull
    public static Bitmap cutOutBitmap(Bitmap nowBmp, Bitmap resultBmp) {
        Bitmap cutOut = Bitmap.createBitmap(nowBmp.getWidth(), nowBmp.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        Canvas canvas = new Canvas(cutOut);
        canvas.drawBitmap(nowBmp, 0.0f, 0.0f, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        // The two rects stretch a mask of any size over the whole output.
        canvas.drawBitmap(resultBmp, new Rect(0, 0, resultBmp.getWidth(), resultBmp.getHeight()), new Rect(0, 0, cutOut.getWidth(), cutOut.getHeight()), paint);
        return cutOut;
    }

    /**
     * Builds an opaque grayscale bitmap at model size from the byte mask, then draws it onto a
     * black width x height bitmap at the place given by image.rect.
     */
    public static Bitmap imageToBitmap(Venus2.VN2_Image image, int width, int height) {
        Bitmap bmp = Bitmap.createBitmap(image.width, image.height, Bitmap.Config.ARGB_8888);
        int y = 0;
        int imageHeight = image.height;
        while (y < imageHeight) {
            int x = 0;
            int imageWidth = image.width;
            while (x < imageWidth) {
                int mask = image.data[(image.width * y) + x];
                // Java bytes are signed, so adding 256 maps -1 to 255 and the levels run from 0 to
                // 255.
                if (mask < 0) {
                    mask += 256;
                }
                bmp.setPixel(x, y, Color.argb(255, mask, mask, mask));
                x++;
            }
            y++;
        }
        Bitmap bmp1 = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bmp1.eraseColor(Color.parseColor("#000000"));
        Canvas canvas = new Canvas(bmp1);
        float outWidth = (float) width;
        float[] rect = image.rect;
        // rect holds left, top, right and bottom as fractions of the output. For example, {0.25,
        // 0, 0.75, 1} at 400x300 gives left 100, top 0 and a 200x300 mask, with everything outside
        // it left black.
        int left = (int) (rect[0] * outWidth);
        float outHeight = (float) height;
        int top = (int) (rect[1] * outHeight);
        // scaleBitmap recycles bmp when it returns a new bitmap, and returns bmp unscaled if
        // either computed size is 0.
        Bitmap bmpScale = scaleBitmap(bmp, (int) ((rect[2] - rect[0]) * outWidth), (int) ((rect[3] - rect[1]) * outHeight));
        canvas.drawBitmap(bmpScale, (float) left, (float) top, new Paint());
        bmp.recycle();
        return bmp1;
    }

    /**
     * Sends one "venus2Model" event carrying the model type and result code to the Firebase
     * statistics listener.
     */
    public static void reportModelResult(String type, String code) {
        HashMap<String, String> params = new HashMap<>();
        params.put("vn2ModelType", type);
        params.put("result", code);
        StatisticsReporter2.getInstance().getListener(FirebaseStatistic.class).onEventWithParams("venus2Model", "", params);
    }

    /**
     * Filtered scaling that consumes its input: when a new bitmap comes back, srcBitmap is
     * recycled and must not be used again. A zero width or height returns srcBitmap untouched, and
     * a null source returns null.
     */
    public static Bitmap scaleBitmap(Bitmap srcBitmap, int w, int h) {
        if (srcBitmap == null) {
            return null;
        }
        if (!(w == 0 || h == 0)) {
            Bitmap scaled = Bitmap.createScaledBitmap(srcBitmap, w, h, true);
            if (!scaled.equals(srcBitmap)) {
                srcBitmap.recycle();
            }
            return scaled;
        }
        Logger.i("Venus2Utils", "scaleBitmap, width:" + w + ", height:" + h);
        return srcBitmap;
    }
}
