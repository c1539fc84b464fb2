package com.bi.baseui.widget;

/**
 * A layout that shows and hides a load-more status while a list pages on.
 */
public interface StatusLayout {
    void showLoadMore();

    void hideLoadMore();
}
