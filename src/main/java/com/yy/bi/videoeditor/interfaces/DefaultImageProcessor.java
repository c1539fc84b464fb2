package com.yy.bi.videoeditor.interfaces;

import android.graphics.Bitmap;

import com.venus.Venus2;

public class DefaultImageProcessor implements ImageProcessor {
    /**
     * Fetch the sky in an image
     */
    @Override
    public Bitmap fetchSky(Bitmap originBm) {
        // The mask and segment methods hand back the input bitmap itself, so callers get the
        // unprocessed image and must not recycle it twice.
        return originBm;
    }

    /**
     * Fetch the sky in an image, keep the size or not
     */
    @Override
    public Bitmap fetchSky(Bitmap originBm, boolean cut) {
        return originBm;
    }

    /**
     * Fetch the head in an image
     */
    @Override
    public Bitmap fetchHead(Bitmap originBm) {
        return originBm;
    }

    /**
     * Fetch the hair in an image
     */
    @Override
    public Bitmap fetchHair(Bitmap originBm) {
        return originBm;
    }

    /**
     * Fetch the hair in an image
     */
    @Override
    public Bitmap fetchHair(Bitmap originBm, boolean cut) {
        return originBm;
    }

    /**
     * Fetch the clothes in an image
     */
    @Override
    public Bitmap fetchClothes(Bitmap originBm) {
        return originBm;
    }

    /**
     * Fetch the clothes in an image, keep the size or not
     */
    @Override
    public Bitmap fetchClothes(Bitmap originBm, boolean cut) {
        return originBm;
    }

    /**
     * Fetch the cartoon in an image
     */
    @Override
    public CartoonResult fetchCartoon(Bitmap bitmap) {
        // Null rather than a CartoonResult with an error code; callers must check for null before
        // reading code.
        return null;
    }

    @Override
    public boolean hasFace(Bitmap bitmap) {
        // Always false, so face-dependent steps are skipped.
        return false;
    }

    /**
     * Fetch the comic in an image
     */
    @Override
    public Bitmap fetchComic(Bitmap bitmap) {
        // Unlike the other fetch methods, returns null instead of the input.
        return null;
    }

    /**
     * remove the background in an image
     */
    @Override
    public Bitmap removeBackground(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * fetch the cat dog mask in an image
     */
    @Override
    public Bitmap fetchCatDogMask(Bitmap bitmap, boolean isCat) {
        return bitmap;
    }

    /**
     * fetch the segment mask in an image
     */
    @Override
    public Bitmap fetchSegmentMask(Bitmap bitmap, boolean keepOriginSize) {
        return bitmap;
    }

    /**
     * detect the face in an image and save the result
     */
    @Override
    public boolean detectFaceAndSaveLandmarkV2(String imagePath, String resultPath) {
        // No file is written to resultPath; false means detection did not happen.
        return false;
    }

    /**
     * get all the model name we used
     */
    @Override
    public String[] getModelNames() {
        // An empty array, not null, so callers can loop over it directly.
        return new String[0];
    }

    /**
     * get the landmark, return the detection result
     */
    @Override
    public Venus2.VN2_FaceFrameDataArr getLandmarksV2(Bitmap bitmap) {
        // Null means no landmark data is available.
        return null;
    }
}
