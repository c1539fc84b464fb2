/*
 * Wraps DialogFragment so that show and dismiss tolerate repeated or badly timed calls instead of
 * throwing. show refuses in three cases: while an earlier show is still building its view, when
 * the manager has saved its state, and when the manager is destroyed. If this instance is already
 * in the manager, show reuses it when its dialog still exists, and otherwise removes the stale
 * entry first. The creating flag is set after super.show and cleared in onViewCreated,
 * onDestroyView and onDetach, while isShowing is exposed for callers. Sly.subscribe and
 * Sly.unSubscribe are paired with view creation and destruction.
 */
package com.bi.baseui.basecomponent

import android.content.Context
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import com.yy.mobile.util.log.MLog
import tv.athena.core.sly.Sly

open class BaseDialogFragment: DialogFragment() {

    /**
     * True from a successful super.show until the view is created or the fragment is torn down,
     * and it blocks a second show in that window.
     */
    private var creating: Boolean = false

    /**
     * Written only by this class: it is set after show succeeds and cleared by either dismiss
     * path, onDestroyView and onDetach.
     */
    var isShowing: Boolean = false
        private set

    override fun show(manager: FragmentManager, tag: String?) {
        if (creating) {
            MLog.warn(
                TAG,
                "Maybe Something Error! Fragment is Creating!!!! Trace: %s",
                Log.getStackTraceString(Exception())
            )
            return
        }
        if (manager.isStateSaved || manager.isDestroyed) {
            MLog.warn(TAG, "Fragment Manager State Invalid!show now Hash: %d TAG:%s", hashCode(), tag)
            return
        }
        // An instance already in the manager is never added twice: a plain show transaction is
        // enough while its dialog exists, and otherwise the stale entry is removed so that
        // super.show can add it again.
        if (isAdded || manager.fragments.contains(this)) {
            if (dialog != null) {
                manager.beginTransaction().show(this).commit()
                MLog.info(TAG, "Fragment had Added! show now Hash: %d TAG:%s", hashCode(), tag)
                return
            } else {
                manager.beginTransaction().remove(this).commitAllowingStateLoss()
                MLog.info(TAG, "Remove pre destoryed dialog! show now Hash: %d TAG:%s", hashCode(), tag)
            }
        }
        try {
            MLog.info(TAG, "Start create View! Hash:%d TAG:%s", hashCode(), tag)
            super.show(manager, tag)
            creating = true
            isShowing = true
        } catch (e: Throwable) {
            MLog.info(TAG, "Remove pre destoryed dialog! show now Hash: %d TAG:%s", hashCode(), tag)
        }
    }

    /**
     * Shows inside the given fragment's child manager, and any exception from that call is logged
     * rather than thrown.
     */
    fun show(fragment: Fragment, tag: String) {
        try {
            show(fragment.childFragmentManager, tag)
        } catch (e: Exception) {
            MLog.error(TAG, "Dialog show failed:$e")
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        creating = false
        // Subscribes only once the view exists, and onDestroyView unsubscribes before the view
        // goes away, so the two calls stay paired per view.
        Sly.subscribe(this)
        MLog.info(TAG, "onViewCreated created!!")
    }

    override fun onDestroyView() {
        Sly.unSubscribe(this)
        super.onDestroyView()
        creating = false
        isShowing = false
        MLog.info(TAG, "Dialog had destroyed! Hash: %d TAG:%s", hashCode(), tag)
    }

    /**
     * Routed to the superclass's dismissAllowingStateLoss, so dismissing after state is saved does
     * not throw, and any error is only logged.
     */
    override fun dismiss() {
        try {
            isShowing = false
            super.dismissAllowingStateLoss()
        } catch (e: Throwable) {
            MLog.info(TAG, "Dismiss Error! Dismiss now Hash: %d TAG:%s", hashCode(), tag)
        }
    }

    override fun dismissAllowingStateLoss() {
        try {
            isShowing = false
            super.dismissAllowingStateLoss()
        } catch (e: Throwable) {
            MLog.info(TAG, "DismissAllowingStateLoss Error! Dismiss now Hash: %d TAG:%s", hashCode(), tag)
        }
    }

    override fun onDetach() {
        super.onDetach()
        creating = false
        isShowing = false
        MLog.debug(TAG, "onDetach! ")
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        MLog.debug(TAG, "onAttach! ")
    }

    companion object {
        const val TAG = "BaseDialogFragment"
    }
}
