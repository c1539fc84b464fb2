/*
 * Tracks which RecyclerView adapter positions become completely visible and batches material ids
 * for a show-statistics event. On scroll, the completely visible span is compared with the span
 * reported last time, and only new positions go to the ShowListener. Submitted ids collect in a
 * pending list that is sent as one comma-joined event when it reaches a size limit or when a time
 * window since the last report ends. The list is mirrored in SharedPrefs, so an unsent batch is
 * reported by the next attachListener. Call attachListener to start tracking and detachListener to
 * stop.
 */
package com.ai.fly.material.home

import android.os.Handler
import android.os.Looper

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ai.fly.commopt.PhpStatisticsService
import com.ai.fly.utils.DeviceInfoUtil
import com.dralavo.commonutil.util.SharedPrefs

import io.reactivex.disposables.Disposable
import io.reactivex.subjects.ReplaySubject

import kotlin.math.max
import kotlin.math.min

import tv.athena.core.axis.Axis

class MaterialShowEvaluator(recyclerView: RecyclerView) {


    interface ShowListener {

        fun onIdsShown(ids: Set<Int>?)
    }

    private var recyclerView: RecyclerView? = null

    /**
     * Set by a cast in init, so a RecyclerView without a LinearLayoutManager throws
     * ClassCastException at construction.
     */
    private var layoutManager: LinearLayoutManager

    private var firstVisiblePos: Int = 0
    private var lastVisiblePos: Int = 0

    /**
     * Inclusive span of adapter positions; -1 at both ends means unset.
     */
    private class VisibleRange {
        var start = -1
            private set
        var end = -1
            private set

        fun set(start: Int, end: Int) {
            this.start = start
            this.end = end
        }

        fun reset() {
            this.start = -1
            this.end = -1
        }

        fun contains(pos: Int): Boolean {
            return pos in start..end
        }

        fun isValid(): Boolean {
            return start != -1 && end != -1
        }

        /**
         * Clears container, then fills it with the positions of this range that target lacks. For
         * example, this 2..6 against target 0..3 yields {4, 5, 6}. An unset range leaves the
         * container empty.
         */
        fun collectMissingFrom(target: VisibleRange, container: MutableSet<Int>) {
            container.clear()
            if (!isValid()) return

            var pos = start
            while (pos <= end) {
                if (!target.contains(pos)) {
                    container.add(pos)
                }
                pos += 1
            }
        }

        fun copyFrom(range: VisibleRange) {
            this.start = range.start
            this.end = range.end
        }
    }

    private val shownRange: VisibleRange = VisibleRange()
    private val currentRange: VisibleRange = VisibleRange()

    /**
     * Reused on every scroll: the set passed to the listener is this same instance and is cleared
     * on the next collection, so a listener that keeps it must copy it.
     */
    private val newlyVisibleIds = HashSet<Int>()

    /**
     * Ids waiting for the next MaterialShowReport event, in submission order with duplicates kept.
     */
    private val pendingIds = mutableListOf<Int>()

    private var listener: ShowListener? = null
    internal var subscription: Disposable? = null

