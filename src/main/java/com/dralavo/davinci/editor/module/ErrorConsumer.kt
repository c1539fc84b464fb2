/*
 * Posts LoadStatus(1, -999, message) for any Rx error, using the throwable's message, which may be
 * null.
 */
package com.dralavo.davinci.editor.module

import io.reactivex.functions.Consumer
import androidx.lifecycle.MutableLiveData

internal class ErrorConsumer<T>(private val liveData: MutableLiveData<LoadStatus>) : Consumer<Throwable> {

    override fun accept(e: Throwable) {
        liveData.postValue(LoadStatus(1, -999, e.message))
    }

}
