/*
 * Returns the adapter's backing list itself, not a copy, so any change made through the result
 * changes the adapter's items.
 */
package com.bi.basesdk.recyclerviewadapter

import androidx.recyclerview.widget.RecyclerView

private class GetDataListAction(private val adapter: ConcurrentBaseRecyclerViewAdapter<RecyclerView.ViewHolder, Any>) : () -> MutableList<Any> {
    override fun invoke(): MutableList<Any> {
        return ConcurrentBaseRecyclerViewAdapter.getItems(adapter)
    }
}
