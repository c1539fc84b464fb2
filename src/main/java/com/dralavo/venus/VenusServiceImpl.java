/*
 * Implements the image-processing service by turning each request into a lookup of a model set by
 * string key, followed by a call into the static helpers Venus2Utils or VenusFaceDetectUtils. Most
 * methods call loadModel first, treat a null or empty array as failure, and pass the array on
 * together with the caller's Bitmap or file path. Segmentation methods either return the mask as
 * produced or, for a cutout, run darkenByLuma on the mask, combine it with the source through
 * cutOutBitmap and recycle the mask. Methods with a try block route every failure to one catch,
 * which prints the stack trace, reports to Firebase Crashlytics and returns false, null or an
 * error result instead of throwing. Overloads without an isCutOut flag, and the deprecated
 * methods, delegate to a fuller counterpart.
 */
package com.dralavo.venus;

import android.graphics.Bitmap;
import android.util.Log;

import app.log.Logger;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.venus.Venus2;

import tv.athena.annotation.ServiceRegister;
import tv.athena.core.axis.Axis;

/**
 * Binds this class to the VenusService interface in the tv.athena service registry, the same
 * registry loadModel queries through Axis.
 */
@ServiceRegister(serviceInterface = VenusService.class)
public class VenusServiceImpl implements VenusService {
    /**
     * Shared tag for both app.log.Logger and android.util.Log output, so all of this class's log
     * lines can be filtered together.
     */
    private static final String TAG = "Venus2Service";

