/*
 * Shows an IntArray of colours as fixed-size circle views in a RecyclerView. Each bind compares
 * the dot's colour with pickedColor to draw or hide its ring, so setSelectedColor and a tap both
 * just change pickedColor and rebind the whole list. Only a tap also calls the listener.
 */
package com.dralavo.davinci.widget

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A row (or grid) of colour dots; the chosen one is ringed. A tap selects the colour and tells
 * the listener; setSelectedColor only marks it.
 */
class DeColorPickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    private var colors: IntArray = IntArray(0)
    /**
     * Null until the first pick; selectedColor then reads 0, which is also Color.TRANSPARENT, so a
     * transparent pick and no pick read alike.
     */
    private var pickedColor: Int? = null

    /** The colour picked or set last; 0 until there is one. */
    val selectedColor: Int get() = pickedColor ?: 0
    private var listener: ((DeColorPickerView, Int) -> Unit)? = null
    private val density = resources.displayMetrics.density

    init {
        // The default is one horizontal line until setLayoutType replaces it.
        layoutManager = LinearLayoutManager(context, HORIZONTAL, false)
        adapter = ColorAdapter()
    }

    /**
     * type 1 lays the dots in one line with the given orientation (RecyclerView.HORIZONTAL or
     * VERTICAL); any other type is a grid with that many columns.
     */
    fun setLayoutType(type: Int, orientationOrColumns: Int) {
        layoutManager = if (type == 1) {
            LinearLayoutManager(context, orientationOrColumns, false)
        } else {
            // A column count of 0 or less becomes one column.
            GridLayoutManager(context, maxOf(1, orientationOrColumns))
        }
    }

    fun setColorList(colors: IntArray) {
        // The array is kept as given, not copied.
        this.colors = colors
        adapter?.notifyDataSetChanged()
    }

    fun setOnColorSelectedListener(listener: (DeColorPickerView, Int) -> Unit) {
        this.listener = listener
    }

    fun setSelectedColor(color: Int) {
        pickedColor = color
        adapter?.notifyDataSetChanged()
    }

    private inner class ColorAdapter : Adapter<ViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            // 32dp dots with 6dp margins; at density 2.0 that is a 64px dot with 24px between
            // neighbours.
            val size = (32 * density).toInt()
            val view = DeColorCircleView(parent.context)
            view.layoutParams = MarginLayoutParams(size, size).apply {
                val margin = (6 * density).toInt()
                setMargins(margin, margin, margin, margin)
            }
            return object : ViewHolder(view) {}
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val view = holder.itemView as DeColorCircleView
            val color = colors[position]
            view.position = position
            view.color = color
            // A white dot gets a light grey ring so the ring shows against it; the width below
            // decides whether any ring is drawn.
            view.strokeColor = if (color == Color.WHITE) Color.LTGRAY else Color.WHITE
            // Matched by value, so a colour listed twice gets both dots ringed.
            view.strokeWidth = if (color == pickedColor) (3 * density).toInt() else 0
            view.setOnClickListener {
                pickedColor = color
                // Rebinding every item clears the old ring; the listener runs after, with the
                // colour just tapped.
                notifyDataSetChanged()
                listener?.invoke(this@DeColorPickerView, color)
            }
        }

        override fun getItemCount(): Int = colors.size
    }

    companion object {
        @JvmField
        val TEXT_COLOR_ARR = intArrayOf(
            Color.WHITE, Color.BLACK, 0xFFFF3B30.toInt(), 0xFFFF9500.toInt(), 0xFFFFCC00.toInt(),
            0xFF34C759.toInt(), 0xFF5AC8FA.toInt(), 0xFF007AFF.toInt(), 0xFFAF52DE.toInt(), 0xFFFF2D55.toInt()
        )

        /** The text background choices start with none (transparent). */
        @JvmField
        val BG_COLOR_ARR = intArrayOf(
            Color.TRANSPARENT, Color.WHITE, Color.BLACK, 0xFFFF3B30.toInt(), 0xFFFF9500.toInt(),
            0xFFFFCC00.toInt(), 0xFF34C759.toInt(), 0xFF5AC8FA.toInt(), 0xFF007AFF.toInt(), 0xFFAF52DE.toInt()
        )
    }
}
