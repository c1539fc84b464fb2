package com.dralavo.venus;

import android.graphics.Bitmap;

import com.venus.Venus2;

/**
 * The picture AI service (face landmarks, segmentation masks and cut-outs, stylised pictures),
 * found through Axis. Each call loads the models it needs first; a missing model gives null
 * (or false, or a failed result).
 */
public interface VenusService {

    boolean detectFaceAndSaveLandmarkV2(String imgPath, String faceDataDirs);

    @Deprecated
    boolean detectFaceData(String imgPath, String... faceDataDirs);

    VenusServiceResult fetchCartoon(Bitmap sourceBitmap);

    Bitmap fetchCatDogMask(Bitmap sourceBitmap, boolean isCutOut);

    Bitmap fetchClothes(Bitmap sourceBitmap, boolean isCutOut);

    Bitmap fetchClothes(Bitmap sourceBitmap);

    Venus2.VN2_FaceFrameDataArr getLandmarksV2(Bitmap sourceBitmap);

    boolean hasFace(Bitmap sourceBitmap);

    @Deprecated
    boolean initVenusFaceDetectForVideo();

    boolean initVenusFaceDetectForVideoV2();

    Bitmap removeBackground(Bitmap sourceBitmap);

    Bitmap fetchSegmentForAlphaMask(Bitmap sourceBitmap, int alpha);

    Bitmap fetchSegmentMask(Bitmap sourceBitmap, boolean isCutOut);

    Bitmap fetchHeadForAlphaMask(Bitmap sourceBitmap, int alpha);

    Bitmap fetchHead(Bitmap sourceBitmap);

    Bitmap fetchHeadV2(Bitmap sourceBitmap);

    Bitmap fetchHair(Bitmap sourceBitmap, boolean isCutOut);

    Bitmap fetchHair(Bitmap sourceBitmap);

    Bitmap fetchComic(Bitmap sourceBitmap);

    Bitmap fetchSky(Bitmap sourceBitmap);

    Bitmap fetchSky(Bitmap sourceBitmap, boolean isCutOut);

    /** A stylised picture or the reason it failed: code 0 with the bitmap, else a negative code. */
    class VenusServiceResult {
        public int code;
        public String message;
        public Bitmap bitmap;

        public VenusServiceResult(int code, String message) {
            this(code, message, null);
        }

        public VenusServiceResult(int code, String message, Bitmap bitmap) {
            this.code = code;
            this.message = message;
            this.bitmap = bitmap;
        }
    }
}
