/*
 * Contract for an activity-bound ad component whose show call reports back through a no-argument
 * callback.
 */
package com.dralavo.davinci

import android.app.Activity

interface DavinciAd {
    fun prepare(activity: Activity)
    fun show(activity: Activity, callback: () -> Unit)

    fun pause(activity: Activity)
    fun destroy(activity: Activity)
}
