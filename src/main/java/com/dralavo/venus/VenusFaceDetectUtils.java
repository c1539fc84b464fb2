/*
 * Detects the first face in an image file or bitmap and writes its box and landmarks as JSON in
 * pixel coordinates. Detection goes through Venus2Utils.detectFace, and a result counts only when
 * the first face has landmarks. The detector's normalized coordinates are multiplied in place by
 * scaleRect and scaleLandmarks, using the image size from a bounds-only decode. writeLandmarkJson
 * fills a template read from the static faceDataDir path when one is set, and otherwise builds a
 * fresh object. writeLandmarksToPath always builds a fresh object at a given path.
 */
package com.dralavo.venus;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;

import com.bi.basesdk.util.FileUtils2;
import com.dralavo.commonutil.util.UrlStringUtils;
import com.dralavo.venus.bean.FaceItemVN2Data;
import effect.params.EffectJsonMerger;
import com.venus.Venus2;

import java.io.File;

import app.log.Logger;

import org.json.JSONArray;
import org.json.JSONObject;

public class VenusFaceDetectUtils {


    /**
     * writeLandmarkJson reads the file at this path as template JSON; a null or empty value means
     * no template. The field is static, so one value serves all callers.
     */
    public static String faceDataDir;

    public static String getFaceDataDir() {
        return faceDataDir;
    }

    public static void setFaceDataDir(String faceDataDir) {
        VenusFaceDetectUtils.faceDataDir = faceDataDir;
    }

    /**
     * Builds the landmark file name from the URL through UrlStringUtils.toFileName plus
     * ".landmark", and returns an empty string for null or empty input.
     */
    public static String buildLandmarkFileName(String faceUrl) {
        if (!TextUtils.isEmpty(faceUrl)) {
            return UrlStringUtils.toFileName(faceUrl) + ".landmark";
        }
        return "";
    }

