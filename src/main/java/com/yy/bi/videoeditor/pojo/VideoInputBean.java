/*
 * Holds the video part of the server input that Gson parses: the source video path, its effects,
 * an image path, and a music block. The music block pairs the original track's volume with an
 * optional background track and its volume.
 */
package com.yy.bi.videoeditor.pojo;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

/**
 * 服务端参数POJO类
 *
 * 该类用于接收服务端原始传入的数据
 * 请勿将其他无关属性添加进该类
 */
public class VideoInputBean implements Serializable {

    /**
     * 多段视频特效
     */
    @SerializedName("multi_video_effect")
    public List<String> multiVideoEffect;

    public static class BgMusicBean implements Serializable {
        @SerializedName("path")
        public String path;

        @SerializedName("vol")
        public int vol;
    }

    public static class OriginalMusicBean implements Serializable {
        @SerializedName("vol")
        public int vol;
    }

    /**
     * Either member stays null when its key is absent from the JSON.
     */
    public static class VideoMusicBean implements Serializable {
        @SerializedName("original_music")
        public OriginalMusicBean originalMusic;

        @SerializedName("bg_music")
        public BgMusicBean bgMusic;

    }

    /**
     * 视频的路径
     */
    @SerializedName("video_path")
    public String videoPath;

    /**
     * 视频音乐配置
     */

    @SerializedName("video_music")
    public VideoMusicBean videoMusic;

    @SerializedName("video_effect")
    public String videoEffect;


    @SerializedName("image_path")
    public String mImagePath;

}
