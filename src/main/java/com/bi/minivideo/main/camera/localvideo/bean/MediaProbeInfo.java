/*
 * Holds one media file's probe result, parsed from JSON by Gson. Fields with @SerializedName take
 * the snake_case JSON key. The other fields match their own Java names. A key missing from the
 * JSON leaves the field at its null or zero default. The class implements ZalsaZaMediaInfo by
 * returning fields through getters. creationTime, nbStreams, frameRate, totalFrame, videoDuration
 * and audioDuration have no getter and are read as public fields.
 */
package com.bi.minivideo.main.camera.localvideo.bean;

import com.google.gson.annotations.SerializedName;

import media.ZalsaZaMediaInfo;


/**
 * media probe 之后解析json后对应的结构体
 * 存放了视频的基本信息
 */

public class MediaProbeInfo implements ZalsaZaMediaInfo {
    /**
     * No annotation, so Gson matches the JSON key "filename" exactly, and likewise for duration,
     * size, comment, width and height.
     */
    public String filename = null;
    @SerializedName("format_name")
    public String formatName = null;
    @SerializedName("creation_time")
    public String creationTime = null;
    @SerializedName("nb_streams")
    public int nbStreams = 0;
    /**
     * This is the container-level duration and is what getDuration returns. The separate
     * per-stream values arrive under "video_duration" and "audio_duration".
     */
    public double duration = 0.0;
    public long size = 0;
    @SerializedName("bit_rate")
    public long bitRate = 0;
    public String comment = null;
    @SerializedName("v_codec_name")
    public String vCodecName = null;
    public int width = 0;
    public int height = 0;
    @SerializedName("frame_rate")
    public double frameRate = 0.0;
    @SerializedName("total_frame")
    public int totalFrame = 0;
    @SerializedName("v_rotate")
    public double vRotate = 0;

    @SerializedName("video_duration")
    public double videoDuration = 0;

    @SerializedName("audio_codec_name")
    public String audioCodecName = null;
    @SerializedName("audio_duration")
    public double audioDuration = 0.0;

    @Override
    public String getComment() {
        return comment;
    }

    @Override
    public String getAudioCodecName() {
        return audioCodecName;
    }

    @Override
    public long getBitRate() {
        return bitRate;
    }

    @Override
    public String getFormatName() {
        return formatName;
    }

    @Override
    public double getVRotate() {
        return vRotate;
    }

    @Override
    public String getVCodecName() {
        return vCodecName;
    }

    @Override
    public double getDuration() {
        return duration;
    }

    @Override
    public int getHeight() {
        return height;
    }

    @Override
    public long getSize() {
        return size;
    }

    @Override
    public int getWidth() {
        return width;
    }
    @Override
    public String toString() {
        // The output begins with "MediaInfo{" and not the class name, so log searches should use
        // that prefix.
        return "MediaInfo{" +
                "filename='" + filename + '\'' +
                ", formatName='" + formatName + '\'' +
                ", creationTime='" + creationTime + '\'' +
                ", nbStreams=" + nbStreams +
                ", duration=" + duration +
                ", size=" + size +
                ", bitRate=" + bitRate +
                ", comment='" + comment + '\'' +
                ", vCodecName='" + vCodecName + '\'' +
                ", width=" + width +
                ", height=" + height +
                ", frameRate=" + frameRate +
                ", totalFrame=" + totalFrame +
                ", vRotate=" + vRotate +
                ", videoDuration=" + videoDuration +
                ", audioCodecName='" + audioCodecName + '\'' +
                ", audioDuration=" + audioDuration +
                '}';
    }

}
