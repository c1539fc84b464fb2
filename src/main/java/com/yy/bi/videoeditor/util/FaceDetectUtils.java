/*
 * Runs face landmark detection on an image file and keeps the last two results in a small cache
 * keyed by file contents. detectFaceInfoWithFilePath checks that cache, copies the file to a temp
 * file and decodes it to a bitmap. It passes the bitmap to the Venus instance from VeServices and
 * turns the output into an OrangeFilter frame result with convertLandmarks. It then stamps the
 * bitmap size on the result, caches a copy made by copyFrameResult and returns that copy.
 * getFaceInfoJson reduces that result to its first face through toFaceModel and serializes it. The
 * cache queue is static, so every caller in the process shares it.
 */
package com.yy.bi.videoeditor.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Pair;

import androidx.annotation.Keep;

import com.orangefilter.OrangeFilter;
import com.venus.Venus2;
import com.yy.bi.videoeditor.interfaces.VeServices;
import com.yy.bi.videoeditor.utils.FileUtils;
import com.yy.bi.videoeditor.utils.JsonUtils;

import java.io.File;
import java.util.concurrent.ConcurrentLinkedQueue;

import app.log.Logger;
import tv.athena.util.RuntimeInfo;

/**
 * Every member is static, and the only state is the shared recentResults queue.
 */
public class FaceDetectUtils {
    /**
     * Holds at most two (key, result) pairs, oldest first. The key is the file's MD5 (fileMd5Safe),
     * not the raw path string.
     */
    public static ConcurrentLinkedQueue<Pair<String, facedetect.FaceFrameResult>> recentResults = new ConcurrentLinkedQueue<>();

    /**
     * When two entries are already held, the oldest is removed before the new one is added, so
     * sequential calls never leave more than two. Nothing checks for an existing entry under the
     * same key, so caching the same file twice stores it twice.
     */
    public static void cacheResult(String filePath, facedetect.FaceFrameResult result) {
        if (recentResults.size() >= 2) {
            recentResults.poll();
        }
        // The key hashes the file's bytes on every call. A path whose contents changed therefore
        // misses the cache, and two paths with identical bytes share an entry.
        String key = tv.athena.util.encode.StringEncoder.fileMd5Safe(new File(filePath));
        recentResults.offer(new Pair<>(key, result));
    }

    /**
     * Hashes the file again and scans from oldest to newest, returning the first entry whose key
     * matches, or null when none does.
     */
    public static facedetect.FaceFrameResult getCachedResult(String filePath) {
        String key = tv.athena.util.encode.StringEncoder.fileMd5Safe(new File(filePath));
        for (Pair<String, facedetect.FaceFrameResult> pair : recentResults) {
            if (pair.first.equals(key)) {
                return pair.second;
            }
        }
        return null;
    }

    /**
     * Returns null only when detection yields no result at all. A picture with no face still
     * produces JSON, with mFaceCount 0 and one empty face entry, because convertLandmarks returns
     * a non-null result for zero faces.
     */
    public static String getFaceInfoJson(String filePath) {
        facedetect.FaceFrameResult result = detectFaceInfoWithFilePath(filePath, true);
        if (result != null) {
            BIUFaceModel model = FaceDetectUtils.toFaceModel(result);
            return JsonUtils.toJson(model);
        }
        return null;
    }

    /**
     * Always decodes at full size and consults the cache first, the same path getFaceInfoJson
     * takes.
     */
    public static facedetect.FaceFrameResult detectFaceInfo(String filePath) {
        return detectFaceInfoWithFilePath(filePath, true);
    }

