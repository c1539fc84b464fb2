/*
 * Holds one template source video; VideoConfig.getCompositorJson appends filePath to the template
 * directory.
 */
package com.yy.bi.videoeditor.pojo.uiinfo;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class VideoEffectConfig implements Serializable {
    public String filePath;//文件名称

    public String videoPath;//路径
    public boolean audioEnable;
    public int beginTime;
    public long startTime;
    public long endTime;
}
