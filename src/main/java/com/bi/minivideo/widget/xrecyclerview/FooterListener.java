package com.bi.minivideo.widget.xrecyclerview;

import android.view.View;

/**
 * Shows and hides the load-more footer of an XRecyclerView; ifNoMore tells that the list has
 * reached its end.
 */
public interface FooterListener {
    void showFooter(View yourFooterView);

    void hideFooter(View yourFooterView, boolean ifNoMore);
}
