// Stand-in for the Venus2 native vision SDK (face landmarks and segmentation models). No models
// run here: face detection finds no face, and general segmentation hands back a mask that keeps
// the whole input image (every mask byte 255).
package com.venus;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

public class Venus2 {

    private static final AtomicInteger NEXT_HANDLE = new AtomicInteger(1);

    /** An image handed to or returned by the SDK: bytes, size and formats. */
    public static class VN2_Image {
        public int width;
        public int height;
        public int channels;
        public int ori_fmt;
        public int pix_fmt;
        public int mode_fmt;
        public byte[] data;
        /** Box of the output in the input image (left, top, right, bottom), written by the model. */
        public float[] rect;
    }

    public static class VN2_ImageArr {
        public int imgsNum;
        public VN2_Image[] imgsArr = new VN2_Image[0];
    }

    /** One detected face: box, landmarks and expression flags. */
    public static class VN2_FaceFrameData {
        public float[] faceRect = new float[4];
        public float[] faceLandmarks = new float[0];
        public float[] faceLandmarkScores = new float[0];
        public int faceLandmarksNum;
        public float faceScore;
        public boolean closeLeftEye;
        public boolean closeRightEye;
        public boolean blinkLeftEye;
        public boolean blinkRightEye;
        public boolean openMouth;
        public boolean shakeHead;
        public boolean nodHead;
        public boolean openCloseMouth;
        public float smileScore;
        public float faceYaw;
    }

    public static class VN2_FaceFrameDataArr {
        public int facesNum;
        public VN2_FaceFrameData[] facesArr = new VN2_FaceFrameData[0];
    }

    public static class VN2_GestureFrameDataArr {
        public int count;
    }

    public static int createFace(String[] modelPaths) {
        return NEXT_HANDLE.getAndIncrement();
    }

    public static void allowFaceAction(int handle, boolean allow) {
    }

    public static void setFacePoints(int handle, int points) {
    }

    /** No face model here: the result always holds no face. */
    public static int applyFaceCpu(int handle, VN2_Image image, VN2_FaceFrameDataArr result) {
        result.facesNum = 0;
        result.facesArr = new VN2_FaceFrameData[0];
        return 0;
    }

    public static void processFaceResultRotate(int handle, VN2_FaceFrameDataArr result, int rotateAngle) {
    }

    public static void destroyFace(int handle) {
    }

    public static int createGeneral(String[] modelPaths) {
        return NEXT_HANDLE.getAndIncrement();
    }

    /** Fills each output mask so that the whole input counts as foreground. */
    public static int applyGeneralSegmentCpu(int handle, VN2_Image input, VN2_FaceFrameDataArr faces,
                                             VN2_ImageArr output) {
        for (VN2_Image image : output.imgsArr) {
            if (image == null) {
                continue;
            }
            if (image.data == null) {
                image.data = new byte[Math.max(0, input.width * input.height)];
            }
            Arrays.fill(image.data, (byte) 0xFF);
        }
        return 0;
    }

    public static void destroyGeneral(int handle) {
    }

    public static void destroySegment(int handle) {
    }
}
