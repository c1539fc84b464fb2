/*
 * Reports list positions that newly come into view as a RecyclerView scrolls. Scroll callbacks
 * call dispatchExposure, which asks computeVisiblePositions for the current range from
 * layoutHelper, compares it with the range kept from the previous pass, and passes only the new
 * positions to the callback. lastRange, currentRange and exposedPositions carry state from one
 * pass to the next, so resetRanges must be called before every visible position can count as new
 * again.
 */
package com.dralavo.templatemaker.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

public class RvExposureScrollListener extends RecyclerView.OnScrollListener {

    // 这俩相当于一个区间，保存视野内的第一个position和最后一个position，这俩表示一个区间
    public static class PositionRange {
        public int start = -1;
        public int end = -1;

        public void clear() {
            start = -1;
            end = -1;
        }

        public final boolean isSet() {
            return start != -1 && end != -1;
        }

        public void copyFrom(PositionRange other) {
            start = other.start;
            end = other.end;
        }

        public void setRange(int start, int end) {
            this.start = start;
            this.end = end;
        }

        /**
         * Fills the set with the positions in this range that lie outside other; with this range 3
         * to 6 and other 1 to 4, it yields 5 and 6. An unset range yields an empty set.
         */
        public void collectPositionsNotIn(PositionRange other,Set<Integer> exposedPositions) {
            exposedPositions.clear();
            if (!isSet()) {
                return;
            }
            for (int i = start; i <= end; i++) {
                if (!other.contains(i)) {
                    exposedPositions.add(i);
                }
            }
        }

        public final boolean contains(int position) {
            return (start <= position) && (position <= end);
        }
    }

    /**
     * Range from the previous pass; both ends start at -1, so the first pass reports every visible
     * position.
     */
    public PositionRange lastRange = new PositionRange();
    public PositionRange currentRange = new PositionRange();

    //增量的报告
    public Set<Integer> exposedPositions = new HashSet<>();
    public ExposureCallback callback;
    public MediaInfo layoutHelper;

    public RvExposureScrollListener(MediaInfo layoutHelper) {
        this.layoutHelper = layoutHelper;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            dispatchExposure();
        }
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_SETTLING) {
            return; // 等待滚动结束再处理
        }
        dispatchExposure();
    }

    public final void dispatchExposure() {
        if (layoutHelper.isValid()) return;
        if (callback != null) {
            Set<Integer> exposedPositions = computeVisiblePositions();
            if (!exposedPositions.isEmpty()) {
                callback.onPositionsExposed(exposedPositions);
            }
        }
    }

    /**
     * Returns the exposedPositions field itself, which the next call clears, so a callback that
     * keeps the positions must copy them.
     */
    public final Set<Integer> computeVisiblePositions() {

        int firstVisible = layoutHelper.getWidth();
        int lastVisible = layoutHelper.getHeight();

        currentRange.setRange(firstVisible, lastVisible);

        currentRange.collectPositionsNotIn(lastRange, exposedPositions);

        // Remembering the current range makes a position count only once until it leaves the range
        // and comes back.
        lastRange.copyFrom(currentRange);

        return exposedPositions;
    }

    public void resetRanges() {
        lastRange.clear();
        currentRange.clear();
    }

    public void setCallback(ExposureCallback callback) {
        this.callback = callback;
    }

    public void clearCallback() {
        this.callback = null;
    }

    public interface ExposureCallback {
        void onPositionsExposed(Set<Integer> positions);
    }
}
