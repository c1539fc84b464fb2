/*
 * Empties the adapter's backing item list, reached through getItems.
 */
package com.bi.basesdk.recyclerviewadapter

import androidx.recyclerview.widget.RecyclerView

private class ClearListAction(private val adapter: ConcurrentBaseRecyclerViewAdapter<RecyclerView.ViewHolder, Any>) : () -> Unit {
    override fun invoke() {
        ConcurrentBaseRecyclerViewAdapter.getItems(adapter).clear()
    }
}
