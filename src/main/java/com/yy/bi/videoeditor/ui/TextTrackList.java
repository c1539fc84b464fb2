/*
 * Holds an ordered list of timed text entries: add appends one entry per call, in call order, and
 * clear empties the list.
 */
package com.yy.bi.videoeditor.ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Timed Text track List
 */
public class TextTrackList {
    public List<TimedText> items = new ArrayList<>();

    public void clear() {
        items.clear();
    }

    public void add(String text, int startTime, int endTime) {
        TimedText te = new TimedText();
        te.startTime = startTime;
        te.endTime = endTime;
        te.text = text;
        items.add(te);
    }

    public static class TimedText {
        public int startTime = 0;
        /**
         * These defaults apply only to entries built directly, since add always overwrites both
         * times.
         */
        public int endTime = 9999;
        public String text = "";
    }
}
