/*
 * Declares the small-video operations: listing and saving downloads, reading and storing a record
 * break-point status, counting uploads, cancelling a download by video id, and setting and reading
 * a video coordinate.
 */
package com.bi.minivideo.data.core;

import tv.athena.annotation.ProguardKeepClass;

@ProguardKeepClass
public interface ISmallVideoCore {

    /**
     * 获取下载的视频列表
     */
    void getDownloadedVideoInfo();

    /**
     * 保存视频
     */
    void saveDownloadVideo();

    /**
     * 获取视频录制进度
     */
    int getRecordBreakPoints();

    /**
     * 记录视频录制进度
     */
    void updateRecordBreakPoints(int status);

    /**
     * 获取视频待上传个数
     */
    void getUploadCount();

    /**
     * 根据videoId取消下载
     */
    void cancelDownload(String videoId);

    void getWordsList(long id);

    /**
     * 设置视频坐标
     */
    void setVideoCoordinate(String videoPathLocal);

    /**
     * Reads back the coordinate that setVideoCoordinate stores from a local video path.
     */
    String getVideoCoordinate();
}
