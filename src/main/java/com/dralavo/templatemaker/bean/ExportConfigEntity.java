/*
 * Pairs inner and outer transform info with an effect type and id.
 */
package com.dralavo.templatemaker.bean;

public class ExportConfigEntity {
    public EffectTransformInfo in;
    public EffectTransformInfo out;
    public String effType;
    public int effId;
}
