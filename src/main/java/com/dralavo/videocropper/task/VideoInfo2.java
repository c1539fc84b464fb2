/*
 * Holds a video's size, duration in milliseconds and bitrate, and reduces rotation to a flag that
 * is true only for 90 or 270 degrees. The display getters choose between width and height by that
 * flag.
 */
package com.dralavo.videocropper.task;

/**
 * @brief 视频相关信息
 */
public class VideoInfo2 {
    public final float width;
    public final float height;
    public final long durationMs;
    public final long bitrate;
    public final boolean rotated;

    public VideoInfo2(float width, float height, int rotation, long durationMs, long bitrate) {
        this.width = width;
        this.height = height;
        this.durationMs = durationMs;
        this.bitrate = bitrate;
        rotated = rotation == 90 || rotation == 270;
    }

    public float getDisplayWidth() {
        return rotated ? width : height;
    }

    public float getDisplayHeight() {
        return rotated ? height : width;
    }
}
