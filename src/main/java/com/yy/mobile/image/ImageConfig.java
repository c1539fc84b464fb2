/*
 * Describes how a picture should be decoded. An ImagePrecision gives the target width and height,
 * either as a fraction of the screen or as fixed pixels, and an ImageTransparency chooses the
 * Bitmap.Config. ImageUtil reads both when it picks a sample size and a pixel format; the factory
 * methods all use RGB_565 and differ only in precision.
 */
package com.yy.mobile.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.yy.mobile.config.BasicConfig;

/**
 * How large a picture is decoded and cached (its precision: a target width and height) and in which
 * pixel format (its transparency).
 */
public class ImageConfig {

    /** A target size for decoding; Full is the screen's size, the others fractions of it. */
    public static class ImagePrecision {
        /**
         * These are fractions of the screen: on a 1080x1920 screen Small is 270x480 and Middle is
         * 540x960.
         */
        public static final ImagePrecision Small = new ImagePrecision(0.25f);
        public static final ImagePrecision Middle = new ImagePrecision(0.5f);
        public static final ImagePrecision Big = new ImagePrecision(0.75f);
        public static final ImagePrecision Full = new ImagePrecision(1f);

        /**
         * A fraction above 0 means the size is relative to the screen; the fixed-size constructor
         * sets it to 0, so width and height are used instead.
         */
        private final float screenFraction;
        private final int width;
        private final int height;

        private ImagePrecision(float screenFraction) {
            this.screenFraction = screenFraction;
            this.width = 0;
            this.height = 0;
        }

        public ImagePrecision(int width, int height) {
            this.screenFraction = 0;
            this.width = width;
            this.height = height;
        }

        /**
         * Looked up on every getWidth and getHeight call, so the values follow the current display
         * metrics; BasicConfig must already hold the app context.
         */
        private static DisplayMetrics metrics() {
            Context context = BasicConfig.getInstance().getAppContext();
            return context.getResources().getDisplayMetrics();
        }

        public int getWidth() {
            // The cast truncates: 1080 * 0.75 gives 810, and 1081 * 0.25 = 270.25 becomes 270.
            return screenFraction > 0 ? (int) (metrics().widthPixels * screenFraction) : width;
        }

        public int getHeight() {
            return screenFraction > 0 ? (int) (metrics().heightPixels * screenFraction) : height;
        }
    }

    /** The pixel format: RGB_565 for opaque pictures, ARGB_8888 where transparency matters. */
    public enum ImageTransparency {
        RGB_565(Bitmap.Config.RGB_565),
        ARGB_8888(Bitmap.Config.ARGB_8888);

        private final Bitmap.Config bitmapConfig;

        ImageTransparency(Bitmap.Config bitmapConfig) {
            this.bitmapConfig = bitmapConfig;
        }

        public Bitmap.Config getBitmapConfig() {
            return bitmapConfig;
        }
    }

    private final ImagePrecision imagePrecision;
    private final ImageTransparency imageTransparency;

    public ImageConfig(ImagePrecision imagePrecision, ImageTransparency imageTransparency) {
        this.imagePrecision = imagePrecision;
        this.imageTransparency = imageTransparency;
    }

    /**
     * A fixed pixel size, always decoded as opaque RGB_565.
     */
    public ImageConfig(int width, int height) {
        this(new ImagePrecision(width, height), ImageTransparency.RGB_565);
    }

    public ImagePrecision getImagePrecision() {
        return imagePrecision;
    }

    public ImageTransparency getImageTransparency() {
        return imageTransparency;
    }

    public static ImageConfig defaultImageConfig() {
        return new ImageConfig(ImagePrecision.Middle, ImageTransparency.RGB_565);
    }

    public static ImageConfig bigImageConfig() {
        return new ImageConfig(ImagePrecision.Big, ImageTransparency.RGB_565);
    }

    public static ImageConfig fullImageConfig() {
        return new ImageConfig(ImagePrecision.Full, ImageTransparency.RGB_565);
    }
}
