/*
 * Builds a vertical LinearLayout holding one RecyclerView laid out as a four-column grid. setData
 * replaces the backing list and refreshes the adapter. The adapter builds each icon-and-name cell
 * in code and binds the image with Glide. A tap reads the current click listener at that moment.
 */
package com.bi.musicstore.music.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bi.musicstore.R
import com.bi.musicstore.music.MusicCategory
import com.bumptech.glide.Glide

/**
 * Header of the featured tab: the store's categories in a grid of icon and name; a tap on one
 * goes to the item click listener.
 */
class MusicCategoryHeaderLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null
) : LinearLayout(context, attributeSet) {

    /**
     * Holds its own copy of the list, so changes to the caller's list show only after the next
     * setData.
     */
    private val categories = ArrayList<MusicCategory>()
    /**
     * Read when a cell is tapped, so a listener set after binding still receives clicks.
     */
    private var onItemClickListener: ((MusicCategory) -> Unit)? = null
    private val categoryAdapter = CategoryAdapter()

    init {
        orientation = VERTICAL
        addView(RecyclerView(context).apply {
            // With four spans, 10 categories give three rows of 4, 4 and 2.
            layoutManager = GridLayoutManager(context, SPAN_COUNT)
            adapter = categoryAdapter
            // Without nested scrolling the grid lays out every row and moves with its scrolling
            // parent.
            isNestedScrollingEnabled = false
        }, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun setOnItemClickListener(listener: (MusicCategory) -> Unit) {
        onItemClickListener = listener
    }

    /**
     * An empty list leaves an empty grid. Every cell is rebound because the whole data set is
     * reported changed.
     */
    fun setData(list: List<MusicCategory>) {
        categories.clear()
        categories.addAll(list)
        categoryAdapter.notifyDataSetChanged()
    }

    private inner class CategoryAdapter : RecyclerView.Adapter<CategoryHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryHolder {
            // Sizes are in dp scaled by density. At density 3.0 the 8dp padding is 24 px and the
            // 44dp icon is 132 px square.
            val density = parent.resources.displayMetrics.density
            val item = LinearLayout(parent.context).apply {
                orientation = VERTICAL
                gravity = Gravity.CENTER_HORIZONTAL
                val padding = (8 * density).toInt()
                setPadding(0, padding, 0, padding)
                layoutParams = RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT)
            }
            val icon = ImageView(parent.context).apply { scaleType = ImageView.ScaleType.CENTER_CROP }
            item.addView(icon, LayoutParams((44 * density).toInt(), (44 * density).toInt()))
            val name = TextView(parent.context).apply {
                setTextColor(resources.getColor(R.color.music_store_text_main))
                textSize = 12f
                // A single line keeps every cell the same height, so grid rows line up.
                maxLines = 1
            }
            item.addView(name, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
            return CategoryHolder(item, icon, name)
        }

        override fun onBindViewHolder(holder: CategoryHolder, position: Int) {
            val category = categories[position]
            holder.name.text = category.name
            // The placeholder cover shows until the category icon loads.
            Glide.with(holder.icon).load(category.iconUrl)
                .placeholder(R.drawable.music_store_ic_cd_cover_big)
                .into(holder.icon)
            // Each bind captures that position's category, so a recycled cell reports its current
            // item.
            holder.itemView.setOnClickListener { onItemClickListener?.invoke(category) }
        }

        override fun getItemCount(): Int = categories.size
    }

    private class CategoryHolder(view: LinearLayout, val icon: ImageView, val name: TextView) : RecyclerView.ViewHolder(view)

    companion object {
        private const val SPAN_COUNT = 4
    }
}
