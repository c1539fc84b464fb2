/*
 * Supplies a load-more footer for horizontal lists that uses one view for both the loading and the
 * failed state.
 */
package com.dralavo.templatemaker.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.dralavo.templatemaker.R

class HorizontalLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int {
        return R.layout.horizontal_more_view
    }

    override fun getLoadFailViewId(): Int {
        return R.id.loading_more
    }

    override fun getLoadingViewId(): Int {
        return R.id.loading_more
    }

    override fun getLoadEndViewId(): Int {
        // 0 means there is no end view; setLoadMoreEndGone in init hides the footer instead.
        return 0
    }

    init {
        // The footer shows nothing once everything is loaded.
        setLoadMoreEndGone(true)
    }
}
