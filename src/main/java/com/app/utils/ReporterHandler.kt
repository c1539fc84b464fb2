/*
 * Changes HiicatReporter's shared messageQueue according to msg.what: 1 appends msg.obj as a
 * String, 50 clears the queue, and 99 calls flush. Any other code is ignored. A code-1 message
 * whose obj is not a String throws on the cast.
 */
package com.app.utils

import android.os.Handler
import android.os.Message

class ReporterHandler : Handler() {
    override fun handleMessage(msg: Message) {
        when (msg.what) {
            // queue holds at most 50 messages
            1 -> if (HiicatReporter.messageQueue!!.size < 50) {
                HiicatReporter.messageQueue!!.add(msg.obj as String)
            }

            50 -> HiicatReporter.messageQueue!!.clear()

            99 -> HiicatReporter.flush()
        }
    }
}
