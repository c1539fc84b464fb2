/*
 * Single-method callback that receives progress as a Double.
 */
package com.ai.fly.utils

interface ProgressListener2 {
    fun onProgress(progress: Double)
}
