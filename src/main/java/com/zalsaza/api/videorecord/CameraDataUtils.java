/*
 * Groups value types that describe camera setup and state: enums for data format, resolution mode,
 * state, facing and flash, several of which carry fixed integer codes read through getValue;
 * mutable holders for preview parameters and sizes; and a public table from flash modes to text
 * names, filled by a static initializer when the class loads.
 */
package com.zalsaza.api.videorecord;

import java.util.HashMap;

public class CameraDataUtils {

    public enum CameraDataFormat {
        CameraDataUnknown,
        CameraDataNV21,
        CameraDataGray8,
        CameraDataRGBA8888,
        CameraDataYUV_888_Skip1 //各个通道都是1byte，y,u,v三通道间有1byte的间隔
    }

    /**
     * Defaults request a 720 wide by 1280 high preview at 30 frames per second in precise mode;
     * all fields are public and may be changed before use.
     */
    public static class CameraPreviewParams {
        public int x=0;
        public int width= 720;
        public int height=1280;
        public CameraResolutionMode resolutionMode = CameraResolutionMode.CAMERA_RESOLUTION_PRECISE_MODE;
        public int frameRate = 30;
    }

    public static enum CameraResolutionMode {
        CAMERA_RESOLUTION_PRECISE_MODE, //精确模式：按照指定的宽高选取一个最合适的尺寸
        CAMERA_RESOLUTION_RANGE_MODE, //范围模式：选一个固定范围内最大的尺寸
    }

    public static enum CameraState {
        CameraStateClosed(0),
        CameraStateOpen(1),
        CameraStatePreview(2);
        private final int value;

        CameraState(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static enum CameraFacing {
        /**
         * FacingUnknown uses -1, so it cannot collide with the back (0) or front (1) codes.
         */
        FacingUnknown(-1),
        FacingBack(0),
        FacingFront(1);

        private final int value;

        CameraFacing(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }
    }

    public static class CameraFacingDefaults {
        public CameraFacingDefaults() {
            CameraFacing facing = CameraFacing.FacingUnknown;
        }
    }

    public static class CameraSize {
        public int width;
        public int height;

        public CameraSize(int width, int height) {
            this.width = width;
            this.height = height;
        }

        /**
         * With a null source, both fields keep their default of 0.
         */
        public CameraSize(CameraSize src) {
            if (src != null) {
                this.width = src.width;
                this.height = src.height;
            }
        }

        @Override
        public String toString() {
            // A size of 1280 by 720 prints as 1280x720.
            return width + "x" + height;
        }
    }

    public static enum FlashMode {
        FlashOff(0),
        FlashOn(1),
        FlashTorch(2),
        FlashAuto(3),
        FlashRedEye(4);

        private final int value;

        FlashMode(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

    }

    /**
     * A mutable public map; for example, flashModeNames.get(FlashMode.FlashAuto) returns "auto".
     */
    public static final HashMap<FlashMode, String> flashModeNames = new HashMap<FlashMode, String>();

    static {
        flashModeNames.put(FlashMode.FlashOff, "off");
        flashModeNames.put(FlashMode.FlashOn, "on");
        flashModeNames.put(FlashMode.FlashTorch, "torch");
        flashModeNames.put(FlashMode.FlashAuto, "auto");
        flashModeNames.put(FlashMode.FlashRedEye, "red-eye");
    }
}
