package com.bi.minivideo.main.camera;

import com.app.utils.DeviceUtils2;

/**
 * Process-wide mutable settings; a change made anywhere is seen by every reader.
 */
public class VideoRecordConstants {

    public static String tempVideoPath = "";

    public static String tempAudioPath = "";

    /**
     * Both sizes are 16:9, and width and height must come from the same isDeviceRich answer.
     */
    public static int getPreviewWidth() {
        return DeviceUtils2.isDeviceRich() ? 1280 : 1024;
    }

    public static int getPreviewHeight() {
        return DeviceUtils2.isDeviceRich() ? 720 : 576;
    }

    /**
     * Snapshots of a video for its frame strip and cover: one per second of its duration in ms,
     * each a quarter of the preview size.
     */
    public static final float SNAPSHOT_DURATION_RATIO = 1f / 1000f;

    public static int getSnapshotWidth() {
        return getPreviewWidth() / 4;
    }

    public static int getSnapshotHeight() {
        return getPreviewHeight() / 4;
    }

    /**
     * Display names of the built-in "front" and "back" filters, set when FilterModel loads them.
     */
    public static String frontFilterName = "";
    public static String backFilterName = "";

    public static int recordMode = 2;

    /**
     * 帧率
     */
    public static int frameRate = 13;

    /**
     * 视频最大录制时长s
     */
    public static int maxRecordSeconds = 20;
    public static boolean enableBeauty = true;

    public enum VideoPlayType{
        NORMAL //正常的播放方式
    }

    //本地视频播放标记
    public interface PlayMarker {
    }
    //本地视频拍摄标记
    public interface RecordMarker {

    }

    public static class ConstantsHolder {
    }
}
