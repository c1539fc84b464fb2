/*
 * Attached to a list view, turns its scroll states into pause and resume calls on ImageLoader, so
 * that, depending on the two flags, images are not fetched while the list is moving.
 */
package com.yy.mobile.image;

import android.widget.AbsListView;

import com.yy.mobile.imageloader.ImageLoader;

/**
 * Pauses ImageLoader's requests while a list scrolls (when pauseOnScroll) or flings (when
 * pauseOnFling), and resumes them when it comes to rest.
 */
public class PauseOnScrollListener implements AbsListView.OnScrollListener {

    private final boolean pauseOnScroll;
    private final boolean pauseOnFling;

    public PauseOnScrollListener(boolean pauseOnScroll, boolean pauseOnFling) {
        this.pauseOnScroll = pauseOnScroll;
        this.pauseOnFling = pauseOnFling;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            // Coming to rest always resumes, whatever the flags, so requests paused in either
            // moving state start again.
            case SCROLL_STATE_IDLE:
                ImageLoader.resumeRequests();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                if (pauseOnScroll) {
                    ImageLoader.pauseRequests();
                }
                break;
            case SCROLL_STATE_FLING:
                if (pauseOnFling) {
                    ImageLoader.pauseRequests();
                }
                break;
        }
    }

    /**
     * Required by the interface; only state changes matter here.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
