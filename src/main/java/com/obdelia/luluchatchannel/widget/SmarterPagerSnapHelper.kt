package com.obdelia.luluchatchannel.widget

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * A page-by-page snap helper that also tells whether the page it has snapped to is another than
 * the one last played (setLastPosition).
 */
class SmarterPagerSnapHelper : PagerSnapHelper() {
    private var recyclerView: RecyclerView? = null
    private var lastPosition = RecyclerView.NO_POSITION

    fun setRecyclerView(recyclerView: RecyclerView?) {
        this.recyclerView = recyclerView
    }

    fun setLastPosition(position: Int) {
        lastPosition = position
    }

    fun isPositionChanged(): Boolean {
        val layoutManager = recyclerView?.layoutManager ?: return false
        val snapView = findSnapView(layoutManager) ?: return false
        return layoutManager.getPosition(snapView) != lastPosition
    }
}
