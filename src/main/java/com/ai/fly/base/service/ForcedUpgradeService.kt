/*
 * Declares a single forced-upgrade check that takes an Activity. @Keep retains it through
 * shrinking.
 */
package com.ai.fly.base.service

import android.app.Activity
import androidx.annotation.Keep

@Keep
interface ForcedUpgradeService {
    fun checkForcedUpgrade(activity: Activity)
}
