package com.ai.material.pro.bean;

/**
 * Holds the wrapper, its config and the processed input path for one effect.
 */
public class EffectContext {

    /**
     * 挂饰包装类
     *
     * @see EffectWrapper
     */
    public EffectWrapper wrapper;

    /**
     * 挂饰的传入的配置
     *
     * @see EffectConfig
     */
    public EffectConfig config;

    /**
     * 处理之后的输入文件路径
     */
    public String processedInputPath;
}
