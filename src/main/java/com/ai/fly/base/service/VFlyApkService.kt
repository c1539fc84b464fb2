package com.ai.fly.base.service

import androidx.annotation.Keep

/**
 * Kept so the interface survives shrinking and can still be resolved through Axis.
 */
@Keep
interface VFlyApkService {

    /**
     * fetche VFly APK path form local
     */
    fun fetchApkPath(): String?

    /**
     * fetch APK file path async
     */
    fun asyncFetchApkPath()
}
