/*
 * Mutable begin/end pair with public fields, defaulting to 0 and -1. SkyMediaPlayer keeps the
 * object it is given, so later edits to these fields change its play range.
 */
package com.yy.skymedia;

// @breif 时间段
public final class SkyTimeRange {
    public double beginTime = 0;
    public double endTime = -1;      // 负值表示不限定结束时间

    public SkyTimeRange() {
    }

    public SkyTimeRange(double beginTime, double endTime) {
        this.beginTime = beginTime;
        this.endTime = endTime;
    }
}
