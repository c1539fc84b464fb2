/*
 * A load-more footer for the adapter library. It maps the library's loading, failed and ended
 * states to views in the user_home_load_more layout.
 */
package ui.loadmore

import com.ai.fly.user.R
import com.chad.library.adapter.base.loadmore.LoadMoreView

class LoadMoreFooter: LoadMoreView() {
    override fun getLayoutId(): Int {
        return R.layout.user_home_load_more
    }

    override fun getLoadingViewId(): Int {
        return R.id.loadMoreLl
    }

    override fun getLoadFailViewId(): Int {
        return R.id.loadFailFl
    }

    override fun getLoadEndViewId(): Int {
        return R.id.LoadEndFl
    }
}
