package com.ai.fly.base.report

/**
 * Kinds of log that are sent to the report server; the name is the event key.
 */
enum class ReportType {
    VideoPlayerStatistics,
    VideoPlayerNormalStatisticsList
}
