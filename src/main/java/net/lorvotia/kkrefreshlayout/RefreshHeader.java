/*
 * Contract for a refresh header view that reports size thresholds, receives scroll offsets and is
 * started and stopped.
 */
package net.lorvotia.kkrefreshlayout;

import android.view.View;

public interface RefreshHeader {
    View getView();
    int getMinRefreshSize();
    int getRefreshingSize();
    void onScroll(float diff);
    void startRefresh();
    void stopRefresh();
}
