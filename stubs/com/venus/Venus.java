// Stand-in for the older Venus native vision SDK; only its face data holders are used (to hand
// faces to the SkyMedia engine).
package com.venus;

public class Venus {

    public static class VN_FaceFrameData {
        public float[] facePoints = new float[0];
        public float[] faceScores = new float[0];
        public float[] faceRect = new float[4];
        public int faceLandmarksNum;
        public float scores;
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

    public static class VN_FaceFrameDataArr {
        public int faceCount;
        public VN_FaceFrameData[] faceItemArr = new VN_FaceFrameData[0];
    }
}
