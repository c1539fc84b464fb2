/*
 * Serializable record of a video crop: start and duration in milliseconds, four clip-edge offsets
 * that default to 0, and the source and output paths, each with its width and a second size field.
 */
package com.yy.bi.videoeditor.mediapicker;

import java.io.Serializable;

/**
 * 保存视频剪裁过程中提供的参数信息
 */

public class VideoCropResult implements Serializable {

    public long startMs;
    public long durationMs;

    public int clipLeft = 0;
    public int clipTop = 0;
    public int clipRight = 0;
    public int clipBottom = 0;

    //-----before crop info----
    public String srcPath;
    public int srcWidth;
    public int srcWeight;

    //-----after crop info----
    public String outputPath;
    public int outputWidth;
    public int outputWeight;
}
