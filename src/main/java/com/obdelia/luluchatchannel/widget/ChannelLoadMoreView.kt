package com.obdelia.luluchatchannel.widget

import com.chad.library.adapter.base.loadmore.LoadMoreView
import com.obdelia.luluchatchannel.R

/**
 * The footer of the channel's video pages: a spinner while the next page loads, a retry text when
 * it failed, nothing once the last page is in.
 */
class ChannelLoadMoreView : LoadMoreView() {
    override fun getLayoutId(): Int = R.layout.ch_load_more_view

    override fun getLoadingViewId(): Int = R.id.ch_load_more_loading

    override fun getLoadFailViewId(): Int = R.id.ch_load_more_fail

    override fun getLoadEndViewId(): Int = R.id.ch_load_more_end
}
