/*
 * Passed, nullable, to ComponentListener.onError; every handler shown passes null.
 */
package com.ai.material.videoeditor3.ui.component

interface RetryCallback {
    fun onRetry()
}
