/*
 * Holds one reusable OrangeFilter frame-data object; its face array is sized from maxFaces (1) at
 * construction, with null slots.
 */
package com.zalsaza.gpuimagefilter.utils;

import com.orangefilter.OrangeFilter;

public class FrameDataHolder {
    public OrangeFilter.OF_FrameData frameData;
    public int maxFaces = 1;

    public FrameDataHolder() {
        frameData = new OrangeFilter.OF_FrameData();
        frameData.faceFrameDataArr = new OrangeFilter.OF_FaceFrameData[maxFaces];
    }
}
