/*
 * Appends list to the adapter's backing items through getItems and returns addAll's result, which
 * is false for an empty list.
 */
package com.bi.basesdk.recyclerviewadapter

import androidx.recyclerview.widget.RecyclerView

private class AppendListAction(private val adapter: ConcurrentBaseRecyclerViewAdapter<RecyclerView.ViewHolder, Any>, private val list: List<Any>) : () -> Boolean {
    override fun invoke(): Boolean {
        return ConcurrentBaseRecyclerViewAdapter.getItems(adapter).addAll(list)
    }
}
