/*
 * Holds the settings of one effect: inner and outer transforms, an input path or text, the input
 * type, the effect item and the cutout state. Instances come only from Builder. build() fills in a
 * default item when none was given, and Builder(EffectConfig) starts a modified copy of an
 * existing config.
 */
package com.ai.material.pro.bean;

import com.yy.bi.videoeditor.pojo.InputBean;

import java.util.Arrays;

/**
 * 传入的配置
 * 1. 是视频还是图片?
 * 2. 挂饰的内部偏移，比例，旋转
 * 3. 挂饰的外部偏移，比例，旋转
 * 4. 输入文字或者是图片路径
 * 5. 挂饰对应的信息类，所需要的抠图等
 * @see EffectTransformInfo
 */
public class EffectConfig {
    /**
     * The starting cutout state for both this field and the Builder.
     */
    public static final int CO_STATUS_NONE = 0;
    public static final int CO_STATUS_NEED = 1;    //需要抠图
    public static final int CO_STATUS_NO_NEED = 2; //不需要抠图

    /**
     * 挂饰中内部的变换数据
     */
    public final EffectTransformInfo inner;

    /**
     * 挂饰中外部的变换数据
     */
    public final EffectTransformInfo outer;

    /**
     * 输入文件路径
     */
    public final String inputPath;

    /**
     * 文本
     */
    public final String inputText;

    /**
     * 输入类型
     */
    public final int inputType;

    /**
     * Never null in a built config: build() supplies a default item when none was set.
     */
    public final EffectItem item;

    /**
     * 抠图的状态
     */
    public int cutoutStatus = CO_STATUS_NONE;

    /**
     * Private, so Builder.build() is the only way to create a config.
     */
    private EffectConfig(Builder builder) {
        inner = builder.inner;
        outer = builder.outer;
        inputPath = builder.inputPath;
        inputText = builder.inputText;
        inputType = builder.inputType;
        item = builder.item;
        cutoutStatus = builder.cutoutStatus;
    }

    public static class Builder {
        /**
         * 挂饰对应的内部偏移
         */
        private EffectTransformInfo inner;

        /**
         * 挂饰对应的外部偏移
         */
        private EffectTransformInfo outer;

        /**
         * 文件路径
         */
        private String inputPath;

        /**
         * 文本
         */
        private String inputText;

        /**
         * 挂饰信息
         */
        private EffectItem item;

        /**
         * 输入类型
         */
        private int inputType = EffectInputType.NONE;

        /**
         * Left at 0, which is CO_STATUS_NONE, unless a setter or the copy constructor sets it.
         */
        private int cutoutStatus;

        public Builder() {
        }

        /**
         * The transforms are copied into new objects, so editing the copy's transforms leaves the
         * source unchanged; the item is shared by reference. A null transform in the source
         * becomes a default transform at the centre, scale 1, rotation 0, instead of staying null.
         */
        public Builder(EffectConfig config) {
            this.inputPath = config.inputPath;
            this.inputText = config.inputText;
            this.inputType = config.inputType;
            this.item = config.item;
            this.cutoutStatus = config.cutoutStatus;

            this.inner = new EffectTransformInfo(config.inner);
            this.outer = new EffectTransformInfo(config.outer);
        }

        public Builder setInnerTransformInfo(EffectTransformInfo inner) {
            this.inner = inner;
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

        public Builder setInputText(String inputText) {
            this.inputText = inputText;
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

        public Builder setInputType(int inputType) {
            this.inputType = inputType;
            return this;
        }

        /**
         * Without an item it creates one with video support set to 1 and a single image input at
         * the path "/default.png". Each call builds a new config from the builder's current
         * values.
         */
        public EffectConfig build() {
            if (item == null) {
                item = new EffectItem();
                item.setSupportVideo(1);
                final InputBean inputBean = new InputBean();
                inputBean.type = "image";
                inputBean.path = "/default.png";
                item.setInputList(Arrays.asList(inputBean));
            }
            return new EffectConfig(this);
        }
    }
}
