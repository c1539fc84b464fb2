/*
 * Finds the sample whose timestamp is nearest a requested time, within a threshold the caller
 * gives, in a list sorted ascending by timestamp.
 */
package com.zalsaza.gpuimagefilter.utils;

import java.util.List;

public class TimestampSearcher {
    public static class NearestMatch {
        public boolean found = false;
        public int index = -1;
    }

    public static class TimedSample {
        public int width;
        public int height;
        public byte[] data;
        public long timestamp;
    }

    public List<TimedSample> samples;

    /**
     * Binary search gives the first index with a later timestamp; then the closer of that sample
     * and the one before it wins, and a tie goes to the later one. With timestamps 0, 100, 200,
     * timeStamp 130 and threshold 50, the deltas are 70 and 30, so the match is found at index 1.
     * When nothing matches, index is the insertion point, and 0 for an empty list.
     */
    public NearestMatch findNearest(long timeStamp, int threshold) {
        NearestMatch match = new NearestMatch();
        // binary search
        int start = 0;
        int end = samples.size();
        while (start < end) {
            int middle = (start + end) / 2;
            if (timeStamp < samples.get(middle).timestamp)
                end = middle;
            else
                start = middle + 1;
        }
        match.index = start;

        // check if we are very very close
        long closestDelta = Long.MAX_VALUE;
        if (match.index < samples.size()) {
            closestDelta = Math.abs(samples.get(match.index).timestamp - timeStamp);
        }
        long closestDeltaPrev = Integer.MAX_VALUE;
        if (match.index > 0) {
            closestDeltaPrev = Math.abs(samples.get(match.index - 1).timestamp - timeStamp);
        }

        if (Math.min(closestDeltaPrev, closestDelta) < threshold) {
            match.found = true;
            if (closestDeltaPrev < closestDelta) {
                match.index--;
            }
        }
        return match;
    }
}
