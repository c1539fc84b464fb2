package app.lifecycle

import android.app.Activity

/**
 * Told by an ActivityStep that it is done.
 */
interface ActivityCallback {
    fun onDone(context: Activity?)
}
