/*
 * Tracks which items of a two-column StaggeredGridLayoutManager list become completely visible and
 * hands the newly shown positions to a listener. The scroll listener is attached only by
 * setListener and removed by clearListener. It calls notifyPositionChanged when scrolling goes
 * idle, and on each scroll step that is not settling. computeVisiblePositions compares the current
 * fully visible range with the range kept from the previous call and returns the positions that
 * are new. reset forgets the kept range, so the next check reports the whole visible range again.
 */
package com.obdelia.luluchatchannel.utils

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.channel2.ChannelConfigProvider
import kotlin.math.max

class VideoShowEvaluator(var recyclerView: RecyclerView? = null) {

    companion object

    private val visibleRange = PositionRange()
    private val exposedRange = PositionRange()
    /**
     * Reused as the return value of every check, so a set handed to the listener is overwritten by
     * the next call and must be copied if kept.
     */
    private val reportedPositions: MutableSet<Int> = hashSetOf()
    private var layoutManager: StaggeredGridLayoutManager? = null
    /**
     * Sized for exactly two spans, because the find methods fill one entry per span.
     */
    private val firstItems = IntArray(2)
    private val lastItems = IntArray(2)

    private var listener: PositionListener? = null


    init {
        // Read only once, so the layout manager must already be set on the RecyclerView. A
        // non-null manager of another type makes this cast throw.
        layoutManager = recyclerView?.layoutManager as StaggeredGridLayoutManager?
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                notifyPositionChanged()
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Skips the steps of a fling that is settling on its own; the idle callback then
            // reports where the list stops.
            if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_SETTLING) {
                notifyPositionChanged()
            }
        }
    }

    fun notifyPositionChanged() {
        val newPositions = computeVisiblePositions()
        if (newPositions.isNotEmpty()) {
            listener?.onPositionsChanged(newPositions)
        }
    }

    /**
     * Returns the completely visible positions that were not visible at the previous check.
     */
    fun computeVisiblePositions(): Set<Int> {
        layoutManager?.findFirstCompletelyVisibleItemPositions(firstItems)
        layoutManager?.findLastCompletelyVisibleItemPositions(lastItems)
        // Start and end are the min and max over the first and last fully visible positions of
        // both spans, giving one range covering both columns. A span without one reports -1,
        // which the start skips.
        val start = intArrayOf(firstItems[0], firstItems[1], lastItems[0], lastItems[1]).filter { it >= 0 }.minOrNull() ?: -1
        // Example: firstItems [3,4] and lastItems [8,7] give the range 3..8. If the kept range was
        // 0..5, the result is {6,7,8}. If every entry is -1, end is -1 and the range is invalid.
        val end = max(firstItems[0], max(firstItems[1], max(lastItems[0], lastItems[1])))
        exposedRange.set(start, end)
        // collectOutside clears the set first, so an invalid range yields an empty set and
        // notifyPositionChanged does not call the listener.
        exposedRange.collectOutside(visibleRange, reportedPositions)
        visibleRange.copyFrom(exposedRange)
        return reportedPositions
    }

    fun reportExposure(list: List<Long>?) {
        if (list.isNullOrEmpty()) {
            return
        }
        ChannelConfigProvider.getStatistic()?.report("50001", "0004",
            hashMapOf("key1" to list.joinToString(",")))
    }

    fun reset(){
        visibleRange.clear()
        exposedRange.clear()
    }

    interface PositionListener {
        fun onPositionsChanged(newPositionSet: Set<Int>)
    }

    fun setListener(listener: PositionListener) {
        this.listener = listener
        recyclerView?.addOnScrollListener(scrollListener)
    }

    fun clearListener() {
        this.listener = null
        recyclerView?.removeOnScrollListener(scrollListener)
    }

    class PositionRange {
        var start = -1

        var end = -1

        /**
         * A cleared range (-1..-1) contains no position of 0 or more, so every position of the
         * next range counts as new.
         */
        fun contains(position: Int): Boolean = start <= position && position <= end

        fun collectOutside(target: PositionRange, set:MutableSet<Int>) {
            set.clear()
            if (!isValid()) {
                return
            }
            for (i in start..end) {
                if (!target.contains(i)) {
                    set.add(i)
                }
            }
        }

        fun isValid(): Boolean = start != -1 && end != -1

        fun clear() {
            start = -1
            end = -1
        }

        fun set(start: Int, end: Int) {
            this.start = start
            this.end = end
        }

        fun copyFrom(range: PositionRange) {
            this.start = range.start
            this.end = range.end
        }
    }
}
