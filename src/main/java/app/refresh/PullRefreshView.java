/*
 * Contract for a pull-to-refresh indicator: its view, size thresholds, refresh control and scroll
 * updates.
 */
package app.refresh;

import android.view.View;

public interface PullRefreshView {

    View getView();

    int getDistanceToStartRefresh();

    int getRefreshingSize();

    void startRefresh();

    void stopRefresh();

    void onScroll(float translationY);
}
