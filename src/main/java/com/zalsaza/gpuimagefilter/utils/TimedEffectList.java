/*
 * A start time with an ordered list of segments, each holding separate x and y float lists; all
 * lists start empty when constructed.
 */
package com.zalsaza.gpuimagefilter.utils;

import java.util.ArrayList;
import java.util.List;

public class TimedEffectList {
    public long startTime;
    public List<ValueSegment> segments;

    public TimedEffectList(long time) {
        startTime = time;
        segments = new ArrayList<>();
    }

    public static class ValueSegment {
        public List<Float> xValues;
        public List<Float> yValues;

        public ValueSegment() {
            xValues = new ArrayList<>();
            yValues = new ArrayList<>();
        }
    }
}