    /**
     * Places the landmark file beside the image. A bare file name has no parent, so File resolves
     * the name against the working directory. Any exception yields an empty string.
     */
    public static String landmarkPathFor(String imagePath) {
        try {
            String name = buildLandmarkFileName(imagePath);
            if (!TextUtils.isEmpty(imagePath)) {
                return new File(new File(imagePath).getParent(), name).getAbsolutePath();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns false when the image can't be decoded or has no first face with landmarks. Otherwise
     * it returns true if writeToFile is false, or the result of writing the JSON beside the image.
     */
    public static boolean detectLandmarksForImage(String[] modelPath, String inputImg, boolean writeToFile) {
        Venus2.VN2_FaceFrameData faceFrameData = null;

        FaceItemVN2Data faceItem = detectFaceFromFile(modelPath, inputImg);
        if (faceItem == null) {
            return false;
        }
        Venus2.VN2_FaceFrameDataArr faceFrameDataArr = faceItem.getOutput();
        if (faceFrameDataArr.facesNum > 0 && faceFrameDataArr.facesArr != null && faceFrameDataArr.facesArr.length != 0) {
            Venus2.VN2_FaceFrameData firstFace = faceFrameDataArr.facesArr[0];
            if (firstFace != null && firstFace.faceLandmarks.length != 0) {
                faceFrameData = firstFace;
            }
        }
        Venus2.VN2_FaceFrameData faceFrame = faceFrameData;
        if (faceFrame == null) {
            return false;
        }
        if (writeToFile) {
            BitmapFactory.Options options1 = new BitmapFactory.Options();
            options1.inJustDecodeBounds = true;
            // A bounds-only decode reads just the header, which gives the pixel size used for
            // scaling without allocating the bitmap.
            BitmapFactory.decodeFile(inputImg, options1);
            if (options1.outWidth > 0 && options1.outHeight > 0) {
                String landmarkPath = landmarkPathFor(inputImg);
                if (!TextUtils.isEmpty(landmarkPath)) {
                    Logger.debug("VenusFaceDetectUtils", "landmarkPath is:" + landmarkPath);
                    return writeLandmarkJson(options1.outWidth, options1.outHeight, faceFrame, landmarkPath);
                }
                Logger.info("VenusFaceDetectUtils", "landmarkPath is  null");
                return false;
            }
            return false;
        }
        return true;
    }

    /**
     * Tries the template first; if there is no template, or filling it throws, it builds a new
     * object. Returns the write result, or false on error.
     */
    public static boolean writeLandmarkJson(int imgWidth, int imgHeight, Venus2.VN2_FaceFrameData data, String landmarkPath) {
        if (TextUtils.isEmpty(landmarkPath)) {
            return false;
        }
        Object boxArray = null;

        String originalJson = null;
        if (!TextUtils.isEmpty(getFaceDataDir())) {
            originalJson = FileUtils2.readFileAsString(getFaceDataDir());
        }
        File landmark = new File(landmarkPath);
        // The old file is removed before either write, so a failed write leaves no earlier data
        // behind.
        if (landmark.exists()) {
            landmark.delete();
        }
        try {
            if (!TextUtils.isEmpty(originalJson)) {
                JSONObject originalJSON = new JSONObject(originalJson);
                if (originalJSON.has("box")) {
                    // scaleRect and scaleLandmarks change arrays in place, so the template path
                    // scales copies and the fallback below still starts from unscaled values.
                    float[] boxData = scaleRect(imgWidth, imgHeight, data.faceRect.clone());
                    // JSONArray's array constructor needs API 19, so below that the template keys
                    // keep their old values.
                    if (Build.VERSION.SDK_INT >= 19) {
                        boxArray = new JSONArray(boxData);
                    } else {
                        boxArray = null;
                    }
                    if (boxArray != null) {
                        originalJSON.remove("box");
                        originalJSON.put("box", boxArray);
                    }
                }
                if (originalJSON.has("landmarks")) {
                    float[] ldmarks = scaleLandmarks(imgWidth, imgHeight, data.faceLandmarks.clone());
                    Object ldmarksObj = null;
                    if (Build.VERSION.SDK_INT >= 19) {
                        ldmarksObj = new JSONArray(ldmarks);
                    }
                    if (ldmarksObj != null) {
                        originalJSON.remove("landmarks");
                        originalJSON.put("landmarks", ldmarksObj);
                    }
                }
                // head_box gets the same pixel box as box, and is replaced only when the template
                // also had box.
                if (originalJSON.has("head_box") && boxArray != null) {
                    originalJSON.remove("head_box");
                    originalJSON.put("head_box", boxArray);
                }
                Logger.info("VenusFaceDetectUtils", "Tundra landmarks originalJSON->" + originalJSON.toString());
                // Any other template keys are written back unchanged.
                return FileUtils2.writeFile(landmark, originalJSON.toString().getBytes(), false, true);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("finished", false);
            // Unlike the template path, this path scales data.faceRect and data.faceLandmarks in
            // place, so the caller's face data holds pixel coordinates afterwards.
            float[] boxData = scaleRect(imgWidth, imgHeight, data.faceRect);
            JSONArray newBoxArray = null;
            if (Build.VERSION.SDK_INT >= 19) {
                newBoxArray = new JSONArray(boxData);
            }
            jsonObject.put("box", newBoxArray);
            float[] ldmarks = scaleLandmarks(imgWidth, imgHeight, data.faceLandmarks);
            if (ldmarks != null) {
                // Values come in x, y pairs, so 2n values count as n points.
                jsonObject.put("landmarks_count", ldmarks.length / 2);
            }
            jsonObject.put("landmarks", Build.VERSION.SDK_INT >= 19 ? new JSONArray(ldmarks) : null);
            jsonObject.put("head_box", newBoxArray);
            jsonObject.put("hair_type", 0);
            Logger.info("VenusFaceDetectUtils", "Tundra landmarks new jsonObject->" + jsonObject.toString());
            return FileUtils2.writeFile(landmark, jsonObject.toString().getBytes(), false, true);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 写到本地的 landmark.json 资源里面
     * @param modelPath 模型路径
     * @param inputImg 输入图片路径
     * @param outputPath 输出landmark.json路径
     * @return 是否检测到人脸
     */
    public static boolean writeLandmarksToPath(String[] modelPath, String inputImg, String outputPath) {
        Venus2.VN2_FaceFrameData faceFrameData = null;
        FaceItemVN2Data faceItem = detectFaceFromFile(modelPath, inputImg);
        if (faceItem == null) {
            return false;
        }
        Venus2.VN2_FaceFrameDataArr faceFrameDataArr = faceItem.getOutput();
        if (faceFrameDataArr.facesNum > 0 && faceFrameDataArr.facesArr != null && faceFrameDataArr.facesArr.length != 0) {
            Venus2.VN2_FaceFrameData firstFace = faceFrameDataArr.facesArr[0];
            if (firstFace != null && firstFace.faceLandmarks.length != 0) {
                faceFrameData = firstFace;
            }
        }
        Venus2.VN2_FaceFrameData faceFrame = faceFrameData;
        if (faceFrame == null) {
            return false;
        }
        String landmarkPath = outputPath;
        // An empty path writes nothing and still returns true. The same holds when the image size
        // can't be read or the write fails or throws; only a missing face gives false.
        if (TextUtils.isEmpty(landmarkPath)) {
            Logger.info("VenusFaceDetectUtils", "landmarkPath is  null");
            return true;
        }
        File landmark = new File(landmarkPath);
        File mkdirP = landmark.getParentFile();
        // Missing parent directories are created so that the write can create the file.
        if (mkdirP != null && !mkdirP.exists()) {
            mkdirP.mkdirs();
        }
        BitmapFactory.Options options1 = new BitmapFactory.Options();
        options1.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(inputImg, options1);
        if (options1.outWidth <= 0 || options1.outHeight <= 0) {
            return true;
        }
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("finished", false);
            // faceFrame.faceRect is scaled in place.
            float[] boxData = scaleRect(options1.outWidth, options1.outHeight, faceFrame.faceRect);
            Object boxArray = null;
            if (Build.VERSION.SDK_INT >= 19) {
                boxArray = new JSONArray(boxData);
            }
            jsonObject.put("box", boxArray);
            // The landmarks pass through EffectJsonMerger.convertLandmarks before scaling, which
            // writeLandmarkJson does not do.
            float[] ldmarks = EffectJsonMerger.convertLandmarks(faceFrame.faceLandmarks);
            float[] ldmarks2 = scaleLandmarks(options1.outWidth, options1.outHeight, ldmarks);
            if (ldmarks2 != null) {
                jsonObject.put("landmarks_count", ldmarks2.length / 2);
            }
            jsonObject.put("landmarks", Build.VERSION.SDK_INT >= 19 ? new JSONArray(ldmarks2) : null);
            jsonObject.put("head_box", boxArray);
            jsonObject.put("hair_type", 0);
            Logger.info("VenusFaceDetectUtils", "Tundra landmarks new jsonObject->" + jsonObject.toString());
            FileUtils2.writeFile(landmark, jsonObject.toString().getBytes(), false, true);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return true;
        }
    }



    /**
     * Multiplies a normalized left, top, right, bottom rect by the image size in place and returns
     * the same array; any length other than 4 gives null. For example, {0.1, 0.2, 0.5, 0.6} at
     * 1000x800 becomes {100, 160, 500, 480}.
     */
    public static float[] scaleRect(int imgWidth, int imgHeight, float[] rect) {
        if (rect.length != 4) {
            return null;
        }
        rect[0] = rect[0] * ((float) imgWidth);
        rect[1] = rect[1] * ((float) imgHeight);
        rect[2] = rect[2] * ((float) imgWidth);
        rect[3] = rect[3] * ((float) imgHeight);
        return rect;
    }

    /**
     * Scales interleaved x, y pairs in place, even indices by width and odd indices by height. For
     * example, {0.5, 0.25} at 1000x800 becomes {500, 200}. With an odd length the last value is
     * left as is, because pointLen rounds down.
     */
    public static float[] scaleLandmarks(int imgWidth, int imgHeight, float[] landmarks) {
        int len = landmarks.length;
        int pointLen = len / 2;
        for (int i = 0; i < pointLen; i++) {
            if (i * 2 < len) {
                landmarks[i * 2] = landmarks[i * 2] * ((float) imgWidth);
            }
            if ((i * 2) + 1 < len) {
                landmarks[(i * 2) + 1] = landmarks[(i * 2) + 1] * ((float) imgHeight);
            }
        }
        return landmarks;
    }

    /**
     * Decodes the file as ARGB_8888 and recycles the decoded bitmap once detection returns. Gives
     * null for a null model path, an empty image path or an undecodable file.
     */
    public static FaceItemVN2Data detectFaceFromFile(String[] modelPath, String inputImg) {
        if (modelPath == null) {
            return null;
        }
        if (TextUtils.isEmpty(inputImg)) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap bitmap = BitmapFactory.decodeFile(inputImg, options);
        if (bitmap == null) {
            return null;
        }
        FaceItemVN2Data data = Venus2Utils.detectFace(modelPath, bitmap);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return data;
    }

    /**
     * Returns the whole frame array only when its first face has landmarks, and null otherwise.
     * The caller's bitmap is not recycled.
     */
    public static Venus2.VN2_FaceFrameDataArr detectFaceFrames(String[] modelPath, Bitmap bitmap) {
        Venus2.VN2_FaceFrameData faceFrameData = null;
        if (bitmap == null) {
            return null;
        }
        if (modelPath == null) {
            return null;
        }
        Venus2.VN2_FaceFrameDataArr faceFrameDataArr = Venus2Utils.detectFace(modelPath, bitmap).getOutput();
        if (faceFrameDataArr.facesNum > 0 && faceFrameDataArr.facesArr != null && faceFrameDataArr.facesArr.length != 0) {
            Venus2.VN2_FaceFrameData firstFace = faceFrameDataArr.facesArr[0];
            if (!(firstFace == null || firstFace.faceLandmarks.length == 0)) {
                faceFrameData = firstFace;
            }
        }
        if (faceFrameData == null) {
            return null;
        }
        return faceFrameDataArr;
    }
}
