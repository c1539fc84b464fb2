/*
 * Export settings for publishing an edited video: the edit state, filter and destination path,
 * bitrate, duration, watermark and audio file options.
 */
package com.yy.bi.videoeditor.bean;

import androidx.annotation.NonNull;

import java.io.Serializable;
import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.NotNull;

/**
 * 视频发布时的相关内容
 */
public class VideoExportBean implements Serializable {

    public VideoEditBean videoEditBean;

    /**
     * 滤镜路径
     */
    public String filter = "";

    /**
     * 导出目标路径
     */
    public String dstPath = "";

    /**
     * 视频码率
     */
    private int videoBitrate;

    //视频的时长
    public int videoDuration;

    public int watermark = 0;

    public long userId = 0;

    @NonNull
    public List<Integer> watermarkEffectIds = Collections.emptyList();

    public String magicAudioFilePath = "";

    private String genExportPath(String path) {
        String suffix = path.substring(path.lastIndexOf("."));
        return path.replace(suffix, "_export" + suffix);
    }

    /**
     * A bitrate of zero or below, including the unset default, is read as 1200. toString prints
     * the raw field, so it can show 0 while this getter returns 1200.
     */
    public int getVideoBitrate() {
        if(videoBitrate > 0) return videoBitrate;
        return 1200;
    }

    public void setVideoBitrate(int videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    @NotNull
    @Override
    public String toString() {
        return "VideoExportBean{" +
                "filter=" + filter +
                ", dstPath=" + dstPath +
                ", videoBitrate=" + videoBitrate +
                '}';
    }
}