    /**
     * When shouldZoom is true the image decodes at full size; when false it decodes at one eighth
     * of each side. The cache lookup ignores shouldZoom, so a result stored in one mode is
     * returned for the other, width and height included. Returns null on a decode failure, on an
     * unexpected detector return type or on any exception, and the temp file is deleted in every
     * case once it exists.
     */
    public static facedetect.FaceFrameResult detectFaceInfoWithFilePath(String filePath, boolean shouldZoom) {
        facedetect.FaceFrameResult cached = getCachedResult(filePath);
        if (cached != null) {
            return cached;
        }
        File file = new File(filePath);
        // The extension becomes the temp file's suffix. If it is null, createTempFile falls back
        // to its own default suffix.
        String extension = FileUtils.getFileExtension2(filePath, null);
        File tmpFile = null;
        try {
            // Detection runs on a temporary copy, and the extension is kept as the suffix. The
            // copy is deleted once detection finishes.
            tmpFile = File.createTempFile(System.currentTimeMillis() + "", extension);
            FileUtils.copyFile(file, tmpFile);
            String tmpFilePath = tmpFile.getAbsolutePath();
            Bitmap bitmap;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = false;
            if (!shouldZoom) {
                // Example: a 4000x3000 image decodes to 500x375, and those are the width and
                // height stored in the result.
                options.inSampleSize = 8;
            }
            // decodeFile returns null for unreadable or non-image data, which ends detection with
            // null and leaves the cache untouched.
            bitmap = BitmapFactory.decodeFile(tmpFilePath, options);
            if (bitmap == null) {
                return null;
            }
            // getLandmarksV2 is typed as Object. Only a VN2_FaceFrameDataArr is converted; any
            // other value leaves result null.
            Object obj = VeServices.getInstance().getVenus().getLandmarksV2(bitmap);
            facedetect.FaceFrameResult result = null;
            if (obj instanceof Venus2.VN2_FaceFrameDataArr) {
                Venus2.VN2_FaceFrameDataArr faceFrameDataArr = (Venus2.VN2_FaceFrameDataArr) obj;
                result = convertLandmarks(faceFrameDataArr);
            }

            if (result != null) {
                // The stored size is the decoded bitmap's size, which differs from the file's
                // pixel size whenever sampling applied.
                result.frameData.width = bitmap.getWidth();
                result.frameData.height = bitmap.getHeight();
                // The copy, not result, is both cached and returned, so the caller and the cache
                // hold the same object. Because copyFrameResult shares arrays such as facePoints,
                // writing into them also changes the cached entry.
                facedetect.FaceFrameResult copy = copyFrameResult(result);
                Logger.info("FaceDetectUtils", " load faceDetectFile:" + filePath);
                cacheResult(filePath, copy);
                // Drawing reads the original path and runs after caching. Any exception it throws
                // is caught below, so this call returns null while the result stays cached, and
                // the next call returns it.
                drawFacePoints(filePath, copy);
                return copy;
            }
        } catch (Exception e) {
            Logger.error("FaceDetectUtils", "detectFaceInfoWithFilePath fail", e);
        } finally {
            if (tmpFile != null) {
                tmpFile.delete();
            }
        }
        return null;
    }

    /**
     * Does work only when RuntimeInfo.isDebug is set and at least one face was found. It decodes
     * the original file at full size and draws a green dot of radius 4 for each point of the first
     * face only, scaling each x,y pair by the image size. Example: the pair (0.25, 0.5) on an
     * 800x600 image lands at (200, 300).
     */
    public static void drawFacePoints(String filePath, facedetect.FaceFrameResult faceFrameResult) {
        // 调试模式下,检查关键点绘制
        if (RuntimeInfo.isDebug) {
            if (faceFrameResult.faceCount > 0) {
                Bitmap inBitmap = BitmapFactory.decodeFile(filePath);
                Paint paint = new Paint();
                paint.setColor(Color.GREEN);
                paint.setStyle(Paint.Style.FILL);
                paint.setAntiAlias(true);
                // Drawing goes onto a new bitmap of the same size, because Canvas needs a mutable
                // bitmap and decodeFile returns an immutable one by default.
                Bitmap bitmap = Bitmap.createBitmap(inBitmap.getWidth(), inBitmap.getHeight(), Bitmap.Config.ARGB_4444);
                Canvas canvas = new Canvas(bitmap);
                canvas.drawBitmap(inBitmap, 0, 0, paint);
                float canvasWidth = inBitmap.getWidth();
                float canvasHeight = inBitmap.getHeight();
                // Steps by two, so facePoints is read as consecutive x,y pairs and its length is
                // expected to be even.
                for (int i=0; i<faceFrameResult.frameData.faceFrameDataArr[0].facePoints.length; i+=2) {
                    canvas.drawCircle(
                            faceFrameResult.frameData.faceFrameDataArr[0].facePoints[i] * canvasWidth,
                            faceFrameResult.frameData.faceFrameDataArr[0].facePoints[i+1] * canvasHeight,
                            4, paint
                    );


                }
                canvas.save();
                canvas.restore();
            }
        }
    }

