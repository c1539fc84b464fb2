package com.bi.basesdk.util.downloadspeed

import android.net.TrafficStats
import android.os.SystemClock

/**
 * Samples the device's download speed in KB/s from the bytes received between two readings that
 * lie at least [intervalMs] apart. Each new measurement is blended into the kept speed with the
 * weight passed to [sample]; 0 means nothing has been measured yet.
 */
class SpeedSampler(private val intervalMs: Int) {
    private var lastBytes = -1L
    private var lastTime = 0L
    private var speed = 0L

    @Synchronized
    fun sample(weight: Float): Long {
        val bytes = TrafficStats.getTotalRxBytes()
        val now = SystemClock.elapsedRealtime()
        if (bytes < 0) {
            // The device does not count traffic.
            return speed
        }
        if (lastBytes < 0) {
            lastBytes = bytes
            lastTime = now
            return speed
        }
        val elapsed = now - lastTime
        if (elapsed >= intervalMs && elapsed > 0) {
            val measured = (bytes - lastBytes) * 1000 / elapsed / 1024
            speed = if (speed <= 0) measured else (weight * measured + (1 - weight) * speed).toLong()
            lastBytes = bytes
            lastTime = now
        }
        return speed
    }

    @Synchronized
    fun reset() {
        lastBytes = -1L
        lastTime = 0L
        speed = 0L
    }
}
