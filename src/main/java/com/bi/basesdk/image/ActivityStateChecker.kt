package com.bi.basesdk.image

import android.app.Activity

/**
 * Tells whether an Activity can still take an image load (not finishing, not destroyed).
 */
object ActivityStateChecker {
    fun isAlive(activity: Activity): Boolean {
        return !activity.isFinishing && !activity.isDestroyed
    }
}
