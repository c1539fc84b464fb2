/*
 * Registers itself as OfDebugClient's callback when first used and republishes each event with
 * postValue, so observers get them on the main thread.
 */
package com.bi.minivideo.ofdebug

import androidx.lifecycle.MutableLiveData
import com.yy.mobile.util.log.MLog

object OfDebugCmdLiveData : MutableLiveData<OfDebugEvent>() {
  private const val TAG = "OfDebugCmdLiveData"
  private val cmdReceiver: (OfDebugEvent) -> Unit = {
    MLog.info(TAG, "receive OfDebugEvent")
    postValue(it)
  }
  init {
    OfDebugClient.callback = cmdReceiver
  }

  override fun onActive() {
  }

  override fun onInactive() {
  }
}