    internal var publishSubject: ReplaySubject<List<Int>>? = null

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Time in ms of the last sent report. It stays 0 until the first one, so the first delayed
     * flush runs with no wait.
     */
    private var lastReportTime: Long = 0L

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            // Skips updates while a fling settles; the idle callback below reports once the list
            // comes to rest.
            if (recyclerView.scrollState != RecyclerView.SCROLL_STATE_SETTLING) {
                reportNewlyVisible()
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                reportNewlyVisible()
            }
        }
    }

    private fun reportNewlyVisible() {
        val newlyShown = collectVisibleIds()
        if (newlyShown.isNotEmpty()) {
            for (id in newlyShown) {
            }
            listener?.onIdsShown(newlyShown)
        }
    }

    companion object {

        private const val KEY_CACHE_MATERIAL_ID = "KEY_CACHE_MATERIAL_ID"

        /**
         * Joins with commas and no trailing separator: [3, 7, 9] gives "3,7,9" and an empty list
         * gives an empty string.
         */
        private fun joinIds(ids: List<Int>): String {
            val sb = StringBuffer()
            var first = true
            for (id in ids) {
                if (first) {
                    first = false
                } else {
                    sb.append(",")
                }
                sb.append(id)
            }
            return sb.toString()
        }
    }

    init {
        this.recyclerView = recyclerView
        this.layoutManager = recyclerView.layoutManager as LinearLayoutManager
    }

    private fun collectVisibleIds(): Set<Int> {
        //collect ids
        firstVisiblePos = layoutManager.findFirstCompletelyVisibleItemPosition()
        lastVisiblePos = layoutManager.findLastCompletelyVisibleItemPosition()

        // min/max keep start at or before end. If either lookup returns RecyclerView.NO_POSITION
        // (-1), start becomes -1, the range counts as unset, and nothing is reported.
        val firstPos = min(firstVisiblePos, lastVisiblePos)
        val lastPos = max(firstVisiblePos, lastVisiblePos)
        currentRange.set(firstPos, lastPos)
        currentRange.collectMissingFrom(shownRange, newlyVisibleIds)
        // The current span becomes the baseline, so positions still visible on the next scroll are
        // not reported again.
        shownRange.copyFrom(currentRange)

        return newlyVisibleIds
    }

    private fun flushPendingIds() {
        if (pendingIds.isEmpty()) {
            return
        }

        val ids = joinIds(pendingIds)
        reportIds(ids)
        pendingIds.clear()
    }

    private fun reportIds(ids: String?) {
        if (ids.isNullOrEmpty()) {
            return
        }
        
        val ext = HashMap<String, String>()
        ext["Ids"] = ids
        val phpService = Axis.getService(PhpStatisticsService::class.java)
        phpService?.onEvent("MaterialShowReport", ext)
        // Read by addPendingIds to work out how long the next flush should wait.
        lastReportTime = System.currentTimeMillis()
    }

    fun submitIdsIfPresent(ids: List<Int>?) {
        if (ids != null && ids.isNotEmpty()) {
            addPendingIds(ids)
        }
    }

    @Synchronized
    internal fun addPendingIds(ids: List<Int>) {
        if (ids.isEmpty()) {
            return
        }

        pendingIds.addAll(ids)
        // Cancels the flush posted by an earlier call, since postDelayed runnables carry what 0,
        // leaving at most one flush scheduled.
        handler.removeMessages(0)
        // Reaching the device page-size limit sends the batch at once and clears the persisted
        // copy.
        if (pendingIds.size >= DeviceInfoUtil.getPageSizeMax()) {
            flushPendingIds()
            SharedPrefs.putString(KEY_CACHE_MATERIAL_ID, "")
        } else {
            // Persists the whole pending batch so that, if the process ends before the flush, the
            // next attachListener can still report it.
            SharedPrefs.putString(KEY_CACHE_MATERIAL_ID, joinIds(pendingIds))

            var delayTime: Long = 0
            val diffTime: Long = System.currentTimeMillis() - lastReportTime
            // The delay is what remains of the page-limit window since the last report. With a 5 s
            // limit and a report 2000 ms ago, the flush waits 3000 ms; once the window has passed
            // it runs at once.
            if (diffTime >= DeviceInfoUtil.getPageLimit() * 1000L) {
                delayTime = 0
            } else {
                delayTime = (DeviceInfoUtil.getPageLimit() * 1000L) - (System.currentTimeMillis() - lastReportTime)
            }

            handler.postDelayed(Runnable {
                flushPendingIds()
                SharedPrefs.putString(KEY_CACHE_MATERIAL_ID, "")
            }, delayTime)
        }
    }

    /**
     * Forgets the reported span so every visible position is reported again on the next scroll.
     */
    fun resetRanges() {
        shownRange.reset()
        currentRange.reset()
    }

    fun attachListener(listener: ShowListener) {
        // Reports ids left by an unfinished earlier batch before tracking starts; an empty stored
        // value is skipped by reportIds.
        val cacheIds: String = SharedPrefs.getString(KEY_CACHE_MATERIAL_ID, "")
        reportIds(cacheIds)
        SharedPrefs.putString(KEY_CACHE_MATERIAL_ID, "")

        this.listener = listener
        recyclerView?.addOnScrollListener(scrollListener)
    }

    fun detachListener() {
        listener = null
        recyclerView?.removeOnScrollListener(scrollListener)
        // Disposes whatever subscription was assigned; publishSubject is left untouched.
        subscription?.dispose()
    }
}
