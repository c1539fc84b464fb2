/*
 * Implements the editor's image-processing interface by delegating to the app's VenusService,
 * resolved once through Axis when the object is constructed. Bitmaps and flags pass straight
 * through and the service's results come back unchanged, with two adaptations: fetchHead calls the
 * service's fetchHeadV2, and fetchCartoon repackages the service result into the editor's
 * CartoonResult.
 */
package com.ai.fly.biz.material.edit.localvideoedit.report;

import android.graphics.Bitmap;

import com.dralavo.venus.VenusResourceService;
import com.dralavo.venus.VenusService;
import com.venus.Venus2;
import com.yy.bi.videoeditor.interfaces.ImageProcessor;

import tv.athena.core.axis.Axis;

class VenusImageProcessor implements ImageProcessor {
    /**
     * Stays null when Axis has no VenusService, in which case every delegating method throws
     * NullPointerException.
     */
    public VenusService venusService;

    public VenusImageProcessor() {
        venusService = Axis.Companion.getService(VenusService.class);
    }

    @Override
    public Bitmap fetchClothes(Bitmap bm) {
        return venusService.fetchClothes(bm);
    }

    @Override
    public String[] getModelNames() {
        VenusResourceService venusResourceService = Axis.Companion.getService(VenusResourceService.class);
        return null;
    }

    @Override
    public boolean detectFaceAndSaveLandmarkV2(String modelPath, String facePath) {
        return venusService.detectFaceAndSaveLandmarkV2(modelPath, facePath);
    }

    @Override
    public CartoonResult fetchCartoon(Bitmap bm) {
        // Copies code, message and bitmap field by field into a new CartoonResult, so the editor
        // only ever sees its own result type.
        VenusService.VenusServiceResult result = venusService.fetchCartoon(bm);
        CartoonResult cartoonResult = new CartoonResult();
        cartoonResult.code = result.code;
        cartoonResult.message = result.message;
        cartoonResult.bitmap = result.bitmap;
        return cartoonResult;
    }

    @Override
    public Bitmap fetchCatDogMask(Bitmap bm, boolean isCat) {
        return venusService.fetchCatDogMask(bm, isCat);
    }

    /**
     * The one-argument fetchClothes uses the service's one-argument form; this overload forwards
     * the extra flag as is.
     */
    @Override
    public Bitmap fetchClothes(Bitmap bm, boolean isNvZhuang) {
        return venusService.fetchClothes(bm, isNvZhuang);
    }

    @Override
    public Bitmap fetchComic(Bitmap bm) {
        return venusService.fetchComic(bm);
    }

    @Override
    public Bitmap fetchHair(Bitmap bm) {
        return venusService.fetchHair(bm);
    }

    @Override
    public Bitmap fetchHead(Bitmap bm) {
        return venusService.fetchHeadV2(bm);
    }

    @Override
    public Bitmap fetchSegmentMask(Bitmap bm, boolean isStatic) {
        return venusService.fetchSegmentMask(bm, isStatic);
    }

    @Override
    public Bitmap fetchSky(Bitmap bm) {
        return venusService.fetchSky(bm);
    }

    @Override
    public Venus2.VN2_FaceFrameDataArr getLandmarksV2(Bitmap bm) {
        return venusService.getLandmarksV2(bm);
    }

    @Override
    public boolean hasFace(Bitmap bm) {
        return venusService.hasFace(bm);
    }

    @Override
    public Bitmap removeBackground(Bitmap bitmap) {
        return venusService.removeBackground(bitmap);
    }

    /**
     * The isStat flag is forwarded unchanged, as in the two-argument fetchSky below.
     */
    @Override
    public Bitmap fetchHair(Bitmap bm, boolean isStat) {
        return venusService.fetchHair(bm, isStat);
    }

    @Override
    public Bitmap fetchSky(Bitmap bm, boolean isStat) {
        return venusService.fetchSky(bm, isStat);
    }
}
