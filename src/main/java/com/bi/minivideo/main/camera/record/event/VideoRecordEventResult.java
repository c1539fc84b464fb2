/*
 * Sly message that reports one recording outcome: success with a video length, progress, an error
 * with optional type and text, or preview snapshot paths. Each constructor fills only its own
 * fields, so the rest keep Java defaults (false, 0, null), and snapshots keeps its empty list
 * unless the snapshots constructor replaces it. isPreview is never set by a constructor; senders
 * assign it directly.
 */
package com.bi.minivideo.main.camera.record.event;

import java.util.ArrayList;
import java.util.List;

import tv.athena.core.sly.SlyMessage;

/**
 * Sly录制完毕回调事件
 */
public class VideoRecordEventResult implements SlyMessage {

    // 录制成功回调
    public boolean success;
    /**视频时长**/
    public int videoLength;

    // 录制出错回调
    public boolean error;

    /**进度条回调**/
    public float progress;

    // 失败信息
    public String message;

    /** 失败错误类型 */
    public int errorType;

    /**前台返回的预览帧**/
    public List<String> snapshots = new ArrayList<>();

    public boolean isPreview;

    /**录制成功回调*/
    public VideoRecordEventResult(boolean success, int videoLength) {
        this.success = success;
        this.videoLength = videoLength;
    }

    /**进度条回调**/
    public VideoRecordEventResult(boolean success, float progress) {
        this.success = success;
        this.progress = progress;
    }

    public boolean isError(){
        return error;
    }

    public boolean isSuccess(){
        return success;
    }

    /**录制出错回调*/
    public VideoRecordEventResult(boolean error, String message) {
        this.error = error;
        this.message = message;
    }

    public VideoRecordEventResult(boolean error, int errorType, String message) {
        this.error = error;
        this.errorType = errorType;
        this.message = message;
    }

    /**预览帧回调*/
    public VideoRecordEventResult(boolean success, List<String> snapshots) {
        this.success = success;
        this.snapshots = snapshots;
    }

    /**
     * videoLength and isPreview are left out of this text.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("VideoRecordEventResult{");
        sb.append("success=").append(success);
        sb.append(", error=").append(error);
        sb.append(", progress=").append(progress);
        sb.append(", message='").append(message).append('\'');
        sb.append(", errorType=").append(errorType);
        sb.append(", snapshots=").append(snapshots);
        sb.append('}');
        return sb.toString();
    }


}
