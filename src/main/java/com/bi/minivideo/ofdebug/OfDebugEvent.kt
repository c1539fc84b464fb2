/*
 * Wraps an event code: a protocol connection state, or 3 for a received command.
 */
package com.bi.minivideo.ofdebug

data class OfDebugEvent(val event:Int) {
  fun attachCmd(cmd: OfDebugCmd?):Unit {

  }
}
