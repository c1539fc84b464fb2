/*
 * Reports whether the adapter's backing item list, reached through getItems, currently holds no
 * items.
 */
package com.bi.basesdk.recyclerviewadapter

import androidx.recyclerview.widget.RecyclerView

private class IsListEmptyAction(private val adapter: ConcurrentBaseRecyclerViewAdapter<RecyclerView.ViewHolder, Any>) : () -> Boolean {
    override fun invoke(): Boolean {
        return ConcurrentBaseRecyclerViewAdapter.getItems(adapter).isEmpty()
    }
}
