/*
 * Serializable state passed to the lower editing layer: audio mix settings, effect and face-model
 * configuration, the source video and how playback is arranged. Most list fields are final and
 * start empty, so callers fill or clear them in place instead of assigning new lists.
 */
package com.yy.bi.videoeditor.bean;

import androidx.annotation.Nullable;

import com.yy.bi.videoeditor.pojo.uiinfo.FaceMeshConfig;
import com.yy.bi.videoeditor.pojo.uiinfo.MergedVideoConfig;
import com.yy.bi.videoeditor.pojo.uiinfo.MultiMappingModel;
import com.yy.bi.videoeditor.pojo.uiinfo.VideoConfig;
import com.yy.bi.videoeditor.pojo.uiinfo.VideoEffectConfig;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 底层模块交互的视频数据结构
 */
public class VideoEditBean implements Serializable {
    /**
     * 背景音乐path
     */
    public String bgMusicPath;

    /**
     * 背景音乐音量百分比[0-1]
     */
    public float bgMusicVolRate = 1.0f;

    /**
     * 背景视频音量百分比[0-1]
     */
    public float bgVideoVolRate = 1.0f;
    /**
     * 背景音乐开始播放时间
     */
    public int bgMusicStartTime = 0;

    public ArrayList<Integer> magicAudioIds;

    /**
     * 当前视频效果配置
     */
    public VideoConfig videoConfig = new VideoConfig();
    /**
     * 视频时长ms
     */
    public long videoDuration = -1;

    /**
     * 当前视频播放控制信息
     */
    public final VideoPlayInfo videoPlayInfo = new VideoPlayInfo();

    public FaceMeshConfig facemeshConfig;

    @Deprecated
    @Nullable
    public String faceDetectFile;


    /**
     * 是否需要模型
     */
    public boolean needModeling = false;
    /**
     * 是否使用美颜映射
     */
    public boolean useEffectMapping = false;


    /**
     * 原始视频地址
     */
    public String srcVideoPath;

    public final List<MultiMappingModel> multiMapping = new ArrayList<>();

    /**
     * 多个参与检测的模型文件
     */
    public final List<String> faceDetectFiles = new ArrayList<>();

    /**
     * 随机滤镜模板filter参数list
     */
    public final List<String> randomFilterParams = new ArrayList<>();

    /**视频播放类型 目前支持视频列表，合成视频播放，合成转场视频播放
     */
    public enum VideoType {
        VIDEO_LIST(0),
        MERGED_VIDEO(1),
        TRANSITION_VIDEO(1),
        NO_FOUND(99);

        private int number;
        VideoType(int number) {
            this.number = number;
        }

        /**
         * Returns the code given to the constructor. MERGED_VIDEO and TRANSITION_VIDEO both return
         * 1, so the code alone cannot tell them apart.
         */
        public int number() {
            return number;
        }
    }

    /**
     * 视频播放的相关内容
     */
    public static class VideoPlayInfo implements Serializable {

        public VideoType type = VideoType.VIDEO_LIST;

        public final List<VideoEffectConfig> videoList = new ArrayList<>();

        /**
         * 本地拼接生成的合成视频
         */
        public MergedVideoConfig mergedVideo = null;

        /**
         * Puts all three fields back to the state of a new VideoPlayInfo. The list object itself
         * is kept, because it is final.
         */
        public void clear() {
            videoList.clear();
            mergedVideo = null;
            type = VideoType.VIDEO_LIST;
        }
    }

    public boolean needFrequency = false;

}
