/*
 * Callback receiving a position together with its FilterInfo2 result.
 */
package com.zalsaza.gpuimagefilter.utils;

public interface FrameCallback {
    void onResult(int position, FilterInfo2 filterInfo);
}
