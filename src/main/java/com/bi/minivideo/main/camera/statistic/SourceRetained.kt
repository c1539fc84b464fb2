package com.bi.minivideo.main.camera.statistic

import kotlin.annotation.AnnotationRetention
import kotlin.annotation.Retention

/**
 * Marker annotation that is kept in source only.
 */
@Retention(AnnotationRetention.SOURCE)
annotation class SourceRetained
