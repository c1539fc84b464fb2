/*
 * Keeps one CatonDetector per resource id in a shared map, creating it on first request and
 * dropping it when asked. Each detector owns one CatonHistory, with lists for past results and
 * speeds, and one CatonResult holding the current averages and timestamp.
 */
package com.obdelia.luluchatchannel.player

import android.util.Log
import androidx.annotation.Keep

/**
 * 卡顿检测工厂，用来生产卡顿检测器 CatonDetector
 *
 */
internal object CatonDetectorFactory {
    /**
     * Keyed by resource id; an entry stays until removeCatonDetector is called with that id.
     */
    private val detectors: MutableMap<Long, CatonDetector> =
        HashMap()

    /**
     * Looks up resId and, on a miss, creates and stores a detector, so repeated calls with the
     * same id return the same instance; both branches yield a non-null value.
     */
    fun getCatonDetector(resId: Long): CatonDetector? {
        Log.i("CatonDetectorFactory", "getCatonDetector id =$resId")
        return if (detectors[resId] != null) {
            detectors[resId]
        } else {
            val detector = CatonDetector()
            detectors[resId] = detector
            detector
        }
    }

    /**
     * Removing an id that has no detector returns without touching the map.
     */
    fun removeCatonDetector(resId: Long) {
        if (detectors[resId] == null) {
            return
        }
        detectors.remove(resId)
    }

    @Keep
    class BitrateLevelBean(
        var bitRateLevel: Long,
        var speedLevel: Long
    )

    internal class CatonResult {
        var avgCartonTime = 0
        var avgSpeed: Long = 0
        var catonTimeStamp: Long = 0

        override fun toString(): String {
            return "CatonResultBean{" +
                    "avgCartonTime=" + avgCartonTime +
                    ", avgSpeed=" + avgSpeed +
                    ", catonTimeStamp=" + catonTimeStamp +
                    '}'
        }
    }

    /**
     * Both lists start empty.
     */
    internal class CatonHistory {
        var statisticsBuffers: MutableList<CatonResult> =
            ArrayList()
        var statisticsSpeeds: MutableList<Long> = ArrayList()
    }

    class CatonDetector {
        internal val mCatonHistory: CatonHistory = CatonHistory()
        internal val mCatonResult: CatonResult = CatonResult()
    }
}
