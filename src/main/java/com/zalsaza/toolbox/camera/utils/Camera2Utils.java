/*
 * Static helpers for the Camera2 API that pick preview, picture and thumbnail sizes from
 * supported-size lists, check whether every camera reaches a hardware level, compute a display
 * orientation and copy Image planes into byte arrays. Every size selector sorts the caller's list
 * in place, largest area first, through SizeAreaComparator, so the list stays reordered after the
 * call. adjustResolutionForRange may swap the requested size for a preset before handing off to
 * selectPreviewSize. isCamera2Supported calls isHardwareLevelSupported once per camera, and
 * getHardwareLevelName and getFacingName only produce log labels. The class holds no mutable
 * state; TAG is its only field.
 */
package com.zalsaza.toolbox.camera.utils;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.ImageFormat;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.media.Image;

import com.zalsaza.api.config.AspectRatioType;
import com.zalsaza.api.videorecord.CameraDataUtils;
import com.zalsaza.svplayer.YuvProcessor;
import com.zalsaza.toolbox.camera.core.CameraFrameParams;
import app.log.Logger;
import com.zalsaza.toolbox.statistics.DetectTimer;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import static java.lang.Math.abs;

@TargetApi(21)
public class Camera2Utils {


    /**
     * Orders sizes by pixel area ascending, so callers wrap it in Collections.reverseOrder to get
     * largest first; equal areas compare as 0 and keep their list order under the stable
     * Collections.sort.
     */
    public static class SizeAreaComparator implements Comparator<CameraDataUtils.CameraSize> {

        @Override
        public int compare(CameraDataUtils.CameraSize smaller, CameraDataUtils.CameraSize bigger)
        {
            int area1 = smaller.width * smaller.height;
            int area2 = bigger.width * bigger.height;

            if (area1 < area2) {
                return -1;
            } else if(area1 > area2) {
                return 1;
            } else {
                return 0;
            }
        }
    }
    /**
     * In CAMERA_RESOLUTION_RANGE_MODE the requested size is replaced by one of four presets,
     * chosen by orientation and by whether the request is nearer 16:9 or 4:3; any other mode
     * passes the request through unchanged to selectPreviewSize.
     */
    public static CameraDataUtils.CameraSize adjustResolutionForRange(int orientation,
                                                                      int dstWidth,
                                                                      int dstHeight,
                                                                      double tolerance, ArrayList<CameraDataUtils.CameraSize> mPreviewSizes, CameraDataUtils.CameraResolutionMode resolutionMode){
        if (resolutionMode == CameraDataUtils.CameraResolutionMode.CAMERA_RESOLUTION_RANGE_MODE) {
            float ratio = 1.0f * dstWidth / dstHeight;
            // Only width greater than height counts as landscape, so square requests take the
            // portrait presets. Example: 1920x1080 has ratio 1.778, distance 0 to 16:9 and 0.444
            // to 4:3, giving 1280x720; 800x600 has ratio 1.333 and gives 640x480.
            if (dstWidth > dstHeight) {
                // The comparison is strict, so a ratio equally far from both targets picks the
                // 16:9 preset.
                if (abs(ratio - 16f / 9f) > abs(ratio - 4f / 3f)) {
                    dstWidth = 640;
                    dstHeight = 480;
                } else {
                    dstWidth = 1280;
                    dstHeight = 720;
                }
            } else {
                if (abs(ratio - 9f / 16f) > abs(ratio - 3f / 4f)) {
                    dstWidth = 480;
                    dstHeight = 640;
                } else {
                    dstWidth = 720;
                    dstHeight = 1280;
                }
            }
        }

        return selectPreviewSize(orientation, dstWidth, dstHeight, mPreviewSizes, tolerance);
    }

