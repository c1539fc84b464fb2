/*
 * Extends LinearLayoutManager so that exceptions from layout and prefetch are logged and
 * swallowed, restoring saved state can be skipped, and smooth scrolls are shortened. Both
 * constructors scale scroll speed by screen density. smoothScrollToPosition uses a scroller whose
 * duration drops to a short fixed time for long scrolls once the list is past its first items.
 */
package com.obdelia.luluchatchannel.widget

import android.content.Context
import android.os.Parcelable
import android.util.AttributeSet
import android.util.Log
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import kotlin.math.abs
import kotlin.math.ceil

/**
 * Title:ContentLinearLayoutManager
 */
class ContentLinearLayoutManager : LinearLayoutManager {

    /**
     * When true, onRestoreInstanceState skips the saved state and keeps the current position.
     */
    private var ignoreRestore = false
    /**
     * Thresholds for calculateTimeForScrolling: a scroll longer than 200 ms, made while the first
     * visible position is above 10, is cut to 10 ms.
     */
    private val maxScrollTime = 200
    private val fallbackTime = 10
    private val positionThreshold = 10
    /**
     * Milliseconds per pixel, set to 25 divided by densityDpi, e.g. 0.0625 at 400 dpi.
     */
    private var scrollSpeedFactor = 0f

    companion object {
        private const val TAG = "LinearLayoutManager"
    }

    constructor(context: Context) : super(context) {
        scrollSpeedFactor = 25.0f / context.resources.displayMetrics.densityDpi
    }

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes) {
        scrollSpeedFactor = 25.0f / context.resources.displayMetrics.densityDpi
    }

    override fun collectAdjacentPrefetchPositions(
        dx: Int,
        dy: Int,
        state: RecyclerView.State?,
        layoutPrefetchRegistry: LayoutPrefetchRegistry?
    ) {
        // An exception from the base prefetch is logged and dropped, so prefetch for that pass is
        // skipped instead of crashing.
        try {
            super.collectAdjacentPrefetchPositions(dx, dy, state, layoutPrefetchRegistry)
        } catch (e: Exception) {
            Log.w(TAG, "collectAdjacentPrefetchPositionsre")
        }
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        // A failing layout pass is logged with its stack trace and not propagated, which can leave
        // children partly laid out.
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: Exception) {
            Log.e(TAG, "onLayoutChildren", e)
        }
    }

    override fun onRestoreInstanceState(parcelable: Parcelable?) {
        if (!ignoreRestore) {
            super.onRestoreInstanceState(parcelable)
        }
    }

    override fun smoothScrollToPosition(
        recyclerView: RecyclerView,
        state: RecyclerView.State?,
        position: Int
    ) {
        val smoothScroller: RecyclerView.SmoothScroller =
            object : LinearSmoothScroller(recyclerView.context) {
                override fun calculateTimeForScrolling(dx: Int): Int {
                    // At 400 dpi, 4000 px gives 250 ms; if the first visible position is above 10
                    // this becomes 10 ms, otherwise 250 ms is kept.
                    val ms = ceil(
                        (abs(dx).toDouble() * scrollSpeedFactor)
                    ).toInt()
                    return if (ms > maxScrollTime && findFirstVisibleItemPosition() > positionThreshold) {
                        fallbackTime
                    } else ms
                }

            }
        smoothScroller.setTargetPosition(position)
        startSmoothScroll(smoothScroller)
    }
}
