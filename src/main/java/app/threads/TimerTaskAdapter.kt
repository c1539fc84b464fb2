/*
 * TimerTask that forwards run to callback, passing itself; callback must be assigned before the
 * task runs.
 */
package app.threads

import java.util.TimerTask

class TimerTaskAdapter : TimerTask() {

    lateinit var callback: (self: TimerTask) -> Unit

    override fun run() {
        callback(this)
    }
}
