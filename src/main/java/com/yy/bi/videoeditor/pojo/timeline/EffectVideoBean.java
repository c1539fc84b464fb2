/*
 * Holds one picture-in-picture video of an effect: the file, whether its audio is used, and its
 * start, end and offset times.
 */
package com.yy.bi.videoeditor.pojo.timeline;

import androidx.annotation.Keep;

import java.io.Serializable;

@Keep
public class EffectVideoBean implements Serializable {
    public long startTime;
    public long endTime;
    public int beginTime;//offsetTime
    public String videoPath;
    public boolean audioEnable;
    public String name;
}