    /**
     *  判断设备上的所有摄像头是否都支持 Camera2 并达到指定的硬件等级。
     *
     * @see CameraMetadata#INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
     * @see CameraMetadata#INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED
     * @see CameraMetadata#INFO_SUPPORTED_HARDWARE_LEVEL_FULL
     * @see CameraMetadata#INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL
     */
    public static boolean isCamera2Supported(Context context, int level){
        // Starts true and is cleared by the first failing check, so true comes back only when
        // there is at least one camera and every camera has a facing and reaches the level.
        boolean isCamera2 = true;
        DetectTimer detectTimer = new DetectTimer();
        CameraManager manager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);

        // Without a camera service the method returns false before any camera is queried.
        if (manager == null)
            return false;

        try {
            String[] cameraIdList = manager.getCameraIdList();
            if (cameraIdList.length == 0) {
                isCamera2 = false;
                Logger.error(TAG, "No camera available, detect cost: " + detectTimer.elapsed());
                return isCamera2;
            }

            for (String cameraId : cameraIdList) {
                CameraCharacteristics cameraCharacteristics = manager.getCameraCharacteristics(cameraId);
                Integer facing = cameraCharacteristics.get(CameraCharacteristics.LENS_FACING);
                // A single camera with no LENS_FACING value fails the whole check at once.
                if (facing == null){
                    Logger.error(TAG, "Unexpected state: LENS_FACING null, detect cost: " + detectTimer.elapsed());
                    isCamera2 = false;
                    return isCamera2;
                }
                Logger.info(TAG, "camera2 facing: " + getFacingName(facing));
                // Breaks at the first camera below the required level; the remaining cameras are
                // not inspected.
                if(!isHardwareLevelSupported(cameraCharacteristics, level)){
                    Logger.error(TAG, "camera2 support detect fail, detect cost: " + detectTimer.elapsed());
                    isCamera2 = false;
                    break;
                }
            }

            if(isCamera2){
                Logger.info(TAG, "camera2 support detect success, detect cost: " + detectTimer.elapsed());
            }

        }catch (CameraAccessException e){
            e.printStackTrace();
            isCamera2 = false;
        }