    /**
     * Builds a new result from the detector output and never returns null. A null or zero-face
     * input gives faceCount 0 and a null faceFrameDataArr. Otherwise each face, in detector order,
     * gets one faceRects row of four floats and one OF_FaceFrameData.
     */
    public static facedetect.FaceFrameResult convertLandmarks(Venus2.VN2_FaceFrameDataArr faceFrameDataArr) {
        facedetect.FaceFrameResult result = new facedetect.FaceFrameResult();
        // frameData is created here only if the constructor left it null.
        if (result.frameData == null) {
            result.frameData = new OrangeFilter.OF_FrameData();
        }
        if (faceFrameDataArr == null || faceFrameDataArr.facesNum <= 0) {
            result.faceCount = 0;
            result.frameData.faceFrameDataArr = null;
            return result;
        }

        // These checks compare facesNum with the new result's current count and arrays. The arrays
        // are allocated to facesNum whenever the count differs or an array is missing, and each
        // faceRects row has four slots.
        if (faceFrameDataArr.facesNum != result.faceCount || result.faceRects == null) {
            result.faceRects = new float[faceFrameDataArr.facesNum][4];
        }

        if (faceFrameDataArr.facesNum != result.faceCount
                || result.frameData.faceFrameDataArr == null) {
            result.frameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[faceFrameDataArr.facesNum];
            for (int i=0; i<faceFrameDataArr.facesNum; i++) {
                result.frameData.faceFrameDataArr[i] = new OrangeFilter.OF_FaceFrameData();
            }
        }

        result.faceCount = faceFrameDataArr.facesNum;
        for (int i=0; i<faceFrameDataArr.facesNum; i++) {
            // Copies exactly four values per face, so each detector faceRect must hold at least
            // four floats.
            System.arraycopy(faceFrameDataArr.facesArr[i].faceRect, 0, result.faceRects[i], 0, result.faceRects[i].length);
        }

        for (int j=0; j<faceFrameDataArr.facesNum; j++) {
            result.frameData.faceFrameDataArr[j].facePoints =
                    faceFrameDataArr.facesArr[j].faceLandmarks.clone();
            result.frameData.faceFrameDataArr[j].score = faceFrameDataArr.facesArr[j].faceScore;
            // A single flag covers both eyes: a blink of either eye sets isEyeBlink.
            result.frameData.faceFrameDataArr[j].isEyeBlink = faceFrameDataArr.facesArr[j].blinkLeftEye
                    || faceFrameDataArr.facesArr[j].blinkRightEye;
            result.frameData.faceFrameDataArr[j].isHeadPitch = faceFrameDataArr.facesArr[j].nodHead;
            result.frameData.faceFrameDataArr[j].isHeadYaw = faceFrameDataArr.facesArr[j].shakeHead;
            result.frameData.faceFrameDataArr[j].isMouthOpen = faceFrameDataArr.facesArr[j].openMouth;
        }
        return result;
    }

