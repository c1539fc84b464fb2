/*
 * Holds the settings for one effect: inner and outer placement, the input path, text and type, the
 * effect item and a cutout status. Instances come only from Builder, which can start empty or from
 * an existing config and substitutes a default item when none was set. Every field is final except
 * cutoutStatus, which can still change after building.
 */
package com.dralavo.templatemaker.bean;

import com.yy.bi.videoeditor.pojo.InputBean;

import java.util.Arrays;

public class EffectConfig {
    // 蒙版抠图的状态
    // 未知状态
    public static final int CO_STATUS_NONE = 0;
    // 需要抠图
    public static final int CO_STATUS_NEED = 1;
    // 已经抠图或不需要抠图
    public static final int CO_STATUS_NO_NEED = 2;

    /**
     * Filled from the builder field inter.
     */
    public final EffectTransformInfo inner;

    public final EffectTransformInfo outer;

    public final String inputPath;

    public final String inputText;

    public final int inputType;

    public final EffectItem item;

    // 对抠图的处理状态: 0: 未知 1: 需要进行抠图 2: 不用进行抠图 或者 已经抠过图了
    public int cutoutStatus = CO_STATUS_NONE;

    private EffectConfig(Builder builder) {
        this.inner = builder.inter;
        this.outer = builder.outer;
        this.inputPath = builder.inputPath;
        this.inputText = builder.inputText;
        this.inputType = builder.inputType;
        this.item = builder.item;
        this.cutoutStatus = builder.cutoutStatus;
    }

    public static class Builder {
        private EffectTransformInfo inter;
        private EffectTransformInfo outer;
        private String inputPath;
        private String inputText;
        private int inputType = EffectInputType.NONE;
        private EffectItem item;
        /**
         * Defaults to 0, which equals CO_STATUS_NONE.
         */
        private int cutoutStatus;

        public Builder() {
        }

        /**
         * Starts a builder from an existing config for editing. Both transform infos go through
         * the copy constructor, so a null inner or outer in the source becomes a default transform
         * (x 0.5, y 0.5, scale 1, rotate 0) rather than null. The item is shared with the source,
         * not copied.
         */
        public Builder(EffectConfig config) {
            this.inputPath = config.inputPath;
            this.inputText = config.inputText;
            this.inputType = config.inputType;
            this.item = config.item;
            this.cutoutStatus = config.cutoutStatus;
            inter = new EffectTransformInfo(config.inner);
            outer = new EffectTransformInfo(config.outer);
        }

        public Builder setInnerTransformInfo(EffectTransformInfo info) {
            this.inter = info;
            return this;
        }

        public Builder setOuterTransformInfo(EffectTransformInfo outer) {
            this.outer = outer;
            return this;
        }

        public Builder setInputPath(String inputPath) {
            this.inputPath = inputPath;
            return this;
        }

        public Builder setInputText(String text) {
            this.inputText = text;
            return this;
        }

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        public Builder setEffectItem(EffectItem item) {
            this.item = item;
            return this;
        }

        public Builder setCutoutStatus(int cutoutStatus) {
            this.cutoutStatus = cutoutStatus;
            return this;
        }

        /**
         * With no item set, substitutes one that supports video and has a single image input at
         * "/default.png". Arrays.asList makes that input list fixed-size, so elements cannot be
         * added to or removed from it.
         */
        public EffectConfig build() {
            if (item == null) {
                item = new EffectItem();
                item.setSupportVideo(1);
                InputBean inputBean = new InputBean();
                inputBean.type = "image";
                inputBean.path = "/default.png";
                item.setInputList(Arrays.asList(inputBean));
            }

            return new EffectConfig(this);
        }
    }
}
