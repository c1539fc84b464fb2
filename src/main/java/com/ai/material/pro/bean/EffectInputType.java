/*
 * Integer codes for the input kind, from NONE (0) to TEXT (3); EffectConfig.Builder starts at
 * NONE.
 */
package com.ai.material.pro.bean;

public interface EffectInputType {

    /**
     * 未知类型
     */
    int NONE = 0;

    /**
     * 图像类型
     */
    int IMAGE = 1;

    /**
     * 视频类型
     */
    int VIDEO = 2;

    /**
     * 文本类型
     */
    int TEXT = 3;
}
