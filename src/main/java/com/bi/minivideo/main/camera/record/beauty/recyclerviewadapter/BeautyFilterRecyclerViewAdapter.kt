/*
 * Binds LocalEffectItem entries to data-bound filter item views. Each bind wraps the item in a new
 * LocalEffectItemPresenter, which gets the view model and this adapter. selectEffectItem passes a
 * chosen item on to the view model, which holds the selection state. Item storage and the
 * list-size and position checks come from the base adapter.
 */
package com.bi.minivideo.main.camera.record.beauty.recyclerviewadapter

import android.view.LayoutInflater
import android.view.ViewGroup

import beauty.filter.ui.LocalEffectItemPresenter

import com.bi.basesdk.recyclerviewadapter.ConcurrentBaseRecyclerViewAdapter
import com.bi.basesdk.recyclerviewadapter.DataBindingBaseViewHolder
import com.bi.minivideo.main.camera.edit.model.LocalEffectItem
import com.bi.minivideo.main.camera.record.beauty.viewmodel.BottomBeautyMainViewModel
import com.bi.minivideo.main.databinding.LayoutBeautyFilterItemBinding

/**
 * 美颜滤镜item数据适配器
 */
class BeautyFilterRecyclerViewAdapter(val viewModel: BottomBeautyMainViewModel?) : ConcurrentBaseRecyclerViewAdapter<BeautyFilterRecyclerViewAdapter.ViewHolder, LocalEffectItem>() {

    override fun getItemCount(): Int {
        return getListSize()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // If the base adapter rejects the position, the bind is skipped and the holder keeps its
        // previous presenter.
        if (isPositionValid(position)) {
            val localEffectEntity = getItem(position)

            localEffectEntity?.run {
                val itemPresenter = LocalEffectItemPresenter(this, viewModel, this@BeautyFilterRecyclerViewAdapter)
                holder.binding.setItem(itemPresenter)
                // Applies the new presenter at once, so a recycled view never shows the old item
                // until the next frame.
                holder.binding.executePendingBindings()
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BeautyFilterRecyclerViewAdapter.ViewHolder {
        val layoutBeautyFilterItemBinding: LayoutBeautyFilterItemBinding = LayoutBeautyFilterItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)

        return ViewHolder(layoutBeautyFilterItemBinding)
    }


    fun selectEffectItem(localEffectItem: LocalEffectItem) {
        // Does nothing when the adapter was built without a view model.
        viewModel?.selectLocalEffectItem(localEffectItem)
    }

    class ViewHolder(layoutBeautyFilterItemBinding: LayoutBeautyFilterItemBinding) : DataBindingBaseViewHolder<LayoutBeautyFilterItemBinding>(layoutBeautyFilterItemBinding)


}
