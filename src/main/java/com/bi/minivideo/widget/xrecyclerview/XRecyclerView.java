/*
 * Adds paging to a RecyclerView. When scrolling settles to idle with the last item visible,
 * onScrollStateChanged sets loadingData, shows the footer and calls onLoadMore. loadingData blocks
 * repeat requests until loadMoreComplete or setNoMore clears it, and both of those hide the footer
 * and pass noMore along. The footer is touched only when setFootView has supplied both the view
 * and the listener. Paging works only under a LinearLayoutManager or a subclass of it.
 */
package com.bi.minivideo.widget.xrecyclerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that asks its LoadingListener for the next page when the user scrolls to the
 * last item, showing the footer through its FooterListener until loadMoreComplete; setNoMore(true)
 * stops further requests.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    private View footView;
    private FooterListener footerListener;
    private LoadingListener loadingListener;
    /**
     * True from a load-more request until loadMoreComplete or setNoMore; while it is true, idle
     * scrolls request nothing.
     */
    private boolean loadingData;
    private boolean noMore;

    public XRecyclerView(Context context) {
        this(context, null);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setFootView(View view, FooterListener listener) {
        footView = view;
        footerListener = listener;
    }

    public void setLoadingListener(LoadingListener listener) {
        loadingListener = listener;
    }

    /**
     * Also ends a pending load. With true, requests stop until setNoMore(false).
     */
    public void setNoMore(boolean noMore) {
        loadingData = false;
        this.noMore = noMore;
        if (footerListener != null && footView != null) {
            footerListener.hideFooter(footView, noMore);
        }
    }

    public void loadMoreComplete() {
        loadingData = false;
        if (footerListener != null && footView != null) {
            footerListener.hideFooter(footView, noMore);
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checks run only once scrolling settles, and not while a page is pending or the end is
        // reached.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || loadingData || noMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (!(layoutManager instanceof LinearLayoutManager) || layoutManager.getItemCount() == 0) {
            return;
        }
        int last = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // With 20 items, last visible position 19 ≥ 19 triggers a request and 18 does not. The
        // flag is set before the callback, so a loadMoreComplete called inside onLoadMore still
        // resets it.
        if (last >= layoutManager.getItemCount() - 1) {
            loadingData = true;
            if (footerListener != null && footView != null) {
                footerListener.showFooter(footView);
            }
            loadingListener.onLoadMore();
        }
    }
}