    /**
     * Resolves the model array for a key on each call; there is no caching here, so repeated calls
     * go back to the resource service every time.
     */
    public final String[] loadModel(String key){
        VenusResourceService service = Axis.Companion.getService(VenusResourceService.class);
        // Returns null when no VenusResourceService is registered, otherwise whatever it reports
        // for the key. Callers that check the result treat null and a zero-length array alike as a
        // failed model load.
        return null == service ? null : service.getVenusModelHadLoad(key);
    }
    /**
     * v2
     * 写入face检测结论到一个文件中
     *
     * @param imgPath      bitmap文件路径
     * @param faceDataDirs data模型文件所在目录
     * @return true 存在人脸并识别保存成功
     */
    @Override
    public boolean detectFaceAndSaveLandmarkV2(String imgPath, String faceDataDirs) {
        app.log.Logger.i(TAG, "detectFaceData invoke.");
        try {
            // Throwing inside the try, rather than returning early, sends the load failure through
            // the same Crashlytics reporting as helper exceptions.
            String[] venusFaceModels = loadModel("vn2Face");
            if (null == venusFaceModels || venusFaceModels.length <= 0) {
                throw new Exception("detectFaceData() init model failed");
            }
            // The boolean result comes straight from the helper; false is also returned below when
            // the model lookup fails or anything throws.
            return VenusFaceDetectUtils.writeLandmarksToPath(venusFaceModels, imgPath, faceDataDirs);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * (此方法弃用)
     * v2
     * 检测bitmap中是否存在人脸
     *
     * @param imgPath      图片地址
     * @param faceDataDirs data模型文件所在目录
     * @return true 存在人脸并识别保存成功
     * @link detectFaceAndSaveLandmarkV2
     */
    @Deprecated
    @Override
    public boolean detectFaceData(String imgPath, String... faceDataDirs) {
        Logger.info(TAG, "detectFaceData invoke.");
        try {
            // Uses the same "vn2Face" key as the V2 method, so both paths depend on one model set.
            String[] venusFaceModels = loadModel("vn2Face");
            if (null == venusFaceModels || venusFaceModels.length <= 0) {
                throw new Exception("detectFaceData() init model failed");
            }
            // Only the first directory of the varargs is used, and extra entries are ignored. With
            // no argument, or an explicit null array, setFaceDataDir is not called at all before
            // detection.
            if (null != faceDataDirs && faceDataDirs.length > 0) {
                VenusFaceDetectUtils.setFaceDataDir(faceDataDirs[0]);
            }
            // setFaceDataDir is called before this static call and no directory is passed here, so
            // the directory reaches detection only through that earlier static call.
            return VenusFaceDetectUtils.detectLandmarksForImage(venusFaceModels, imgPath, true);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * v2
     * 生成卡通效果图
     *
     * @param sourceBitmap 用来做特效的原图
     * @return VenusServiceResult bean
     */
    @Override
    public VenusService.VenusServiceResult fetchCartoon(Bitmap sourceBitmap) {
        app.log.Logger.i(TAG, "fetchCartoon invoke.");
        // errCode and errMsg are set to -1 and a message when a model lookup fails; if an
        // exception comes from cartoonize itself, they are set to -1 and the exception message.
        int errCode = 0;
        // Stays null on success because the helper's result is returned directly. It is only read
        // when the fallback error result is built below.
        String errMsg = null;
        try {
            // The face model is checked before the cartoon model. If both are missing, the
            // reported message names only the face model.
            String[] venusFaceModels = loadModel("vn2Face");
            if (null == venusFaceModels || venusFaceModels.length <= 0) {
                errMsg = "failed to init FACE model.";
                errCode = -1;
                throw new Exception("detectFaceData() init model failed");
            } else {
                // Only reached when the face lookup succeeded, so both model arrays are non-empty
                // when cartoonize runs.
                String[] modelFileDirPath = loadModel("vn2Cartoon");
                if (null == modelFileDirPath || modelFileDirPath.length <= 0) {
                    errMsg = "failed to init CARTOON model.";
                    errCode = -1;
                    throw new Exception("fetchCartoon() init model failed");
                }
                // The helper's result is returned as is, including a null or its own error codes;
                // none of the fallback fields below apply to it.
                return Venus2Utils.cartoonize(venusFaceModels, modelFileDirPath, sourceBitmap);
            }
            }catch(Exception e){
                e.printStackTrace();
                FirebaseCrashlytics.getInstance().recordException(e);
                // A non-zero errCode means a lookup already set the more specific message, so it
                // is kept. An exception from cartoonize arrives with errCode still 0, so errCode
                // becomes -1 and the exception text becomes the message.
                if (errCode == 0) {
                    errCode = -1;
                    errMsg = e.getMessage();
                }
            }
            // Every failure path ends here with a null third field. For example, a missing cartoon
            // model yields errCode -1 and the message "failed to init CARTOON model.".
            return new VenusService.VenusServiceResult(errCode, errMsg, null);

    }

    /**
     * v2 Dog-Cat Segment
     * 提取一张图中的dog cat
     *
     * @param sourceBitmap 待抠图的指定bitmap
     * @param isCutOut    true 仅提取出扣剪部分 并以透明为背景色返回bitmap，false 仅提取曝光图（除扣剪区域，剩余部分像素以0,0,0的rgb填充）
     * @return Bitmap
     */
    @Override
    public Bitmap fetchCatDogMask(Bitmap sourceBitmap, boolean isCutOut) {
        Logger.info(TAG, "fetchDogCatMask invoke.");

        try {
            // A null mask is converted into an exception below, so the caller sees null from this
            // method on either kind of failure.
            String[] modelDirPath = loadModel("vn2Animal");
            if (null == modelDirPath || modelDirPath.length <= 0) {
                throw new Exception("fetchDogCatMask() init model failed");
            }
            Bitmap maskBitmap = Venus2Utils.segmentCatDog(modelDirPath, sourceBitmap);
            if (null == maskBitmap) {
                throw new Exception("fetchDogCatMask() create maskBitmap failed!");
            }
            // With isCutOut false the mask itself is returned and is not recycled, so the caller
            // takes ownership of it.
            if (!isCutOut) {
                return maskBitmap;
            } else {
                // darkenByLuma changes the mask in place before cutOutBitmap reads it; the order
                // matters because the cutout is built from the modified mask.
                Venus2Utils.darkenByLuma(maskBitmap);
                Bitmap cutoutBitmap = Venus2Utils.cutOutBitmap(sourceBitmap, maskBitmap);
                // The mask is recycled once the cutout exists, so it must not be touched after
                // this line; only cutoutBitmap leaves the method.
                maskBitmap.recycle();
                Logger.info(TAG, "fetchDogCatMask success.");
                return cutoutBitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * v2 Clothes Segment
     * 提取一张图中的服装
     *
     * @param sourceBitmap 待抠图的指定bitmap
     * @param isCutOut    true 仅提取出扣剪部分 并以透明为背景色返回bitmap，false 仅提取曝光图（除扣剪区域，剩余部分像素以0,0,0的rgb填充）
     * @return Bitmap
     */
    @Override
    public Bitmap fetchClothes(Bitmap sourceBitmap, boolean isCutOut) {
        Logger.info(TAG, "fetchClothes invoke.");

        try {
            // Same flow as fetchCatDogMask, with the clothes model key and segmentClothes.
            String[] modelDirPath = loadModel("vn2Clothes");
            if (null == modelDirPath || modelDirPath.length <= 0) {
                throw new Exception("fetchClothes() init model failed");
            }
            Bitmap maskBitmap = Venus2Utils.segmentClothes(modelDirPath, sourceBitmap);
            if (null == maskBitmap) {
                throw new Exception("fetchClothes() create maskBitmap failed!");
            }
            // The raw mask returned here is not post-processed with darkenByLuma.
            if (!isCutOut) {
                return maskBitmap;
            } else {
                Venus2Utils.darkenByLuma(maskBitmap);
                Bitmap cutoutBitmap = Venus2Utils.cutOutBitmap(sourceBitmap, maskBitmap);
                // The intermediate mask is released here; the source bitmap is left for the caller
                // to manage.
                maskBitmap.recycle();
                Logger.info(TAG, "fetchClothes success.");
                return cutoutBitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * v2
     * Get Frame Data And Landmarks Data Of The Given Bitmap
     *
     * @param sourceBitmap 原图
     * @return VN2_FaceFrameDataArr
     */
    @Override
    public Venus2.VN2_FaceFrameDataArr getLandmarksV2(Bitmap sourceBitmap) {
        Logger.info(TAG, "getLandmarks invoke.");
        try {
            // Also used by hasFace, so a missing face model makes hasFace return false rather than
            // throw.
            String[] venusFaceModels = loadModel("vn2Face");
            if (null == venusFaceModels || venusFaceModels.length <= 0) {
                // The message reads detectFaceData(), so crash reports from this method carry that
                // text rather than this method's name.
                throw new Exception("detectFaceData() init model failed");
            }
            // Returns the helper's frame array directly. Null here means a model failure or a
            // caught exception, not an image without faces.
            return VenusFaceDetectUtils.detectFaceFrames(venusFaceModels, sourceBitmap);
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    @Override
    public boolean hasFace(Bitmap sourceBitmap) {
        // Runs full landmark detection just to count faces; any failure inside getLandmarksV2
        // already comes back as null.
        Venus2.VN2_FaceFrameDataArr faceFrameDataArr = getLandmarksV2(sourceBitmap);
        // A null result and a count of zero or less both read as "no face", so a model failure
        // cannot be told apart from an empty image here.
        if (null == faceFrameDataArr || faceFrameDataArr.facesNum <= 0) {
            return false;
        }
        return true;
    }

    /**
     * (此方法弃用)
     * v2
     * initialize venus face model for video detecting landmarks
     *
     * @link #initVenusFaceDetectForVideoV2 ;
     */
    @Deprecated
    @Override
    public boolean initVenusFaceDetectForVideo() {
        return initVenusFaceDetectForVideoV2();
    }

    /**
     * v2
     * initialize venus face model for video detecting landmarks
     *
     * @return success
     */
    @Override
    public boolean initVenusFaceDetectForVideoV2() {
        // This runs before the model lookup, so the encoder setting changes even when the method
        // goes on to return false.
        com.zalsaza.common.SdkConfig.getInstance().setEnableSoftEncode(false);
        // There is no try block here, so unlike the other methods an exception from the lookup
        // propagates to the caller.
        String[] venusFaceModels = loadModel("vn2Face");
        if (null == venusFaceModels || venusFaceModels.length <= 0) {
            Logger.error(TAG, "initVenusFaceDetectForVideoV2() failed");
            return false;
        }
        // Runs only when the face model lookup succeeded; a failed lookup returns false above.
        com.zalsaza.common.SdkConfig.getInstance().setSupportedFormats(venusFaceModels);
        return true;
    }

    /**
     * v2
     * 去背景
     *
     * @param sourceBitmap 待去除背景的原图Bitmap
     * @return 去背景后的Bitmap
     */
    @Override
    public Bitmap removeBackground(Bitmap sourceBitmap) {
        Logger.info(TAG, "removeBackground invoke.");
        try {
            // These Log.d markers write numbered progress lines under TAG between the steps,
            // separately from the Logger calls.
            Log.d(TAG, "removeBackground: 1111");
            String[] modelDirPath = loadModel("vn2Portrait");
            Log.d(TAG, "removeBackground: 2222");
            if (null == modelDirPath || modelDirPath.length <= 0) {
                throw new Exception("removeBackground() init model failed");
            }
            Log.d(TAG, "removeBackground: 5555");
            // Portrait segmentation shares the "vn2Portrait" key with fetchSegmentForAlphaMask and
            // fetchSegmentMask.
            Bitmap maskBitmap = Venus2Utils.segmentPortrait(modelDirPath, sourceBitmap);
            Log.d(TAG, "removeBackground: 666");
            if (null == maskBitmap) {
                throw new Exception("removeBackground() create maskBitmap failed!");
            }
            Log.d(TAG, "removeBackground: 7777");
            // Unlike fetchSegmentMask there is no flag: the mask is always processed and turned
            // into a cutout.
            Venus2Utils.darkenByLuma(maskBitmap);
            Log.d(TAG, "removeBackground: 888");
            Bitmap cutoutBitmap = Venus2Utils.cutOutBitmap(sourceBitmap, maskBitmap);
            // The mask is released after the cutout is built, and the cutout is the only bitmap
            // returned.
            maskBitmap.recycle();
            Log.d(TAG, "removeBackground: 999");
            Logger.info(TAG, "removeBackground success.");
            return cutoutBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * v2
     * 创建分割遮罩bitmap
     *
     * @param sourceBitmap 待抠图的指定bitmap
     * @param alpha        透明度百分比
     * @return 分割的遮罩Bitmap
     */
    @Override
    public Bitmap fetchSegmentForAlphaMask(Bitmap sourceBitmap, int alpha) {
        Logger.info(TAG, "fetchSegmentForAlphaMask invoke.");
        try {
            // The exception messages in this method name removeBackgroundWithMask(), which is the
            // text that reaches Crashlytics.
            String[] modelDirPath = loadModel("vn2Portrait");
            if (null == modelDirPath || modelDirPath.length <= 0) {
                throw new Exception("removeBackgroundWithMask() init model failed");
            }
            Bitmap maskBitmap = Venus2Utils.segmentPortrait(modelDirPath, sourceBitmap);
            if (null == maskBitmap) {
                throw new Exception("removeBackgroundWithMask() create maskBitmap failed!");
            }
            // The mask is changed in place with a fixed first argument of 50 and the caller's
            // alpha. There is no range check on alpha here before it is passed on.
            Venus2Utils.thresholdBitmap(maskBitmap, 50, alpha);
            Logger.info(TAG, "fetchSegmentForAlphaMask success.");
            // The thresholded mask is returned unrecycled, and the caller owns it.
            return maskBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * v2
     * 从给定图片获取指定人像 遮罩图\提取图
     *
     * @param sourceBitmap 待抠图的指定bitmap
     * @param isCutOut    true 仅提取出人像部分 并以透明为背景色返回bitmap，false 仅提取曝光图（除扣剪区域，剩余部分像素以0,0,0的rgb填充）
     * @return Bitmap
     */
    @Override
    public Bitmap fetchSegmentMask(Bitmap sourceBitmap, boolean isCutOut) {
        Logger.info(TAG, "fetchSegmentMask invoke.");
        try {
            // Same lookup and checks as fetchSegmentForAlphaMask, but the mask is returned without
            // thresholding.
            String[] modelDirPath = loadModel("vn2Portrait");
            if (null == modelDirPath || modelDirPath.length <= 0) {
                throw new Exception("removeBackgroundWithMask() init model failed");
            }
            Bitmap maskBitmap = Venus2Utils.segmentPortrait(modelDirPath, sourceBitmap);
            if (null == maskBitmap) {
                throw new Exception("removeBackgroundWithMask() create maskBitmap failed!");
            }
            // The false branch returns the portrait mask untouched, with no darkenByLuma or
            // threshold step.
            if (!isCutOut) {
                return maskBitmap;
            } else {
                Venus2Utils.darkenByLuma(maskBitmap);
                Bitmap cutoutBitmap = Venus2Utils.cutOutBitmap(sourceBitmap, maskBitmap);
                // Recycled only in the cutout branch, since here a new bitmap replaces the mask as
                // the result.
                maskBitmap.recycle();
                Logger.info(TAG, "fetchSegmentMask success.");
                return cutoutBitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * v2
     * 创建人头分割遮罩bitmap
     *
     * @param sourceBitmap 待抠图的指定bitmap
     * @param alpha        透明度百分比
     * @return 分割的遮罩Bitmap
     */
    @Override
    public Bitmap fetchHeadForAlphaMask(Bitmap sourceBitmap, int alpha) {
        Logger.info(TAG, "fetchHeadForAlphaMask invoke.");
        try {
            // Only the head model lookup is checked. The face model array is fetched inline below
            // and passed to segmentHead whether or not it is null or empty.
            String[] modelDirPath = loadModel("vn2Head");
            if (null == modelDirPath || modelDirPath.length <= 0) {
                throw new Exception("fetchHead() init model failed");
            }
            // segmentHead takes two model sets, face first and head second, so this method needs
            // both keys to resolve.
            Bitmap maskBitmap = Venus2Utils.segmentHead(loadModel("vn2Face"),modelDirPath, sourceBitmap);
            if (null == maskBitmap) {
                throw new Exception("fetchHead() create maskBitmap failed!");
            }
            // Same threshold call as the portrait alpha mask, applied to the head mask.
            Venus2Utils.thresholdBitmap(maskBitmap, 50, alpha);
            return maskBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * v2 Head Segment
     * 提取一张图中的人头
     *
     * @param sourceBitmap 待抠图的指定bitmap
     * @return Bitmap
     * @link #fetchHeadV2
     */
    @Override
    public Bitmap fetchHead(Bitmap sourceBitmap) {
        // Kept for the interface; all head cutout work happens in fetchHeadV2.
        return fetchHeadV2(sourceBitmap);
    }

    /**
     * v2 Head Segment
     * 提取一张图中的人头
     *
     * @param sourceBitmap 待抠图的指定bitmap
     * @return Bitmap
     */
    @Override
    public Bitmap fetchHeadV2(Bitmap sourceBitmap) {
        Logger.info(TAG, "fetchHeadV2 invoke.");
        try {
            String[] modelDirPath = loadModel("vn2Head");
            if (null == modelDirPath || modelDirPath.length <= 0) {
                throw new Exception("fetchHead() init model failed");
            }
            // As in fetchHeadForAlphaMask, the face model result goes to segmentHead without its
            // own check.
            Bitmap maskBitmap = Venus2Utils.segmentHead(loadModel("vn2Face"),modelDirPath, sourceBitmap);
            if (null == maskBitmap) {
                throw new Exception("fetchHead() create maskBitmap failed!");
            }
            // There is no isCutOut option here, so the result is always a cutout and never the raw
            // mask.
            Venus2Utils.darkenByLuma(maskBitmap);
            Bitmap cutoutBitmap = Venus2Utils.cutOutBitmap(sourceBitmap, maskBitmap);
            maskBitmap.recycle();
            Logger.info(TAG, "fetchHead success.");
            return cutoutBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * v2 Hair Segment
     * 提取一张图中的人头发
     *
     * @param sourceBitmap 待抠图的指定bitmap
     * @param isCutOut    true 仅提取出扣剪部分 并以透明为背景色返回bitmap，false 仅提取曝光图（除扣剪区域，剩余部分像素以0,0,0的rgb填充）
     * @return Bitmap
     */
    @Override
    public Bitmap fetchHair(Bitmap sourceBitmap, boolean isCutOut) {
        Logger.info(TAG, "fetchHair invoke.");
        try {
            // Same mask-or-cutout flow as fetchClothes, with the hair model key and segmentHair.
            String[] modelDirPath = loadModel("vn2Hair");
            if (null == modelDirPath || modelDirPath.length <= 0) {
                throw new Exception("fetchHair() init model failed");
            }
            Bitmap maskBitmap = Venus2Utils.segmentHair(modelDirPath, sourceBitmap);
            if (null == maskBitmap) {
                throw new Exception("fetchHair() create maskBitmap failed!");
            }
            // Returns the hair mask itself when no cutout is requested, leaving it to the caller
            // to recycle.
            if (!isCutOut) {
                return maskBitmap;
            } else {
                Venus2Utils.darkenByLuma(maskBitmap);
                Bitmap cutoutBitmap = Venus2Utils.cutOutBitmap(sourceBitmap, maskBitmap);
                // Releases the mask once cutOutBitmap has produced the result.
                maskBitmap.recycle();
                Logger.info(TAG, "fetchHair success.");
                return cutoutBitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * v2 Comic Segment
     * 提取一张图中的Comic
     *
     * @param sourceBitmap 待抠图的指定bitmap
     * @return Bitmap
     */
    @Override
    public Bitmap fetchComic(Bitmap sourceBitmap) {
        app.log.Logger.i(TAG, "fetchComic invoke.");
        try {
            // Unlike the segment methods, the helper's output is returned without darkenByLuma or
            // cutOutBitmap.
            String[] modelDirPath = loadModel("vn2Comic");
            if (null == modelDirPath || modelDirPath.length <= 0) {
                throw new Exception("fetchComic() init model failed");
            }
            // The variable is called maskBitmap, but it holds the stylized image that is returned
            // to the caller.
            Bitmap maskBitmap = Venus2Utils.comicStylize(modelDirPath, sourceBitmap);
            if (null == maskBitmap) {
                throw new Exception("fetchComic() create maskBitmap failed!");
            }
            return maskBitmap;
        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

    /**
     * v2 Sky Segment
     * 提取一张图中的Sky
     *
     * @param sourceBitmap 待抠图的指定bitmap
     * @return Bitmap
     */
    @Override
    public Bitmap fetchSky(Bitmap sourceBitmap) {
        // Defaults to a cutout, the same as the one-argument fetchClothes and fetchHair.
        return fetchSky(sourceBitmap, true);
    }

    @Override
    public Bitmap fetchClothes(Bitmap sourceBitmap) {
        // Passing true means callers of this overload always receive a cutout, never the raw
        // clothes mask.
        return fetchClothes(sourceBitmap, true);
    }


    @Override
    public Bitmap fetchHair(Bitmap sourceBitmap) {
        // Same default as the other one-argument overloads: a hair cutout.
        return fetchHair(sourceBitmap, true);
    }


    /**
     * v2 Sky Segment
     * 提取一张图中的Sky
     *
     * @param sourceBitmap 待抠图的指定bitmap
     * @param isCutOut    true 仅提取出扣剪部分 并以透明为背景色返回bitmap，false 仅提取曝光图（除扣剪区域，剩余部分像素以0,0,0的rgb填充）
     * @return Bitmap
     */
    @Override
    public Bitmap fetchSky(Bitmap sourceBitmap, boolean isCutOut) {
        Logger.info(TAG, "fetchSky invoke.");
        try {
            // Follows the common segment pattern with the "vn2Sky" key and segmentSky.
            String[] modelDirPath = loadModel("vn2Sky");
            if (null == modelDirPath || modelDirPath.length <= 0) {
                throw new Exception("fetchSky() init model failed");
            }
            Bitmap maskBitmap = Venus2Utils.segmentSky(modelDirPath, sourceBitmap);
            if (null == maskBitmap) {
                throw new Exception("fetchSky() create maskBitmap failed!");
            }

            // The raw sky mask is returned for false, so the caller owns and must release it.
            if (!isCutOut) {
                return maskBitmap;
            } else {
                Venus2Utils.darkenByLuma(maskBitmap);
                Bitmap cutoutBitmap = Venus2Utils.cutOutBitmap(sourceBitmap, maskBitmap);
                // The mask is released only after the cutout is built, and only the cutout leaves
                // the method.
                maskBitmap.recycle();
                Logger.info(TAG, "fetchSky success.");
                return cutoutBitmap;
            }

        } catch (Exception e) {
            e.printStackTrace();
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return null;
    }

}
