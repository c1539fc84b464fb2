/*
 * Base fragment that adds string lookups through the application context and a LiveData observe
 * helper bound to the fragment's view lifecycle.
 */
package com.ai.material.pro.ui

import androidx.annotation.StringRes
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.ai.material.videoeditor3.ui.VEBaseFragment
import tv.athena.util.RuntimeInfo

abstract class ProBaseFragment : VEBaseFragment() {

    fun getStringRes(@StringRes resId: Int): String {
        // Uses the application context, so the lookup does not depend on the fragment being
        // attached.
        return RuntimeInfo.sAppContext.getString(resId)
    }

    fun getStringRes(@StringRes resId: Int, vararg formatArgs: Any?): String {
        return RuntimeInfo.sAppContext.getString(resId, *formatArgs)
    }

    fun <T : Any> LiveData<T>.observeBy(listener: Observer<T>) {
        // Bound to viewLifecycleOwner, so the observer is removed when the view is destroyed. The
        // helper may only be called while the view exists.
        observe(viewLifecycleOwner, listener)
    }

    /**
     * Only delegates to the superclass.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
