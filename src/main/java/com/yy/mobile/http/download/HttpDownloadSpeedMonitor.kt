/*
 * Keeps the last ten byte counts and durations of finished downloads and turns their sum into an
 * overall KB/s rate. That rate picks a concurrency limit of 1, the default, or 6. The limit is
 * pushed to DownloadMgr only when it changes and only once at least six samples exist.
 * clearSpeedData() resets the samples and the limit.
 */
package com.yy.mobile.http.download

import com.yy.mobile.util.log.MLog
import app.log.Logger

object HttpDownloadSpeedMonitor {

    private const val TAG = "Download-Speed"

    /**
     * 默认情况下，最大下载任务数
     */
    private var sDefaultTaskCount = 3

    /**
     * 统计方式采用每x次下载取平均值的策略，降低误差
     */
    private const val KEEP_COUNT = 10

    private val downloadTimeList = FixedSizeList<Long>(KEEP_COUNT)
    private val downloadBytesSizeList = FixedSizeList<Long>(KEEP_COUNT)

    private val mLock = Any()

    private const val MAX_DOWNLOAD_COUNT = 6

    private const val MIN_DOWNLOAD_COUNT = 1

    private const val MAX_DOWNLOAD_SPEED = 1024

    private const val MIN_DOWNLOAD_SPEED = 64

    private var mCurMaxDownloadTaskCount = -1

    private fun calcDownloadSpeedKbs(): Float {

        var downloadByteSize = 0L
        for (downloadBytes in downloadBytesSizeList) {
            downloadByteSize += downloadBytes
        }

        var downloadTime = 0L
        for (downloadSpendTime in downloadTimeList) {
            downloadTime += downloadSpendTime //nanosec we should transform to sec
        }

        if (downloadTime == 0L) {
            return 0f
        }

        // Bytes shifted by 10 give KB, and nanoseconds over 1e9 give seconds. Example: 5242880
        // bytes over 2e9 ns is 5120 KB / 2 s = 2560 KB/s.
        val mbitrateEstimate = (downloadByteSize shr 10) / (downloadTime / 1.0e9f)

        Logger.info(TAG, "CalcDownloadSppeed = $mbitrateEstimate mbitrateEstimate")
        return mbitrateEstimate
    }

    private fun calcMaxDownloadCount(speed: Float): Int {

        // The limits are exclusive: exactly 1024 or exactly 64 keeps the default count.
        return if (speed > 1024) {
            MAX_DOWNLOAD_COUNT
        } else if (speed < 64) {
            MIN_DOWNLOAD_COUNT
        } else {
            sDefaultTaskCount
        }
    }

    /**
     * @param downloadBytes  downloaded bytes
     * @param downloadSpasnd down nanosec
     */
    fun addDownloadInfo(downloadBytes: Long, downloadSpasnd: Long) {

        val finalDownloadSpeed: Float
        synchronized(mLock) {
            downloadBytesSizeList.add(downloadBytes)
            downloadTimeList.add(downloadSpasnd)

            finalDownloadSpeed = calcDownloadSpeedKbs()
        }

        val maxDownloadCount = calcMaxDownloadCount(finalDownloadSpeed)
        MLog.debug(TAG, "Download Finish! Cur Http Download Speed %s KB", calcSpeed(downloadBytes, downloadSpasnd))
        MLog.info(TAG, "Download Finish! Total Download Speed %s KB", finalDownloadSpeed)
        // The threshold uses MAX_DOWNLOAD_COUNT, so six samples are needed. Both lists hold at
        // most ten.
        if (downloadBytesSizeList.size >= MAX_DOWNLOAD_COUNT && maxDownloadCount != mCurMaxDownloadTaskCount) {
            MLog.info(TAG, "Max Download Count Changed! Speed %s KB Count: %s ", finalDownloadSpeed, calcMaxDownloadCount(finalDownloadSpeed))
            mCurMaxDownloadTaskCount = maxDownloadCount
            DownloadMgr.setMaxDownloadingCount(getMaxDownloadCount())
        }
    }

    fun clearSpeedData() {
        synchronized(mLock) {
            downloadTimeList.clear()
            downloadBytesSizeList.clear()
        }
        mCurMaxDownloadTaskCount = -1
        MLog.info(TAG, "Clean Download Info")
    }

    fun getMaxDownloadCount(): Int {
        // The -1 reset value means no measured limit yet, so the default applies.
        return if (mCurMaxDownloadTaskCount < 1) sDefaultTaskCount else mCurMaxDownloadTaskCount
    }

    fun setMaxDefaultDownloadCount(defaultDownloadCount: Int) {
        // Values outside 1 to 10 are ignored without notice.
        if (defaultDownloadCount in 1..10) {
            sDefaultTaskCount = defaultDownloadCount
        }
    }

    private fun calcSpeed(downloadBytes: Long, downloadSpasnd: Long): Float {
        return (downloadBytes shr 10) / (downloadSpasnd / 1.0e9f)
    }
}
