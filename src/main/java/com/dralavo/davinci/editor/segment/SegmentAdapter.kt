/*
 * Shows segment items in a RecyclerView, where the one item whose id matches SegmentItem.ADD_ITEM
 * becomes an add entry and all others show a cover image. Ordinary rows load their cover file with
 * Glide when it exists and clear the image otherwise. A single selected item, set through
 * setSelectedItem, shows a usage marker, and changing it rebinds every row. Each click goes to the
 * listener with the item and its view type. The top-level itemCallback does the list diffing,
 * treating equal ids as the same item and full equality as unchanged content.
 */
package com.dralavo.davinci.editor.segment

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dralavo.davinci.R
import model.SegmentItem
import java.io.File

/**
 * 分割素材ListAdapter
 */
class SegmentAdapter(val context: Context) :
        ListAdapter<SegmentItem, SegmentAdapter.SegmentViewHolder>(itemCallback) {

    val inflater: LayoutInflater = LayoutInflater.from(context)

    var listener: SegmentClickListener? = null

    private var selectedItem: SegmentItem? = null

    /**
     * Type 1 marks the add entry and 0 any other item; onCreateViewHolder and SegmentViewHolder
     * depend on exactly these two values.
     */
    override fun getItemViewType(position: Int): Int {
        return if (SegmentItem.ADD_ITEM.id == getItem(position).id) {
            1
        } else {
            0
        }
    }

    override fun onBindViewHolder(holder: SegmentViewHolder, position: Int) {
        val item = getItem(position)
        val itemType = getItemViewType(position)
        // Add-entry holders never look up the image or marker views, so only type 0 rows bind
        // them.
        if (itemType != 1) {
            // item
            val file = item?.coverPath?.let { File(it) }
            if (file != null && file.exists()) {
                Glide.with(context).asDrawable().load(file).into(holder.segmentImage!!)
            } else {
                // Clearing the Glide request first stops a recycled holder from later receiving
                // the cover of the row it showed before.
                holder.segmentImage?.let { Glide.with(context).clear(it) }
                holder.segmentImage?.setImageBitmap(null)
            }
            // The marker is visible only for the item equal to selectedItem, so with no selection
            // every marker is gone.
            holder.usingView?.visibility = if (selectedItem == item) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
        holder.itemView.setOnClickListener {
            listener?.onItemClick(item, itemType)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SegmentViewHolder {
        val holder = when (viewType) {
            1 -> {
                // 添加图层
                SegmentViewHolder(inflater.inflate(R.layout.de_item_segment_item_add, parent, false), viewType)
            }
            else -> {
                // item
                SegmentViewHolder(inflater.inflate(R.layout.de_item_segment_item, parent, false), viewType)
            }
        }
        return holder
    }

    fun setSelectedItem(segmentItem: SegmentItem?) {
        selectedItem = segmentItem
        // The positions of the old and new selection are not tracked, so every row is rebound to
        // refresh the markers.
        notifyDataSetChanged()
    }

    interface SegmentClickListener {
        fun onItemClick(segmentItem: SegmentItem, type: Int)
    }

    /**
     * Only viewType 0 finds the image and marker views; the add layout leaves both null.
     */
    class SegmentViewHolder(itemView: View, viewType: Int) : RecyclerView.ViewHolder(itemView) {
        var segmentImage: ImageView? = null
        var usingView: View? = null

        init {
            if (viewType == 0) {
                segmentImage = itemView.findViewById(R.id.segmentIv)
                usingView = itemView.findViewById(R.id.isUsingView)
            }
        }
    }
}

val itemCallback = object : DiffUtil.ItemCallback<SegmentItem>() {
    override fun areItemsTheSame(oldItem: SegmentItem, newItem: SegmentItem): Boolean =
            oldItem.id == newItem.id

    override fun areContentsTheSame(oldItem: SegmentItem, newItem: SegmentItem): Boolean =
            oldItem == newItem
}
