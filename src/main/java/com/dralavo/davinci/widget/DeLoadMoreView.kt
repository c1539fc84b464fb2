package com.dralavo.davinci.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.dralavo.davinci.R

/**
 * The editor lists' footer: loading, failed (tap to retry) and no-more states in one layout.
 */
class DeLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.de_load_more

    override fun getLoadingViewId(): Int = R.id.deLoadMoreLoading

    override fun getLoadFailViewId(): Int = R.id.deLoadMoreFail

    override fun getLoadEndViewId(): Int = R.id.deLoadMoreEnd
}
