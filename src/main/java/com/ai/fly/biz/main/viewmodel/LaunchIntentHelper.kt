package com.ai.fly.biz.main.viewmodel

import android.content.Intent

/**
 * Work done with the intent that opened the main screen.
 */
object LaunchIntentHelper {

    /**
     * Counts the day's first open from a push or from shared content (PushDauUtils, delayed).
     */
    fun handle(intent: Intent?) {
        PushDauUtils.reportDauDelayed(intent)
    }
}
