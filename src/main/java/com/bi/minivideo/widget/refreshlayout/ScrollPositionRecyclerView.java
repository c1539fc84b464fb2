/*
 * RecyclerView that reports which adapter positions are on screen each time scrolling comes to
 * rest. Two optional listeners, stored by their setters, each receive a first/last pair: one for
 * items at least partly visible, one for items fully visible. onScrollStateChanged runs both
 * lookups on SCROLL_STATE_IDLE, complete positions first. Each lookup picks its finder by layout
 * manager type and folds the per-span arrays of a staggered grid into one range through
 * findMinPosition and findMaxPosition.
 */
package com.bi.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class ScrollPositionRecyclerView extends RecyclerView {

    private ScrollPositionListener scrollPositionListener;
    private ScrollCompletePositionListener scrollCompletePositionListener;

    public ScrollPositionRecyclerView(Context context) {
        super(context);
    }

    public ScrollPositionRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollPositionRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollPositionListener(ScrollPositionListener listener) {
        this.scrollPositionListener = listener;
    }

    public void setScrollCompletePositionListener(ScrollCompletePositionListener listener) {
        this.scrollCompletePositionListener = listener;
    }

    /**
     * Runs only when the complete-position listener is set. GridLayoutManager is tested first,
     * then StaggeredGridLayoutManager, and any other manager is cast to LinearLayoutManager, so
     * the layout manager must be one of these kinds. The linear finders return
     * RecyclerView.NO_POSITION (-1) when no item is fully visible, and that -1 is passed on
     * unchanged.
     */
    private void getScrollCompletePosition() {
        if (scrollCompletePositionListener != null) {

            int firstPos;
            int lastPos;

            if (getLayoutManager() instanceof GridLayoutManager) {
                firstPos = ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                lastPos = ((GridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                // A staggered grid answers per span, so arrays sized to the span count are filled
                // and then reduced: the lowest first position and the highest last position across
                // spans give the overall range.
                int[] firstPositions = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPositions(firstPositions);
                int[] lastPositions = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPositions(lastPositions);

                firstPos = findMinPosition(firstPositions);
                lastPos = findMaxPosition(lastPositions);
            } else {
                firstPos = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                lastPos = ((LinearLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            }

            if (scrollCompletePositionListener != null) {
                Log.i("scrollPositionListener", "scrollPositionListener" + lastPos);
                scrollCompletePositionListener.onCompletePositionChanged(firstPos, lastPos);
            }
        }
    }

    /**
     * Same lookup as getScrollCompletePosition, but it counts items that are only partly on
     * screen, so its range is at least as wide as the complete one.
     */
    private void getScrollPosition() {
        if (scrollPositionListener != null) {

            int firstPos;
            int lastPos;

            if (getLayoutManager() instanceof GridLayoutManager) {
                firstPos = ((GridLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                lastPos = ((GridLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
                int[] firstPositions = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findFirstVisibleItemPositions(firstPositions);
                int[] lastPositions = new int[((StaggeredGridLayoutManager) getLayoutManager()).getSpanCount()];
                ((StaggeredGridLayoutManager) getLayoutManager()).findLastVisibleItemPositions(lastPositions);

                firstPos = findMinPosition(firstPositions);
                lastPos = findMaxPosition(lastPositions);
            } else {
                firstPos = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                lastPos = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            }

            if (scrollPositionListener != null) {
                Log.i("scrollPositionListener", "scrollPositionListener" + lastPos);
                scrollPositionListener.onPositionChanged(firstPos, lastPos);
            }
        }
    }


    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        // Only the idle state triggers reports, so a fling produces one pair of callbacks after it
        // stops rather than one per frame.
        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            getScrollCompletePosition();
            getScrollPosition();
        }
    }

    /**
     * A programmatic jump notifies no listener; reports come only when a scroll reaches the idle
     * state.
     */
    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);
    }

    /**
     * Returns the smallest entry. positions[0] seeds the scan, so the array must hold at least one
     * element; spans [4, 3] give 3.
     */
    public final int findMinPosition(int[] positions) {
        int min = positions[0];
        for (int pos : positions) {
            if (pos < min) {
                min = pos;
            }
        }
        return min;
    }

    /**
     * Mirror of findMinPosition that returns the largest entry; spans [9, 10] give 10.
     */
    private int findMaxPosition(int[] positions) {
        int max = positions[0];
        for (int pos : positions) {
            if (pos > max) {
                max = pos;
            }
        }
        return max;
    }

    public interface ScrollCompletePositionListener {
        void onCompletePositionChanged(int firstPos, int lastPos);
    }

    public interface ScrollPositionListener {
        void onPositionChanged(int firstPos, int lastPos);
    }
}
