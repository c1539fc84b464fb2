/*
 * Watermark service: reads the current watermark config and asks the server for updates.
 */
package com.ai.fly.material.edit;

import androidx.annotation.Keep;

import com.ai.fly.base.bean.WaterResult;

@Keep
public interface WaterService {

    /**
     * 当前水印配置
     */
    WaterResult getCurWaterResult();

    /**
     * 服务端拉去配置
     */
    void checkWaterUpdate();
}
