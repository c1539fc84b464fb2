/*
 * Works out which adapter positions of a StaggeredGridLayoutManager have newly become completely
 * visible and passes them to an ExposureCallback. attach registers a scroll listener. On each
 * check it takes the span of the first and last completely visible positions, collects the
 * positions outside the previously reported range, then stores the current range as the reported
 * one. resetRanges clears both ranges, so the next check reports every visible position again. It
 * also sends a VideoStatusOperationVV statistics event built from moment ids.
 */
package com.ai.fly.video.home;

import android.annotation.SuppressLint;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.ai.fly.base.statistic.MomentLabels;
import com.ai.fly.base.statistic.StatisticDispatcher;
import com.ai.fly.base.statistic.StatisticJsonUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import tv.athena.util.RuntimeInfo;

public class VisibleItemTracker {
    public RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                triggerCheck(VisibleItemTracker.this);
            }
        }

        @Override
        public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
            // Checks run while dragging and when scrolling goes idle, but not while a fling is
            // settling.
            if (recyclerView.getScrollState() != RecyclerView.SCROLL_STATE_SETTLING) {
                triggerCheck(VisibleItemTracker.this);
            }
        }
    };

    public static void triggerCheck(VisibleItemTracker tracker) {
        tracker.reportExposure();
    }

    public final void reportExposure() {
        Set<Integer> positions = computeVisibleRange();
        // The callback receives the shared exposedPositions set, which is cleared on the next
        // check, so it must copy anything it keeps.
        if (!positions.isEmpty() && this.callback != null) {
            this.callback.onExposed(positions);
        }
    }

    public PositionRange reportedRange = new PositionRange();
    public PositionRange currentRange = new PositionRange();
    public Set<Integer> exposedPositions = new HashSet<>();
    /**
     * These arrays hold one entry per span; StaggeredGridLayoutManager throws if a grid has more
     * spans than the array length.
     */
    public int[] firstPositions = new int[2];
    public int[] lastPositions = new int[2];

    public RecyclerView recyclerView;
    public ExposureCallback callback;

    public StaggeredGridLayoutManager layoutManager;

    public VisibleItemTracker(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        // The cast throws if the RecyclerView's layout manager is not a
        // StaggeredGridLayoutManager.
        this.layoutManager = (StaggeredGridLayoutManager) recyclerView.getLayoutManager();
    }

    /**
     * A null or empty id list sends nothing. Otherwise the ids are sent comma-joined as v1, the
     * scene name as v2 and the position as v4.
     */
    public void reportVideoView(List<Long> ids, int scene, int pos) {
        if (ids == null || ids.isEmpty()) {
            return;
        }

        String json = StatisticJsonUtil.keyValueJson(
                "v1", joinIds(ids),
                "v2", MomentLabels.sceneName(scene),
                "v4", String.valueOf(pos)
        );

        StatisticDispatcher.getInstance().onEventWithContext(RuntimeInfo.getAppContext(),
                "VideoStatusOperationVV",
                json
        );
    }

    @SuppressLint("CheckResult")
    public void reportAdExposure(List<Long> ids, int scene, int pos, String adKey) {
        if (ids != null) {
            ids.isEmpty();
        }
    }

    /**
     * [3, 5, 8] gives "3,5,8", and an empty list gives "".
     */
    public final String joinIds(List<Long> ids) {
        StringBuilder builder = new StringBuilder();
        boolean first = true;
        for (Long id : ids) {
            if (first) {
                first = false;
            } else {
                builder.append(",");
            }
            builder.append(id);
        }
        return builder.toString();
    }

    public final Set<Integer> computeVisibleRange() {

        layoutManager.findFirstCompletelyVisibleItemPositions(firstPositions);
        layoutManager.findLastCompletelyVisibleItemPositions(lastPositions);

        // Takes the outer bounds across both spans and both ends as the visible range. An empty
        // span reports -1, which is skipped; first is -1 only when no item is completely visible.
        int first = minNonNegative(this.firstPositions[0], this.firstPositions[1], this.lastPositions[0], this.lastPositions[1]);
        // Math.max ignores the -1 entries whenever any entry is non-negative. For example, first
        // [4, 5] and last [9, -1] give the range 4..9.
        int last = Math.max(Math.max(Math.max(this.firstPositions[0], this.firstPositions[1]), this.lastPositions[0]), this.lastPositions[1]);
        currentRange.set(first, last);

        // With 0..5 reported before and 4..9 now, exposedPositions becomes {6, 7, 8, 9}.
        currentRange.collectMissing(reportedRange, exposedPositions);

        // An invalid current range is copied too, so after a check with nothing completely
        // visible, the next check reports its whole range again.
        reportedRange.copyFrom(currentRange);

        return exposedPositions;
    }

    /**
     * Returns -1 when none of the values is non-negative.
     */
    private static int minNonNegative(int... values) {
        int min = -1;
        for (int v : values) {
            if (v >= 0 && (min == -1 || v < min)) {
                min = v;
            }
        }
        return min;
    }

    public void resetRanges() {
        this.reportedRange.reset();
        this.currentRange.reset();
    }

    public void attach(ExposureCallback callback) {
        this.callback = callback;
        recyclerView.addOnScrollListener(scrollListener);
    }

    /**
     * Ranges are kept, so after re-attaching, already reported positions are not sent again unless
     * resetRanges is called.
     */
    public void detach() {
        this.callback = null;
        recyclerView.removeOnScrollListener(this.scrollListener);
    }

    public interface ExposureCallback {
        void onExposed(Set<Integer> positions);
    }

    /**
     * An inclusive range of positions; -1 at both ends marks it empty.
     */
    public static class PositionRange {
        public int start = -1;
        public int end = -1;

        public final boolean contains(int pos) {
            return start <= pos && pos <= end;
        }

        /**
         * Collects the positions of this range that are not inside the other range.
         */
        public void collectMissing(PositionRange other, Set<Integer> receiver) {
            receiver.clear();
            // An invalid range yields an empty receiver. An invalid other range contains no
            // position, so then every position in this range is collected.
            if (!isValid()) {
                return;
            }

            for (int pos = this.start; pos <= this.end; pos++) {
                if (!other.contains(pos)) {
                    receiver.add(pos);
                }
            }
        }

        public final boolean isValid() {
            return start != -1 && end != -1;
        }

        public void reset() {
            start = end = -1;
        }

        public void set(int start, int end) {
            this.start = start;
            this.end = end;
        }

        public void copyFrom(PositionRange other) {
            this.start = other.start;
            this.end = other.end;
        }
    }

}
