/*
 * RecyclerView that reports visible and fully visible position ranges when scrolling stops, turns
 * scroll distance into an alpha value from 0 to 255, and intercepts only touch moves that are more
 * vertical than horizontal. onScrolled adds each vertical delta to scrollDyCounter and maps the
 * sum to an alpha for the ScrollAlphaChangeListener. The idle state and scrollToPosition(0) run
 * the position lookups, and the visible-range lookup also sends alpha 0 when item 0 is in view.
 * Only scrollToPosition(0) resets scrollDyCounter.
 */
package com.bi.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

public class VRecyclerView extends RecyclerView {

    private ScrollAlphaChangeListener scrollAlphaChangeListener;

    private ScrollPositionListener scrollPositionListener;
    private ScrollCompletePositionListener scrollCompletePositionListener;

    private GestureDetector mGestureDetector;

    /**
     * Running sum of vertical scroll deltas in pixels, collected while an alpha listener is set;
     * it is the input to the alpha mapping.
     */
    private int scrollDyCounter = 0;

    public VRecyclerView(Context context) {
        super(context);
        initGestureDetector(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initGestureDetector(context);
    }

    public VRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initGestureDetector(context);
    }

    // Only vertical scroll gestures are intercepted.
    public final void initGestureDetector(Context context) {
        // GestureDetector passes onScroll the movement since the previous scroll event: distanceY
        // 12 with distanceX 5 returns true, and 3 with 8 returns false. Every constructor calls
        // this, so mGestureDetector exists before any touch arrives.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                return Math.abs(distanceY) > Math.abs(distanceX) ? true : false;
            }
        });
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both conditions must hold. Because && short-circuits, the detector only sees events the
        // superclass already wants to intercept.
        return super.onInterceptTouchEvent(ev) && mGestureDetector.onTouchEvent(ev);
    }

    public void setScrollPositionListener(ScrollPositionListener listener) {
        this.scrollPositionListener = listener;
    }

    public void setScrollAlphaChangeListener(ScrollAlphaChangeListener listener) {
        this.scrollAlphaChangeListener = listener;
    }

    public void setScrollCompletePositionListener(ScrollCompletePositionListener listener) {
        this.scrollCompletePositionListener = listener;
    }

    /**
     * Uses the same layout-manager dispatch as getScrollPosition; managers other than grid or
     * staggered grid are cast to LinearLayoutManager.
     */
    private void getScrollCompletePosition() {
        if (scrollCompletePositionListener != null) {

            int firstPos;
            int lastPos;

            if (getLayoutManager() instanceof GridLayoutManager) {
                firstPos = ((GridLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                lastPos = ((GridLayoutManager) getLayoutManager()).findLastCompletelyVisibleItemPosition();
            } else if (getLayoutManager() instanceof StaggeredGridLayoutManager) {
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
                scrollCompletePositionListener.onCompletePositionChanged(firstPos, lastPos);
            }
        }
    }

    private void getScrollPosition() {
        // Also runs for the alpha listener alone, because the alpha reset below depends on the
        // first visible position.
        if (scrollPositionListener != null || scrollAlphaChangeListener != null) {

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

                // Per-span results are reduced to one range: the lowest first position and the
                // highest last position across spans.
                firstPos = findMinPosition(firstPositions);
                lastPos = findMaxPosition(lastPositions);
            } else {
                firstPos = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
                lastPos = ((LinearLayoutManager) getLayoutManager()).findLastVisibleItemPosition();
            }

            if (scrollPositionListener != null) {
                scrollPositionListener.onPositionChanged(firstPos, lastPos);
            }

            // When the list rests with item 0 at least partly visible, alpha is forced to 0, but
            // scrollDyCounter is left unchanged.
            if (firstPos == 0 && scrollAlphaChangeListener != null) {
                scrollAlphaChangeListener.onAlphaChanged(0);
            }
        }
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);


        // Deltas are not added while no alpha listener is set, so that movement never counts
        // toward the threshold.
        if (scrollAlphaChangeListener == null) {
            return;
        }

        int duration = scrollAlphaChangeListener.getAlphaThreshold();
        // dy is positive when scrolling toward later items, so the counter grows going down the
        // list and falls going back up.
        scrollDyCounter = dy + scrollDyCounter;
        // With threshold 300, a counter of -20 or 0 gives 0, 150 gives (150 / 300) * 255 = 127.5,
        // truncated to 127, and 400 gives 255. A threshold of 0 or less sends any positive counter
        // to 255, so the division runs only with a positive threshold.
        if (scrollDyCounter <= 0) {
            scrollAlphaChangeListener.onAlphaChanged(0);
        } else if (scrollDyCounter > duration || scrollDyCounter <= 0) {
            scrollAlphaChangeListener.onAlphaChanged(255);
        } else {
            scrollAlphaChangeListener.onAlphaChanged((int) ((scrollDyCounter / (float) duration) * 255));
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            getScrollCompletePosition();
            getScrollPosition();
        }
    }

    @Override
    public void scrollToPosition(int position) {
        super.scrollToPosition(position);

        // Jumping to the top resets the counter and sends both reports at once; other targets
        // leave the counter and listeners untouched.
        if (position == 0) {
            scrollDyCounter = 0;
            getScrollCompletePosition();
            getScrollPosition();
        }
    }

    /**
     * Smallest entry, seeded from positions[0], so the array must not be empty; [4, 3] gives 3.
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
     * Largest entry, seeded the same way; [9, 10] gives 10.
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

    /**
     * getAlphaThreshold is read on every onScrolled call, so the threshold can change during a
     * scroll.
     */
    public interface ScrollAlphaChangeListener {
        void onAlphaChanged(int targetAlpha);

        int getAlphaThreshold();
    }
}
