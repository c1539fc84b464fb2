package com.dralavo.module.davincijni;

import android.graphics.Bitmap;

/**
 * 达芬奇面部专用优化函数库
 *
 */
public class DavinciNative {
    static {
        // The native library loads once when the class is first used; a missing or mismatched
        // library fails here before any native method can run.
        System.loadLibrary("davinci_jni");
    }

    /**
     * 高斯模糊边框, 实现美妆, 中值渐变优美
     *
     * @param bitmap 目标位图
     * @param iter 模糊次数，次数越多越模糊
     * @param extPixels 外扩像素
     * @return 成功返回0
     */
    public static native int edgeSmooth(Bitmap bitmap, int iter, int extPixels);

    /**
     * 获取位图里alpha为128以上的包络长方形, 前4个是包络矩阵, 第5个是采样倍率
     *
     * @param bitmap 目标位图
     */
    public static native int[] getRect(Bitmap bitmap);

    /**
     * 获取库版本
     */
    public static native String getVersion();

    /**
     * 对输出的灰度图进行处理, 过滤无丝大小的像素块, 消掉面部阴影
     *
     * @param bitmap 目标位图
     * @param limitPixel 像素块阈值
     * @param thre 渐变过渡的中间像素值
     * @param gradCount 过渡长度(扩散半径)
     * @return 成功返回0
     */
    public static native int niceMask(Bitmap bitmap, int limitPixel, int thre, int gradCount);
}
