package com.bi.minivideo.widget;

/**
 * A scrolling view that is told where its content now stands (top, middle or bottom).
 */
public interface ScrollHost {
    void onScroll(NewCustomScrollView.SCROLL_POS scrollPos);
}
