/*
 * Holds the settings for one video crop and launches the crop screen with them. A nested Builder
 * collects values from an Activity or a Fragment. Its start method copies them into a CropConfig
 * through the private constructor and hands that config and a request code to
 * VideoCropActivity.startForResult. The built object has getters only, so its values are fixed
 * once created. The duration setters also switch fixProgress, so the order of builder calls
 * matters.
 */
package com.dralavo.videocropper;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import java.io.Serializable;

public class CropConfig implements Serializable {

    private String inputVideoPath;
    private String outputVideoPath;

    /**
     * 输出时长，默认最大值
     */
    private long outputVideoDurationMs;
    /**
     * 输出宽度
     */
    private int outputVideoWidth;
    private int outputVideoHeight;
    private int cropType;
    /**
     * 输出码率
     */
    private int outputBitrate;
    private boolean fixProgress;
    /**
     * 裁剪起始位置 默认0
     */
    private long outputStartTimeMs;
    /**
     * 最小裁剪时长，默认0
     */
    private long minOutputVideoDurationMs;
    /**
     * 最大裁剪时长
     */
    private long maxOutputVideoDurationMs;
    /**
     * 为true时只获取裁剪信息
     */
    private boolean justGetCropInfo = false;

    /**
     * Copies every builder field one by one, and only Builder.start calls it, so a field added to
     * Builder must also be copied here or the built config will not carry it.
     */
    private CropConfig(Builder builder) {
        inputVideoPath = builder.inputVideoPath;
        outputVideoPath = builder.outputVideoPath;
        outputVideoDurationMs = builder.outputVideoDurationMs;
        outputVideoWidth = builder.outputVideoWidth;
        outputVideoHeight = builder.outputVideoHeight;
        cropType = builder.cropType;
        outputBitrate = builder.outputBitrate;
        fixProgress = builder.fixProgress;
        outputStartTimeMs = builder.outputStartTimeMs;
        minOutputVideoDurationMs = builder.minOutputVideoDurationMs;
        maxOutputVideoDurationMs = builder.maxOutputVideoDurationMs;
        justGetCropInfo = builder.justGetCropInfo;
    }


    public int getCropType() {
        return cropType;
    }

    public String getInputVideoPath() {
        return inputVideoPath;
    }

    public long getMaxOutputVideoDurationMs() {
        return maxOutputVideoDurationMs;
    }

    public long getMinOutputVideoDurationMs() {
        return minOutputVideoDurationMs;
    }

    public int getOutputBitrate() {
        return outputBitrate;
    }

    public long getOutputStartTimeMs() {
        return outputStartTimeMs;
    }

    public long getOutputVideoDurationMs() {
        return outputVideoDurationMs;
    }

    public int getOutputVideoHeight() {
        return outputVideoHeight;
    }

    public String getOutputVideoPath() {
        return outputVideoPath;
    }

    public int getOutputVideoWidth() {
        return outputVideoWidth;
    }

    public boolean isFixProgress() {
        return fixProgress;
    }

    public boolean isJustGetCropInfo() {
        return justGetCropInfo;
    }

    public static class Builder {
        private final Activity activity;
        private Fragment fragment;
        /**
         * Stays 7563 unless setRequestCode is called before start.
         */
        private int requestCode = 7563;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        /**
         * Leaves activity null, so start takes the fragment branch.
         */
        public Builder(Fragment fragment) {
            this.activity = null;
            this.fragment = fragment;
        }

        private String inputVideoPath;
        private String outputVideoPath;

        /**
         * 输出时长，默认最大值
         */
        private long outputVideoDurationMs = Long.MAX_VALUE;

        /**
         * 输出宽度
         */
        private int outputVideoWidth;
        private int outputVideoHeight;

        /**
         * 裁剪类型
         */
        private int cropType;
        /**
         * 输出码率
         */
        private int outputBitrate;
        /**
         * 默认 true
         */
        private boolean fixProgress = true;
        /**
         * 裁剪起始位置
         */
        private long outputStartTimeMs;
        /**
         * 最小裁剪时长
         */
        private long minOutputVideoDurationMs;
        /**
         * 最大裁剪时长
         */
        private long maxOutputVideoDurationMs;
        /**
         * 为true时只获取裁剪信息
         */
        private boolean justGetCropInfo = false;

        // 启动裁剪页面的请求码，默认 7563
        public Builder setRequestCode(int requestCode) {
            this.requestCode = requestCode;
            return this;
        }

        /**
         * Builds the config from the builder's state at the moment of the call, and each call
         * makes a new one. An Activity is tried first. A Fragment is used only while getContext()
         * is non-null, and otherwise nothing is launched and no error is raised.
         */
        public void start() {
            CropConfig config = new CropConfig(this);
            if (activity != null) {
                VideoCropActivity.startForResult(activity, config, requestCode);
            } else if (fragment != null && fragment.getContext() != null) {
                VideoCropActivity.startForResult(fragment, config, requestCode);
            }
        }

        public Builder setCropType(int cropType) {
            this.cropType = cropType;
            return this;
        }

        public Builder setFixProgress(boolean fixProgress) {
            this.fixProgress = fixProgress;
            return this;
        }

        public Builder setInputVideoPath(String inputVideoPath) {
            this.inputVideoPath = inputVideoPath;
            return this;
        }

        public Builder setJustGetCropInfo(boolean justGetCropInfo) {
            this.justGetCropInfo = justGetCropInfo;
            return this;
        }

        /**
         * 同时关闭 fixProgress
         */
        public Builder setMaxOutputVideoDurationMs(long maxOutputVideoDurationMs) {
            this.maxOutputVideoDurationMs = maxOutputVideoDurationMs;
            // Whichever duration setter runs last decides fixProgress. For example,
            // setOutputVideoDurationMs(5000) then setMaxOutputVideoDurationMs(10000) leaves it
            // false, and the reverse order leaves it true.
            setFixProgress(false);
            return this;
        }

        /**
         * 同时关闭 fixProgress
         */
        public Builder setMinOutputVideoDurationMs(long minOutputVideoDurationMs) {

            this.minOutputVideoDurationMs = minOutputVideoDurationMs;
            // Turns fixProgress off just as the max setter does, so a later
            // setOutputVideoDurationMs turns it back on.
            setFixProgress(false);
            return this;
        }

        public Builder setOutputBitrate(int outputBitrate) {

            this.outputBitrate = outputBitrate;
            return this;
        }

        public Builder setOutputStartTimeMs(long outputStartTimeMs) {

            this.outputStartTimeMs = outputStartTimeMs;
            return this;
        }

        /**
         * 同时开启 fixProgress
         */
        public Builder setOutputVideoDurationMs(long outputVideoDurationMs) {
            this.outputVideoDurationMs = outputVideoDurationMs;
            // Undoes any earlier min or max setter's switch-off of fixProgress.
            setFixProgress(true);
            return this;
        }

        public Builder setOutputVideoPath(String outputVideoPath) {
            this.outputVideoPath = outputVideoPath;
            return this;
        }

        /**
         * Sets width and height together with no checks, so unset or zero values reach the config
         * as 0.
         */
        public Builder setOutputVideoSize(int outputVideoWidth, int outputVideoHeight) {

            this.outputVideoWidth = outputVideoWidth;
            this.outputVideoHeight = outputVideoHeight;
            return this;
        }

    }
}
