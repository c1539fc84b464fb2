/*
 * Declares the image operations the editor calls, mostly taking a Bitmap and returning a Bitmap,
 * with some overloads adding a size flag. Cartoon, face and landmark calls return richer results.
 */
package com.yy.bi.videoeditor.interfaces;

import android.graphics.Bitmap;

import com.venus.Venus2;

public interface ImageProcessor {

    Bitmap fetchSky(Bitmap originBm);

    Bitmap fetchSky(Bitmap originBm, boolean ifNeedORI);

    Bitmap fetchHead(Bitmap originBm);

    Bitmap fetchHair(Bitmap originBitmap, boolean reserveSize);

    Bitmap fetchHair(Bitmap originBitmap);

    Bitmap fetchClothes(Bitmap originBitmap, boolean reserveSize);

    Bitmap fetchClothes(Bitmap originBitmap);

    ImageProcessor.CartoonResult fetchCartoon(Bitmap magicBm);

    boolean hasFace(Bitmap imgBm);

    Bitmap fetchComic(Bitmap bitmap);


    Bitmap removeBackground(Bitmap bitmap);

    Bitmap fetchCatDogMask(Bitmap cropBitmap, boolean isCat);

    Bitmap fetchSegmentMask(Bitmap bitmap, boolean needOriginSize);

    /**
     * Takes two file paths and returns only a boolean, unlike getLandmarksV2, which returns Venus2
     * face frame data for a bitmap.
     */
    boolean detectFaceAndSaveLandmarkV2(String licenseName, String savePath);

    String[] getModelNames();

    Venus2.VN2_FaceFrameDataArr getLandmarksV2(Bitmap croppedBitmap);

    /**
     * Bundles a bitmap with a numeric code and a message, so a cartoon call can report its outcome
     * alongside the image.
     */
    class CartoonResult {

        public int code;
        public Bitmap bitmap;
        public String message;
    }
}
