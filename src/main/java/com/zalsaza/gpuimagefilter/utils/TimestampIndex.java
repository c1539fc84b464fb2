/*
 * Finds the entry in a list sorted by startTime that lies within 40 time units of a timestamp.
 */
package com.zalsaza.gpuimagefilter.utils;

import java.util.List;

public class TimestampIndex {
    public List<TimedEffectList> samples;

    public static class IndexMatch {
        public boolean exact = false;
        public int index = -1;
    }

    /**
     * Binary search gives the first index whose startTime exceeds timeStamp, and the entry there
     * is checked before the previous one. With startTimes 0, 100, 200 and timeStamp 130, the
     * search lands on 2; that entry is 70 away, so index 1, 30 away, matches exactly. With no
     * match, index is the insertion point.
     */
    public IndexMatch findIndex(long timeStamp) {
        IndexMatch indexMatch = new IndexMatch();
        // binary search
        int start = 0;
        int end = samples.size();
        while (start < end) {
            int middle = (start + end) / 2;
            if (timeStamp < samples.get(middle).startTime)
                end = middle;
            else
                start = middle + 1;
        }
        indexMatch.index = start;

        // check if we match
        if (start < samples.size() && Math.abs(samples.get(indexMatch.index).startTime - timeStamp) < 40) {
            indexMatch.exact = true;
        } else if (indexMatch.index > 0 && Math.abs(samples.get(indexMatch.index - 1).startTime - timeStamp) < 40) {
            indexMatch.exact = true;
            indexMatch.index--;
        }

        return indexMatch;
    }
}
