/*
 * Forwards the list adapter's load-more request to the given callback, discarding whatever the
 * callback returns.
 */
package com.dralavo.davinci.editor

import com.chad.library.adapter.base.BaseQuickAdapter

internal class LoadMoreListener(private val callback: Function0<*>) : BaseQuickAdapter.RequestLoadMoreListener {
    // RequestLoadMoreListener - START

    override fun onLoadMoreRequested() {
        callback.invoke()
    }

    // RequestLoadMoreListener - END

}
