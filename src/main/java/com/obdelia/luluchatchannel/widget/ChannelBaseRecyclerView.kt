/*
 * Extends RecyclerView to report the first and last visible adapter positions and the child count
 * through one API, whatever the layout manager. Linear and grid managers answer directly. For a
 * staggered grid, each span reports its own position, and the smallest first or largest last
 * across the spans is taken. Each method throws when no layout manager is set, and any other
 * manager type gives 0 for the position queries.
 */
package com.obdelia.luluchatchannel.widget

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

class ChannelBaseRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(
    context, attrs, defStyleAttr
) {
    /**
     * Reads index 0 before looping, so an empty array throws; e.g. last positions [4, 7, 5] across
     * three spans give 7.
     */
    private fun findMax(lastPositions: IntArray): Int {
        var max = lastPositions[0]
        for (value in lastPositions) {
            if (value >= max) {
                max = value
            }
        }
        return max
    }

    /**
     * Smallest value, e.g. first positions [3, 1, 2] across three spans give 1.
     */
    private fun findMin(firstPositions: IntArray): Int {
        var min = firstPositions[0]
        for (value in firstPositions) {
            if (value < min) {
                min = value
            }
        }
        return min
    }

    fun firstVisibleItemPosition(): Int {
        val pos: Int
        val lm = layoutManager ?: throw RuntimeException(
            "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager"
        )
        // GridLayoutManager extends LinearLayoutManager, so this branch and the next call the same
        // method.
        if (lm is GridLayoutManager) {
            return lm.findFirstVisibleItemPosition()
        } else if (lm is LinearLayoutManager) {
            return lm.findFirstVisibleItemPosition()
        } else if (lm is StaggeredGridLayoutManager) {
            // One slot per span; each slot receives that span's first visible position.
            val lastPositions = IntArray(lm.getSpanCount())
            lm.findFirstVisibleItemPositions(lastPositions)
            pos = findMin(lastPositions)
        } else {
            pos = 0
        }
        return pos
    }

    fun lastVisibleItemPosition(): Int {
        val pos: Int
        val lm = layoutManager ?: throw RuntimeException(
            "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager"
        )
        if (lm is GridLayoutManager) {
            return lm.findLastVisibleItemPosition()
        } else if (lm is LinearLayoutManager) {
            return lm.findLastVisibleItemPosition()
        } else if (lm is StaggeredGridLayoutManager) {
            val lastPositions = IntArray(lm.getSpanCount())
            lm.findLastVisibleItemPositions(lastPositions)
            pos = findMax(lastPositions)
        } else {
            pos = 0
        }
        return pos
    }

    /**
     * Counts child views attached to the layout manager, not adapter items.
     */
    fun visibleItemCount(): Int {
        if (layoutManager == null) {
            throw RuntimeException(
                "Unsupported LayoutManager used. Valid ones are LinearLayoutManager, GridLayoutManager and StaggeredGridLayoutManager"
            )
        }
        return layoutManager!!.childCount
    }
}
