// Stand-in for the media SDK's (ymr, com.zalsaza) store of the recorded samples of one track
// (video or audio), kept per recorded segment so that segments can be cut, removed and joined. No
// samples here (nothing is captured): the store keeps each segment's duration.
package com.zalsaza.datamanager;

import java.util.ArrayList;
import java.util.List;

public abstract class MediaDataManager {
    private final List<Long> segmentDurations = new ArrayList<>();
    private boolean importing;

    public synchronized void startImport() {
        importing = true;
    }

    public synchronized void finishImport() {
        importing = false;
    }

    /** Adds a segment of the given duration (ms), as the recorder or an import does. */
    public synchronized void addSegment(long durationMs) {
        segmentDurations.add(durationMs);
    }

    public synchronized void updateSegmentDuration(int index, long durationMs) {
        if (index >= 0 && index < segmentDurations.size()) {
            segmentDurations.set(index, durationMs);
        }
    }

    public synchronized void removeLastSegment() {
        if (!segmentDurations.isEmpty()) {
            segmentDurations.remove(segmentDurations.size() - 1);
        }
    }

    /** Keeps the first segmentCount segments and drops the rest. */
    public synchronized void trimSegments(int segmentCount) {
        while (segmentDurations.size() > Math.max(segmentCount, 0)) {
            segmentDurations.remove(segmentDurations.size() - 1);
        }
    }

    /** Reads the segments again after their files changed (a cut); the kept durations stay. */
    public synchronized void reload() {
    }

    public synchronized void reset() {
        segmentDurations.clear();
        importing = false;
    }
}
