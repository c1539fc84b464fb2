/*
 * RecyclerView that tells a VideoScrollListener when scrolling starts settling, when it stops and
 * which position it settled on. On idle it calls onAnimationEnd at once and posts
 * onPositionSettled for the first fully visible item 5 ms later. scrollToPosition posts
 * onPositionSettled for the requested position 10 ms later. The layout manager must be a
 * LinearLayoutManager.
 */
package com.bi.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class VideoRecyclerView extends RecyclerView {
    private VideoScrollListener scrollCompletePositionListener;
    private Runnable runnable;

    public VideoRecyclerView(Context context) {
        super(context);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setScrollCompletePositionListener(VideoScrollListener listener) {
        this.scrollCompletePositionListener = listener;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);

        if (state == RecyclerView.SCROLL_STATE_IDLE) {
            if (scrollCompletePositionListener != null) {
                scrollCompletePositionListener.onAnimationEnd();
                int curPos = ((LinearLayoutManager) getLayoutManager()).findFirstCompletelyVisibleItemPosition();
                // RecyclerView.NO_POSITION (-1) means no item is fully on screen, and then no
                // settled position is sent.
                if (curPos >= 0) {
                    runnable = () -> dispatchScrollComplete(curPos);
                    // getHandler returns null while the view is detached, and the callback is then
                    // dropped rather than queued.
                    if (getHandler() != null) {
                        getHandler().postDelayed(runnable, 5);
                    }
                }
            }
        } else if (state == RecyclerView.SCROLL_STATE_SETTLING) {
            // onScrollDragging fires on SCROLL_STATE_SETTLING, not on SCROLL_STATE_DRAGGING.
            if (scrollCompletePositionListener != null) {
                scrollCompletePositionListener.onScrollDragging();
            }
        }
    }

    /**
     * The listener is read when the posted runnable runs, so it must still be set at that moment.
     */
    private void dispatchScrollComplete(int curPos) {
        scrollCompletePositionListener.onPositionSettled(curPos);
    }

    @Override
    public void scrollToPosition(final int position) {
        super.scrollToPosition(position);
        if (scrollCompletePositionListener == null) {
            return;
        }
        if (scrollCompletePositionListener != null) {
            // The requested position is reported as settled without checking what the layout
            // shows.
            runnable = () -> dispatchScrollPosition(position);
            if (getHandler() != null) {
                getHandler().postDelayed(runnable, 10);
            }
        }
    }

    private void dispatchScrollPosition(int position) {
        scrollCompletePositionListener.onPositionSettled(position);
    }

    public interface VideoScrollListener {
        void onPositionSettled(int lastPos);

        void onScrollDragging();

        void onAnimationEnd();
    }
}