        return isCamera2;
    }

    /**
     * 1. 根据缩略图或者预览的窗口大小和当前设备屏幕的rotation计算最终的targetRatio.
     *
     * 2. 根据这个targetRatio 在CameraAPI 所支持的缩略图或者预览的列表中挑选出宽高比最接近的一个,
     *    宽高比相差在tolerance以内时选尺寸差最小的。
     */
    public static CameraDataUtils.CameraSize selectThumbnailOrPictureSize(int orientation,
                                                           int thumbnailOrPreviewWidth,
                                                           int thumbnailOrPreviewHeight,
                                                           ArrayList<CameraDataUtils.CameraSize> sizes,
                                                           double tolerance,
                                                           boolean isThumbnail) {
        // Supported sizes are measured as landscape width/height, so at 0 or 180 the view ratio is
        // inverted to match. Example: a 1080x1920 view at orientation 0 gives 1920/1080 = 1.778.
        double targetRatio = ((double) thumbnailOrPreviewHeight) / ((double) thumbnailOrPreviewWidth);

        if (orientation == 90 || orientation == 270) {
            targetRatio = ((double) thumbnailOrPreviewWidth) / ((double) thumbnailOrPreviewHeight);
        }

        CameraDataUtils.CameraSize optimalSize = null;
        double minRatioDiff = Double.MAX_VALUE;
        int minSizeAreaDiff = Integer.MAX_VALUE;

        // Sorting in place, largest first, means that among candidates tied on ratio and size
        // difference the earlier, larger one is kept.
        Collections.sort(sizes, Collections.reverseOrder(new Camera2Utils.SizeAreaComparator()));

        for (CameraDataUtils.CameraSize size : sizes) {
            double ratio = (double) size.width / size.height;
            Logger.info(TAG, (isThumbnail ? "getSupportedThumbnailSizes " : "getSupportedPictureSizes ") + size.width + "x" + size.height + ", ratio:" + ratio);

            // Pixel distance from the view, with the view's sides swapped at 0 and 180 to line up
            // with the landscape size.
            int areaDiff = 0;
            if (orientation == 90 || orientation == 270) {
                areaDiff = abs(size.width - thumbnailOrPreviewWidth) + abs(size.height - thumbnailOrPreviewHeight);
            } else {
                areaDiff = abs(size.width - thumbnailOrPreviewHeight) + abs(size.height - thumbnailOrPreviewWidth);
            }
            // A strictly closer ratio always takes over. Example with target 1.778: 4000x3000
            // (ratio 1.333, diff 0.444) is taken first, then 1920x1080 (diff 0) replaces it.
            if (abs(ratio - targetRatio) < minRatioDiff) {
                optimalSize = size;
                minRatioDiff = abs(ratio - targetRatio);
                minSizeAreaDiff = areaDiff;
            }

            // A candidate whose ratio difference lies within tolerance of the best so far wins if
            // it is closer in size; minRatioDiff then takes that candidate's own difference, which
            // becomes the reference for the rest of the loop.
            if (abs(abs(ratio - targetRatio) - minRatioDiff) <= tolerance) {
                if (areaDiff < minSizeAreaDiff) {
                    optimalSize = size;
                    minRatioDiff = abs(ratio - targetRatio);
                    minSizeAreaDiff = areaDiff;
                }
            }
        }
        // Null when the list is empty.
        return optimalSize;
    }

    /**
     * 根据预览的宽高与camera支持的尺寸进行比较，找到最适合的尺寸作为camera的预览尺寸。
     * @param orientation 由获取到的屏幕旋转角度
     * @param previewWidth 由View 得到的预览的宽
     * @param previewHeight 由View 得到的预览的高
     * @param mPreviewSizes 由camera支持的预览尺寸的列表
     * @param tolerance 宽高比的容差
     * @see
     *  1. 首先得到目标宽高比, 其次得到camera支持的预览尺寸的宽高比, 选择宽高比最接近的尺寸。
     *  2. 宽高比相差在容差以内时, 选择一个尺寸差得最少的作为camera的预览尺寸。
     */
    public static CameraDataUtils.CameraSize selectPreviewSize(int orientation,
                                                               int previewWidth,
                                                               int previewHeight,
                                                               ArrayList<CameraDataUtils.CameraSize> mPreviewSizes,
                                                               double tolerance) {
        // The target ratio follows the same rule as selectThumbnailOrPictureSize: height/width at
        // 0 and 180, width/height at 90 and 270.
        double targetRatio = ((double) previewHeight) / ((double) previewWidth);

        if (orientation == 90 || orientation == 270) {
            targetRatio = ((double) previewWidth) / ((double) previewHeight);
        }

        CameraDataUtils.CameraSize optimalSize = null;
        double minRatioDiff = Double.MAX_VALUE;
        int minSizeAreaDiff = Integer.MAX_VALUE;

        // Reorders the caller's mPreviewSizes in place.
        Collections.sort(mPreviewSizes, Collections.reverseOrder(new Camera2Utils.SizeAreaComparator()));

        for (CameraDataUtils.CameraSize size : mPreviewSizes) {
            double ratio = (double) size.width / size.height;
            Logger.debug(TAG, "getSupportedPreviewSizes " + size.width + "x" + size.height + ", ratio:" + ratio);

            int areaDiff = 0;
            if (orientation == 90 || orientation == 270) {
                areaDiff = abs(size.width - previewWidth) + abs(size.height - previewHeight);
            } else {
                areaDiff = abs(size.width - previewHeight) + abs(size.height - previewWidth);
            }

            if (abs(ratio - targetRatio) < minRatioDiff) {
                optimalSize = size;
                minRatioDiff = abs(ratio - targetRatio);
                minSizeAreaDiff = areaDiff;
            }

            // Example: a 720x1280 view at orientation 0 gives target 1.778. 1920x1080 is taken
            // first (diff 0, size difference 640+360 = 1000). 1280x720 then matches the ratio with
            // size difference 0 and replaces it.
            if (abs(abs(ratio - targetRatio) - minRatioDiff) <= tolerance) {
                if (areaDiff < minSizeAreaDiff) {
                    optimalSize = size;
                    minRatioDiff = abs(ratio - targetRatio);
                    minSizeAreaDiff = areaDiff;
                }
            }
        }

        // Null when mPreviewSizes is empty.
        return optimalSize;
    }


    /**
     * 根据屏幕旋转角度和摄像头的传感器方向计算显示方向, 参数为空时返回-1
     */
    public static int getDisplayOrientation(int textureViewRotation, CameraFrameParams cameraFrameParams) {
        //必须确认前后置, 用设备的方向 + 摄像头的方向
        if (cameraFrameParams == null)
            return -1;
        int result;
        // Front camera: adds sensor orientation and rotation, then subtracts from 360 to undo the
        // mirroring. Example: sensor 270 with rotation 0 gives 270, then 90.
        if (cameraFrameParams.facing == CameraDataUtils.CameraFacing.FacingFront) {
            result = (cameraFrameParams.sensorOrientation + textureViewRotation) % 360;
            result = (360 - result) % 360;  // compensate the mirror
        } else {  // back-facing
            // Back camera: adding 360 keeps the value non-negative when the rotation exceeds the
            // sensor orientation. Example: sensor 90 with rotation 270 gives 180.
            result = (cameraFrameParams.sensorOrientation - textureViewRotation + 360) % 360;
        }

        Logger.info(TAG, "getCameraDisplayOrientation " + result);
        return result;
    }


    /**
     * 按面积从大到小选出第一个与目标宽高比(16:9 或 4:3)相差在容差以内的尺寸, 没有则返回最大的尺寸
     */
    public static CameraDataUtils.CameraSize selectSizeByAspectRatio(ArrayList<CameraDataUtils.CameraSize> list, AspectRatioType aspectRatioType, double tolerance){
        CameraDataUtils.CameraSize optimalSize = null;

        // Every aspect type other than ASPECT_RATIO_16_9 targets 4:3.
        double targetRatio = aspectRatioType == AspectRatioType.ASPECT_RATIO_16_9 ? ((double)16)/9 : ((double)4)/3; // 目标宽高比

        // The in-place descending sort makes the loop return the largest size within tolerance.
        Collections.sort(list, Collections.reverseOrder(new SizeAreaComparator()));

        for (CameraDataUtils.CameraSize cameraSize: list){
            double sizeRatio = ((double) cameraSize.width)/cameraSize.height;
            // The comparison is strict, so a difference exactly equal to tolerance does not match.
            // Example with 16:9 and tolerance 0.05: 4000x3000 (1.333) fails and 1920x1080 (1.778)
            // matches.
            if (abs(targetRatio - sizeRatio) < tolerance){
                optimalSize = cameraSize;
                break;
            }
        }

        // With no match the largest size is returned; an empty list makes list.get(0) throw
        // IndexOutOfBoundsException.
        if (optimalSize == null){
            optimalSize = list.get(0);
        }
        return optimalSize;
    }


    /**
     * 把 JPEG 或 YUV_420_888 格式的 Image 拷贝为字节数组, buf 足够大时会被复用
     */
    public static byte[] imageToBytes(Image image, byte[] buf, CameraDataUtils.CameraDataFormat format) {
        // buf is reused only when it is non-null and large enough, so a reused array can be longer
        // than the bytes written and keep old contents past them.
        byte[] data = buf;
        Image.Plane[] planes = image.getPlanes();


        if (image.getFormat() == ImageFormat.JPEG) {
            ByteBuffer buffer = planes[0].getBuffer();
            int yb_rem = buffer.remaining();
            if (data == null || (yb_rem > data.length)) {
                data = new byte[yb_rem];
            }
            buffer.get(data, 0, yb_rem);
        } else if (image.getFormat() == ImageFormat.YUV_420_888) {

            // Packs the planes back to back into an array twice the Y plane's size. Example: a
            // 307200-byte Y plane gives 614400 bytes, with plane 1 at 307200 and plane 2 at
            // 460800.
            if (format == CameraDataUtils.CameraDataFormat.CameraDataYUV_888_Skip1) {
                ByteBuffer buffer = planes[0].getBuffer();
                int yb_rem = buffer.remaining();
                int rem = yb_rem * 2;
                if (data == null || rem > data.length) {
                    data = new byte[rem];
                }
                buffer.get(data, 0, yb_rem);
                buffer = planes[1].getBuffer();
                buffer.get(data, yb_rem, buffer.remaining());
                buffer = planes[2].getBuffer();
                int rem2 = yb_rem + yb_rem/2;
                int remailning2 = buffer.remaining();
                buffer.get(data, rem2, remailning2);
            }

            // This path ignores buf and returns the array built by YuvProcessor.
            if (format == CameraDataUtils.CameraDataFormat.CameraDataNV21) {
                data = YuvProcessor.getDataFromImage(image, 2);
            }
        }

        // For any other image format, or a YUV image with a format other than these two, buf comes
        // back unchanged, possibly null.
        return data;
    }



    /**
     * Ranks levels by their position in sortedHwLevels, not by numeric value; a device passes when
     * its level equals the required one or comes later in the array.
     */
    public static boolean isHardwareLevelSupported(CameraCharacteristics c, int requiredLevel) {
        // 按支持能力从低到高排列
        final int[] sortedHwLevels = {
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY,
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL,
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED,
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL,
                CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_3,
        };
        Integer deviceLevel = c.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
        if (deviceLevel == null) {
            Logger.info("[camera]", "get camera2 level fail");
            return false;
        }
        String hardwareLevel = getHardwareLevelName(deviceLevel);
        Logger.info("[camera]", "camera2 leavel : " + hardwareLevel);

        if (requiredLevel == deviceLevel) {
            return true;
        }

        // Walks from the lowest level upward. Meeting requiredLevel first means the device is at
        // or above it; meeting deviceLevel first means it is below. Example: required LIMITED with
        // device FULL returns true; required FULL with device LIMITED returns false. A device
        // level missing from the array lets any listed required level pass.
        for (int sortedlevel : sortedHwLevels) {
            if (sortedlevel == requiredLevel) {
                return true;
            } else if (sortedlevel == deviceLevel) {
                return false;
            }
        }

        return false;
    }

    /**
     * Maps a hardware level to its constant name for logging; values not listed give "unknown".
     */
    public static String getHardwareLevelName(int deviceLevel) {
        String result;
        if (deviceLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY) {
            result = "INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY";
        } else if (deviceLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL) {
            result = "INFO_SUPPORTED_HARDWARE_LEVEL_EXTERNAL";
        } else if (deviceLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED) {
            result = "INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED";
        } else if (deviceLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL) {
            result = "INFO_SUPPORTED_HARDWARE_LEVEL_FULL";
        } else if (deviceLevel == CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_3) {
            result = "INFO_SUPPORTED_HARDWARE_LEVEL_3";
        } else {
            result = "unknown";
        }
        return result;
    }

    /**
     * Maps a LENS_FACING value to a log label; values not listed give "face_unknown".
     */
    public static String getFacingName(int deviceLevel) {
        String result;
        if (deviceLevel == CameraMetadata.LENS_FACING_BACK) {
            result = "face_back";
        } else if (deviceLevel == CameraMetadata.LENS_FACING_FRONT) {
            result = "face_front";
        } else if (deviceLevel == CameraMetadata.LENS_FACING_EXTERNAL) {
            result = "face_external";
        } else {
            result = "face_unknown";
        }
        return result;
    }

    /**
     * Log tag for most methods here; isHardwareLevelSupported logs under "[camera]" instead.
     */
    private static final String TAG = "Camera2Utils";
}
