/*
 * Refresh layout built on KKRefreshLayout that accepts a PullRefreshView header, a LoadMoreView
 * footer and simple listener interfaces. The setHeaderView and setFooterView overloads for those
 * types wrap them in anonymous c_2 and b_2 adapters that forward each call, and setRefreshListener
 * and setLoadMoreListener wrap listeners in e_2 adapters. The footer in use is kept in
 * mFooterView, set by setFooterView(b_2) and by C(), so that noMore can reach it later.
 */
package com.bi.minivideo.widget.refreshlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.chad.library.adapter.base.loadmore.LoadMoreView;
import app.refresh.PullRefreshView;

import com.bi.minivideo.widget.refreshlayout.footer.DefaultFooterView;
import com.bi.minivideo.widget.refreshlayout.header.DefaultHeaderView;

import net.lorvotia.kkrefreshlayout.KKRefreshLayout;
import net.lorvotia.kkrefreshlayout.b_2;
import net.lorvotia.kkrefreshlayout.c_2;
import net.lorvotia.kkrefreshlayout.d_2;
import net.lorvotia.kkrefreshlayout.e_2;

public class VHRefreshLayout extends KKRefreshLayout implements RefreshMarker {

    public VHRefreshLayout(Context context) {
        super(context);
    }

    public VHRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public interface RefreshListener {

        void onRefresh();

        void onLoadMore();
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    @Override
    public void finishLoadMore() {
        super.finishLoadMore();
    }

    @Override
    public void finishRefresh() {
        super.finishRefresh();
    }

    /**
     * Posts finishRefresh to the view's message queue, so it runs on the UI thread after delay
     * milliseconds; 500 keeps the refresh state for half a second.
     */
    public void finishRefreshWithDelay(int delay) {

        postDelayed(new Runnable() {
            @Override
            public void run() {
                finishRefresh();
            }
        }, delay);
    }

    @Override
    public void startRefresh() {
        super.startRefresh();
    }

    private RefreshListener mListener;

    /**
     * Static accessor that the e_2 wrapper calls at callback time, so the wrapper sees the current
     * mListener rather than a value captured when it was built.
     */
    public static RefreshListener getRefreshListener(VHRefreshLayout v) {
        return v.mListener;
    }


    public static LoadMoreListener getLoadMoreListener(VHRefreshLayout v) {
        return v.loadMoreListener;
    }

    private b_2 mFooterView;

    /**
     * Only true has an effect, and false leaves the footer as it is. mFooterView must already be
     * set by setFooterView or C(), because it is used without a null check.
     */
    public void noMore(boolean noMore) {
        if (noMore) {
            mFooterView.showNoMore();
        }
    }

    @Override
    public d_2 E() {
        return super.E();
    }

    /**
     * A null header is ignored. Otherwise getMinRefreshSize maps to getDistanceToStartRefresh, and
     * each other method forwards to the header method of the same name.
     */
    public void setHeaderView(PullRefreshView header) {
        if (header == null) {
            return;
        }
        super.setHeaderView(new c_2() {

            @Override
            public int getRefreshingSize() {
                return header.getRefreshingSize();
            }

            @Override
            public int getMinRefreshSize() {
                return header.getDistanceToStartRefresh();
            }

            @Override
            public View getView() {
                return header.getView();
            }

            @Override
            public void startRefresh() {
                header.startRefresh();
            }

            @Override
            public void stopRefresh() {
                header.stopRefresh();
            }

            @Override
            public void onScroll(float fraction) {
                header.onScroll(fraction);
            }
        });
    }

    /**
     * Goes through this class's setFooterView(b_2) rather than the superclass method, so the
     * wrapper is also stored in mFooterView and noMore reaches it. getMinLoadMoreSize maps to
     * getDistanceToStartLoadMore, and a null footer is ignored.
     */
    public void setFooterView(LoadMoreView footer) {
        if (footer == null) {
            return;
        }
        setFooterView(new b_2() {
            @Override
            public int getLoadingSize() {
                return footer.getLoadingSize();
            }

            @Override
            public int getMinLoadMoreSize() {
                return footer.getDistanceToStartLoadMore();
            }

            @Override
            public int autoLoadOnEndSize() {
                return footer.autoLoadOnEndSize();
            }

            @Override
            public View getView() {
                return footer.getView();
            }

            @Override
            public void onScroll(float fraction) {
                footer.onScroll(fraction);
            }

            @Override
            public int getMaxSize() {
                return footer.getMaxSize();
            }

            @Override
            public void showLoading() {
                footer.showLoading();
            }

            @Override
            public void showNoMore() {
                footer.showNoMore();
            }
        });
    }

    /**
     * The wrapper sends onRefresh to onRefresh and a() to onLoadMore. Each callback re-reads
     * mListener and skips a null one, so passing null here turns both callbacks into no-ops.
     */
    public void setRefreshListener(RefreshListener listener) {
        mListener = listener;
        super.setRefreshListener(new e_2() {
            @Override
            public void onRefresh() {
                if (getRefreshListener(VHRefreshLayout.this) != null) {
                    getRefreshListener(VHRefreshLayout.this).onRefresh();
                }

            }

            @Override
            public void a() {
                if (getRefreshListener(VHRefreshLayout.this) != null) {
                    getRefreshListener(VHRefreshLayout.this).onLoadMore();
                }

            }
        });
    }

    private LoadMoreListener loadMoreListener;

    // Load-more only mode: pull-to-refresh is turned off.
    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        // Refresh is disabled before the wrapper is installed. The wrapper's onRefresh does
        // nothing, and a() calls loadMoreListener without a null check, so the listener passed in
        // must not be null.
        setRefreshEnable(false);
        this.loadMoreListener = loadMoreListener;
        super.setRefreshListener(new e_2() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void a() {
                getLoadMoreListener(VHRefreshLayout.this).onLoadMore();
            }
        });
    }


    @Override
    public void setPageView(d_2 pageView) {
        super.setPageView(pageView);
    }

    @Override
    public void setRefreshEnable(boolean refreshEnable) {
        super.setRefreshEnable(refreshEnable);
    }

    @Override
    public void setHeaderView(c_2 headerView) {
        super.setHeaderView(headerView);
    }

    @Override
    public void setFooterView(b_2 footerView) {
        // Recording the footer here keeps noMore working whether the footer is set directly or
        // through setFooterView(LoadMoreView).
        this.mFooterView = footerView;
        super.setFooterView(footerView);
    }

    @Override
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        super.setLoadMoreEnable(loadMoreEnable);
    }

    @Override
    public void setRefreshListener(e_2 refreshListener) {
        super.setRefreshListener(refreshListener);
    }

    @Override
    public b_2 C() {

        // Builds a DefaultFooterView and records it in mFooterView before returning it, so noMore
        // also works when no caller has set a footer.
        mFooterView = new DefaultFooterView(getContext());
        return mFooterView;
    }

    @Override
    public c_2 D() {
        return new DefaultHeaderView(getContext());
    }

    @Override
    public void startLoadMore() {
        super.startLoadMore();
    }
}
