package com.dralavo.templatemaker.bean;

/**
 * Groups an effect config, its wrapper and the input path after processing.
 */
public class EffectContext {
    public EffectConfig config;
    public EffectWrapper wrapper;

    public String processedInputPath;
}
