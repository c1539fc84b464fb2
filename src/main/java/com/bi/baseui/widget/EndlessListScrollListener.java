/*
 * Turns list scrolling into load-more requests. onScroll records whether the list is near its end
 * and hides the status layout's load-more view otherwise. When scrolling then goes idle with that
 * flag set, no load in progress and the callback agreeing, showLoading adds the footer and
 * onLoadMore runs. Both events are passed on afterwards to the optional wrapped scrollListener.
 */
package com.bi.baseui.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;

import com.yy.mobile.util.log.MLog;

public class EndlessListScrollListener implements AbsListView.OnScrollListener {

    // container and footer view
    public ListView listView;
    public ViewGroup container;
    public View footerView;

    // other listener
    public LoadMoreCallback loadMoreListener;
    public StatusLayout statusLayout;
    public AbsListView.OnScrollListener scrollListener;

    //configuration and state
    public boolean nearBottom;
    public boolean loading;
    public int threshold;


    /**
     * Show loading status, this method should be called on the main thread.
     */
    public void showLoading() {
        MLog.verbose("EndlessListScrollListener", "onLoading");
        // Set before the callback runs, so later idle events skip loading until something resets
        // this public flag; nothing in this class clears it.
        loading = true;
        if (container != null) {
            container.addView(footerView);
        }
        if (listView != null) {
            listView.addFooterView(footerView);
        }
        if (statusLayout != null) {
            statusLayout.showLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // True when the last visible position is within threshold items of the end: threshold 2,
        // total 20, first 15 and visible 3 give 18 >= 18. An empty list is never near bottom.
        nearBottom = totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount - threshold;
        if (!nearBottom && statusLayout != null) {
            statusLayout.hideLoadMore();
        }
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_IDLE) {
            if (loadMoreListener != null && nearBottom && !loading && loadMoreListener.canLoadMore()) {
                showLoading();
                loadMoreListener.onLoadMore();
            }
        }
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }


    public interface LoadMoreCallback {
        boolean canLoadMore();

        void onLoadMore();
    }

}
