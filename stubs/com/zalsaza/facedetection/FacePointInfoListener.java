// Stand-in for the media SDK's (ymr, com.zalsaza) face detection callback: the faces found in a
// camera frame.
package com.zalsaza.facedetection;

import facedetect.FaceFrameResult;

public interface FacePointInfoListener {
    void onFacePointInfo(FaceFrameResult frameResult);
}
