/*
 * Carries share confirmations from the timer or the WA callback to the fragment's observer through
 * LiveData.
 */
package com.ai.fly.holi

import android.app.Application
import androidx.lifecycle.MutableLiveData
import com.dralavo.arch.viewmodel.BaseAndroidViewModel

class JsShareViewModel(context: Application) : BaseAndroidViewModel(context) {

    val shareResult = MutableLiveData<Boolean>()

    fun postShareState(shareState: Boolean) {
        // Uses setValue, so callers must be on the main thread.
        shareResult.value = shareState
    }
}
