/*
 * Carries the output video settings that Gson parses: frame size, bit rate, frame rate, type,
 * duration and scale mode, each left at zero or null when its key is missing.
 */
package com.yy.bi.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 视频输出参数
 */
public class VideoOutputBean implements Serializable {
    @SerializedName("width")
    public int width;

    @SerializedName("height")
    public int height;

    @SerializedName("bps")
    public int bps;

    @SerializedName("fps")
    public int fps;

    @SerializedName("type")
    public String type;

    @SerializedName("duration")
    public int duration;

    @SerializedName("scale_mode")
    public int scaleMode;

}
