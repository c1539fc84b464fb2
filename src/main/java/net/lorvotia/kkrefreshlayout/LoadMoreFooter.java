/*
 * Contract for a footer view that reports size thresholds, receives scroll offsets and switches
 * between a loading display and a no-more display.
 */
package net.lorvotia.kkrefreshlayout;

import android.view.View;

public interface LoadMoreFooter {
    View getView();
    int getLoadingSize();
    int getMaxSize();
    int getMinLoadMoreSize();
    int autoLoadOnEndSize();
    void onScroll(float diff);
    void showLoading();
    void showNoMore();
}
