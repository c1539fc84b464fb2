/*
 * Holds play statistics for one video as an ObjectBox entity: the video id, a modify-time string,
 * the last play time, and running totals of play time and play count, both overall and in the
 * recommend scene.
 */
package com.bi.minivideo.opt;

import com.yy.mobile.util.TimeUtils;

import io.objectbox.annotation.Entity;

import java.io.Serializable;

/**
 * Description: 视频播放状态
 */
@Entity
public class VideoPlayStatus extends IdEntity implements Serializable {

    /**
     * 视频ID
     */
    public long resid;

    /**
     * 修改时间
     */
    public String modifyTime;

    /**
     * 当前视频播放时间
     */
    public long oncePlayTime;
    /**
     * 视频总观看时间
     */
    public long totalPlayTime;
    /**
     * 推荐场景下，该视频的总观看时间
     */
    public long recommendPlayTime;
    /**
     * 该视频的总观看个数
     */
    public long totalPlayCount;
    /**
     * 推荐场景下，该视频的总观看个数
     */
    public long recommendPlayCount;


    public VideoPlayStatus() {
    }

    /**
     * Starts a fresh tally: stamps modifyTime from TimeUtils.getBeijingTime, zeroes both time
     * totals and sets both counts to 1, not 0, so the current play is counted; resid and
     * oncePlayTime keep their values.
     */
    public void resetData() {
        this.modifyTime = TimeUtils.getBeijingTime();
        this.totalPlayTime = 0;
        this.recommendPlayTime = 0;
        this.totalPlayCount = 1;
        this.recommendPlayCount = 1;
    }

    @Override
    public String toString() {
        return "VideoPlayStatus{" +
                "resid=" + resid +
                ", modifyTime='" + modifyTime + '\'' +
                ", totalPlayTime=" + totalPlayTime +
                ", recommendPlayTime=" + recommendPlayTime +
                ", totalPlayCount=" + totalPlayCount +
                ", recommendPlayCount=" + recommendPlayCount +
                '}';
    }
}
