/*
 * Forwards a click to onNoDoubleClick only if more than 800 ms of elapsed realtime have passed
 * since the last forwarded click. Dropped clicks leave the timer unchanged.
 */
package com.bi.musicstore.music.utils

import android.os.SystemClock
import android.view.View

abstract class NoDoubleClickListener : View.OnClickListener {
    private var lastClickTime: Long = 0

    override fun onClick(v: View) {
        if (SystemClock.elapsedRealtime() - lastClickTime > 800) {
            lastClickTime = SystemClock.elapsedRealtime()
            onNoDoubleClick(v)
        }
    }

    open fun onNoDoubleClick(v: View) {

    }
}
