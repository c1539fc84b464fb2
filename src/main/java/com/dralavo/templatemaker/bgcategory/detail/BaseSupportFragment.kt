/*
 * Turns resume, pause and hide changes into one onVisible/onInvisible stream, and calls
 * onFirstStart once with the state kept from onCreate.
 */
package com.dralavo.templatemaker.bgcategory.detail

import android.os.Bundle
import com.ai.fly.common.permission.PermissionBaseFragment
import loading.LoadingController
import loading.LoadingView

abstract class BaseSupportFragment : PermissionBaseFragment() {

    /** 是否第一次 */
    private var firstStart = true
    private var savedState: Bundle? = null

    /** 当前是否可见 */
    private var isVisibleToUser = false

    /**
     * Records the new state before the callback, so the checks in onPause and onResume see it.
     */
    private fun dispatchVisibility(newValue: Boolean) {
        isVisibleToUser = newValue
        if (newValue) {
            onVisible()
        } else {
            onInvisible()
        }
    }

    override fun createLoadingView(): LoadingView {
        // activity!! throws if the fragment is not attached when the loading view is created.
        return LoadingController(
            activity!!
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedState = savedInstanceState
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // A hide change matters only while resumed; one made while paused is picked up by the next
        // onResume through isHidden.
        if (isResumed) {
            dispatchVisibility(!hidden)
        }
    }

    override fun onPause() {
        super.onPause()
        if (isVisibleToUser && !isHidden) {
            dispatchVisibility(false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!isVisibleToUser && !isHidden) {
            dispatchVisibility(true)
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs once per instance, on the first start; later starts, such as after returning from
        // the background, skip it.
        if (firstStart) {
            firstStart = false
            onFirstStart(savedState)
        }
    }

    protected open fun onVisible() {

    }

    protected open fun onInvisible() {

    }

    protected open fun onFirstStart(savedInstanceState: Bundle?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

}
