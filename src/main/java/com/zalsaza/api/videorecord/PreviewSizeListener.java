/*
 * Declares one callback that receives the width and then the height as ints.
 */
package com.zalsaza.api.videorecord;

/**
 * 应用层可以通过监听预览分辨率变化以确定参数
 * 1、相机输出；
 * 2、预览分辨率
 */
public interface PreviewSizeListener {
    public void onPreviewSizeChanged(int width, int height);
}
