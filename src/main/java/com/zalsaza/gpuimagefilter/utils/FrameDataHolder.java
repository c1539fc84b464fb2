package com.zalsaza.gpuimagefilter.utils;

import com.orangefilter.OrangeFilterApi;

/**
 * One face slot is allocated; the array entries start null.
 */
public class FrameDataHolder {
    public OrangeFilterApi.OF_FrameData frameData;
    public int maxFaces = 1;

    public FrameDataHolder() {
        frameData = new OrangeFilterApi.OF_FrameData();
        frameData.faceFrameDataArr = new OrangeFilterApi.OF_FaceFrameData[maxFaces];
    }
}
