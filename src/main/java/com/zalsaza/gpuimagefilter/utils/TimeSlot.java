/*
 * Timestamped entry holding a list of float value lists; both the outer and each inner list start
 * empty.
 */
package com.zalsaza.gpuimagefilter.utils;

import java.util.ArrayList;
import java.util.List;

public class TimeSlot {
    public long timestamp;
    public List<ValueList> valueLists;
    public TimeSlot(long time) {
        timestamp = time;
        valueLists = new ArrayList<>();
    }
    public static class ValueList {
        public List<Float> values;
        public ValueList() {
            values = new ArrayList<>();
        }
    }
}