    /**
     * Creates new container objects for frameData and for each face, gesture, body, audio and AR
     * camera entry. The fields inside them are assigned directly, so arrays such as facePoints
     * stay shared with the source. A source with null frameData gives a copy whose frameData is
     * left as the constructor set it.
     */
    public static facedetect.FaceFrameResult copyFrameResult(facedetect.FaceFrameResult frameResult) {
        facedetect.FaceFrameResult result = new facedetect.FaceFrameResult();
        result.faceCount = frameResult.faceCount;
        result.orientation = frameResult.orientation;
        result.index = frameResult.index;
        result.timestamp = frameResult.timestamp;
        if (frameResult.frameData != null) {
            result.frameData = new OrangeFilter.OF_FrameData();
            result.frameData.imageData = frameResult.frameData.imageData;
            result.frameData.width = frameResult.frameData.width;
            result.frameData.height = frameResult.frameData.height;
            result.frameData.widthStep = frameResult.frameData.widthStep;
            result.frameData.format = frameResult.frameData.format;
            result.frameData.rotateType = frameResult.frameData.rotateType;

            if (frameResult.frameData.faceFrameDataArr != null) {
                result.frameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[frameResult.frameData.faceFrameDataArr.length];
                for (int i = 0; i < frameResult.frameData.faceFrameDataArr.length; i++) {
                    result.frameData.faceFrameDataArr[i] = new OrangeFilter.OF_FaceFrameData();
                    result.frameData.faceFrameDataArr[i].facePoints = frameResult.frameData.faceFrameDataArr[i].facePoints;
                    result.frameData.faceFrameDataArr[i].isBrowJump = frameResult.frameData.faceFrameDataArr[i].isBrowJump;
                    result.frameData.faceFrameDataArr[i].isEyeBlink = frameResult.frameData.faceFrameDataArr[i].isEyeBlink;
                    result.frameData.faceFrameDataArr[i].isHeadPitch = frameResult.frameData.faceFrameDataArr[i].isHeadPitch;
                    result.frameData.faceFrameDataArr[i].isHeadYaw = frameResult.frameData.faceFrameDataArr[i].isHeadYaw;
                    result.frameData.faceFrameDataArr[i].isMouthOpen = frameResult.frameData.faceFrameDataArr[i].isMouthOpen;
                    result.frameData.faceFrameDataArr[i].openMouthIntensity = frameResult.frameData.faceFrameDataArr[i].openMouthIntensity;
                }
            }

            if (frameResult.frameData.gestureFrameDataArr != null) {
                result.frameData.gestureFrameDataArr = new OrangeFilter.OF_GestureFrameData[frameResult.frameData.gestureFrameDataArr.length];
                for (int i = 0; i < frameResult.frameData.gestureFrameDataArr.length; i++) {
                    result.frameData.gestureFrameDataArr[i] = new OrangeFilter.OF_GestureFrameData();
                    result.frameData.gestureFrameDataArr[i].height = frameResult.frameData.gestureFrameDataArr[i].height;
                    result.frameData.gestureFrameDataArr[i].width = frameResult.frameData.gestureFrameDataArr[i].width;
                    result.frameData.gestureFrameDataArr[i].type = frameResult.frameData.gestureFrameDataArr[i].type;
                    result.frameData.gestureFrameDataArr[i].x = frameResult.frameData.gestureFrameDataArr[i].x;
                    result.frameData.gestureFrameDataArr[i].y = frameResult.frameData.gestureFrameDataArr[i].y;
                }
            }

            if (frameResult.frameData.bodyFrameDataArr != null) {
                result.frameData.bodyFrameDataArr = new OrangeFilter.OF_BodyFrameData[frameResult.frameData.bodyFrameDataArr.length];
                for (int i = 0; i < frameResult.frameData.bodyFrameDataArr.length; i++) {
                    result.frameData.bodyFrameDataArr[i] = new OrangeFilter.OF_BodyFrameData();
                    result.frameData.bodyFrameDataArr[i].bodyPoints = frameResult.frameData.bodyFrameDataArr[i].bodyPoints;
                    result.frameData.bodyFrameDataArr[i].bodyPointsScore = frameResult.frameData.bodyFrameDataArr[i].bodyPointsScore;
                }
            }

            if (frameResult.frameData.segmentFrameData != null) {
                result.frameData.segmentFrameData = new OrangeFilter.OF_SegmentFrameData();
            }

            if (frameResult.frameData.audioFrameData != null) {
                result.frameData.audioFrameData = new OrangeFilter.OF_AudioFrameData();
                result.frameData.audioFrameData.beat = frameResult.frameData.audioFrameData.beat;
                result.frameData.audioFrameData.frequencyData = frameResult.frameData.audioFrameData.frequencyData;
                result.frameData.audioFrameData.loudness = frameResult.frameData.audioFrameData.loudness;
                result.frameData.audioFrameData.loudnessSmooth = frameResult.frameData.audioFrameData.loudnessSmooth;
            }

            if (frameResult.frameData.arCameraData != null) {
                result.frameData.arCameraData = new OrangeFilter.OF_ArCameraData();
                result.frameData.arCameraData.state = frameResult.frameData.arCameraData.state;
                result.frameData.arCameraData.transform = frameResult.frameData.arCameraData.transform;
                result.frameData.arCameraData.eulerAngles = frameResult.frameData.arCameraData.eulerAngles;
            }

            result.frameData.cameraMat = frameResult.frameData.cameraMat;
            result.frameData.trackOn = frameResult.frameData.trackOn;
            result.frameData.curNode = frameResult.frameData.curNode;
            result.frameData.pickPoint = frameResult.frameData.pickPoint;
            result.frameData.pickOn = frameResult.frameData.pickOn;
            result.frameData.pickResult = frameResult.frameData.pickResult;
            result.frameData.isUseOFFace = frameResult.frameData.isUseOFFace;
        }

        return result;
    }


