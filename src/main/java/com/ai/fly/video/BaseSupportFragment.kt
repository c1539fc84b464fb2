/*
 * Tracks whether a fragment is visible to the user by combining resume/pause with show/hide, and
 * runs a one-time lazy load on the first onStart. Each change goes through setUserVisible, which
 * calls the onVisible or onInvisible hook that subclasses override.
 */
package com.ai.fly.video

import android.os.Bundle
import android.view.View
import com.ai.fly.common.permission.PermissionBaseFragment
import loading.LoadingView
import loading.LoadingController

/**
 * 根据 show/hide 和 resume/pause 跟踪 Fragment 对用户的可见状态
 */
abstract class BaseSupportFragment : PermissionBaseFragment() {

    private var firstLoad = true
    @JvmField
    protected var userVisible = false
    /**
     * Saved in onCreate so that onLazyLoad, which runs later from onStart, gets the same Bundle;
     * it is null when the fragment is not being restored.
     */
    private var savedInstanceState: Bundle? = null

    /**
     * Sets the flag and fires the hook without comparing it with the old value, so a caller
     * outside the lifecycle methods can repeat a hook.
     */
    fun setUserVisible(visible: Boolean) {
        userVisible = visible
        if (visible) {
            onVisible()
        } else {
            onInvisible()
        }
    }

    override fun createLoadingView(): LoadingView {
        return LoadingController(activity!!)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.savedInstanceState = savedInstanceState
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (isResumed) {
            setUserVisible(!hidden)
        }
    }

    override fun onPause() {
        super.onPause()
        if (userVisible && !isHidden) {
            setUserVisible(false)
        }
    }

    override fun onResume() {
        super.onResume()
        if (!userVisible && !isHidden) {
            setUserVisible(true)
        }
    }

    override fun onStart() {
        super.onStart()
        if (firstLoad) {
            firstLoad = false
            // 首次 onStart 时触发懒加载，只执行一次
            onLazyLoad(savedInstanceState)
        }
    }

    open fun onLazyLoad(savedInstanceState: Bundle?) {

    }


    open fun onVisible() {
    }

    open fun onInvisible() {
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }


}
