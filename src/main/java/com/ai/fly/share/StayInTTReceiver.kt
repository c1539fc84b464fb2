/*
 * Records a statistics event when it receives the single broadcast action that createIntentFilter
 * registers. Any other action, or a null intent, is ignored. The filter and the check use the same
 * action string, so both must change together.
 */
package com.ai.fly.share

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.stats.StatisticsReporter2

class StayInTTReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        if ("com.aweme.opensdk.action.stay.in.dy" == intent?.action) {
            StatisticsReporter2.getInstance().onEvent("ShareTitokSuccess_")
        }
    }

    companion object {
        @JvmStatic
        fun createIntentFilter(): IntentFilter {
            return IntentFilter().apply {
                addAction("com.aweme.opensdk.action.stay.in.dy")
            }
        }
    }
}