    /**
     * Keeps at most the first face. The model always has a one-element faceFrameDataArr; it is
     * filled and counted (mFaceCount 1) only when frameData holds at least one face, and otherwise
     * keeps default fields with mFaceCount 0. Example: a three-face result gives mFaceCount 1 and
     * only face 0's data. facePoints is shared with the source rather than copied.
     */
    public static BIUFaceModel toFaceModel(facedetect.FaceFrameResult faceResult) {
        BIUFaceModel faceModel = new BIUFaceModel();
        BIUFaceModel.BIUFaceInfo faceInfo = new BIUFaceModel.BIUFaceInfo();

        faceModel.faceFrameDataArr = new BIUFaceModel.BIUFaceInfo[1];
        faceModel.faceFrameDataArr[0] = faceInfo;

        OrangeFilter.OF_FrameData ofFrameData = faceResult.frameData;
        // Without frameData, the model keeps its own defaults for size, widthStep, format and
        // rotateType.
        if (ofFrameData != null) {
            faceModel.width = ofFrameData.width;
            faceModel.height = ofFrameData.height;

            faceModel.widthStep = ofFrameData.widthStep;
            faceModel.format = ofFrameData.format;
            faceModel.rotateType = ofFrameData.rotateType;

            if (ofFrameData.faceFrameDataArr != null && ofFrameData.faceFrameDataArr.length > 0) {
                OrangeFilter.OF_FaceFrameData ofFaceFrameData = ofFrameData.faceFrameDataArr[0];

                faceModel.faceFrameDataArr[0].facePoints = ofFaceFrameData.facePoints;
                faceModel.faceFrameDataArr[0].isBrowJump = ofFaceFrameData.isBrowJump;
                faceModel.faceFrameDataArr[0].isEyeBlink = ofFaceFrameData.isEyeBlink;
                faceModel.faceFrameDataArr[0].isHeadPitch = ofFaceFrameData.isHeadPitch;
                faceModel.faceFrameDataArr[0].isHeadYaw = ofFaceFrameData.isHeadYaw;
                faceModel.faceFrameDataArr[0].isMouthOpen = ofFaceFrameData.isMouthOpen;
                faceModel.faceFrameDataArr[0].openMouthIntensity = ofFaceFrameData.openMouthIntensity;

                faceModel.mFaceCount = 1;
            }
        }

        return faceModel;
    }

    @Keep
    public static class BIUFaceModel {
        // 当前脸数
        public int mFaceCount = 0;
        // 图片
        public int width;
        public int height;

        /**
         * These initial values remain only when toFaceModel finds no frameData; otherwise it
         * overwrites them.
         */
        public int widthStep = 0;
        public int format = 3;
        public int rotateType = 0;

        public BIUFaceModel.BIUFaceInfo[] faceFrameDataArr;

        // 脸关键点以及部分属性
        @Keep
        public static class BIUFaceInfo {
            //脸关键点数据
            public float[] facePoints;
            //是否在挑眉
            public boolean isBrowJump;
            //是否在眨眼
            public boolean isEyeBlink;
            //是否在点头
            public boolean isHeadPitch;
            //是否在摇头
            public boolean isHeadYaw;
            //是否在张嘴
            public boolean isMouthOpen;
            //张嘴动作影响程度
            public float openMouthIntensity;
        }
    }
}
