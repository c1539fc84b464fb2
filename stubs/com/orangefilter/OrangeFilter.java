// Stand-in for the OrangeFilter effect engine (native, com.orangefilter): a context is a number handed out here and
// effects are numbers within it; no effect is rendered. Only the members the tree calls with plain types are here.
package com.orangefilter;

import java.util.concurrent.atomic.AtomicInteger;

public class OrangeFilter {
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** Opens an engine context; returns its id. */
    public static int createContext() {
        return NEXT_ID.getAndIncrement();
    }

    public static void destroyContext(int context) {
    }

    /** Loads an effect package; returns the effect id, or 0 when the package is missing. */
    public static int createEffectFromFile(int context, String effectFile, String resourceDir) {
        if (effectFile == null || !new java.io.File(effectFile).exists()) return 0;
        return NEXT_ID.getAndIncrement();
    }

    public static boolean updateEffectFromFile(int context, int effect, String effectFile, String resourceDir) {
        return effectFile != null && new java.io.File(effectFile).exists();
    }

    public static void destroyEffect(int context, int effect) {
    }

    /** Face data of one frame handed to an effect: landmarks (x, y pairs, 0..1), score and actions. */
    public static class OF_FaceFrameData {
        public float[] facePoints;
        public float score;
        public boolean isEyeBlink;
        public boolean isHeadPitch;
        public boolean isHeadYaw;
        public boolean isMouthOpen;
        public boolean isBrowJump;
        public float openMouthIntensity;
    }

    /** A hand gesture found in a frame: its type and box. */
    public static class OF_GestureFrameData {
        public int type;
        public float x;
        public float y;
        public float width;
        public float height;
    }

    /** Body key points of a frame and their scores. */
    public static class OF_BodyFrameData {
        public float[] bodyPoints;
        public float[] bodyPointsScore;
    }

    /** Segmentation of a frame: the body mask as a texture. */
    public static class OF_SegmentFrameData {
        public OF_Texture bodyTexture = new OF_Texture();
    }

    /** Audio of a frame: beat, spectrum and loudness. */
    public static class OF_AudioFrameData {
        public boolean beat;
        public float[] frequencyData;
        public float loudness;
        public float loudnessSmooth;
    }

    /** AR camera pose of a frame. */
    public static class OF_ArCameraData {
        public int state;
        public float[] transform;
        public float[] eulerAngles;
    }

    /** All that an effect is given with one frame: the image and what was detected in it. */
    public static class OF_FrameData {
        public byte[] imageData;
        public int width;
        public int height;
        public int widthStep;
        public int format;
        public int rotateType;
        public OF_FaceFrameData[] faceFrameDataArr;
        public OF_GestureFrameData[] gestureFrameDataArr;
        public OF_BodyFrameData[] bodyFrameDataArr;
        public OF_SegmentFrameData segmentFrameData;
        public OF_AudioFrameData audioFrameData;
        public OF_ArCameraData arCameraData;
        public float[] cameraMat;
        public boolean trackOn;
        public int curNode;
        public float[] pickPoint;
        public boolean pickOn;
        public boolean pickResult;
        public boolean isUseOFFace;
    }

    /** A GL texture handed to or from an effect. */
    public static class OF_Texture {
        public int textureID;
        public int target;
        public int format;
        public int width;
        public int height;
    }
}
