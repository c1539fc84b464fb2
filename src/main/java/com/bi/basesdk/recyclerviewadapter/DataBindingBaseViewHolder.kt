/*
 * ViewHolder that uses the binding's root as its item view and keeps the typed binding for reuse.
 */
package com.bi.basesdk.recyclerviewadapter

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.RecyclerView

open class DataBindingBaseViewHolder<out T : ViewDataBinding>(viewDataBinding: T) : RecyclerView.ViewHolder(viewDataBinding.root) {
    val binding: T = viewDataBinding
}
