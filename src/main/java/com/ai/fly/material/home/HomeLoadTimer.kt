/*
 * Records wall-clock timestamps at steps of home screen startup and sends them as one statistics
 * event. Each mark method overwrites one timestamp when it is called, so the latest call wins.
 * reportLoadTime reads all of this shared state, works out the two durations and sends everything
 * with a log line. The state lives in a process-wide object, and no code here resets it, so a
 * later report reuses any earlier marks.
 */
package com.ai.fly.material.home

import app.log.Logger
import app.stats.StatisticsReporter2

/**
 * 首页耗时统计
 */
object HomeLoadTimer {

    // 各节点时间节点
    private var mainActivityOnCreateTime: Long = 0L
    /**
     * 0L means the step has not been marked yet, which reportLoadTime checks for three of these
     * fields.
     */
    private var mainActivityShowViewTime: Long = 0L
    private var mainFragmentOnCreateTime: Long = 0L
    private var mainFragmentShowViewTime: Long = 0L
    private var mainFragmentRequestListTime: Long = 0L
    private var mainFragmentResponseListTime: Long = 0L

    // 列表数据是否加载成功
    private var loadListResult: Boolean = false

    fun markMainActivityOnCreate() {
        mainActivityOnCreateTime = System.currentTimeMillis()
    }

    fun markMainActivityShowView() {
        mainActivityShowViewTime = System.currentTimeMillis()
    }

    fun markMainFragmentOnCreate() {
        mainFragmentOnCreateTime = System.currentTimeMillis()
    }

    fun markMainFragmentRequestList() {
        mainFragmentRequestListTime = System.currentTimeMillis()
    }

    /**
     * Saves the response time and the success flag together, so the reported result always belongs
     * to the last response.
     */
    fun markMainFragmentResponseList(result:Boolean) {
        mainFragmentResponseListTime = System.currentTimeMillis()
        loadListResult = result
    }

    fun markMainFragmentShowView() {
        mainFragmentShowViewTime = System.currentTimeMillis()
    }

    fun reportLoadTime() {
        // Nothing is sent until the activity view, fragment view and list response are all marked.
        // The other timestamps are not checked and may still be 0.
        if (mainActivityShowViewTime == 0L) return
        if (mainFragmentShowViewTime == 0L) return
        if (mainFragmentResponseListTime == 0L) return

        val map = hashMapOf<String, String>().apply {
            put("mainActivityOnCreateTime", mainActivityOnCreateTime.toString())
            put("mainActivityShowViewTime", mainActivityShowViewTime.toString())
            put("mainFragmentOnCreateTime", mainFragmentOnCreateTime.toString())
            put("mainFragmentShowViewTime", mainFragmentShowViewTime.toString())
            put("mainFragmentRequestListTime", mainFragmentRequestListTime.toString())
            put("mainFragmentResponseListTime", mainFragmentResponseListTime.toString())


            // Spans the whole path from activity creation to fragment view, for example 1800 -
            // 1000 = 800 ms.
            put("viewLoadTime", (mainFragmentShowViewTime - mainActivityOnCreateTime).toString())
            // Measures only the list request, for example a response at 1500 after a request at
            // 1200 gives 300 ms.
            put(
                "serverLoadTime",
                (mainFragmentResponseListTime - mainFragmentRequestListTime).toString()
            )
            put("loadListResult", loadListResult.toString())
        }
        // All values are strings, and the same map is also written to the log.
        StatisticsReporter2.getInstance().onEventWithParams("MaterialHomeEvent", "首页耗时", map)
        Logger.i("MaterialHomeEventReport", map.toString())
    }
}
