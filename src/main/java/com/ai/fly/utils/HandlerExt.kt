/*
 * Posts delayed work to one main-thread Handler, created lazily on first use.
 */
package com.ai.fly.utils

import android.os.Handler
import android.os.Looper

object HandlerExt {
    val handler: Handler by lazy { Handler(Looper.getMainLooper()) }

    fun postDelayed(runnable: Runnable, delay: Long) {
        handler.postDelayed(runnable, delay)
    }
}
