/*
 * Pairs an effect id and type with its in and out transforms.
 */
package com.ai.material.pro.bean;

public class ExportConfigEntity {
    public int effId;
    public String effType;
    public EffectTransformInfo in;
    public EffectTransformInfo out;
}
