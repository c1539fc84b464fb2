/*
 * Forwards LiveData updates to onResumeChanged only while the owner is at least RESUMED. Updates
 * arriving in any other state are dropped, not replayed later.
 */
package com.ai.material.pro.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer

abstract class LiveDataResumedObserver<T>(private val owner: LifecycleOwner) : Observer<T> {

    override fun onChanged(t: T) {
        if (owner.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            onResumeChanged(t)
        }
    }

    abstract fun onResumeChanged(t: T?)
}
