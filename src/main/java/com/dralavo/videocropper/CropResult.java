/*
 * Plain serializable record of one crop's outcome: source and output paths, start and duration in
 * milliseconds, clip edges, and sizes, all held in public mutable fields.
 */
package com.dralavo.videocropper;

import java.io.Serializable;

public class CropResult implements Serializable {
    //裁剪入参
    public String srcPath;
    public String outputPath;
    //裁剪后数据
    public long startMs;//裁剪的开始位置ms
    public long durationMs;//裁剪后的时长
      public int clipLeft = 0;
      public int clipTop = 0;
      public int clipRight = 0;
      public int clipBottom = 0;
    public int outputWidth;//裁剪后的宽
    public int outputWeight;//裁剪后的高
    public int srcWidth;
    public int srcWeight;

}
